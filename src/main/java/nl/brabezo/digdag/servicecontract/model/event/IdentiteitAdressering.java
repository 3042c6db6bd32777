/*
 * Addresses an event to a single identity, which getGeadresseerde returns as the addressee.
 * Equality and hashing depend on that addressee alone.
 */
package nl.brabezo.digdag.servicecontract.model.event;

import java.util.Objects;

import nl.brabezo.digdag.servicecontract.model.identiteit.IdentiteitPrimer;

public class IdentiteitAdressering extends Adressering
{
	private static final long serialVersionUID = 1L;

	private IdentiteitPrimer identiteit;

	public IdentiteitAdressering()
	{
	}

	public IdentiteitAdressering(IdentiteitPrimer identiteit)
	{
		this.identiteit = identiteit;
	}

	public IdentiteitPrimer getIdentiteit()
	{
		return identiteit;
	}

	public void setIdentiteit(IdentiteitPrimer identiteit)
	{
		this.identiteit = identiteit;
	}

	/**
	 * Equal to another IdentiteitAdressering when both addressees are equal or both are null; for
	 * any other type, Adressering's equals decides.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean gelijk;
		if (obj instanceof IdentiteitAdressering)
		{
			IdentiteitAdressering identiteitAdressering = (IdentiteitAdressering) obj;
			gelijk = getGeadresseerde() != null ?
				getGeadresseerde().equals(identiteitAdressering.getGeadresseerde()) :
				identiteitAdressering.getGeadresseerde() == null;
		}
		else
			gelijk = super.equals(obj);

		return gelijk;
	}

	@Override
	public int hashCode()
	{
		// Objects.hashCode gives 0 for a null identity, which agrees with equals treating two
		// nulls as equal.
		return Objects.hashCode(getGeadresseerde());
	}

	@Override
	public IGeadresseerde getGeadresseerde()
	{
		return identiteit;
	}

}
