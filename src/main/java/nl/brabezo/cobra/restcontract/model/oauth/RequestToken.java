package nl.brabezo.cobra.restcontract.model.oauth;

import java.io.Serializable;

/**
 * OAuth request token that the server signs for the logged in account; the answer carries the
 * verifier for the access token request.
 */
public class RequestToken implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String token;

	private String verifier;

	public RequestToken()
	{
	}

	public RequestToken(String token)
	{
		this.token = token;
	}

	public String getToken()
	{
		return token;
	}

	public String getVerifier()
	{
		return verifier;
	}
}
