/*
 * Abstract, serializable base for background-process artifacts, adding nothing to
 * OrganisatieLinkable.
 */
package nl.brabezo.digdag.servicecontract.model.process;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;

@SuppressWarnings("unused")
public abstract class BackgroundProcessArtifact extends OrganisatieLinkable
{
	private static final long serialVersionUID = 1L;
}
