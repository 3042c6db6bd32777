/*
 * Credentials taken from a verified remote identity and sent as a single Authorization header on
 * HttpClient requests; OAuth requests are left unchanged.
 */
package nl.brabezo.digdag.ouder.http;

import nl.brabezo.cobra.restcontract.model.auth.VerifiedRemoteIdentity;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.AbstractHttpClient;
import org.scribe.model.OAuthRequest;

public class DigDagRemoteCredentials extends AbstractDigDagCredentials
{
	private static final long serialVersionUID = 1L;

	private final String authentication;

	private final VerifiedRemoteIdentity identity;

	public DigDagRemoteCredentials(VerifiedRemoteIdentity identity)
	{
		this.identity = identity;
		// Built once here, so later changes to the identity object do not reach the header.
		// Example: provider p, id 1, token t and signature s give Remote
		// provider="p",identity="1",token="t",signature="s".
		this.authentication =
			"Remote provider=\"" + identity.getProvider() + "\",identity=\"" +
					identity.getId() + "\",token=\"" + identity.getToken() +
					"\",signature=\"" + identity.getSignature() + "\"";
	}

	@Override
	public void signOAuthRequest(OAuthRequest request)
	{
		// nothing to sign
	}

	@Override
	public void signBasicRequest(HttpRequestBase httpBase, AbstractHttpClient client)
	{
		httpBase.setHeader("Authorization", authentication);
	}

	@Override
	public String toString()
	{
		return "DigDagRemoteCredentials#" + authentication;
	}

	@Override
	public String getName()
	{
		// processResponse uses this as the account name in the unlinked-account exception it
		// throws for a 401 without retry headers.
		return identity.getProvider();
	}
}
