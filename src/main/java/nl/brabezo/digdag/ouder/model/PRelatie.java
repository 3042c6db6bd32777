package nl.brabezo.digdag.ouder.model;

import java.util.Date;

import nl.brabezo.cobra.restcontract.model.Link;
import nl.brabezo.digdag.ouder.functions.PersoonFunctions;
import nl.brabezo.digdag.servicecontract.model.identiteit.Contactgegeven;
import nl.brabezo.digdag.servicecontract.model.identiteit.Identiteit;
import nl.brabezo.digdag.servicecontract.model.identiteit.IdentiteitPrimer;
import nl.brabezo.digdag.servicecontract.model.identiteit.RelatiePrimer;

/**
 * Lokaal opgeslagen relatie (de ingelogde ouder): naam, pasfoto en emailadres voor de drawer en
 * mijn gegevens. Het id is het server-id van de relatie.
 */
public class PRelatie extends PAbstractEntiteit
{

	private Long id;
	private String self;
	private Date lastSynchronized;
	private String voornaam;
	private String achternaam;
	private String pasfotoUrl;
	private String email;

	public PRelatie()
	{
	}

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	@Override
	public String getSelf()
	{
		return self;
	}

	@Override
	public void setSelf(String self)
	{
		this.self = self;
	}

	@Override
	public Date getLastSynchronized()
	{
		return lastSynchronized;
	}

	@Override
	public void setLastSynchronized(Date lastSynchronized)
	{
		this.lastSynchronized = lastSynchronized;
	}

	public String getVoornaam()
	{
		return voornaam;
	}

	public void setVoornaam(String voornaam)
	{
		this.voornaam = voornaam;
	}

	public String getAchternaam()
	{
		return achternaam;
	}

	public void setAchternaam(String achternaam)
	{
		this.achternaam = achternaam;
	}

	public String getPasfotoUrl()
	{
		return pasfotoUrl;
	}

	public void setPasfotoUrl(String pasfotoUrl)
	{
		this.pasfotoUrl = pasfotoUrl;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	@Override
	public Link self()
	{
		return Link.parseString(getSelf());
	}

	@Override
	public String getSelfUrl()
	{
		return self().getHref().toString();
	}

	/**
	 * The self link comes from the relatie. Name and pasfoto come from the identiteit, which holds
	 * the self-entered names and the pasfoto; without an identiteit the relatie is used. The email
	 * is the identiteit's default or first email address, null when it has none.
	 */
	public void mergeWith(RelatiePrimer relatie, Identiteit identiteit)
	{
		setSelf(relatie.self().toString());
		IdentiteitPrimer persoon = identiteit != null ? identiteit : relatie;
		setVoornaam(PersoonFunctions.roepOfVoornaam().apply(persoon));
		setAchternaam(PersoonFunctions.tussenvoegselAchternaam().apply(persoon));
		setPasfotoUrl(PersoonFunctions.pasfoto().apply(persoon));
		if (identiteit != null)
		{
			Contactgegeven emailadres = identiteit.getEersteEmailadres();
			setEmail(emailadres == null ? null : emailadres.getContactgegeven());
		}
	}

}
