/*
 * Serializable holder for a remote authentication request: an authenticate URL, a provider value
 * and an ordered list of key/value parameters. Callers fill the list with addParameter and read
 * values back by key with getParameter.
 */
package nl.brabezo.digdag.servicecontract.model.auth;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RemoteAuthentication implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String authenticateUrl;

	private AuthenticationProviderValue provider;

	private List<AuthenticationParameter> parameters = new ArrayList<>();

	public String getAuthenticateUrl()
	{
		return authenticateUrl;
	}

	public void setAuthenticateUrl(String authenticateUrl)
	{
		this.authenticateUrl = authenticateUrl;
	}

	/**
	 * Scans the list in order and returns the value of the first parameter whose key equals name,
	 * or null when no key matches.
	 */
	public String getParameter(String name)
	{
		for (AuthenticationParameter curParam : getParameters()) {
			if (curParam.getKey().equals(name)) {
				return curParam.getValue();
			}
		}
		return null;
	}

	public List<AuthenticationParameter> getParameters()
	{
		return parameters;
	}

	public void setParameters(List<AuthenticationParameter> parameters)
	{
		this.parameters = parameters;
	}

	/**
	 * Appends without checking for an existing key, so duplicates are kept and getParameter then
	 * returns the earliest one.
	 */
	public void addParameter(String key, String value)
	{
		getParameters().add(new AuthenticationParameter(key, value));
	}

	public AuthenticationProviderValue getProvider()
	{
		return provider;
	}

	public void setProvider(AuthenticationProviderValue provider)
	{
		this.provider = provider;
	}
}
