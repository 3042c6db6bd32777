package nl.brabezo.digdag.servicecontract.model.identiteit;

/**
 * Identiteit die gekoppeld is aan een persoon en geconfigureerd mag worden als
 * contractbeheerder
 */
public class ContractBeheerder extends Medewerker
{
	/**
	 * Constructor
	 */
	public ContractBeheerder()
	{
	}

	/**
	 * Constructor
	 * 
	 * @param medewerker
	 */
	public ContractBeheerder(Medewerker medewerker)
	{
		// Only the fields copied by the Medewerker copy constructor carry over, such as names and
		// locaties.
		super(medewerker);
	}

	private static final long serialVersionUID = 1L;
}
