/*
 * Daily-rhythm entry holding an ontlasting flag; it supplies its own verb and icon on top of what
 * it inherits.
 */
package nl.brabezo.digdag.servicecontract.model.event;

/**
 * Heeft standaard geen eigen omschrijving.
 */
public class KindDagritmeLuierEvent extends KindDagritmeEvent
{

	private static final long serialVersionUID = 1L;

	/**
	 * A boxed Boolean, so it can be null as well as true or false.
	 */
	private Boolean ontlasting;

	public Boolean getOntlasting()
	{
		return ontlasting;
	}

	public void setOntlasting(Boolean ontlasting)
	{
		this.ontlasting = ontlasting;
	}

	@Override
	public String getWerkwoord()
	{
		return "gehad";
	}

	@Override
	public String getIcon()
	{
		return "💊";
	}

}
