package nl.brabezo.cobra.commons.interfaces;

/**
 * Object met een leesbare omschrijving voor de gebruiker.
 */
public interface Omschrijfbaar
{
	/**
	 * @return de omschrijving, of null als er geen is
	 */
	public String toOmschrijving();
}
