/*
 * Mutable bean for an invitation record. It holds a key, an owner, a login page, an email address,
 * a username, a remote identity, a password, a PIN, an expiry time, a reason, sets of password
 * types and linked providers, and a status for when it is no longer valid. Most accessors store
 * and return values unchanged. The exception is setGebruikersnaam, which lower-cases its input, so
 * every stored username is in lower case. The two sets start empty and are returned by reference.
 */
package nl.brabezo.digdag.servicecontract.model.auth;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import nl.brabezo.cobra.restcontract.model.auth.VerifiedRemoteIdentity;
import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;
import nl.brabezo.digdag.servicecontract.model.identiteit.Identiteit;
import nl.brabezo.digdag.servicecontract.model.oauth.ConsumerLoginPage;

import org.joda.time.DateTime;

public class AccountUitnodiging extends OrganisatieLinkable
{
	/**
	 * Public day count of 14; nothing in this class reads it, so it is there for other code to use
	 * in date calculations.
	 */
	public static final int AANTAL_DAGEN_VOOR_HERINNERINGSMAIL = 14;

	private static final long serialVersionUID = 1L;

	private String key;

	private Identiteit eigenaar;

	private ConsumerLoginPage loginPage;

	private String email;

	private String gebruikersnaam;

	private VerifiedRemoteIdentity remoteIdentity;

	private String wachtwoord;

	private String pincode;

	/**
	 * Joda-Time DateTime, stored as given; nothing in this class compares it with the current
	 * time.
	 */
	private DateTime geldigTot;

	private UitnodigingsReden reden;

	/**
	 * EnumSet.noneOf gives an empty set limited to WachtwoordType constants; setWachtwoordTypes
	 * may replace it with any Set implementation.
	 */
	private Set<WachtwoordType> wachtwoordTypes = EnumSet.noneOf(WachtwoordType.class);

	private Set<AuthenticationProviderValue> gekoppeldeAccounts =
		new HashSet<AuthenticationProviderValue>();

	/**
	 * Null unless set; otherwise holds one OngeldigeUitnodigingStatus constant.
	 */
	private OngeldigeUitnodigingStatus ongeldigStatus;

	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public Identiteit getEigenaar()
	{
		return eigenaar;
	}

	public void setEigenaar(Identiteit eigenaar)
	{
		this.eigenaar = eigenaar;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getGebruikersnaam()
	{
		return gebruikersnaam;
	}

	public void setGebruikersnaam(String gebruikersnaam)
	{
		// Lower-cases with Locale.ROOT so the result does not depend on the JVM default locale,
		// where a Turkish default would map "I" to a dotless i. For example, "UserName" is stored
		// as "username". Null stays null.
		this.gebruikersnaam = gebruikersnaam != null ? gebruikersnaam.toLowerCase(Locale.ROOT) : gebruikersnaam;
	}

	public VerifiedRemoteIdentity getRemoteIdentity()
	{
		return remoteIdentity;
	}

	public void setRemoteIdentity(VerifiedRemoteIdentity remoteIdentity)
	{
		this.remoteIdentity = remoteIdentity;
	}

	public String getWachtwoord()
	{
		return wachtwoord;
	}

	public void setWachtwoord(String wachtwoord)
	{
		this.wachtwoord = wachtwoord;
	}

	public String getPincode()
	{
		return pincode;
	}

	public void setPincode(String pincode)
	{
		this.pincode = pincode;
	}

	public DateTime getGeldigTot()
	{
		return geldigTot;
	}

	public void setGeldigTot(DateTime geldigTot)
	{
		this.geldigTot = geldigTot;
	}

	public UitnodigingsReden getReden()
	{
		return reden;
	}

	public void setReden(UitnodigingsReden reden)
	{
		this.reden = reden;
	}

	/**
	 * Returns the live set, so a caller adding to it changes this invitation.
	 */
	public Set<WachtwoordType> getWachtwoordTypes()
	{
		return wachtwoordTypes;
	}

	public void setWachtwoordTypes(Set<WachtwoordType> wachtwoordTypes)
	{
		this.wachtwoordTypes = wachtwoordTypes;
	}

	public ConsumerLoginPage getLoginPage()
	{
		return loginPage;
	}

	public void setLoginPage(ConsumerLoginPage loginPage)
	{
		this.loginPage = loginPage;
	}

	public Set<AuthenticationProviderValue> getGekoppeldeAccounts()
	{
		return gekoppeldeAccounts;
	}

	public void setGekoppeldeAccounts(Set<AuthenticationProviderValue> gekoppeldeAccounts)
	{
		this.gekoppeldeAccounts = gekoppeldeAccounts;
	}

	public OngeldigeUitnodigingStatus getOngeldigStatus()
	{
		return ongeldigStatus;
	}

	public void setOngeldigStatus(OngeldigeUitnodigingStatus ongeldigStatus)
	{
		this.ongeldigStatus = ongeldigStatus;
	}
}
