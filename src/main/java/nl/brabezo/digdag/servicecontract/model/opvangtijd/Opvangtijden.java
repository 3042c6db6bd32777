/*
 * A named set of Dagdelen for one Opvangsoort; SoortLocatieOpvangtijden attaches it to a date
 * range, and KindplaatsResponse selects it by peildatum. toOmschrijving returns the naam.
 */
package nl.brabezo.digdag.servicecontract.model.opvangtijd;

import java.util.ArrayList;
import java.util.List;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;
import nl.brabezo.digdag.servicecontract.model.opvang.Opvangsoort;

public class Opvangtijden extends OrganisatieLinkable {

	private static final long serialVersionUID = 1L;

	private String naam;

	private Opvangsoort opvangsoort;

	/**
	 * Starts empty, and getDagdelen returns the list itself, so callers may add to it in place.
	 */
	private List<Dagdeel> dagdelen = new ArrayList<>();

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

	public List<Dagdeel> getDagdelen()
	{
		return dagdelen;
	}

	public void setDagdelen(List<Dagdeel> dagdelen)
	{
		this.dagdelen = dagdelen;
	}
}
