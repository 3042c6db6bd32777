/*
 * Concrete organisation-linked type with no state beyond what OrganisatieLinkable provides.
 */
package nl.brabezo.digdag.servicecontract.model;

public class OrganisatieInstelling extends OrganisatieLinkable
{
	private static final long serialVersionUID = 1L;

}
