package nl.brabezo.cobra.restcontract.model.auth;

import java.io.Serializable;

/**
 * Identity at an outside provider, as verified and signed by the server. The client sends it back
 * in its "Remote" Authorization header.
 */
public class VerifiedRemoteIdentity implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String provider;

	private String id;

	private String token;

	private String signature;

	public String getProvider()
	{
		return provider;
	}

	public String getId()
	{
		return id;
	}

	public String getToken()
	{
		return token;
	}

	public String getSignature()
	{
		return signature;
	}
}
