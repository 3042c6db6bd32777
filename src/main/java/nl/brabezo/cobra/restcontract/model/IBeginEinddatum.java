package nl.brabezo.cobra.restcontract.model;

import org.joda.time.DateTime;

/**
 * Geldigheidsperiode. De einddatum wordt exclusief opgeslagen; de inclusieve einddatum is de dag
 * ervoor.
 */
public interface IBeginEinddatum
{
	public DateTime getBegindatum();

	public void setBegindatum(DateTime begindatum);

	public DateTime getEinddatumExclusief();

	public void setEinddatumExclusief(DateTime einddatumExclusief);

	public DateTime getEinddatum();

	public void setEinddatum(DateTime einddatum);
}
