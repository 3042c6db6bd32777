/*
 * Enum of four reason constants, carrying no data or behaviour of its own.
 */
package nl.brabezo.digdag.servicecontract.model.auth;

public enum UitnodigingsReden
{
	NIEUW_ACCOUNT,
	ACCOUNT_UITBREIDING,
	WACHTWOORD_VERGETEN,
	NIEUWE_ORGANISATIE;
}
