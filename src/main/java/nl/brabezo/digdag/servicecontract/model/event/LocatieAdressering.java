/*
 * Addresses an event to an opvang offering at a location, together with a target that selects
 * which related group is meant. The offering is the addressee, and equals, hashCode and
 * toOmschrijving all work from it and the target.
 */
package nl.brabezo.digdag.servicecontract.model.event;

import java.util.Objects;

import nl.brabezo.digdag.servicecontract.model.opvang.OpvangAanbodPrimer;

public class LocatieAdressering extends Adressering
{
	private static final long serialVersionUID = 1L;

	/**
	 * getGeadresseerde returns this as an IGeadresseerde, so OpvangAanbodPrimer implements that
	 * interface.
	 */
	private OpvangAanbodPrimer opvangsoortLocatie;

	private LocatieAdresseringTarget target;

	public LocatieAdressering()
	{
	}

	public LocatieAdressering(OpvangAanbodPrimer opvangsoortLocatie, LocatieAdresseringTarget target)
	{
		this.opvangsoortLocatie = opvangsoortLocatie;
		this.target = target;
	}

	public OpvangAanbodPrimer getOpvangsoortLocatie()
	{
		return opvangsoortLocatie;
	}

	public void setOpvangsoortLocatie(OpvangAanbodPrimer opvangsoortLocatie)
	{
		this.opvangsoortLocatie = opvangsoortLocatie;
	}

	public LocatieAdresseringTarget getTarget()
	{
		return target;
	}

	public void setTarget(LocatieAdresseringTarget target)
	{
		this.target = target;
	}

	@Override
	public IGeadresseerde getGeadresseerde()
	{
		return getOpvangsoortLocatie();
	}

	/**
	 * Both target and offering must match, with nulls matching nulls; other types are passed to
	 * Adressering's equals.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean gelijk = true;

		if (obj instanceof LocatieAdressering)
		{
			LocatieAdressering locatieAdressering = (LocatieAdressering) obj;
			boolean targetGelijk;
			if (getTarget() != null)
				targetGelijk = getTarget().equals(locatieAdressering.getTarget());
			else
				targetGelijk = locatieAdressering.getTarget() == null;

			boolean adresseringGelijk;
			if (getGeadresseerde() != null)
				adresseringGelijk = getGeadresseerde().equals(locatieAdressering.getGeadresseerde());
			else
				adresseringGelijk = locatieAdressering.getGeadresseerde() == null;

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
		// Objects.hash over the target and addressee gives the same result as Arrays.hashCode of
		// that pair, and it is consistent with equals.
		return Objects.hash(getTarget(), getGeadresseerde());
	}

	@Override
	public String toOmschrijving()
	{
		// Target LMER gives "Alle LM'ers van " followed by getNaam(); with no target the
		// superclass description is used.
		if (getTarget() != null)
			return getTarget().getAanhef() + " " + getNaam();
		return super.toOmschrijving();
	}
}
