package nl.brabezo.digdag.servicecontract.model.identiteit;

/**
 * Beschrijft een mogelijke functie van een identiteit. De functies die
 * registreren dat iemand een medewerker is, hebben medewerker = true
 */
public enum IdentiteitFunctie
{
	APPLICATIEBEHEERDER("Applicatiebeheerder"),
	CONTRACTBEHEERDER("Contractbeheerder"),
	LOCATIEMANAGER("Locatiemanager"),
	PEDAGOGISCH_MEDEWERKER("Pedagogisch medewerker"),
	/**
	 * These take the three-argument form: none is a medewerker role, and only KOCON and
	 * AANWEZIGHEID_EXPORT are systeem functions.
	 */
	RELATIE("Relatie", false, false),
	KIND("Kind", false, false),
	LANDELIJK_BEHEER("Landelijk beheer", false, false),
	KOCON("Kocon", false, true),
	AANWEZIGHEID_EXPORT("Aanwezigheid export", false, true);

	private String naam;

	private boolean medewerker;

	private boolean systeem;

	/**
	 * The one-argument form marks a medewerker role that is not a systeem function.
	 */
	IdentiteitFunctie(String naam)
	{
		this(naam, true, false);
	}

	/**
	 * @param naam
	 *            naam
	 * @param medewerker
	 *            medewerker
	 * @param systeem
	 *            systeem
	 */
	IdentiteitFunctie(String naam, boolean medewerker, boolean systeem)
	{
		this.naam = naam;
		this.medewerker = medewerker;
		this.systeem = systeem;
	}

	/**
	 * @return de naam
	 */
	public String getNaam()
	{
		return naam;
	}

	/**
	 * @return of de functie aangeeft dat de identiteit een medewerker is.
	 */
	public boolean isMedewerker()
	{
		return medewerker;
	}

	/**
	 * @return of de functie een systeemfunctie is zoals AANWEZIGHEID_EXPORT of
	 *         KOCON
	 */
	public boolean isSysteem()
	{
		return systeem;
	}

}
