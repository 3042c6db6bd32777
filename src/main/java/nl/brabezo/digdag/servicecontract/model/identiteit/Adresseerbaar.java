/*
 * Marks linkable objects that expose their addresses as a list.
 */
package nl.brabezo.digdag.servicecontract.model.identiteit;

import java.util.List;

import nl.brabezo.cobra.restcontract.model.ILinkable;

public interface Adresseerbaar extends ILinkable
{
	public List<Adres> getAdressen();
}
