package nl.brabezo.cobra.restcontract.model;

import java.io.Serializable;

/**
 * Een extra object bij een antwoord; zie {@link AdditionalObjects}.
 */
public interface AdditionalObject extends Serializable
{
}
