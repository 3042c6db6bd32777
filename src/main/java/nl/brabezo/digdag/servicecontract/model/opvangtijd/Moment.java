/*
 * Pairs a SoortMoment with a LocalTime; a Dagdeel uses two of these as its begin and end.
 */
package nl.brabezo.digdag.servicecontract.model.opvangtijd;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;

import org.joda.time.LocalTime;

public class Moment extends OrganisatieLinkable {

	private static final long serialVersionUID = 1L;

	private SoortMoment soortMoment;

	/**
	 * Time of day without date or zone, as a Joda LocalTime.
	 */
	private LocalTime tijd;

	public SoortMoment getSoortMoment()
	{
		return soortMoment;
	}

	public void setSoortMoment(SoortMoment soortMoment)
	{
		this.soortMoment = soortMoment;
	}

	public LocalTime getTijd()
	{
		return tijd;
	}

	public void setTijd(LocalTime tijd)
	{
		this.tijd = tijd;
	}

}
