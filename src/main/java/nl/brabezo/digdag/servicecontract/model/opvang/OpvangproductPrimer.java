/*
 * Base product data on top of BeginEinddatumOrganisatieLinkable: a name, a week count, an
 * Opvangsoort and whether korting is possible. Opvangproduct adds its patterns and offerings on
 * top of this.
 */
package nl.brabezo.digdag.servicecontract.model.opvang;

import nl.brabezo.digdag.servicecontract.model.BeginEinddatumOrganisatieLinkable;

public class OpvangproductPrimer extends BeginEinddatumOrganisatieLinkable
{
	private static final long serialVersionUID = 1L;

	private String naam;

	private Integer aantalWeken;

	private Opvangsoort opvangsoort;

	/**
	 * Primitive, so it defaults to false and can never be null, unlike the boxed aantalWeken.
	 */
	private boolean kortingMogelijk;

	public String getNaam()
	{
		return naam;
	}

	public void setNaam(String naam)
	{
		this.naam = naam;
	}

	public Integer getAantalWeken()
	{
		return aantalWeken;
	}

	public void setAantalWeken(Integer aantalWeken)
	{
		this.aantalWeken = aantalWeken;
	}

	public Opvangsoort getOpvangsoort()
	{
		return opvangsoort;
	}

	public void setOpvangsoort(Opvangsoort opvangsoort)
	{
		this.opvangsoort = opvangsoort;
	}

	public boolean isKortingMogelijk()
	{
		return kortingMogelijk;
	}

	public void setKortingMogelijk(boolean kortingMogelijk)
	{
		this.kortingMogelijk = kortingMogelijk;
	}

	/**
	 * Returns the name alone, or null if it is unset.
	 */
	@Override
	public String toOmschrijving()
	{
		return getNaam();
	}

}
