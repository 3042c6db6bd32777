/*
 * One weekday with an arrival and a departure moment. AanwezigheidWeek.getOrCreateDag uses the
 * weekdag field as the key to find or add the entry for a day.
 */
package nl.brabezo.digdag.servicecontract.model.kind;

import java.io.Serializable;

import nl.brabezo.digdag.servicecontract.model.opvangtijd.Weekdag;

import org.joda.time.DateTime;

public class AanwezigheidDag implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Weekdag weekdag;

	private DateTime aankomst;

	/**
	 * Nothing here checks that vertrek comes after aankomst; both may be null.
	 */
	private DateTime vertrek;

	public AanwezigheidDag()
	{
	}

	/**
	 * Sets only the day; aankomst and vertrek stay null until set.
	 */
	public AanwezigheidDag(Weekdag weekdag)
	{
		this.weekdag = weekdag;
	}

	public Weekdag getWeekdag()
	{
		return weekdag;
	}

	public void setWeekdag(Weekdag weekdag)
	{
		this.weekdag = weekdag;
	}

	public DateTime getAankomst()
	{
		return aankomst;
	}

	public void setAankomst(DateTime aankomst)
	{
		this.aankomst = aankomst;
	}

	public DateTime getVertrek()
	{
		return vertrek;
	}

	public void setVertrek(DateTime vertrek)
	{
		this.vertrek = vertrek;
	}


}
