/*
 * Stores one default date-time per day, maandag through zondag, as seven independent nullable Joda
 * DateTime fields, plus the OpvangAanbodPrimer location they apply to. No method checks that a
 * value actually falls on its day.
 */
package nl.brabezo.digdag.servicecontract.model.kind;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;
import nl.brabezo.digdag.servicecontract.model.opvang.OpvangAanbodPrimer;

import org.joda.time.DateTime;

public class KindStandaardAanmeldtijd extends OrganisatieLinkable
{

	private static final long serialVersionUID = 1L;

	/**
	 * A null value means no default for that day, and nothing here substitutes another day's
	 * value.
	 */
	private DateTime maandag;

	private DateTime dinsdag;

	private DateTime woensdag;

	private DateTime donderdag;

	private DateTime vrijdag;

	private DateTime zaterdag;

	private DateTime zondag;

	/**
	 * An instance holds a single location, so separate default times per location need separate
	 * instances.
	 */
	private OpvangAanbodPrimer locatie;

	public DateTime getMaandag()
	{
		return maandag;
	}

	public void setMaandag(DateTime maandag)
	{
		this.maandag = maandag;
	}

	public DateTime getDinsdag()
	{
		return dinsdag;
	}

	public void setDinsdag(DateTime dinsdag)
	{
		this.dinsdag = dinsdag;
	}

	public DateTime getWoensdag()
	{
		return woensdag;
	}

	public void setWoensdag(DateTime woensdag)
	{
		this.woensdag = woensdag;
	}

	public DateTime getDonderdag()
	{
		return donderdag;
	}

	public void setDonderdag(DateTime donderdag)
	{
		this.donderdag = donderdag;
	}

	public DateTime getVrijdag()
	{
		return vrijdag;
	}

	public void setVrijdag(DateTime vrijdag)
	{
		this.vrijdag = vrijdag;
	}

	public DateTime getZaterdag()
	{
		return zaterdag;
	}

	public void setZaterdag(DateTime zaterdag)
	{
		this.zaterdag = zaterdag;
	}

	public DateTime getZondag()
	{
		return zondag;
	}

	public void setZondag(DateTime zondag)
	{
		this.zondag = zondag;
	}

	public OpvangAanbodPrimer getLocatie()
	{
		return locatie;
	}

	public void setLocatie(OpvangAanbodPrimer locatie)
	{
		this.locatie = locatie;
	}

}
