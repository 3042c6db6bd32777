package nl.brabezo.digdag.servicecontract.model.process;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;

/**
 * Base of the processes the server runs in the background. It adds no fields beyond
 * OrganisatieLinkable.
 */
public abstract class BackgroundProcess extends OrganisatieLinkable
{
	private static final long serialVersionUID = 1L;
}
