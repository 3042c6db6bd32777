/*
 * Enum of two modes, parsed from strings by name regardless of letter case.
 */
package nl.brabezo.cobra.restcontract.http;

public enum RangeCountMode
{
	Exact, Approximate;

	public static RangeCountMode fromString(String value)
	{
		for (RangeCountMode curMode : RangeCountMode.values())
		{
			if (curMode.name().equalsIgnoreCase(value))
			{
				return curMode;
			}
		}
		// No match, null included, throws with the input as the message.
		throw new IllegalArgumentException(value);
	}
}
