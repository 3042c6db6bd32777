package nl.brabezo.cobra.restcontract.model;

/**
 * Marker for the classes a {@link nl.brabezo.cobra.restcontract.security.RestPermission} can be
 * about.
 */
public interface Secured
{
}
