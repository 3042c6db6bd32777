/*
 * Credentials holding an OAuth access token. They sign scribe requests through the service from
 * StaticValues and add nothing to HttpClient requests, so a request sent through BasicHttpsClient
 * with them carries no authorisation.
 */
package nl.brabezo.digdag.ouder.http;

import nl.brabezo.digdag.ouder.view.StaticValues;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.AbstractHttpClient;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Token;

public class DigDagOAuthCredentials extends AbstractDigDagCredentials
{
	private static final long serialVersionUID = 1L;

	private final Token accessToken;

	public DigDagOAuthCredentials(Token accessToken)
	{
		this.accessToken = accessToken;
	}

	@Override
	public void signOAuthRequest(OAuthRequest request)
	{
		StaticValues.getOAuthService().signRequest(accessToken, request);
	}

	@Override
	public void signBasicRequest(HttpRequestBase httpBase, AbstractHttpClient client)
	{
		// nothing to add to the request
	}

	@Override
	public String toString()
	{
		return "DigDagOAuthCredentials#" + accessToken;
	}

	/**
	 * Empty, as in the base class; with these credentials a 401 never reaches the unlinked-account
	 * case, which requires remote credentials.
	 */
	@Override
	public String getName()
	{
		return "";
	}
}
