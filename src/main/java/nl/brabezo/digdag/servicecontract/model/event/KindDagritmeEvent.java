/*
 * Base class for a child's daily-rhythm entries. It stores when the entry occurred and formats
 * that time, and each subclass supplies an icon and a verb.
 */
package nl.brabezo.digdag.servicecontract.model.event;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public abstract class KindDagritmeEvent extends AbstractKindEvent
{
	private static final long serialVersionUID = 1L;

	private DateTime opgetredenOp;

	public DateTime getOpgetredenOp()
	{
		return opgetredenOp;
	}

	public void setOpgetredenOp(DateTime opgetredenOp)
	{
		this.opgetredenOp = opgetredenOp;
	}

	/**
	 * Subclass descriptions rely on this, so opgetredenOp should be set before it is called.
	 */
	public String getTijdstip()
	{
		return getTimeFormatter().print(getOpgetredenOp());
	}

	protected DateTimeFormatter getTimeFormatter()
	{
		// "H:mm" prints hours without a leading zero, so 9:05 rather than 09:05. A new formatter
		// is built on each call, and subclasses may override it.
		return DateTimeFormat.forPattern("H:mm");
	}

	@Override
	public DateTime getEventDatum()
	{
		// The timeline date of the entry is the moment it occurred.
		return getOpgetredenOp();
	}

	public abstract String getIcon();

	public abstract String getWerkwoord();
}
