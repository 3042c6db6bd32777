/*
 * An OrganisatieLinkable with a single name that has no setter and is only read here.
 */
package nl.brabezo.digdag.servicecontract.model.opvang;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;

public class Ontwikkelstap extends OrganisatieLinkable
{
	private static final long serialVersionUID = 1L;

	private String naam;

	public String getNaam()
	{
		return naam;
	}
}
