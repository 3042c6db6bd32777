package nl.brabezo.digdag.servicecontract.model.groep;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;
import nl.brabezo.digdag.servicecontract.model.event.GroepAdresseringTarget;
import nl.brabezo.digdag.servicecontract.model.event.IGeadresseerde;

public class GroepPrimer extends OrganisatieLinkable implements IGeadresseerde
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
	 * For example "Alle ouders van Dolfijnen".
	 */
	@Override
	public String getTargetRelatieOmschrijving()
	{
		return GroepAdresseringTarget.RELATIE.getAanhef() + " " + getNaam();
	}
}
