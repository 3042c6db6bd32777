package nl.brabezo.digdag.ouder.http;

import org.scribe.builder.api.DefaultApi10a;
import org.scribe.model.Token;

/**
 * The Class DigDagOAuthApi is a subclass of {@link DefaultApi10a}, but can be dynamically
 * configured with an OAuth URL.
 *
 */
public class DigDagOAuthApi extends DefaultApi10a
{
	/** The oauth url. */
	private String oauthUrl;

	/**
	 * Gets the oauth url that can be used to authenticate the user
	 *
	 * @return the oauth url
	 */
	String getOauthUrl()
	{
		return oauthUrl;
	}

	/**
	 * Sets the oauth url to be used in scribe.
	 *
	 * @param oauthUrl
	 *            the oauth url
	 */
	public void setOauthUrl(String oauthUrl)
	{
		this.oauthUrl = oauthUrl;
	}

	/**
	 * Every endpoint is built from oauthUrl, so setOauthUrl has to be called before the service is
	 * used. If oauthUrl is X, this returns X + "/oauth/requestToken".
	 */
	@Override
	public String getRequestTokenEndpoint()
	{
		return getOauthUrl() + "/oauth/requestToken";
	}

	@Override
	public String getAccessTokenEndpoint()
	{
		return getOauthUrl() + "/oauth/accessToken";
	}

	@Override
	public String getAuthorizationUrl(Token requestToken)
	{
		// For example, request token T gives X + "/oauth/login?token=" + T.
		return getOauthUrl() + "/oauth/login?token=" + requestToken.getToken();
	}
}
