package nl.brabezo.digdag.servicecontract.model.identiteit;

/**
 * Identiteit die gekoppeld is aan een persoon en geconfigureerd mag worden als
 * applicatiebeheerder
 */
public class ApplicatieBeheerder extends Medewerker
{
	/**
	 * Constructor
	 */
	public ApplicatieBeheerder()
	{
	}

	/**
	 * Constructor
	 * 
	 * @param medewerker
	 */
	public ApplicatieBeheerder(Medewerker medewerker)
	{
		// Only the fields copied by the Medewerker copy constructor carry over, such as names and
		// locaties.
		super(medewerker);
	}

	private static final long serialVersionUID = 1L;
}
