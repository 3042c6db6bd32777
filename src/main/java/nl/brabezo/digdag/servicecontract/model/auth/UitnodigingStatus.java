/*
 * Enum of six status constants with no fields or methods; the ordinals follow the declaration
 * order.
 */
package nl.brabezo.digdag.servicecontract.model.auth;

public enum UitnodigingStatus
{
	GEEN_EMAIL,
	GEEN_UITNODIGING,
	ACCOUNT_UITNODIGING_VERSTUURD,
	WACHTWOORD_UITNODIGING_VERSTUURD,
	UITBREIDING_UITNODIGING_VERSTUURD,
	ACCOUNT_UITNODIGING_VERLOPEN;
}
