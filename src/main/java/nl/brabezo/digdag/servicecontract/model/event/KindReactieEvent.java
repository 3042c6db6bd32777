/*
 * A child event holding a reaction text and a reference to the event it answers.
 */
package nl.brabezo.digdag.servicecontract.model.event;

public class KindReactieEvent extends AbstractKindEvent
{
	private static final long serialVersionUID = 1L;

	private String inhoud;

	/**
	 * Points to the event this reaction belongs to, through an EventInReplyToPrimer.
	 */
	private EventInReplyToPrimer rootEvent;

	public String getInhoud()
	{
		return inhoud;
	}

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
