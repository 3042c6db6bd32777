/*
 * A serializable wrapper around a list of child events.
 */
package nl.brabezo.digdag.servicecontract.model.event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KindEvents implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty ArrayList. The constructor and setter keep the passed list itself, so
	 * later changes to that list show here, and null can be stored.
	 */
	private List<AbstractKindEvent> events = new ArrayList<>();

	public KindEvents()
	{
	}

	public KindEvents(List<AbstractKindEvent> events)
	{
		this.events = events;
	}

	public List<AbstractKindEvent> getEvents()
	{
		return events;
	}

	public void setEvents(List<AbstractKindEvent> events)
	{
		this.events = events;
	}
}
