/*
 * Enum with two constants, FACTUUR and CONTRACT, carrying no fields or behaviour.
 */
package nl.brabezo.digdag.servicecontract.model.auth;

public enum SequenceTypeValue
{
	FACTUUR,
	CONTRACT;
}
