/*
 * Adds no members to AdresPrimer; only fixes the serialization version.
 */
package nl.brabezo.digdag.servicecontract.model.identiteit;

/**
 * Een fysiek adres
 */
public class Adres extends AdresPrimer
{
	private static final long serialVersionUID = 1L;
}
