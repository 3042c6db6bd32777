package nl.brabezo.cobra.restcontract.model;

import java.io.Serializable;
import java.util.List;

import nl.brabezo.cobra.commons.interfaces.Omschrijfbaar;
import nl.brabezo.cobra.restcontract.model.auth.Permission;

/**
 * Object dat via links te bereiken is; zie {@link Linkable}.
 */
public interface ILinkable extends Serializable, Omschrijfbaar
{
	/**
	 * @return de link met rel "self", of null
	 */
	public Link self();

	/**
	 * @return de link met rel "koppeling", of null
	 */
	public Link koppeling();

	/**
	 * @return de eerste link met deze rel, of null
	 */
	public Link getLink(String linkRel);

	public List<Permission> getPermissions();
}
