/*
 * Enum with two constants, WACHTWOORD and PINCODE, used as the element type of the set in
 * WachtwoordRequest.
 */
package nl.brabezo.digdag.servicecontract.model.auth;

public enum WachtwoordType
{
	WACHTWOORD,
	PINCODE;
}
