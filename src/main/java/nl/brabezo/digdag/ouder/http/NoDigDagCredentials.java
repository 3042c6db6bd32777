package nl.brabezo.digdag.ouder.http;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.AbstractHttpClient;
import org.scribe.model.OAuthRequest;

/**
 * Credentials that add nothing to a request, for calls that need no user.
 *
 */
public class NoDigDagCredentials extends AbstractDigDagCredentials
{
	private static final long serialVersionUID = 1L;

	public NoDigDagCredentials()
	{
	}

	@Override
	public void signOAuthRequest(OAuthRequest request)
	{
		// nothing to add to the request
	}

	@Override
	public void signBasicRequest(HttpRequestBase httpBase, AbstractHttpClient client)
	{
		// nothing to add to the request
	}
}
