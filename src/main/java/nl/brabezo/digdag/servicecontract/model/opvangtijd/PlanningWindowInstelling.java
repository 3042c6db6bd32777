/*
 * Organisation setting holding two Integer values, doorplaatsing and groepplaatsing; being boxed,
 * either can be null when not configured, so callers must check before unboxing.
 */
package nl.brabezo.digdag.servicecontract.model.opvangtijd;

import nl.brabezo.digdag.servicecontract.model.OrganisatieInstelling;

public class PlanningWindowInstelling extends OrganisatieInstelling {
	private static final long serialVersionUID = 1L;

	private Integer doorplaatsing;

	private Integer groepplaatsing;

	public Integer getGroepplaatsing()
	{
		return groepplaatsing;
	}

	public void setGroepplaatsing(Integer groepplaatsing)
	{
		this.groepplaatsing = groepplaatsing;
	}

	public Integer getDoorplaatsing()
	{
		return doorplaatsing;
	}

	public void setDoorplaatsing(Integer doorplaatsing)
	{
		this.doorplaatsing = doorplaatsing;
	}

}
