/*
 * Holds the opening and closing times per weekday for a dated period, and can build a default
 * week.
 */
package nl.brabezo.digdag.servicecontract.model.opvangtijd;

import java.util.ArrayList;
import java.util.List;

import nl.brabezo.digdag.servicecontract.model.BeginEinddatumOrganisatieLinkable;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

public class OpeningstijdenWeek extends BeginEinddatumOrganisatieLinkable {

	private static final long serialVersionUID = 1L;

	private List<Openingstijd> openingstijden = new ArrayList<>();

	public List<Openingstijd> getOpeningstijden()
	{
		return openingstijden;
	}

	public void setOpeningstijdenWeken(List<Openingstijd> openingstijden)
	{
		this.openingstijden = openingstijden;
	}

	/**
	 * Builds one Openingstijd per Weekdag in enum order, seven in all, open from 7:30 to 18:00 on
	 * weekdays; Saturday and Sunday get no times assigned.
	 */
	public static OpeningstijdenWeek createDefaultOpeningstijdenWeek()
	{
		OpeningstijdenWeek openingstijdenWeek = new OpeningstijdenWeek();
		// Only begindatum is set; einddatum is left as the base class initializes it.
		openingstijdenWeek.setBegindatum(new DateTime(2012, 1, 1, 0, 0));

		for (Weekdag dag : Weekdag.values())
		{
			Openingstijd tijd = new Openingstijd();
			tijd.setWeekdag(dag);
			if (!dag.isWeekend())
			{
				tijd.setOpeningstijd(new LocalTime().withHourOfDay(7)
					.withMinuteOfHour(30)
					.withSecondOfMinute(0)
					.withMillisOfSecond(0));
				tijd.setSluitingstijd(new LocalTime().withHourOfDay(18)
					.withMinuteOfHour(0)
					.withSecondOfMinute(0)
					.withMillisOfSecond(0));
			}
			openingstijdenWeek.getOpeningstijden().add(tijd);
		}
		return openingstijdenWeek;
	}

}
