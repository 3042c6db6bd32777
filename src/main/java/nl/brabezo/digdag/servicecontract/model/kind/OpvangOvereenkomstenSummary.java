/*
 * Carries aggregate figures for a set of agreements: two long counts, aantal and aantalActief, and
 * two date-times, startDatumEerste and eindDatumLaatste. It is a serializable value object filled
 * either through the four-argument constructor or through the setters. Nothing here computes or
 * validates the figures.
 */
package nl.brabezo.digdag.servicecontract.model.kind;

import java.io.Serializable;

import org.joda.time.DateTime;

public class OpvangOvereenkomstenSummary implements Serializable
{
	private static final long serialVersionUID = 1L;

	private long aantal;

	private long aantalActief;

	private DateTime startDatumEerste;

	private DateTime eindDatumLaatste;

	/**
	 * Leaves both counts at 0 and both dates null until the setters are called.
	 */
	public OpvangOvereenkomstenSummary()
	{
	}

	/**
	 * Stores the arguments unchecked: aantalActief is not compared to aantal, and either date may
	 * be null, as for a set with zero agreements.
	 */
	public OpvangOvereenkomstenSummary(long aantal, long aantalActief,
			DateTime startDatumEerste, DateTime eindDatumLaatste)
	{
		this.aantal = aantal;
		this.aantalActief = aantalActief;
		this.startDatumEerste = startDatumEerste;
		this.eindDatumLaatste = eindDatumLaatste;
	}

	public long getAantal()
	{
		return aantal;
	}

	public void setAantal(long aantal)
	{
		this.aantal = aantal;
	}

	public long getAantalActief()
	{
		return aantalActief;
	}

	public void setAantalActief(long aantalActief)
	{
		this.aantalActief = aantalActief;
	}

	public DateTime getStartDatumEerste()
	{
		return startDatumEerste;
	}

	public void setStartDatumEerste(DateTime startDatumEerste)
	{
		this.startDatumEerste = startDatumEerste;
	}

	public DateTime getEindDatumLaatste()
	{
		return eindDatumLaatste;
	}

	public void setEindDatumLaatste(DateTime eindDatumLaatste)
	{
		this.eindDatumLaatste = eindDatumLaatste;
	}

}
