/*
 * Serializable holder for a service URL, an identifier and a RequestToken. It is built either
 * empty or fully in one constructor call.
 */
package nl.brabezo.digdag.servicecontract.model.auth;

import java.io.Serializable;

import nl.brabezo.cobra.restcontract.model.oauth.RequestToken;

public class DeviceKoppeling implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String serviceUrl;

	private String identifier;

	private RequestToken token;

	/**
	 * Leaves all three fields null until the setters are called.
	 */
	public DeviceKoppeling()
	{
	}

	/**
	 * Stores the three values as given without checks; super() here is the Object constructor.
	 */
	public DeviceKoppeling(String serviceUrl, String identifier, RequestToken token)
	{
		super();
		this.serviceUrl = serviceUrl;
		this.identifier = identifier;
		this.token = token;
	}

	public String getServiceUrl()
	{
		return serviceUrl;
	}

	public void setServiceUrl(String serviceUrl)
	{
		this.serviceUrl = serviceUrl;
	}

	public String getIdentifier()
	{
		return identifier;
	}

	public void setIdentifier(String identifier)
	{
		this.identifier = identifier;
	}

	public RequestToken getToken()
	{
		return token;
	}

	public void setToken(RequestToken token)
	{
		this.token = token;
	}
}
