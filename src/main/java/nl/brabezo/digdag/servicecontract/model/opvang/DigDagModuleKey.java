/*
 * Enumerates module keys, each with a Dutch display name read through getNaam. OrganisatieEenheid
 * in this package collects these keys in sets.
 */
package nl.brabezo.digdag.servicecontract.model.opvang;

public enum DigDagModuleKey
{
	BASIS_FUNCTIONALITEIT("Basisfunctionaliteit"), KERN_REGISTRATIE("Kernregistratie"), TEST_ORGANISATIE(
		"Test organisatie"), SOCIAL_LOGIN("Sociale diensten login"),

	SOCIAL("Sociale diensten"), OUDER_APP("Mobiele Digdag ouder apps"),
	OUDER_PARTOU_APP("Mobiele Kinderhaven ouder apps"), EXPERIMENTEEL("Experimenteel"), LANDELIJK_BEHEER(
		"Landelijk beheer"), PARTOU("Kinderhaven"),

	PLANNING("Planning"), STANDAARD_AANMELDTIJD("BSO Standaard aanmeldtijd"), TASTBARE_PDF(
		"Dagboek PDF"), MIJN_GEGEVENS("Mijn Gegevens");

	/**
	 * Set once by the constructor and never changed afterwards.
	 */
	private String naam;

	DigDagModuleKey(String naam)
	{
		this.naam = naam;
	}

	public String getNaam()
	{
		return naam;
	}

}
