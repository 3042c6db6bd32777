/*
 * Abstract AbstractEvent subtype that adds a list of EventKindPrimer entries, starting empty.
 */
package nl.brabezo.digdag.servicecontract.model.event;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractKindEvent extends AbstractEvent
{
	private static final long serialVersionUID = 1L;

	private List<EventKindPrimer> kinderen = new ArrayList<>();

	public List<EventKindPrimer> getKinderen()
	{
		return kinderen;
	}

	/**
	 * Replaces the list object rather than copying into it, so the caller's list becomes the one
	 * getKinderen returns.
	 */
	@Deprecated
	public void setKinderen(List<EventKindPrimer> kinderen)
	{
		this.kinderen = kinderen;
	}

}
