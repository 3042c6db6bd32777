/*
 * Abstract addressing base whose subclasses supply the IGeadresseerde. Both the display name and
 * toOmschrijving are derived from it.
 */
package nl.brabezo.digdag.servicecontract.model.event;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;

public abstract class Adressering extends OrganisatieLinkable
{
	private static final long serialVersionUID = 1L;

	public Adressering()
	{
		super();
	}

	/**
	 * Falls back to "-" when there is no geadresseerde, so that case never yields null here or in
	 * toOmschrijving.
	 */
	public String getNaam()
	{
		return getGeadresseerde() == null ? "-" : getGeadresseerde().getNaam();
	}

	@Override
	public String toOmschrijving()
	{
		return getNaam();
	}

	public abstract IGeadresseerde getGeadresseerde();
}
