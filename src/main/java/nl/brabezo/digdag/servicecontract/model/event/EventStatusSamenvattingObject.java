/*
 * EventStatusObject subtype that adds an eventDatum and two int counts, aantalFotos and
 * aantalReacties.
 */
package nl.brabezo.digdag.servicecontract.model.event;

import org.joda.time.DateTime;

public class EventStatusSamenvattingObject extends EventStatusObject
{
	private static final long serialVersionUID = 1L;

	private DateTime eventDatum;

	/**
	 * Primitive ints default to 0 until set. The inherited chaining setters return the
	 * EventStatusObject type, so the void setters here cannot follow them in one chain.
	 */
	private int aantalFotos;

	private int aantalReacties;

	public DateTime getEventDatum()
	{
		return eventDatum;
	}

	public void setEventDatum(DateTime eventDatum)
	{
		this.eventDatum = eventDatum;
	}

	public int getAantalFotos()
	{
		return aantalFotos;
	}

	public void setAantalFotos(int aantalFotos)
	{
		this.aantalFotos = aantalFotos;
	}

	public int getAantalReacties()
	{
		return aantalReacties;
	}

	public void setAantalReacties(int aantalReacties)
	{
		this.aantalReacties = aantalReacties;
	}
}
