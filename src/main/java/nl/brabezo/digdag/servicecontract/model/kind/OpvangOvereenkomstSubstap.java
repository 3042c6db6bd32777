/*
 * Reordering these constants changes their ordinal values, which the trailing comments spell out.
 */
package nl.brabezo.digdag.servicecontract.model.kind;

public enum OpvangOvereenkomstSubstap
{
	LOCATIE_EN_PERIODE_KIEZEN, // 0
	PRODUCT_KIEZEN, // 1
	VASTE_OPVANG_KIEZEN; // 2
}
