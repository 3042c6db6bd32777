/*
 * Defines the string names of the DigDag permission categories; DigDagContractService uses them to
 * decide which categories ORGANISATIE_EENHEID covers.
 */
package nl.brabezo.digdag.servicecontract.security;

import nl.brabezo.cobra.restcontract.security.PermissionCategory;

public class DigDagPermissionCategory extends PermissionCategory
{
	public static final String EIGENAAR = "EIGENAAR";

	public static final String RELATIE = "RELATIE";

	public static final String LOCATIE = "LOCATIE";

	public static final String ORGANISATIE_EENHEID = "ORGANISATIE_EENHEID";

	public static final String PMER = "PMER";
}
