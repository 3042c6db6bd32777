package nl.brabezo.digdag.servicecontract.model.identiteit;

/**
 * Relation of a relatie to a kind, by name on the wire. The code names only the parents ("De ouders
 * van", IdentiteitPrimer), and Jackson cannot handle an enum without constants.
 */
public enum TypeKindRelatie
{
	OUDER
}
