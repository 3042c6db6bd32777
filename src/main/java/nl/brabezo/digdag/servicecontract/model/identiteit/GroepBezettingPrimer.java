/*
 * Adds no members to MedewerkerPrimer; only fixes the serialization version.
 */
package nl.brabezo.digdag.servicecontract.model.identiteit;

/**
 * Zie {@link Medewerker}
 */
public class GroepBezettingPrimer extends MedewerkerPrimer
{
	private static final long serialVersionUID = 1L;
}
