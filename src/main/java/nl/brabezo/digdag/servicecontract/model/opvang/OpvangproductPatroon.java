/*
 * Describes one pattern of a product: a naam, an Opvangpatroon, a week count, an uurprijs and
 * opslag as BigDecimal, and a list of TariefUitzondering entries. Opvangproduct keeps these in its
 * patronen list, and the description is the name alone.
 */
package nl.brabezo.digdag.servicecontract.model.opvang;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;
import nl.brabezo.digdag.servicecontract.model.opvangtarief.TariefUitzondering;

public class OpvangproductPatroon extends OrganisatieLinkable
{
	private static final long serialVersionUID = 1L;

	private String naam;

	private Opvangpatroon opvangpatroon;

	/**
	 * Set independently of opvangpatroon; nothing here checks that the count fits the chosen
	 * pattern.
	 */
	private Integer aantalWeken;

	private BigDecimal uurprijs;

	private BigDecimal opslag;

	/**
	 * Starts empty, so callers can add exceptions without a null check. setTariefUitzonderingen
	 * replaces it by reference.
	 */
	private List<TariefUitzondering> tariefUitzonderingen =
		new ArrayList<TariefUitzondering>();

	public String getNaam()
	{
		return naam;
	}

	public void setNaam(String naam)
	{
		this.naam = naam;
	}

	public Opvangpatroon getOpvangpatroon()
	{
		return opvangpatroon;
	}

	public void setOpvangpatroon(Opvangpatroon opvangpatroon)
	{
		this.opvangpatroon = opvangpatroon;
	}

	public Integer getAantalWeken()
	{
		return aantalWeken;
	}

	public void setAantalWeken(Integer aantalWeken)
	{
		this.aantalWeken = aantalWeken;
	}

	public BigDecimal getOpslag()
	{
		return opslag;
	}

	public void setOpslag(BigDecimal opslag)
	{
		this.opslag = opslag;
	}

	public BigDecimal getUurprijs()
	{
		return uurprijs;
	}

	public void setUurprijs(BigDecimal uurprijs)
	{
		this.uurprijs = uurprijs;
	}

	public List<TariefUitzondering> getTariefUitzonderingen()
	{
		return tariefUitzonderingen;
	}

	public void setTariefUitzonderingen(
			List<TariefUitzondering> tariefUitzonderingen)
	{
		this.tariefUitzonderingen = tariefUitzonderingen;
	}

	/**
	 * Returns null when naam has not been set.
	 */
	@Override
	public String toOmschrijving()
	{
		return getNaam();
	}

}
