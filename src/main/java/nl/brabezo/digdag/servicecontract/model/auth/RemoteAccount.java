/*
 * Mutable bean that links an AuthenticationProviderValue to an identifier, with an optional name,
 * user agent, module key and creation time.
 */
package nl.brabezo.digdag.servicecontract.model.auth;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;
import nl.brabezo.digdag.servicecontract.model.opvang.DigDagModuleKey;

import org.joda.time.DateTime;

public class RemoteAccount extends OrganisatieLinkable
{
	private static final long serialVersionUID = 1L;

	private AuthenticationProviderValue provider;

	private String identifier;

	private String naam;

	private String useragent;

	private DigDagModuleKey module;

	/**
	 * Joda-Time DateTime; neither constructor sets it.
	 */
	private DateTime createdAt;

	/**
	 * Leaves every field null; values are then supplied through the setters.
	 */
	public RemoteAccount()
	{
	}

	/**
	 * Sets only provider and identifier; naam, useragent, module and createdAt stay null until
	 * their setters are called.
	 */
	public RemoteAccount(AuthenticationProviderValue provider, String identifier)
	{
		super();
		this.provider = provider;
		this.identifier = identifier;
	}

	public AuthenticationProviderValue getProvider()
	{
		return provider;
	}

	public void setProvider(AuthenticationProviderValue provider)
	{
		this.provider = provider;
	}

	public DigDagModuleKey getModule()
	{
		return module;
	}

	public void setModule(DigDagModuleKey module)
	{
		this.module = module;
	}

	public String getIdentifier()
	{
		return identifier;
	}

	public void setIdentifier(String identifier)
	{
		this.identifier = identifier;
	}

	public String getNaam()
	{
		return naam;
	}

	public void setNaam(String naam)
	{
		this.naam = naam;
	}

	public String getUseragent()
	{
		return useragent;
	}

	public void setUseragent(String useragent)
	{
		this.useragent = useragent;
	}

	public DateTime getCreatedAt()
	{
		return createdAt;
	}

	public void setCreatedAt(DateTime createdAt)
	{
		this.createdAt = createdAt;
	}
}
