/*
 * Adds account and invitation state to MedewerkerPrimer, with a change timestamp for each, plus a
 * list of OpvanglocatieMedewerker entries. The IdentiteitMetAccount methods are plain field
 * accessors. The copy constructor lets role classes such as LocatieManager and ContractBeheerder
 * be built from an existing Medewerker. It copies the name parts, birth date, gender, photo URL,
 * account status, type and locaties, but leaves invitation status and both timestamps unset.
 */
package nl.brabezo.digdag.servicecontract.model.identiteit;

import java.util.ArrayList;
import java.util.List;

import nl.brabezo.digdag.servicecontract.model.auth.AccountStatus;
import nl.brabezo.digdag.servicecontract.model.auth.UitnodigingStatus;

import org.joda.time.DateTime;

/**
 * Object voor {@link Identiteit} om te koppelen als medewerker aan bijv een
 * opvanglocatie
 */
public class Medewerker extends MedewerkerPrimer implements IdentiteitMetAccount
{
	private static final long serialVersionUID = 1L;

	private DateTime uitnodigingMutatie;

	private DateTime accountMutatie;

	/**
	 * Starts as an empty list, so a new Medewerker returns a list here until setLocaties is given
	 * null.
	 */
	private List<OpvanglocatieMedewerker> locaties = new ArrayList<>();

	private UitnodigingStatus uitnodigingStatus;

	private AccountStatus accountStatus;

	/**
	 * Constructor
	 */
	public Medewerker()
	{
	}

	/**
	 * Constructor
	 * 
	 * @param medewerker
	 */
	public Medewerker(Medewerker medewerker)
	{
		this.setRoepnaam(medewerker.getRoepnaam());
		this.setVoornaam(medewerker.getVoornaam());
		this.setTussenvoegsel(medewerker.getTussenvoegsel());
		this.setAchternaam(medewerker.getAchternaam());
		this.setGeboortedatum(medewerker.getGeboortedatum());
		this.setGeslacht(medewerker.getGeslacht());
		this.setPasfotoUrl(medewerker.getPasfotoUrl());
		this.setAccountStatus(medewerker.getAccountStatus());
		this.setType(medewerker.getType());
		// Stores the source's list itself, not a copy, so a locatie added through either
		// Medewerker shows up in both.
		this.setLocaties(medewerker.getLocaties());
	}

	/**
	 * @return locaties
	 */
	public List<OpvanglocatieMedewerker> getLocaties()
	{
		return locaties;
	}

	/**
	 * @param locaties
	 *            locaties
	 */
	public void setLocaties(List<OpvanglocatieMedewerker> locaties)
	{
		this.locaties = locaties;
	}

	/**
	 * @return accountStatus van de medewerker of contactpersoon
	 */
	@Override
	public AccountStatus getAccountStatus()
	{
		return accountStatus;
	}

	/**
	 * @param accountStatus
	 *            accountStatus
	 */
	@Override
	public void setAccountStatus(AccountStatus accountStatus)
	{
		this.accountStatus = accountStatus;
	}

	/**
	 * @return uitnodigingStatus
	 */
	@Override
	public UitnodigingStatus getUitnodigingStatus()
	{
		return uitnodigingStatus;
	}

	/**
	 * @param uitnodigingStatus
	 *            uitnodigingStatus
	 */
	@Override
	public void setUitnodigingStatus(UitnodigingStatus uitnodigingStatus)
	{
		this.uitnodigingStatus = uitnodigingStatus;
	}

	/**
	 * @return mutatie
	 */
	@Override
	public DateTime getAccountMutatie()
	{
		return accountMutatie;
	}

	/**
	 * @param mutatie
	 *            mutatie
	 */
	@Override
	public void setAccountMutatie(DateTime mutatie)
	{
		// Stores the account timestamp, which is kept apart from uitnodigingMutatie.
		accountMutatie = mutatie;
	}

	/**
	 * @return uitnodigingMutatie
	 */
	@Override
	public DateTime getUitnodigingMutatie()
	{
		return uitnodigingMutatie;
	}

	/**
	 * @param uitnodigingMutatie
	 *            uitnodigingMutatie
	 */
	@Override
	public void setUitnodigingMutatie(DateTime uitnodigingMutatie)
	{
		this.uitnodigingMutatie = uitnodigingMutatie;
	}

}
