package nl.brabezo.cobra.restcontract.model;

import java.io.Serializable;

/**
 * Basis voor sleutels die zelf geen model zijn maar waarop wel een permissie gegeven kan worden;
 * het type van de subklasse is de sleutel.
 */
public abstract class SecurityKeys implements Serializable, Secured
{
	private static final long serialVersionUID = 1L;
}
