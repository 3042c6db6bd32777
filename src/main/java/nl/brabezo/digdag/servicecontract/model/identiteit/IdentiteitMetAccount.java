package nl.brabezo.digdag.servicecontract.model.identiteit;

import nl.brabezo.digdag.servicecontract.model.auth.AccountStatus;
import nl.brabezo.digdag.servicecontract.model.auth.UitnodigingStatus;

import org.joda.time.DateTime;

/**
 * Geeft aan dat {@link Identiteit} en {@link Medewerker} gelijke
 * functionaliteit en properties hebben
 */
public interface IdentiteitMetAccount
{

	/**
	 * @return accountStatus
	 */
	public AccountStatus getAccountStatus();

	/**
	 * @param accountStatus
	 *            accountStatus
	 */
	public void setAccountStatus(AccountStatus accountStatus);

	/**
	 * @return uitnodigingStatus
	 */
	public UitnodigingStatus getUitnodigingStatus();

	/**
	 * @param uitnodigingStatus
	 *            uitnodigingStatus
	 */
	public void setUitnodigingStatus(UitnodigingStatus uitnodigingStatus);

	/**
	 * @return accountMutatie
	 */
	public DateTime getAccountMutatie();

	/**
	 * @param accountMutatie
	 *            accountMutatie
	 */
	public void setAccountMutatie(DateTime accountMutatie);

	/**
	 * @return uitnodigingMutatie
	 */
	public DateTime getUitnodigingMutatie();

	/**
	 * @param uitnodigingMutatie
	 *            uitnodigingMutatie
	 */
	public void setUitnodigingMutatie(DateTime uitnodigingMutatie);
}
