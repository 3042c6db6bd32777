/*
 * Serializable carrier for a location id and name, plus lists of group names and LoginMedewerker
 * entries.
 */
package nl.brabezo.digdag.servicecontract.model.auth;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoginInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * A boxed Long, so it is null until setLocatieId is called.
	 */
	private Long locatieId;

	private String locatie;

	/**
	 * Both lists start empty and are returned by reference; the setters replace the reference, and
	 * null is accepted.
	 */
	private List<String> groepen = new ArrayList<String>();

	private List<LoginMedewerker> medewerkers = new ArrayList<LoginMedewerker>();

	public String getLocatie()
	{
		return locatie;
	}

	public void setLocatie(String locatie)
	{
		this.locatie = locatie;
	}

	public List<String> getGroepen()
	{
		return groepen;
	}

	public void setGroepen(List<String> groepen)
	{
		this.groepen = groepen;
	}

	public List<LoginMedewerker> getMedewerkers()
	{
		return medewerkers;
	}

	public void setMedewerkers(List<LoginMedewerker> medewerkers)
	{
		this.medewerkers = medewerkers;
	}

	public Long getLocatieId()
	{
		return locatieId;
	}

	public void setLocatieId(Long locatieId)
	{
		this.locatieId = locatieId;
	}
}
