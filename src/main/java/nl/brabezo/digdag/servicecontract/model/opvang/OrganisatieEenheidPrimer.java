/*
 * Extends Linkable directly rather than OrganisatieLinkable, and carries only a name without a
 * setter.
 */
package nl.brabezo.digdag.servicecontract.model.opvang;

import nl.brabezo.cobra.restcontract.model.Linkable;

public class OrganisatieEenheidPrimer extends Linkable
{
	private static final long serialVersionUID = 1L;

	private String naam;

	public String getNaam()
	{
		return naam;
	}
}
