/*
 * Mutable bean for a device record: identifier, user agent, location, active flag, name, model and
 * link time. Its description text depends on the active flag.
 */
package nl.brabezo.digdag.servicecontract.model.auth;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;
import nl.brabezo.digdag.servicecontract.model.opvang.OpvanglocatiePrimer;

import org.joda.time.DateTime;

public class GekoppeldDevice extends OrganisatieLinkable
{
	private static final long serialVersionUID = 1L;

	private String identifier;

	private String useragent;

	private OpvanglocatiePrimer locatie;

	/**
	 * A primitive boolean, so it is false until setActief is called, and toOmschrijving then
	 * returns the inactive text.
	 */
	private boolean actief;

	private String naam;

	private String model;

	private DateTime gekoppeldOp;

	public boolean isActief()
	{
		return actief;
	}

	public void setActief(boolean actief)
	{
		this.actief = actief;
	}

	public String getIdentifier()
	{
		return identifier;
	}

	public void setIdentifier(String identifier)
	{
		this.identifier = identifier;
	}

	public OpvanglocatiePrimer getLocatie()
	{
		return locatie;
	}

	public void setLocatie(OpvanglocatiePrimer locatie)
	{
		this.locatie = locatie;
	}

	public String getUseragent()
	{
		return useragent;
	}

	public void setUseragent(String useragent)
	{
		this.useragent = useragent;
	}

	public String getNaam()
	{
		return naam;
	}

	public void setNaam(String naam)
	{
		this.naam = naam;
	}

	public String getModel()
	{
		return model;
	}

	public void setModel(String model)
	{
		this.model = model;
	}

	public DateTime getGekoppeldOp()
	{
		return gekoppeldOp;
	}

	public void setGekoppeldOp(DateTime gekoppeldOp)
	{
		this.gekoppeldOp = gekoppeldOp;
	}

	@Override
	public String toOmschrijving()
	{
		// For an active device, returns "koppeling met " plus the name. For example, naam "Tablet
		// 3" gives "koppeling met Tablet 3", and a null name gives "koppeling met null". For an
		// inactive device, it returns the fixed text whatever the name is.
		return isActief() ? "koppeling met " + getNaam() : "ongelegde koppeling";
	}
}
