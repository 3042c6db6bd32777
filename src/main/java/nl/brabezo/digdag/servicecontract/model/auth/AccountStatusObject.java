/*
 * Serializable holder that bundles an active flag, an AccountStatus and an UitnodigingStatus so
 * they travel as one value. Its fields can be filled through the full constructor or through the
 * setters.
 */
package nl.brabezo.digdag.servicecontract.model.auth;

import java.io.Serializable;

public class AccountStatusObject implements Serializable
{
	private static final long serialVersionUID = 1L;

	private boolean actief;

	private AccountStatus accountStatus;

	private UitnodigingStatus uitnodigingStatus;

	/**
	 * Leaves actief false and both status fields null until the setters are called.
	 */
	public AccountStatusObject()
	{
		super();
	}

	/**
	 * Sets all three fields in one call; neither status argument is checked for null.
	 */
	public AccountStatusObject(boolean actief, AccountStatus accountStatus,
		UitnodigingStatus uitnodigingStatus)
	{
		this.actief = actief;
		this.accountStatus = accountStatus;
		this.uitnodigingStatus = uitnodigingStatus;
	}

	public boolean isActief()
	{
		return actief;
	}

	public void setActief(boolean actief)
	{
		this.actief = actief;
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
}
