/*
 * The three sub-selection values for GroepAdressering, where ALLEN is the default.
 */
package nl.brabezo.digdag.servicecontract.model.event;

public enum GroepAdresseringSubSelectie
{
	ALLEN, ALLEEN_AANWEZIGE, ALLEEN_AFWEZIGE;
}
