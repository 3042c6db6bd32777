/*
 * Base for credential objects that sign outgoing requests, either a scribe OAuthRequest or an
 * Apache HttpClient request together with its client; getName gives an empty string unless
 * overridden.
 */
package nl.brabezo.digdag.ouder.http;

import java.io.Serializable;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.AbstractHttpClient;
import org.scribe.model.OAuthRequest;

public abstract class AbstractDigDagCredentials implements Serializable
{

	private static final long serialVersionUID = 1L;

	public abstract void signOAuthRequest(OAuthRequest request);

	public abstract void signBasicRequest(HttpRequestBase httpBase,
			AbstractHttpClient client);

	/**
	 * Subclasses may override this; processResponse puts the name into the exception it raises for
	 * an unlinked remote account.
	 */
	public String getName()
	{
		return "";
	}
}
