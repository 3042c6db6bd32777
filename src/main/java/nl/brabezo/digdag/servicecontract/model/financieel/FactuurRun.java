/*
 * Data holder for a run that extends the begin/end-date organisation base with its own run datum
 * and a list of FactuurPrimer objects. Its formatting methods read the inherited begindatum and
 * einddatum and render them with Joda patterns. None of them checks for null, so the relevant
 * dates must be set before they are called.
 */
package nl.brabezo.digdag.servicecontract.model.financieel;

import java.util.List;

import nl.brabezo.digdag.servicecontract.model.BeginEinddatumOrganisatieLinkable;

import org.joda.time.DateTime;

public class FactuurRun extends BeginEinddatumOrganisatieLinkable
{

	private static final long serialVersionUID = 1L;

	private DateTime datum;

	private List<FactuurPrimer> facturen;

	public List<FactuurPrimer> getFacturen()
	{
		return facturen;
	}

	public void setFacturen(List<FactuurPrimer> facturen)
	{
		this.facturen = facturen;
	}

	public DateTime getDatum()
	{
		return datum;
	}

	public void setDatum(DateTime datum)
	{
		this.datum = datum;
	}

	/**
	 * Renders begindatum as the full month name followed by the four-digit year, in the JVM
	 * default locale; fails if begindatum is null.
	 */
	public String getPeriode()
	{
		return getBegindatum().toString("MMMM yyyy");
	}

	/**
	 * Needs both begindatum and einddatum to be set; each is written as dd-MM-yyyy, and the two
	 * are joined with " t/m ".
	 */
	public String getPeriodeBeginEind()
	{
		return getBegindatum().toString("dd-MM-yyyy") + " t/m "
			+ getEinddatum().toString("dd-MM-yyyy");
	}

	/**
	 * Combines the run datum with getPeriode, so datum and begindatum must both be non-null.
	 */
	@Override
	public String toOmschrijving()
	{
		return getDatum().toString("dd-MM-yyyy") + " (" + getPeriode() + ")";
	}

}
