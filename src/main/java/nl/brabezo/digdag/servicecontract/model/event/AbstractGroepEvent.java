/*
 * Abstract AbstractEvent subtype that adds a single GroepPrimer reference, null until setGroep is
 * called.
 */
package nl.brabezo.digdag.servicecontract.model.event;

import nl.brabezo.digdag.servicecontract.model.groep.GroepPrimer;

public abstract class AbstractGroepEvent extends AbstractEvent
{
	private static final long serialVersionUID = 1L;

	private GroepPrimer groep;

	public GroepPrimer getGroep()
	{
		return groep;
	}

	public void setGroep(GroepPrimer groep)
	{
		this.groep = groep;
	}

}
