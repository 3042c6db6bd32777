/*
 * Marks linkable objects that expose their contact details as a Contactgegeven list.
 */
package nl.brabezo.digdag.servicecontract.model.identiteit;

import java.util.List;

import nl.brabezo.cobra.restcontract.model.ILinkable;

/**
 * Deze objecten bezitten contactgegevens
 */
public interface Contacteerbaar extends ILinkable
{
	public List<Contactgegeven> getContactgegevens();
}
