/*
 * Daily-rhythm entry whose description shows a start-to-end time range.
 */
package nl.brabezo.digdag.servicecontract.model.event;

import org.joda.time.DateTime;

public class KindDagritmeSlaapEvent extends KindDagritmeEvent
{
	private static final long serialVersionUID = 1L;

	private Integer duur;

	public void setDuur(Integer duur)
	{
		this.duur = duur;
	}

	public Integer getDuur()
	{
		return this.duur;
	}

	@Override
	public String getOmschrijving()
	{
		// The end time is the start plus duur minutes, so both must be set, and duur is unboxed. A
		// start of 13:05 with a duur of 90 gives "van <strong>13:05-14:35</strong> uur".
		DateTime tot = getOpgetredenOp().plusMinutes(getDuur());

		return String.format("van <strong>%s-%s</strong> uur", getTijdstip(), getTimeFormatter().print(tot));
	}

	@Override
	public String getWerkwoord()
	{
		return "geslapen";
	}

	@Override
	public String getIcon()
	{
		return "\ud83c\udfe8";
	}

}
