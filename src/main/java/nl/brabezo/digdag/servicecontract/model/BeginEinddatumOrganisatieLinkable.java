/*
 * Mixes an organisation link with a validity period, storing only a begin date and an exclusive
 * end date; the inclusive end date accessors convert to and from that stored value by shifting one
 * day.
 */
package nl.brabezo.digdag.servicecontract.model;

import nl.brabezo.cobra.restcontract.model.IBeginEinddatum;

import org.joda.time.DateTime;

public abstract class BeginEinddatumOrganisatieLinkable extends OrganisatieLinkable implements IBeginEinddatum
{
	private static final long serialVersionUID = 1L;

	private DateTime begindatum;

	/**
	 * This is the only end-date storage; getEinddatum and setEinddatum both read and write it.
	 */
	private DateTime einddatumExclusief;

	@Override
	public DateTime getBegindatum()
	{
		return begindatum;
	}

	@Override
	public void setBegindatum(DateTime begindatum)
	{
		this.begindatum = begindatum;
	}

	@Override
	public DateTime getEinddatumExclusief()
	{
		return einddatumExclusief;
	}

	@Override
	public void setEinddatumExclusief(DateTime einddatumExclusief)
	{
		this.einddatumExclusief = einddatumExclusief;
	}

	/**
	 * The inclusive end date: one day before the exclusive end date.
	 */
	@Override
	public DateTime getEinddatum()
	{
		DateTime einddatumExclusief = getEinddatumExclusief();
		return einddatumExclusief == null ? null : einddatumExclusief.minusDays(1);
	}

	@Override
	public void setEinddatum(DateTime einddatum)
	{
		// Example: setting 31 January stores 1 February, and getEinddatum then yields 31 January
		// again; null stays null.
		setEinddatumExclusief(einddatum == null ? null : einddatum.plusDays(1));
	}
}
