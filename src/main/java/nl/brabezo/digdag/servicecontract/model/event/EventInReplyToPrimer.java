/*
 * EventPrimer that points at another event and records a ReplyTargetValue and a free-form type
 * string. Its second constructor builds one from an existing event.
 */
package nl.brabezo.digdag.servicecontract.model.event;

public class EventInReplyToPrimer extends EventPrimer
{
	private static final long serialVersionUID = 1L;

	private ReplyTargetValue replyTo;

	private String type;

	public EventInReplyToPrimer()
	{
		super();

	}

	/**
	 * Copies only the link and aangemaaktOp from event, plus the target. gewijzigdOp,
	 * sorteerDatum, nestOrder and type stay unset, so sorteerDatum must be set before such primers
	 * are ordered with compareTo. event must be non-null.
	 */
	public EventInReplyToPrimer(EventPrimer event, ReplyTargetValue replyTarget)
	{
		this();

		setLink(event.self());
		setAangemaaktOp(event.getAangemaaktOp());
		setReplyTo(replyTarget);
	}

	public ReplyTargetValue getReplyTo()
	{
		return replyTo;
	}

	public void setReplyTo(ReplyTargetValue replyTo)
	{
		this.replyTo = replyTo;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

}
