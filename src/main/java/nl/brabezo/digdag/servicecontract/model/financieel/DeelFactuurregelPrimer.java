package nl.brabezo.digdag.servicecontract.model.financieel;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;

/**
 * Base of the sub-lines of an invoice line.
 */
public class DeelFactuurregelPrimer extends OrganisatieLinkable
{
	private static final long serialVersionUID = 1L;
}
