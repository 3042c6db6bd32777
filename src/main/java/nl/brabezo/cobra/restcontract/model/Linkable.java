/*
 * Base for resources that carry links, permissions and extra objects by key. Jackson reads and
 * writes its fields directly rather than getters, skips nulls and records the concrete type under
 * "$type". Identity comes from the links: equality and hashing use the self link, falling back to
 * the koppeling link.
 */
package nl.brabezo.cobra.restcontract.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.brabezo.cobra.commons.interfaces.Omschrijfbaar;
import nl.brabezo.cobra.restcontract.model.auth.Permission;
import nl.brabezo.cobra.restcontract.model.auth.PermittedOperation;

@JsonAutoDetect(creatorVisibility = JsonAutoDetect.Visibility.NONE, fieldVisibility = JsonAutoDetect.Visibility.ANY,
	getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE,
	setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "$type", use = JsonTypeInfo.Id.CUSTOM)
public abstract class Linkable implements Serializable, Omschrijfbaar, ILinkable
{
	private static final long serialVersionUID = 1L;

	private List<Link> links = new ArrayList<Link>();

	private List<Permission> permissions = new ArrayList<Permission>();

	private Map<String, Object> additionalObjects = new HashMap<String, Object>();

	public List<Link> getLinks()
	{
		return links;
	}

	public void setLinks(List<Link> links)
	{
		this.links = links;
	}

	/**
	 * Replaces the first link whose rel matches, null matching null, then appends the new link at
	 * the end.
	 */
	public void setLink(Link newLink)
	{
		Link oldLink = getLink(newLink.getRel());
		if (oldLink != null)
			getLinks().remove(oldLink);

		links.add(newLink);
	}

	@Override
	public Link self()
	{
		return getLink(Link.SELF);
	}

	public Link identiteit()
	{
		return getLink(Link.IDENTITEIT);
	}

	@Override
	public Link koppeling()
	{
		return getLink(Link.KOPPELING);
	}

	@Override
	public Link getLink(String linkRel)
	{
		for (Link curLink : getLinks())
		{
			if (Link.equal(curLink.getRel(), linkRel))
				return curLink;
		}
		return null;
	}

	@Override
	public List<Permission> getPermissions()
	{
		return permissions;
	}

	public void setPermissions(List<Permission> permissions)
	{
		this.permissions = permissions;
	}

	public void addPermission(Permission perm)
	{
		// An existing permission may absorb the new one through merge; perm is appended only when
		// none accepts it.
		for (Permission curPermission : permissions)
		{
			if (curPermission.merge(perm))
				return;
		}
		permissions.add(perm);
	}

	public boolean isAllowed(PermittedOperation operation)
	{
		// One permission listing the operation is enough; an empty list allows nothing.
		for (Permission permission : getPermissions())
		{
			if (permission.getOperations().contains(operation))
				return true;
		}
		return false;
	}

	@Override
	public String toOmschrijving()
	{
		// Subclasses may return a description; null leaves the parenthesised part out of toString.
		return null;
	}

	@Override
	public int hashCode()
	{
		// Uses the self link, else the koppeling link, else 0, so objects equal by those links
		// hash alike.
		int result = (self() != null)
						? (self().hashCode())
						: (koppeling() != null ? koppeling().hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;

		if (obj instanceof Linkable)
		{
			Link thisSelf = this.self();
			Link thisKoppeling = this.koppeling();
			Link otherSelf = ((Linkable) obj).self();
			Link otherKoppeling = ((Linkable) obj).koppeling();

			// When neither side has a self link, matching koppeling links decide.
			if (thisSelf == null && otherSelf == null && thisKoppeling != null && otherKoppeling != null)
			{
				return thisKoppeling.equals(otherKoppeling);
			}
			// With a self link on one side only, or on neither without koppeling links on both
			// sides, only the same instance is equal.
			if (thisSelf == null || otherSelf == null)
			{
				return super.equals(obj);
			}

			result = thisSelf.equals(otherSelf);
			// Self links must match; koppeling links are compared as well only when both sides
			// have one.
			if (result && thisKoppeling != null && otherKoppeling != null)
			{
				result = thisKoppeling.equals(otherKoppeling);
			}
		}

		return result;
	}

	@Override
	public String toString()
	{
		String omschrijving = toOmschrijving();
		Link link = self();
		if (link == null)
			link = getLink(Link.KOPPELING);

		// For example, Foo(desc)@ followed by the self link, or else the koppeling link, which may
		// be null.
		return getClass().getSimpleName() + (omschrijving != null ? "(" + toOmschrijving() + ")" : "") + "@" + link;
	}

	public Map<String, Object> getAdditionalObjects()
	{
		return additionalObjects;
	}

	public void setAdditionalObjects(Map<String, Object> additionalObjects)
	{
		this.additionalObjects = additionalObjects;
	}

	@SuppressWarnings("unchecked")
	public <T> T getAdditionalObjects(AdditionalObjectKey<T> key)
	{
		// Looks up the value stored under the key's name with an unchecked cast; a value of the
		// wrong type throws ClassCastException at the caller's assignment.
		return (T) additionalObjects.get(key.getName());
	}

	@SuppressWarnings("unchecked")
	public <T> T unproxy()
	{
		// Returns this object cast, unchecked, to whatever type the caller expects.
		return (T) this;
	}
}
