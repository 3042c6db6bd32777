/*
 * Extends RelatiePrimer with an account status, an invitation status, a DateTime for each, and a
 * list of linked children, and exposes them through IdentiteitMetAccount. Each status and its
 * timestamp are separate fields with independent setters, so changing one leaves the other as it
 * was.
 */
package nl.brabezo.digdag.servicecontract.model.identiteit;

import java.util.ArrayList;
import java.util.List;

import nl.brabezo.digdag.servicecontract.model.auth.AccountStatus;
import nl.brabezo.digdag.servicecontract.model.auth.UitnodigingStatus;

import org.joda.time.DateTime;

public class Relatie extends RelatiePrimer implements IdentiteitMetAccount
{
	private static final long serialVersionUID = 1L;

	private AccountStatus accountStatus;

	private UitnodigingStatus uitnodigingStatus;

	/**
	 * Null until set; setAccountStatus never fills it in.
	 */
	private DateTime accountMutatie;

	private DateTime uitnodigingMutatie;

	/**
	 * Starts as an empty ArrayList, so a fresh Relatie returns a list and not null. The getter
	 * returns this same list, so adding to it changes this Relatie, and setKinderen(null) makes
	 * later getKinderen calls return null.
	 */
	private List<RelatieKindPrimer> kinderen = new ArrayList<RelatieKindPrimer>();

	public List<RelatieKindPrimer> getKinderen()
	{
		return kinderen;
	}

	public void setKinderen(List<RelatieKindPrimer> kinderen)
	{
		this.kinderen = kinderen;
	}

	public AccountStatus getAccountStatus()
	{
		return accountStatus;
	}

	public void setAccountStatus(AccountStatus accountStatus)
	{
		this.accountStatus = accountStatus;
	}

	public UitnodigingStatus getUitnodigingStatus()
	{
		return uitnodigingStatus;
	}

	public void setUitnodigingStatus(UitnodigingStatus uitnodigingStatus)
	{
		this.uitnodigingStatus = uitnodigingStatus;
	}

	public DateTime getAccountMutatie()
	{
		return accountMutatie;
	}

	public void setAccountMutatie(DateTime accountMutatie)
	{
		this.accountMutatie = accountMutatie;
	}

	public DateTime getUitnodigingMutatie()
	{
		return uitnodigingMutatie;
	}

	public void setUitnodigingMutatie(DateTime uitnodigingMutatie)
	{
		this.uitnodigingMutatie = uitnodigingMutatie;
	}
}
