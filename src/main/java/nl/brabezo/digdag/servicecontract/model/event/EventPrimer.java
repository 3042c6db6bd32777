/*
 * Abstract base for events that keeps creation, change and sort timestamps plus an int nest order.
 * It defines the natural ordering of events from those values through compareTo and getEventDatum.
 */
package nl.brabezo.digdag.servicecontract.model.event;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;

import org.joda.time.DateTime;

public abstract class EventPrimer extends OrganisatieLinkable implements Comparable<EventPrimer>
{
	private static final long serialVersionUID = 1L;

	private DateTime aangemaaktOp;

	private DateTime gewijzigdOp;

	private DateTime sorteerDatum;

	private int nestOrder;

	public EventPrimer()
	{
		super();

	}

	public DateTime getAangemaaktOp()
	{
		return aangemaaktOp;
	}

	public void setAangemaaktOp(DateTime aangemaaktOp)
	{
		this.aangemaaktOp = aangemaaktOp;
	}

	public DateTime getGewijzigdOp()
	{
		return gewijzigdOp;
	}

	public void setGewijzigdOp(DateTime gewijzigdOp)
	{
		this.gewijzigdOp = gewijzigdOp;
	}

	public DateTime getSorteerDatum()
	{
		return sorteerDatum;
	}

	public void setSorteerDatum(DateTime sorteerDatum)
	{
		this.sorteerDatum = sorteerDatum;
	}

	public int getNestOrder()
	{
		return nestOrder;
	}

	public void setNestOrder(int nestOrder)
	{
		this.nestOrder = nestOrder;
	}

	/**
	 * Datum van het event; standaard de aanmaakdatum.
	 */
	public DateTime getEventDatum()
	{
		// This method is overridable, so a subclass that returns another date here also changes
		// the last tie-breaker in compareTo.
		return getAangemaaktOp();
	}

	@Override
	public int compareTo(EventPrimer o)
	{
		// Puts the argument first in the comparison, so sorteerDatum sorts descending, newest
		// first. sorteerDatum must be non-null on both sides.
		int ret = o.getSorteerDatum().compareTo(getSorteerDatum());

		if (ret == 0) {
			// On equal sorteerDatum, nestOrder sorts ascending: 2 against 5 gives -3, so the 2
			// comes first. The subtraction keeps the right sign while the difference fits in an
			// int.
			ret = getNestOrder() - o.getNestOrder();

			// The final tie-breaker is getEventDatum ascending, which needs non-null dates only
			// when both earlier keys tie.
			ret = ret != 0 ? ret : getEventDatum().compareTo(o.getEventDatum());
		}

		return ret;
	}
}
