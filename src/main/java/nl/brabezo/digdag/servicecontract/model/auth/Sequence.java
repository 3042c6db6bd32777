/*
 * Data holder with three Long values, start, increment and current, on top of OrganisatieLinkable.
 * The class has no logic that advances current by increment.
 */
package nl.brabezo.digdag.servicecontract.model.auth;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;

public class Sequence extends OrganisatieLinkable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Long, so each of the three values reads null until it is set.
	 */
	private Long start;

	private Long increment;

	private Long current;

	public Long getStart()
	{
		return start;
	}

	public void setStart(Long start)
	{
		this.start = start;
	}

	public Long getIncrement()
	{
		return increment;
	}

	public void setIncrement(Long increment)
	{
		this.increment = increment;
	}

	public Long getCurrent()
	{
		return current;
	}

	public void setCurrent(Long current)
	{
		this.current = current;
	}

}
