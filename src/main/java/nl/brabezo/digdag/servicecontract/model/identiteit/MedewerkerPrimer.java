package nl.brabezo.digdag.servicecontract.model.identiteit;

/**
 * Zie {@link Medewerker}
 */
public class MedewerkerPrimer extends IdentiteitLinkedPrimer
{
	private static final long serialVersionUID = 1L;

	/**
	 * De functie waarin de identiteit medewerker is.
	 */
	private IdentiteitFunctie type;

	public IdentiteitFunctie getType()
	{
		return type;
	}

	public void setType(IdentiteitFunctie type)
	{
		this.type = type;
	}
}
