/*
 * Links a weekday to a DagdeelAanduiding, so a Dagdeel can list the days it runs on.
 */
package nl.brabezo.digdag.servicecontract.model.opvangtijd;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;

public class DagdeelDag extends OrganisatieLinkable {

	private static final long serialVersionUID = 1L;

	private DagdeelAanduiding aanduiding;

	private Weekdag weekdag;

	public Weekdag getWeekdag()
	{
		return weekdag;
	}

	public void setWeekdag(Weekdag weekdag)
	{
		this.weekdag = weekdag;
	}

	public DagdeelAanduiding getAanduiding()
	{
		return aanduiding;
	}

	public void setAanduiding(DagdeelAanduiding aanduiding)
	{
		this.aanduiding = aanduiding;
	}

	@Override
	public String toOmschrijving()
	{
		// Prefers the aanduiding's naam and falls back to the weekday naam, e.g. MAANDAG gives
		// "Maandag"; with both null it throws.
		return getAanduiding() != null ? getAanduiding().getNaam() : weekdag.getNaam();
	}
}
