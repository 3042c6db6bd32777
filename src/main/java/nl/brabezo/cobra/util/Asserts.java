package nl.brabezo.cobra.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Controles op argumenten; een mislukte controle gooit een {@link IllegalArgumentException} met de
 * naam van het argument.
 */
public final class Asserts
{
	private Asserts()
	{
	}

	public static void notNull(String name, Object value)
	{
		if (value == null)
			throw new IllegalArgumentException(name + " mag niet null zijn");
	}

	/**
	 * Als {@link #notNull(String, Object)}, en daarnaast mag een tekst, collectie, map of array niet
	 * leeg zijn.
	 */
	public static void notEmpty(String name, Object value)
	{
		notNull(name, value);
		boolean leeg = (value instanceof CharSequence && ((CharSequence) value).length() == 0)
			|| (value instanceof Collection && ((Collection<?>) value).isEmpty())
			|| (value instanceof Map && ((Map<?, ?>) value).isEmpty())
			|| (value.getClass().isArray() && Array.getLength(value) == 0);
		if (leeg)
			throw new IllegalArgumentException(name + " mag niet leeg zijn");
	}
}
