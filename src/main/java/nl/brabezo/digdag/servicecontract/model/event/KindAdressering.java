/*
 * Addresses an event to one child together with a target that says which related people are meant.
 * The child serves as the addressee, and equals, hashCode and toOmschrijving combine it with the
 * target.
 */
package nl.brabezo.digdag.servicecontract.model.event;

import java.util.Arrays;

import nl.brabezo.digdag.servicecontract.model.kind.KindPrimer;

public class KindAdressering extends Adressering
{
	private static final long serialVersionUID = 1L;

	private KindPrimer kind;

	private KindAdresseringTarget target;

	public KindAdressering()
	{
	}

	public KindAdressering(KindPrimer kind, KindAdresseringTarget target)
	{
		this.kind = kind;
		this.target = target;
	}

	public KindPrimer getKind()
	{
		return kind;
	}

	public void setKind(KindPrimer kind)
	{
		this.kind = kind;
	}

	public KindAdresseringTarget getTarget()
	{
		return target;
	}

	public void setTarget(KindAdresseringTarget target)
	{
		this.target = target;
	}

	@Override
	public IGeadresseerde getGeadresseerde()
	{
		return kind;
	}

	/**
	 * Equal when target and child both match, each null counting as equal to null; objects that
	 * are not a KindAdressering are judged by Adressering's equals.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean gelijk = true;
		if (obj instanceof KindAdressering)
		{
			KindAdressering kindAdressering = (KindAdressering) obj;
			boolean targetGelijk;
			if (getTarget() != null)
				targetGelijk = getTarget().equals(kindAdressering.getTarget());
			else
				targetGelijk = kindAdressering.getTarget() == null;

			boolean adresseringGelijk;
			if (getGeadresseerde() != null)
				adresseringGelijk = getGeadresseerde().equals(kindAdressering.getGeadresseerde());
			else
				adresseringGelijk = kindAdressering.getGeadresseerde() == null;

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
		// Uses exactly the target and addressee that equals compares, so equal objects get equal
		// hashes.
		return Arrays.hashCode(new Object[] { getTarget(), getGeadresseerde() });
	}

	@Override
	public String toOmschrijving()
	{
		// Target PMER gives "Alle PM'ers van " followed by getNaam(); with no target the
		// superclass description is returned.
		if (getTarget() != null)
			return getTarget().getAanhef() + " " + getNaam();
		return super.toOmschrijving();
	}
}
