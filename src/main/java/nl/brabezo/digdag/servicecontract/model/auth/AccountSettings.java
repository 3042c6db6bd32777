/*
 * Mutable bean that holds in one object: a username, old and new password strings, a terms record,
 * an uploaded photo file, a self-entered first and last name, a creation status, and lists of
 * KindSetting and RemoteAccount entries. Each field is read and written through a plain getter and
 * setter with no validation, so any value passed, null included, is stored as given. Both lists
 * start empty and are handed out by reference, so callers can fill them in place or replace them
 * whole.
 */
package nl.brabezo.digdag.servicecontract.model.auth;

import java.util.ArrayList;
import java.util.List;

import nl.brabezo.cobra.restcontract.model.Linkable;
import nl.brabezo.digdag.servicecontract.model.integration.UploadedFile;
import nl.brabezo.digdag.servicecontract.model.opvang.Gebruiksvoorwaarde;

public class AccountSettings extends Linkable
{
	private static final long serialVersionUID = 1L;

	private String gebruikersnaam;

	/**
	 * Plain strings with no checks; the setters store whatever is passed, null included.
	 */
	private String oudWachtwoord;

	private String nieuwWachtwoord;

	private Gebruiksvoorwaarde laatsteGebruiksvoorwaarde;

	private UploadedFile pasfotoFile;

	private String zelfIngevuldeVoornaam;

	private String zelfIngevuldeAchternaam;

	private AccountAanmaakStatus accountAanmaakStatus;

	/**
	 * Initialised empty so getKindSettings returns a list and not null until setKindSettings
	 * replaces it.
	 */
	private List<KindSetting> kindSettings = new ArrayList<KindSetting>();

	private List<RemoteAccount> remoteAccounts = new ArrayList<RemoteAccount>();

	public UploadedFile getPasfotoFile()
	{
		return pasfotoFile;
	}

	public void setPasfotoFile(UploadedFile pasfotoFile)
	{
		this.pasfotoFile = pasfotoFile;
	}

	public String getGebruikersnaam()
	{
		return gebruikersnaam;
	}

	public void setGebruikersnaam(String gebruikersnaam)
	{
		this.gebruikersnaam = gebruikersnaam;
	}

	public String getOudWachtwoord()
	{
		return oudWachtwoord;
	}

	public void setOudWachtwoord(String oudWachtwoord)
	{
		this.oudWachtwoord = oudWachtwoord;
	}

	public String getNieuwWachtwoord()
	{
		return nieuwWachtwoord;
	}

	public void setNieuwWachtwoord(String nieuwWachtwoord)
	{
		this.nieuwWachtwoord = nieuwWachtwoord;
	}

	public Gebruiksvoorwaarde getLaatsteGebruiksvoorwaarde()
	{
		return laatsteGebruiksvoorwaarde;
	}

	/**
	 * The parameter name differs from the field, but the value is stored unchanged in
	 * laatsteGebruiksvoorwaarde.
	 */
	public void setLaatsteGebruiksvoorwaarde(Gebruiksvoorwaarde geaccepteerdeGebruiksvoorwaarde)
	{
		this.laatsteGebruiksvoorwaarde = geaccepteerdeGebruiksvoorwaarde;
	}

	public String getZelfIngevuldeVoornaam()
	{
		return zelfIngevuldeVoornaam;
	}

	public void setZelfIngevuldeVoornaam(String zelfIngevuldeVoornaam)
	{
		this.zelfIngevuldeVoornaam = zelfIngevuldeVoornaam;
	}

	public String getZelfIngevuldeAchternaam()
	{
		return zelfIngevuldeAchternaam;
	}

	public void setZelfIngevuldeAchternaam(String zelfIngevuldeAchternaam)
	{
		this.zelfIngevuldeAchternaam = zelfIngevuldeAchternaam;
	}

	public AccountAanmaakStatus getAccountAanmaakStatus()
	{
		return accountAanmaakStatus;
	}

	public void setAccountAanmaakStatus(AccountAanmaakStatus accountAanmaakStatus)
	{
		this.accountAanmaakStatus = accountAanmaakStatus;
	}

	/**
	 * Returns the live list; adding to it changes this object.
	 */
	public List<KindSetting> getKindSettings()
	{
		return kindSettings;
	}

	public void setKindSettings(List<KindSetting> kindSettings)
	{
		this.kindSettings = kindSettings;
	}

	public List<RemoteAccount> getRemoteAccounts()
	{
		return remoteAccounts;
	}

	public void setRemoteAccounts(List<RemoteAccount> remoteAccounts)
	{
		this.remoteAccounts = remoteAccounts;
	}
}
