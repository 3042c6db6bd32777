/*
 * Records the moment of a child's presence, typed as Brengen or Ophalen, and renders its time.
 * getEventDatum, getTijdstip and getOmschrijving all derive from opgetredenOp.
 */
package nl.brabezo.digdag.servicecontract.model.event;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class KindPresentieEvent extends AbstractKindEvent
{
	private static final long serialVersionUID = 1L;

	private DateTime opgetredenOp;

	private KindPresentieEnum presentieType;

	public DateTime getOpgetredenOp()
	{
		return opgetredenOp;
	}

	public void setOpgetredenOp(DateTime opgetredenOp)
	{
		this.opgetredenOp = opgetredenOp;

	}

	public KindPresentieEnum getPresentieType()
	{
		return presentieType;
	}

	public void setPresentieType(KindPresentieEnum presentieType)
	{
		this.presentieType = presentieType;
	}

	@Override
	public DateTime getEventDatum()
	{
		return getOpgetredenOp();
	}

	public String getTijdstip()
	{
		return getTimeFormatter().print(getOpgetredenOp());
	}

	protected DateTimeFormatter getTimeFormatter()
	{
		// "H:mm" prints single-digit hours without padding, and the method is protected so
		// subclasses can change the pattern.
		return DateTimeFormat.forPattern("H:mm");
	}

	@Override
	public String getOmschrijving()
	{
		// At 8:30 this yields "<strong>8:30</strong> uur"; the presence type is not part of the
		// text.
		return String.format("<strong>%s</strong> uur", getTijdstip());
	}
}
