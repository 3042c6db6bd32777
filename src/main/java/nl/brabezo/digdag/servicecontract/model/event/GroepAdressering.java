/*
 * Addresses an event to a group, narrowed by a target kind of recipient and a presence
 * sub-selection. getGeadresseerde exposes the group as the addressee, and equals, hashCode and
 * toOmschrijving are built from that group and the target.
 */
package nl.brabezo.digdag.servicecontract.model.event;

import java.util.Arrays;

import nl.brabezo.digdag.servicecontract.model.groep.GroepPrimer;
import nl.brabezo.digdag.servicecontract.model.identiteit.IdentiteitPrimer;

public class GroepAdressering extends Adressering
{
	private static final long serialVersionUID = 1L;

	/**
	 * Only reachable through its accessors; it plays no part in equality, hashing or the
	 * description.
	 */
	private IdentiteitPrimer identiteit;

	/**
	 * Defaults to ALLEN, but the three-argument constructor overwrites it with whatever is passed,
	 * null included.
	 */
	private GroepAdresseringSubSelectie subSelectie = GroepAdresseringSubSelectie.ALLEN;

	private GroepPrimer groep;

	private GroepAdresseringTarget target;

	public GroepAdressering()
	{
	}

	public GroepAdressering(GroepPrimer groep, GroepAdresseringTarget target, GroepAdresseringSubSelectie subSelectie)
	{
		this.groep = groep;
		this.target = target;
		this.subSelectie = subSelectie;
	}

	public GroepPrimer getGroep()
	{
		return groep;
	}

	public void setGroep(GroepPrimer groep)
	{
		this.groep = groep;
	}

	public IdentiteitPrimer getIdentiteit()
	{
		return identiteit;
	}

	public void setIdentiteit(IdentiteitPrimer identiteit)
	{
		this.identiteit = identiteit;
	}

	public GroepAdresseringTarget getTarget()
	{
		return target;
	}

	public void setTarget(GroepAdresseringTarget target)
	{
		this.target = target;
	}

	public GroepAdresseringSubSelectie getSubSelectie()
	{
		return subSelectie;
	}

	public void setSubSelectie(GroepAdresseringSubSelectie subSelectie)
	{
		this.subSelectie = subSelectie;
	}

	@Override
	public IGeadresseerde getGeadresseerde()
	{
		return groep;
	}

	/**
	 * Two group addressings are equal when both target and group match, with null matching null;
	 * sub-selection and identiteit are ignored. For any other type, Adressering's equals decides.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean gelijk = true;

		if (obj instanceof GroepAdressering)
		{
			GroepAdressering groepAdressering = (GroepAdressering) obj;
			boolean targetGelijk;
			if (getTarget() != null)
				targetGelijk = getTarget().equals(groepAdressering.getTarget());
			else
				targetGelijk = groepAdressering.getTarget() == null;

			boolean adresseringGelijk;
			if (getGeadresseerde() != null)
				adresseringGelijk = getGeadresseerde().equals(groepAdressering.getGeadresseerde());
			else
				adresseringGelijk = groepAdressering.getGeadresseerde() == null;

			if (!targetGelijk || !adresseringGelijk)
				gelijk = false;
		}
		else
			gelijk = super.equals(obj);

		return gelijk;
	}

	@Override
	public int hashCode()
	{
		// Hashes the same two values that equals compares, so equal objects share a hash.
		return Arrays.hashCode(new Object[] { getTarget(), getGeadresseerde() });
	}

	@Override
	public String toOmschrijving()
	{
		// With target RELATIE this yields "Alle ouders van " followed by getNaam(); without a
		// target the inherited description is returned.
		if (getTarget() != null)
			return getTarget().getAanhef() + " " + getNaam();
		return super.toOmschrijving();
	}

}
