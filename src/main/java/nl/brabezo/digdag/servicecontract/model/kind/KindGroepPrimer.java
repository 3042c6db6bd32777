/*
 * Group placement with a begin date and an end date stored exclusively; getEinddatum and
 * setEinddatum convert to and from an inclusive end by shifting one day.
 */
package nl.brabezo.digdag.servicecontract.model.kind;

import nl.brabezo.cobra.restcontract.model.IBeginEinddatum;
import nl.brabezo.digdag.servicecontract.model.groep.GroepPrimer;

import org.joda.time.DateTime;

/**
 * Koppelt in principe een groep aan een kind.
 */
public class KindGroepPrimer extends GroepPrimer implements IBeginEinddatum
{
	private static final long serialVersionUID = 1L;

	/**
	 * Stored as given; nothing checks that it comes before the exclusive end.
	 */
	private DateTime begindatum;

	// Exclusief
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

	@Override
	public DateTime getEinddatum()
	{
		// An exclusive end on day 11 gives 10 back with the same time of day; no end gives null,
		// meaning open-ended.
		DateTime einddatumExclusief = getEinddatumExclusief();
		return einddatumExclusief == null ? null : einddatumExclusief.minusDays(1);
	}

	@Override
	public void setEinddatum(DateTime einddatum)
	{
		// The inverse shift: an inclusive end on day 10 is stored as 11, and null stays null.
		setEinddatumExclusief(einddatum == null ? null : einddatum.plusDays(1));
	}
}
