/*
 * Wraps a reply target value so it is serializable and written as its lowercase name. The String
 * constructor parses a name in any case back into the value.
 */
package nl.brabezo.digdag.servicecontract.http;

import java.io.Serializable;

import nl.brabezo.digdag.servicecontract.model.event.ReplyTargetValue;

public class ReplyTarget implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public static final ReplyTarget ALL = new ReplyTarget(ReplyTargetValue.ALL);
	public static final ReplyTarget SENDER = new ReplyTarget(ReplyTargetValue.SENDER);
	public static final ReplyTarget CUSTOM = new ReplyTarget(ReplyTargetValue.CUSTOM);
	
	private ReplyTargetValue value;
	
	/**
	 * Uses the default locale for upper-casing. A name that is not a target constant throws
	 * IllegalArgumentException.
	 */
	public ReplyTarget(String value)
	{
		this.value = ReplyTargetValue.valueOf(value.toUpperCase());
	}
	
	public ReplyTarget(ReplyTargetValue value)
	{
		this.value = value;
	}
	
	public ReplyTargetValue getValue()
	{
		return this.value;
	}
	
	@Override
	public String toString()
	{
		return getValue().name().toLowerCase();
	}
}
