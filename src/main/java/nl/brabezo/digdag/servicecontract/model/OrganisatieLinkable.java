/*
 * Base for Linkable types tied to an organisational unit; the setter stores the given primer
 * reference as is, and the field stays null until set.
 */
package nl.brabezo.digdag.servicecontract.model;

import nl.brabezo.cobra.restcontract.model.Linkable;
import nl.brabezo.digdag.servicecontract.model.opvang.OrganisatieEenheidPrimer;

public abstract class OrganisatieLinkable extends Linkable
{
	private static final long serialVersionUID = 1L;

	private OrganisatieEenheidPrimer organisatie;

	public OrganisatieEenheidPrimer getOrganisatie()
	{
		return organisatie;
	}

	public void setOrganisatie(OrganisatieEenheidPrimer organisatie)
	{
		this.organisatie = organisatie;
	}
}
