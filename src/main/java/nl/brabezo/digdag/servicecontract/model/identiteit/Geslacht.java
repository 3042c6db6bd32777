package nl.brabezo.digdag.servicecontract.model.identiteit;

/**
 * Geslacht van een identiteit, by name on the wire. The code names no value; these two follow from
 * the name, and Jackson cannot handle an enum without constants.
 */
public enum Geslacht
{
	MAN, VROUW
}
