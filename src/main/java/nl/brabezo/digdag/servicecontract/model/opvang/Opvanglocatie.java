/*
 * Extends OpvanglocatiePrimer with address and contact lists, meeting Adresseerbaar and
 * Contacteerbaar, plus two nullable building capacities. Both lists start empty, and the getters
 * hand out the live lists so callers can add to them in place.
 */
package nl.brabezo.digdag.servicecontract.model.opvang;

import java.util.ArrayList;
import java.util.List;

import nl.brabezo.digdag.servicecontract.model.identiteit.Adres;
import nl.brabezo.digdag.servicecontract.model.identiteit.Adresseerbaar;
import nl.brabezo.digdag.servicecontract.model.identiteit.Contacteerbaar;
import nl.brabezo.digdag.servicecontract.model.identiteit.Contactgegeven;

public class Opvanglocatie extends OpvanglocatiePrimer implements
		Adresseerbaar, Contacteerbaar
{
	private static final long serialVersionUID = 1L;

	private List<Adres> adressen = new ArrayList<Adres>();

	private List<Contactgegeven> contactgegevens = new ArrayList<Contactgegeven>();

	private Integer bouwcapaciteitKdv;

	private Integer bouwcapaciteitBso;

	/**
	 * Returns the first address, or null when the list is empty. If setAdressen was given null,
	 * this call throws NullPointerException.
	 */
	public Adres getEersteAdres()
	{
		return getAdressen().size() > 0 ? getAdressen().get(0) : null;
	}

	@Override
	public List<Adres> getAdressen()
	{
		return adressen;
	}

	/**
	 * Replaces the list reference outright, so later changes to the passed list show through
	 * getAdressen.
	 */
	public void setAdressen(List<Adres> adressen)
	{
		this.adressen = adressen;
	}

	@Override
	public List<Contactgegeven> getContactgegevens()
	{
		return contactgegevens;
	}

	public void setContactgegevens(List<Contactgegeven> contactgegevens)
	{
		this.contactgegevens = contactgegevens;
	}

	public Integer getBouwcapaciteitKdv()
	{
		return bouwcapaciteitKdv;
	}

	public void setBouwcapaciteitKdv(Integer bouwcapaciteitKdv)
	{
		this.bouwcapaciteitKdv = bouwcapaciteitKdv;
	}

	public Integer getBouwcapaciteitBso()
	{
		return bouwcapaciteitBso;
	}

	public void setBouwcapaciteitBso(Integer bouwcapaciteitBso)
	{
		this.bouwcapaciteitBso = bouwcapaciteitBso;
	}
}
