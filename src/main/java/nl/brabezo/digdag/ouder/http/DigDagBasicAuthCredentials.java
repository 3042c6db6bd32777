/*
 * Credentials for HTTP basic authentication: a username and password handed to the client's
 * credentials provider, while OAuth requests are left unchanged.
 */
package nl.brabezo.digdag.ouder.http;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.AbstractHttpClient;
import org.scribe.model.OAuthRequest;

public class DigDagBasicAuthCredentials extends AbstractDigDagCredentials
{
	private static final long serialVersionUID = 1L;

	private final String username;

	private final String password;

	public DigDagBasicAuthCredentials(String username, String password)
	{
		this.username = username;
		this.password = password;
	}

	@Override
	public void signOAuthRequest(OAuthRequest request)
	{
		// nothing to sign
	}

	@Override
	public void signBasicRequest(HttpRequestBase httpBase, AbstractHttpClient client)
	{
		client.getParams().setBooleanParameter("http.authentication.preemptive", true);
		// An AuthScope with a null host and port -1 matches any host and port, so these
		// credentials answer a challenge from any server the client contacts.
		client.getCredentialsProvider().setCredentials(new AuthScope(null, -1),
			new UsernamePasswordCredentials(username, password));
	}

	@Override
	public String toString()
	{
		// Shows only the username, never the password.
		return "DigDagBasicAuthCredentials#" + username;
	}
}
