/*
 * Serializable entry with a username, name, photo URL and group names. Sorting uses the name and
 * then the username, while equality and hashing use the username alone.
 */
package nl.brabezo.digdag.servicecontract.model.auth;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoginMedewerker implements Serializable, Comparable<LoginMedewerker>
{
	private static final long serialVersionUID = 1L;

	private String gebruikersnaam;

	private String naam;

	private String pasfotoUrl;

	private List<String> groepen = new ArrayList<String>();

	public String getNaam()
	{
		return naam;
	}

	public void setNaam(String naam)
	{
		this.naam = naam;
	}

	public String getGebruikersnaam()
	{
		return gebruikersnaam;
	}

	public void setGebruikersnaam(String gebruikersnaam)
	{
		this.gebruikersnaam = gebruikersnaam;
	}

	public String getPasfotoUrl()
	{
		return pasfotoUrl;
	}

	public void setPasfotoUrl(String pasfotoUrl)
	{
		this.pasfotoUrl = pasfotoUrl;
	}

	public List<String> getGroepen()
	{
		return groepen;
	}

	public void setGroepen(List<String> groepen)
	{
		this.groepen = groepen;
	}

	/**
	 * Orders by naam and breaks ties with gebruikersnaam. A null naam on either side throws a
	 * NullPointerException, and so does a null gebruikersnaam when the names tie.
	 */
	@Override
	public int compareTo(LoginMedewerker o)
	{
		int ret = getNaam().compareTo(o.getNaam());
		if (ret == 0)
			ret = getGebruikersnaam().compareTo(o.getGebruikersnaam());

		return ret;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Two entries with the same username are equal even if their names differ, while compareTo
		// can still order them apart. A null username on the other object throws.
		return obj instanceof LoginMedewerker ? ((LoginMedewerker) obj).getGebruikersnaam().equals(
			getGebruikersnaam()) : false;
	}

	@Override
	public int hashCode()
	{
		// Hashes gebruikersnaam alone, matching equals; a null username throws a
		// NullPointerException.
		return getGebruikersnaam().hashCode();
	}
}
