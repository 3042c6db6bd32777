/*
 * Holds a named price level for one Opvangsoort together with its list of Uurprijs entries;
 * toOmschrijving returns the name, so that is the text shown wherever this object is described.
 */
package nl.brabezo.digdag.servicecontract.model.opvangtarief;

import java.util.ArrayList;
import java.util.List;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;
import nl.brabezo.digdag.servicecontract.model.opvang.Opvangsoort;

public class Prijsniveau extends OrganisatieLinkable {

	private static final long serialVersionUID = 1L;

	private String naam;

	private Opvangsoort opvangsoort;

	/**
	 * Starts as an empty list, and getUurprijzen returns the list itself, not a copy, so callers
	 * add entries in place.
	 */
	private List<Uurprijs> uurprijzen = new ArrayList<>();

	public List<Uurprijs> getUurprijzen()
	{
		return uurprijzen;
	}

	public void setUurprijzen(List<Uurprijs> uurprijzen)
	{
		this.uurprijzen = uurprijzen;
	}

	public String getNaam()
	{
		return naam;
	}

	public void setNaam(String naam)
	{
		this.naam = naam;
	}

	public Opvangsoort getOpvangsoort()
	{
		return opvangsoort;
	}

	public void setOpvangsoort(Opvangsoort opvangsoort)
	{
		this.opvangsoort = opvangsoort;
	}

	@Override
	public String toOmschrijving()
	{
		return getNaam();
	}

}
