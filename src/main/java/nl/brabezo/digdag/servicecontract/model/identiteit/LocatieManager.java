package nl.brabezo.digdag.servicecontract.model.identiteit;

/**
 * Identiteit die gekoppeld is aan een persoon en geconfigureerd mag worden als
 * locatiemanager
 */
public class LocatieManager extends Medewerker
{
	/**
	 * Constructor
	 */
	public LocatieManager()
	{
	}

	/**
	 * Constructor
	 * 
	 * @param medewerker
	 */
	public LocatieManager(Medewerker medewerker)
	{
		// Only the fields copied by the Medewerker copy constructor carry over, such as names and
		// locaties.
		super(medewerker);
	}

	private static final long serialVersionUID = 1L;
}
