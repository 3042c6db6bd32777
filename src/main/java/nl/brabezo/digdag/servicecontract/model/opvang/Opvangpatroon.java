/*
 * Enumerates the weekly and flexible patterns, each with a Dutch name.
 */
package nl.brabezo.digdag.servicecontract.model.opvang;

public enum Opvangpatroon
{
	VAST_ELKE_WEEK("Vast - elke week"),

	VAST_EVEN_WEKEN("Vast - om de week - even weken"),

	VAST_ONEVEN_WEKEN("Vast - om de week - oneven weken"),

	FLEX_BUNDEL("Flex - jaarbundel"),

	FLEX_PER_WEEK("Flex - vast aantal dagdelen per week");

	private String naam;

	private Opvangpatroon(String naam)
	{
		this.naam = naam;
	}

	public String getNaam()
	{
		return naam;
	}

	/**
	 * Prints the Dutch name, so VAST_ELKE_WEEK shows as "Vast - elke week".
	 */
	@Override
	public String toString()
	{
		return getNaam();
	}
}
