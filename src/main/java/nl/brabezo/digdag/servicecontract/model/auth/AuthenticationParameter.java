/*
 * Holds one key and value with no setters: the two-argument constructor sets both, and the empty
 * one leaves both null.
 */
package nl.brabezo.digdag.servicecontract.model.auth;

import java.io.Serializable;

/**
 * One key and value pair of a remote authentication.
 */
public class AuthenticationParameter implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String key;

	private String value;

	public AuthenticationParameter()
	{
	}

	public AuthenticationParameter(String key, String value)
	{
		this.key = key;
		this.value = value;
	}

	public String getKey()
	{
		return key;
	}

	public String getValue()
	{
		return value;
	}
}
