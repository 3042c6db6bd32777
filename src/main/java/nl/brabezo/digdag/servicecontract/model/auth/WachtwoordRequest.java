/*
 * Serializable request carrying a gebruikersnaam, a ConsumerLoginPage and the set of
 * WachtwoordType values it asks for, each exposed through plain accessors.
 */
package nl.brabezo.digdag.servicecontract.model.auth;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Set;

import nl.brabezo.digdag.servicecontract.model.oauth.ConsumerLoginPage;

public class WachtwoordRequest implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String gebruikersnaam;

	private ConsumerLoginPage loginPage;

	/**
	 * Starts as an empty EnumSet, so the getter returns a usable set until setWachtwoordTypes
	 * replaces it. While it is that EnumSet, each type appears at most once and iteration runs in
	 * declaration order, WACHTWOORD before PINCODE.
	 */
	private Set<WachtwoordType> wachtwoordTypes = EnumSet.noneOf(WachtwoordType.class);

	public String getGebruikersnaam()
	{
		return gebruikersnaam;
	}

	public void setGebruikersnaam(String gebruikersnaam)
	{
		this.gebruikersnaam = gebruikersnaam;
	}

	public Set<WachtwoordType> getWachtwoordTypes()
	{
		return wachtwoordTypes;
	}

	public void setWachtwoordTypes(Set<WachtwoordType> wachtwoordTypes)
	{
		this.wachtwoordTypes = wachtwoordTypes;
	}

	public ConsumerLoginPage getLoginPage()
	{
		return loginPage;
	}

	public void setLoginPage(ConsumerLoginPage loginPage)
	{
		this.loginPage = loginPage;
	}

}
