/*
 * Serializable reply that pairs the RemoteAuthentication it answers with its own ordered key/value
 * parameter list. The list can be read by key with getParameter or converted as a whole with
 * getParameterMap.
 */
package nl.brabezo.digdag.servicecontract.model.auth;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteAuthenticationResponse implements Serializable
{
	private static final long serialVersionUID = 1L;

	private RemoteAuthentication authentication;

	private List<AuthenticationParameter> parameters = new ArrayList<>();

	public RemoteAuthentication getAuthentication()
	{
		return authentication;
	}

	public void setAuthentication(RemoteAuthentication authentication)
	{
		this.authentication = authentication;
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
	 * Appends without checking for an existing key, so one key may appear several times in the
	 * list.
	 */
	public void addParameter(String key, String value)
	{
		getParameters().add(new AuthenticationParameter(key, value));
	}

	/**
	 * Linear scan that returns the value of the first matching key, or null when none matches.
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

	/**
	 * Wraps each value in a one-element array, so no key ever gets more than one value. For a
	 * repeated key, HashMap.put keeps the last one: keys a=1 then a=2 give {a:[2]}, while
	 * getParameter("a") returns 1.
	 */
	public Map<String, String[]> getParameterMap()
	{
		Map<String, String[]> ret = new HashMap<>();
		for (AuthenticationParameter curParam : getParameters()) {
			ret.put(curParam.getKey(), new String[] { curParam.getValue() });
		}
		return ret;
	}
}
