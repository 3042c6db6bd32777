/*
 * Represents one permission target as a category plus a numeric id, in the text form CATEGORY(ID).
 * Three reserved negative ids print and parse as tokens: ALL for -3, KEY for -2 and NEW for -1.
 * The parsing constructor, toString and appendTo all use this form, so parsing toString output for
 * a category without '(' gives an equal instance.
 */
package nl.brabezo.cobra.restcontract.security;

import java.io.Serializable;

public class PermissionCategoryInstance implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static PermissionCategoryInstance forLandelijk()
	{
		return new PermissionCategoryInstance("LANDELIJK", -3);
	}

	public static PermissionCategoryInstance forSingleton()
	{
		return new PermissionCategoryInstance("SINGLETON", -2);
	}

	public static PermissionCategoryInstance forUnsaved()
	{
		return new PermissionCategoryInstance("INSTANCE", -1);
	}

	private String category;

	private long id;

	public PermissionCategoryInstance(String instanceStr)
	{
		// Takes the category up to the first '(': "LANDELIJK(ALL)" gives category "LANDELIJK" and
		// id -3. Without '(', indexOf returns -1 and substring throws.
		this.category = instanceStr.substring(0, instanceStr.indexOf('('));
		this.id = toLong(instanceStr.substring(category.length() + 1, instanceStr.length() - 1));
	}

	public PermissionCategoryInstance(String category, long id)
	{
		this.category = category;
		this.id = id;
	}

	private static long toLong(String string)
	{
		switch (string)
		{
			case "ALL":
				return -3;
			case "KEY":
				return -2;
			case "NEW":
				return -1;
			default:
				// Any other token must be a decimal long, or Long.parseLong throws
				// NumberFormatException.
				return Long.parseLong(string);
		}
	}

	private static Object toStringBase(long longValue)
	{
		return longValue == -3 ? "ALL" : longValue == -2 ? "KEY" : longValue == -1 ? "NEW" : longValue;
	}

	public String getCategory()
	{
		return category;
	}

	public long getId()
	{
		return id;
	}

	@Override
	public String toString()
	{
		return getCategory() + '(' + toStringBase(getId()) + ')';
	}

	@Override
	public int hashCode()
	{
		// Combines the same two fields that equals compares, so equal instances share a hash.
		return getCategory().hashCode() ^ (int) getId();
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean equal = false;
		if (obj instanceof PermissionCategoryInstance)
		{
			PermissionCategoryInstance other = (PermissionCategoryInstance) obj;
			equal = other.getCategory().equals(getCategory()) && other.getId() == getId();
		}
		return equal;
	}

	public void appendTo(StringBuilder sb)
	{
		sb.append(category).append('(');
		if (getId() < 0)
		{
			sb.append(toStringBase(getId()));
		}
		else
		{
			sb.append(getId());
		}
		sb.append(')');
	}
}
