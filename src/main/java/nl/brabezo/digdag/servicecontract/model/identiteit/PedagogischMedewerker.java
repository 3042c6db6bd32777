/*
 * Medewerker subtype that adds no state; its second constructor passes an existing Medewerker on
 * to the parent constructor that takes one.
 */
package nl.brabezo.digdag.servicecontract.model.identiteit;

public class PedagogischMedewerker extends Medewerker
{
	private static final long serialVersionUID = 1L;

	public PedagogischMedewerker()
	{
		super();
	}
	
	public PedagogischMedewerker(Medewerker medewerker)
	{
		super(medewerker);
	}
}
