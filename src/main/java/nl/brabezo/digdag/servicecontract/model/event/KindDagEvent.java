/*
 * A child event for one day, holding that day's date and the moment of its latest daily-rhythm
 * entry.
 */
package nl.brabezo.digdag.servicecontract.model.event;

import org.joda.time.DateTime;

public class KindDagEvent extends AbstractKindEvent
{
	private static final long serialVersionUID = 1L;

	private DateTime datum;

	private DateTime datumLaatsteDagritme;

	/**
	 * Reports datumLaatsteDagritme rather than datum, and returns null while it is unset.
	 */
	@Override
	public DateTime getEventDatum()
	{
		return getDatumLaatsteDagritme();
	}

	public DateTime getDatum()
	{
		return datum;
	}

	public void setDatum(DateTime datum)
	{
		this.datum = datum;
	}

	public DateTime getDatumLaatsteDagritme()
	{
		return datumLaatsteDagritme;
	}

	public void setDatumLaatsteDagritme(DateTime datumLaatsteDagritme)
	{
		this.datumLaatsteDagritme = datumLaatsteDagritme;
	}
}
