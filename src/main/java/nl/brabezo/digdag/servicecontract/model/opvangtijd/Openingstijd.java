package nl.brabezo.digdag.servicecontract.model.opvangtijd;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;

import org.joda.time.LocalTime;

/**
 * Opening and closing time on one weekday; both stay null on a day that is closed.
 */
public class Openingstijd extends OrganisatieLinkable {

	private static final long serialVersionUID = 1L;

	private Weekdag weekdag;

	private LocalTime openingstijd;

	private LocalTime sluitingstijd;

	public void setWeekdag(Weekdag weekdag)
	{
		this.weekdag = weekdag;
	}

	public void setOpeningstijd(LocalTime openingstijd)
	{
		this.openingstijd = openingstijd;
	}

	public void setSluitingstijd(LocalTime sluitingstijd)
	{
		this.sluitingstijd = sluitingstijd;
	}
}
