package nl.brabezo.digdag.servicecontract.model.integration;

import nl.brabezo.cobra.restcontract.model.ILinkable;

/**
 * Record of resource met een afbeelding.
 */
public interface Afbeeldbaar extends ILinkable
{
	/**
	 * The interface sets no rule on whether this may return null.
	 */
	UploadedFile getAfbeelding();
}
