package nl.brabezo.digdag.servicecontract.model.opvangtijd;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;

/**
 * Named part of the day that Dagdelen and DagdeelDagen refer to.
 */
public class DagdeelAanduiding extends OrganisatieLinkable {

	private static final long serialVersionUID = 1L;

	private String naam;

	public String getNaam()
	{
		return naam;
	}
}
