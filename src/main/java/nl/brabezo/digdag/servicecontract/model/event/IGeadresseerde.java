/*
 * Contract for whatever an Adressering points at: a linkable with a name and a target-relation
 * description.
 */
package nl.brabezo.digdag.servicecontract.model.event;

import nl.brabezo.cobra.restcontract.model.ILinkable;

public interface IGeadresseerde extends ILinkable
{
	String getNaam();

	String getTargetRelatieOmschrijving();
}
