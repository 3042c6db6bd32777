package nl.brabezo.digdag.servicecontract.model.financieel;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;

/**
 * Base of the lines of a Factuur.
 */
public class FactuurregelPrimer extends OrganisatieLinkable
{
	private static final long serialVersionUID = 1L;
}
