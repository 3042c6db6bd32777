/*
 * AbstractEvent with two extra fields: the inhoud text and a rootEvent reference of type
 * EventInReplyToPrimer.
 */
package nl.brabezo.digdag.servicecontract.model.event;

public class Bericht extends AbstractEvent
{
	private static final long serialVersionUID = 1L;

	private String inhoud;

	/**
	 * Held separately from the inherited inReplyTo; nothing in this class keeps the two references
	 * consistent.
	 */
	private EventInReplyToPrimer rootEvent;

	/**
	 * @return de inhoud
	 */
	public String getInhoud()
	{
		return inhoud;
	}

	/**
	 * @param inhoud de inhoud om te zetten
	 */
	public void setInhoud(String inhoud)
	{
		this.inhoud = inhoud;
	}

	public EventInReplyToPrimer getRootEvent()
	{
		return rootEvent;
	}

	public void setRootEvent(EventInReplyToPrimer rootEvent)
	{
		this.rootEvent = rootEvent;
	}

}
