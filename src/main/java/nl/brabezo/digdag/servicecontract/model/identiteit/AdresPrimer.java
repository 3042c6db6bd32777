/*
 * Adds nothing to OrganisatieLinkable; only its own type sets it apart.
 */
package nl.brabezo.digdag.servicecontract.model.identiteit;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;

/**
 * Zie {@link Adres}
 */
public class AdresPrimer extends OrganisatieLinkable
{
	private static final long serialVersionUID = 1L;
}
