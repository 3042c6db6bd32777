/*
 * Mutable bean for an account: username, password type, creation status, active flag, owner, and
 * lists of remote accounts and permissions. Every field has a plain getter and setter with no
 * checks. The description and the active flag implement members declared in supertypes.
 * toOmschrijving takes its text from the owner.
 */
package nl.brabezo.digdag.servicecontract.model.auth;

import java.util.ArrayList;
import java.util.List;

import nl.brabezo.cobra.restcontract.model.auth.Permission;
import nl.brabezo.digdag.servicecontract.model.IActief;
import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;
import nl.brabezo.digdag.servicecontract.model.identiteit.IdentiteitPrimer;

public class Account extends OrganisatieLinkable implements IActief
{
	private static final long serialVersionUID = 1L;

	private String gebruikersnaam;

	private WachtwoordType wachtwoordType;

	private AccountAanmaakStatus aanmaakStatus;

	/**
	 * A primitive boolean, so it is false until setActief is called.
	 */
	private boolean actief;

	private IdentiteitPrimer eigenaar;

	/**
	 * Starts as an empty list, so a new account returns a list and not null; setRemoteAccounts
	 * replaces the reference, and null is accepted.
	 */
	private List<RemoteAccount> remoteAccounts = new ArrayList<RemoteAccount>();

	private List<Permission> accountPermissions = new ArrayList<Permission>();

	public String getGebruikersnaam()
	{
		return gebruikersnaam;
	}

	public void setGebruikersnaam(String gebruikersnaam)
	{
		this.gebruikersnaam = gebruikersnaam;
	}

	public WachtwoordType getWachtwoordType()
	{
		return wachtwoordType;
	}

	public void setWachtwoordType(WachtwoordType wachtwoordType)
	{
		this.wachtwoordType = wachtwoordType;
	}

	public AccountAanmaakStatus getAanmaakStatus()
	{
		return aanmaakStatus;
	}

	public void setAanmaakStatus(AccountAanmaakStatus aanmaakStatus)
	{
		this.aanmaakStatus = aanmaakStatus;
	}

	public IdentiteitPrimer getEigenaar()
	{
		return eigenaar;
	}

	public void setEigenaar(IdentiteitPrimer eigenaar)
	{
		this.eigenaar = eigenaar;
	}

	/**
	 * Returns the stored list itself, so a caller adding to it changes this account.
	 */
	public List<RemoteAccount> getRemoteAccounts()
	{
		return remoteAccounts;
	}

	public void setRemoteAccounts(List<RemoteAccount> remoteAccounts)
	{
		this.remoteAccounts = remoteAccounts;
	}

	public List<Permission> getAccountPermissions()
	{
		return accountPermissions;
	}

	public void setAccountPermissions(List<Permission> accountPermissions)
	{
		this.accountPermissions = accountPermissions;
	}

	@Override
	public String toOmschrijving()
	{
		// Returns the literal "--null--" when no owner is set, so a missing owner does not cause a
		// NullPointerException; otherwise it uses the owner's own description.
		return eigenaar == null ? "--null--" : eigenaar.toOmschrijving();
	}

	@Override
	public boolean isActief()
	{
		return actief;
	}

	@Override
	public void setActief(boolean actief)
	{
		this.actief = actief;
	}
}
