/*
 * Enum with three constants; ordinals follow declaration order, 0 to 2.
 */
package nl.brabezo.digdag.servicecontract.model.auth;

public enum AccountAanmaakStatus
{
	GEBRUIKSVOORWAARDEN_ACCEPTEREN, MIJN_GEGEVENS_INVULLEN, COMPLEET;
}
