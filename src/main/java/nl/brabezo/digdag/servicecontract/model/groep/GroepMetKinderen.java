/*
 * Extends Groep with two lists: GroepBezettingPrimer entries and GroepKindPrimer entries. Both
 * lists start out empty, and the getters return the stored lists themselves, so callers can change
 * them in place.
 */
package nl.brabezo.digdag.servicecontract.model.groep;

import java.util.ArrayList;
import java.util.List;

import nl.brabezo.digdag.servicecontract.model.identiteit.GroepBezettingPrimer;

public class GroepMetKinderen extends Groep
{
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty ArrayList, so the getter returns a non-null list unless a setter later
	 * stores null.
	 */
	private List<GroepBezettingPrimer> bezetting = new ArrayList<>();

	private List<GroepKindPrimer> actieveKinderen = new ArrayList<>();

	public List<GroepBezettingPrimer> getBezetting()
	{
		return bezetting;
	}

	public void setBezetting(List<GroepBezettingPrimer> bezetting)
	{
		this.bezetting = bezetting;
	}

	public List<GroepKindPrimer> getActieveKinderen()
	{
		return actieveKinderen;
	}

	public void setActieveKinderen(List<GroepKindPrimer> actieveKinderen)
	{
		this.actieveKinderen = actieveKinderen;
	}
}
