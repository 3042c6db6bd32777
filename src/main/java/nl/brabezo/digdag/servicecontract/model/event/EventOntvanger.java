/*
 * Marker interface extending ILinkable with no members of its own.
 */
package nl.brabezo.digdag.servicecontract.model.event;

import nl.brabezo.cobra.restcontract.model.ILinkable;

public interface EventOntvanger extends ILinkable
{
}
