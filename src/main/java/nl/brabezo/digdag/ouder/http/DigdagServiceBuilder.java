package nl.brabezo.digdag.ouder.http;

import nl.brabezo.cobra.reflection.ReflectionUtil;

import org.scribe.builder.ServiceBuilder;
import org.scribe.oauth.OAuthService;
import org.scribe.utils.Preconditions;

/**
 * The Class DigdagServiceBuilder is a subclass of {@link ServiceBuilder} and adds the
 * possibility to set the OAuth URL before the scribe service is created.
 *
 */
public class DigdagServiceBuilder extends ServiceBuilder
{
	/** The oauth url. */
	private String oauthUrl;

	/**
	 * Use the desired OAuth URL which contains the authentication page.
	 *
	 * @param oauthUrl
	 *            the oauth url
	 * @return the service builder
	 */
	public ServiceBuilder oauthUrl(String oauthUrl)
	{
		// Rejects both null and empty strings.
		Preconditions.checkEmptyString(oauthUrl, "Invalid OAuth URL");
		this.oauthUrl = oauthUrl;
		return this;
	}

	/**
	 * Builds the OAuth service, after including the oauthUrl in the
	 * {@link DigDagOAuthApi}.
	 *
	 * @return the o auth service
	 */
	@Override
	public OAuthService build()
	{
		// build() fails early when oauthUrl() was never called.
		Preconditions.checkNotNull(oauthUrl,
			"You must specify a valid oauth URL through the oauthUrl() method");
		OAuthService service = super.build();
		// Reads the builder's private "api" field by reflection. The provider given to the builder
		// must be a DigDagOAuthApi, or this cast fails.
		DigDagOAuthApi api =
			(DigDagOAuthApi) ReflectionUtil.findProperty(DigdagServiceBuilder.class, "api")
				.getValue(this);
		// Sets the URL on the same api instance the new service holds, after it has been built.
		api.setOauthUrl(oauthUrl);
		return service;
	}
}
