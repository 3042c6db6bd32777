/*
 * Holds a hypermedia link made of an id, a relation, a type and a target URI. Factory methods
 * build links, and toString writes a tag-like form that parseString reads back. Equality and
 * hashing use id, rel and href, never type.
 */
package nl.brabezo.cobra.restcontract.model;

import java.io.Serializable;
import java.net.URI;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Link implements Serializable
{
	public static final String KOPPELING = "koppeling";

	public static final String IDENTITEIT = "identiteit";

	public static final String SELF = "self";

	private static final long serialVersionUID = 1L;

	private Long id;

	private String rel;

	private String type;

	private URI href;

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public String getRel()
	{
		return rel;
	}

	public void setRel(String rel)
	{
		this.rel = rel;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public URI getHref()
	{
		return href;
	}

	public void setHref(URI href)
	{
		this.href = href;
	}

	public static Link self(long id, URI linkTo)
	{
		return build(id, SELF, linkTo);
	}

	public static Link build(long id, URI linkTo)
	{
		return build(id, null, linkTo);
	}

	public static Link build(long id, String rel, URI linkTo)
	{
		Link ret = new Link();
		ret.setId(id);
		ret.setRel(rel);
		ret.setHref(linkTo);

		return ret;
	}

	/**
	 * Copies id and href under a new relation; type is not copied.
	 */
	public Link as(String path)
	{
		Link ret = new Link();
		ret.setId(getId());
		ret.setHref(getHref());
		ret.setRel(path);

		return ret;
	}

	@Override
	public int hashCode()
	{
		// Hashes the same three fields that equals compares, so type affects neither.
		return Arrays.hashCode(new Object[] { id, rel, href });
	}

	@Override
	public boolean equals(Object o)
	{
		boolean result = false;

		if (o instanceof Link)
		{
			Link other = (Link) o;

			if (equal(other.getId(), this.getId()) && equal(other.getRel(), getRel())
				&& equal(other.getHref(), getHref()))
			{
				result = true;
			}
		}

		return result;
	}

	/**
	 * Null safe equals methode. Assert: <code>equal(null, null) == true</code> &
	 * <code>(equal(a, null) == false) => a != null</code>.
	 */
	public static boolean equal(Object arg1, Object arg2)
	{
		return arg1 == arg2 || (arg1 != null && arg1.equals(arg2));
	}

	@Override
	public String toString()
	{
		// Writes the attribute form that parseString reads; type is left out, and null fields
		// print as null.
		return "<link rel=\"" + rel + "\" id=\"" + id + "\" href=\"" + href + "\" />";
	}

	public static Link parseString(String link)
	{

		// Each match is one attribute whose quoted value has no whitespace; attributes may come in
		// any order and letter case, and other text is ignored.
		Pattern segmentpattern = Pattern.compile("rel=\"\\S+\"|id=\"\\S+\"|href=\"\\S+\"", Pattern.CASE_INSENSITIVE);
		Matcher segmentmatcher = segmentpattern.matcher(link);
		// -1 marks a missing id, since only ids of zero or more are accepted below.
		long id = -1;
		String rel = null;
		URI href = null;

		while (segmentmatcher.find())
		{
			String segment = segmentmatcher.group();
			if (segment.regionMatches(true, 0, "id", 0, 2))
			{
				// A non-numeric id makes parseLong throw NumberFormatException; a repeated
				// attribute keeps its last value.
				id = Long.parseLong(segment.replaceAll("(?i)id=\"", "").replace("\"", ""));
			}
			else if (segment.regionMatches(true, 0, "rel", 0, 3))
			{
				rel = segment.replaceAll("(?i)rel=\"", "").replace("\"", "");
			}
			else if (segment.regionMatches(true, 0, "href", 0, 4))
			{
				// A malformed href makes URI.create throw IllegalArgumentException.
				href = URI.create(segment.replaceAll("(?i)href=\"", "").replace("\"", ""));
			}
		}

		// Returns null unless rel, a non-negative id and href were all found.
		return rel != null && id >= 0 && href != null
						? Link.build(id, rel, href)
						: null;
	}
}
