/*
 * Addresses an event to one relatie, which getGeadresseerde returns. It defines no equals,
 * hashCode or description of its own, so those come from Adressering.
 */
package nl.brabezo.digdag.servicecontract.model.event;

import nl.brabezo.digdag.servicecontract.model.identiteit.RelatiePrimer;

public class RelatieAdressering extends Adressering
{
	private static final long serialVersionUID = 1L;

	private RelatiePrimer relatie;

	public RelatieAdressering()
	{
	}

	public RelatieAdressering(RelatiePrimer relatie)
	{
		this.relatie = relatie;
	}

	public RelatiePrimer getRelatie()
	{
		return relatie;
	}

	public void setRelatie(RelatiePrimer relatie)
	{
		this.relatie = relatie;
	}

	@Override
	public IGeadresseerde getGeadresseerde()
	{
		return relatie;
	}
}
