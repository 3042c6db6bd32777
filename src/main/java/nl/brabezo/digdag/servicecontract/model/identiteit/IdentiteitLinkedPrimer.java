package nl.brabezo.digdag.servicecontract.model.identiteit;

/**
 * Identiteit primer om een identiteit te kunnen koppelen
 */
public class IdentiteitLinkedPrimer extends IdentiteitPrimer
{
	private static final long serialVersionUID = 1L;

	/**
	 * Maakt een identiteit object
	 */
	public IdentiteitLinkedPrimer()
	{
	}

	/**
	 * Constructor
	 * 
	 * @param identiteitPrimer
	 */
	public IdentiteitLinkedPrimer(IdentiteitPrimer identiteitPrimer)
	{
		// Link handling is delegated, so an identiteit link becomes both the self and the
		// identiteit link.
		super(identiteitPrimer);
	}
}
