package nl.brabezo.digdag.servicecontract.model.identiteit;

import java.util.ArrayList;
import java.util.List;

import nl.brabezo.cobra.restcontract.model.Link;
import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;
import nl.brabezo.digdag.servicecontract.model.event.IGeadresseerde;

import org.joda.time.LocalDate;

/**
 * Identiteit modelleert persoon die uniek is binnen een organisatie
 */
public class IdentiteitPrimer extends OrganisatieLinkable implements IGeadresseerde, Annoteerbaar
{
	private static final long serialVersionUID = 1L;

	private String roepnaam;

	private String voornaam;

	private String zelfIngevuldeVoornaam;

	private String tussenvoegsel;

	private String achternaam;

	private String zelfIngevuldeAchternaam;

	private Long bsn;

	private LocalDate geboortedatum;

	private Geslacht geslacht;

	private String pasfotoUrl;

	private List<IdentiteitFunctie> functies = new ArrayList<>();

	/**
	 * Constructor
	 */
	public IdentiteitPrimer()
	{
	}

	/**
	 * Constructor
	 * 
	 * @param identiteitPrimer
	 */
	public IdentiteitPrimer(IdentiteitPrimer identiteitPrimer)
	{
		// The identiteit link takes precedence over self because it names the identiteit even when
		// the source is a linked or derived object.
		if (identiteitPrimer.getLink("identiteit") != null)
		{
			// De identiteit-link wordt zowel als "self" als als "identiteit" gezet
			setLink(identiteitPrimer.getLink("identiteit").as("self"));
			setLink(identiteitPrimer.getLink("identiteit").as("identiteit"));
		}
		else
		{
			// Neem de "self" link over
			setLink(identiteitPrimer.getLink("self"));
		}

		// bsn, the zelfIngevulde names and functies are not copied; the copy starts with an empty
		// functies list.
		setRoepnaam(identiteitPrimer.getRoepnaam());
		setVoornaam(identiteitPrimer.getVoornaam());
		setTussenvoegsel(identiteitPrimer.getTussenvoegsel());
		setAchternaam(identiteitPrimer.getAchternaam());
		setGeboortedatum(identiteitPrimer.getGeboortedatum());
		setGeslacht(identiteitPrimer.getGeslacht());
		setPasfotoUrl(identiteitPrimer.getPasfotoUrl());
		setOrganisatie(identiteitPrimer.getOrganisatie());
	}

	/**
	 * @return roepnaam
	 */
	public String getRoepnaam()
	{
		return roepnaam;
	}

	/**
	 * @param roepnaam
	 *            roepnaam
	 */
	public void setRoepnaam(String roepnaam)
	{
		this.roepnaam = roepnaam;
	}

	/**
	 * @return voornaam. Kan null zijn.
	 */
	public String getVoornaam()
	{
		return voornaam;
	}

	/**
	 * @param voornaam
	 *            voornaam
	 */
	public void setVoornaam(String voornaam)
	{

		this.voornaam = voornaam;
	}

	/**
	 * @return de voornaam die de medewerker zelf heeft ingevuld bij het
	 *         registreren. Kan null zijn.
	 */
	public String getZelfIngevuldeVoornaam()
	{
		return zelfIngevuldeVoornaam;
	}

	/**
	 * @param zelfIngevuldeVoornaam
	 *            voornaam
	 */
	public void setZelfIngevuldeVoornaam(String zelfIngevuldeVoornaam)
	{

		this.zelfIngevuldeVoornaam = zelfIngevuldeVoornaam;
	}

	/**
	 * @return tussenvoegsel
	 */
	public String getTussenvoegsel()
	{
		return tussenvoegsel;
	}

	/**
	 * @param tussenvoegsel
	 *            tussenvoegsel
	 */
	public void setTussenvoegsel(String tussenvoegsel)
	{
		this.tussenvoegsel = tussenvoegsel;
	}

	/**
	 * @return achternaam. Kan null zijn.
	 */
	public String getAchternaam()
	{
		return achternaam;
	}

	/**
	 * @param achternaam
	 *            achternaam
	 */
	public void setAchternaam(String achternaam)
	{
		this.achternaam = achternaam;
	}

	/**
	 * @return de achternaam die de medewerker zelf geset heeft bij het
	 *         registreren. Kan null zijn.
	 */
	public String getZelfIngevuldeAchternaam()
	{
		return zelfIngevuldeAchternaam;
	}

	/**
	 * @param zelfIngevuldeAchternaam
	 *            achternaam
	 */
	public void setZelfIngevuldeAchternaam(String zelfIngevuldeAchternaam)
	{
		this.zelfIngevuldeAchternaam = zelfIngevuldeAchternaam;
	}

	/**
	 * @return bsnnummer
	 */
	public Long getBsn()
	{
		return bsn;
	}

	/**
	 * @param bsn
	 *            bsn
	 */
	public void setBsn(Long bsn)
	{
		this.bsn = bsn;
	}

	/**
	 * @return geboortedatum
	 */
	public LocalDate getGeboortedatum()
	{
		return geboortedatum;
	}

	/**
	 * @param geboortedatum
	 *            geboortedatum
	 */
	public void setGeboortedatum(LocalDate geboortedatum)
	{
		this.geboortedatum = geboortedatum;
	}

	/**
	 * @return geslacht
	 */
	public Geslacht getGeslacht()
	{
		return geslacht;
	}

	/**
	 * @param geslacht
	 *            geslacht
	 */
	public void setGeslacht(Geslacht geslacht)
	{
		this.geslacht = geslacht;
	}

	/**
	 * @return pasfotoUrl
	 */
	public String getPasfotoUrl()
	{
		return pasfotoUrl;
	}

	/**
	 * @param pasfotoUrl
	 *            pasfotoUrl
	 */
	public void setPasfotoUrl(String pasfotoUrl)
	{
		this.pasfotoUrl = pasfotoUrl;
	}

	@Override
	public String toOmschrijving()
	{
		return getNaam();
	}

	/**
	 * @return naam
	 */
	@Override
	public String getNaam()
	{
		// Blank parts become empty strings but keep their separating spaces. For example voornaam
		// "Jan", no tussenvoegsel and achternaam "Smit" give "Jan  Smit", with two spaces.
		String roepnaam = getRoepnaam();
		String voornaam = getVoornaam();
		String tussenvoegsel = getTussenvoegsel();
		String achternaam = getAchternaam();
		if (roepnaam == null || roepnaam.trim().equals(""))
			roepnaam = "";
		if (voornaam == null || voornaam.trim().equals(""))
			voornaam = "";
		if (tussenvoegsel == null || tussenvoegsel.trim().equals(""))
			tussenvoegsel = "";
		if (achternaam == null || achternaam.trim().equals(""))
			achternaam = "";
		// A non-blank roepnaam replaces the voornaam entirely. The roepnaam is only checked after
		// trimming and is used untrimmed.
		return roepnaam.trim().equals("") ? voornaam + " " + tussenvoegsel + " " + achternaam
				: roepnaam + " " + tussenvoegsel + " " + achternaam;
	}

	/**
	 * @param other
	 *            other
	 * @return true als beide gelijk zijn, of als hun identiteit-link (of anders
	 *         self-link) dezelfde id en href heeft.
	 */
	public boolean isSameIdentiteit(IdentiteitPrimer other)
	{
		// Each side prefers its identiteit link and falls back to self, so a copy made by the copy
		// constructor matches its source.
		boolean matching = true;
		if (other == null)
			return false;
		if (this.equals(other))
			return true;

		Link otherIdLink = other.getLink("identiteit");
		if (otherIdLink == null)
		{
			otherIdLink = other.self();
		}

		Link thisIdLink = this.getLink("identiteit");
		if (thisIdLink == null)
		{
			thisIdLink = self();
		}

		// Without a link on both sides the result is false, unless equals already matched.
		if (otherIdLink != null && thisIdLink != null)
		{
			// Both id and href must match. A null id or href on this side makes the comparison
			// throw.
			if (!thisIdLink.getId().equals(otherIdLink.getId())
					|| !thisIdLink.getHref().equals(otherIdLink.getHref()))
			{
				matching = false;
			}

		}
		else
		{
			matching = false;
		}
		return matching;
	}

	@Override
	public String getTargetRelatieOmschrijving()
	{
		return "De ouders van " + getNaam();
	}

	/**
	 * @return de functies van de identiteit
	 */
	public List<IdentiteitFunctie> getFuncties()
	{
		// There is no setter, so changes to the functies go through this returned list itself.
		return functies;
	}

}
