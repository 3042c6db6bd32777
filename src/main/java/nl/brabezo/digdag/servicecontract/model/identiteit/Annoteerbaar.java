package nl.brabezo.digdag.servicecontract.model.identiteit;

import nl.brabezo.cobra.restcontract.model.ILinkable;

/**
 * Deze objecten kunnen geannoteerd worden
 */
public interface Annoteerbaar extends ILinkable
{
}
