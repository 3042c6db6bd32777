/*
 * Fixed set of payment-reliability values, each carrying a display text that toString returns.
 */
package nl.brabezo.digdag.servicecontract.model.identiteit;

/**
 * De mogelijke waardes van de betaalbetrouwbaarheid
 */
public enum Betaalbetrouwbaarheid
{
	BETROUWBAAR("Betrouwbaar"), ONBETROUWBAAR("Onbetrouwbaar"), NEUTRAAL("Neutraal");

	private final String betrouwbaarheid;

	Betaalbetrouwbaarheid(String betrouwbaarheid)
	{
		this.betrouwbaarheid = betrouwbaarheid;
	}

	@Override
	public String toString()
	{
		// Gives the display text rather than the constant name, e.g. NEUTRAAL yields "Neutraal".
		return this.betrouwbaarheid;
	}
}
