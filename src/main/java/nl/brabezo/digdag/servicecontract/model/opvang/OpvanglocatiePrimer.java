package nl.brabezo.digdag.servicecontract.model.opvang;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;
import nl.brabezo.digdag.servicecontract.model.event.IGeadresseerde;
import nl.brabezo.digdag.servicecontract.model.event.LocatieAdresseringTarget;

public class OpvanglocatiePrimer extends OrganisatieLinkable implements IGeadresseerde
{
	private static final long serialVersionUID = 1L;

	/**
	 * Has no setter; the server fills it, and a local copy gets it by reflection.
	 */
	private String naam;

	@Override
	public String getNaam()
	{
		return naam;
	}

	/**
	 * For example "Alle ouders van De Speeltuin".
	 */
	@Override
	public String getTargetRelatieOmschrijving()
	{
		return LocatieAdresseringTarget.RELATIE.getAanhef() + " " + getNaam();
	}
}
