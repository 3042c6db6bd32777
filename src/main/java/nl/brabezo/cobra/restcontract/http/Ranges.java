/*
 * Clamps a long value into an inclusive min..max range.
 */
package nl.brabezo.cobra.restcontract.http;

public class Ranges
{
	public static final int inRange(long value, int min, int max)
	{
		// Casting only after clamping keeps the int result exact, e.g. 5000000000 with 0..100
		// gives 100.
		return value < min ? min : (value > max ? max : (int) value);
	}

	public static long inRange(long value, int min, long max)
	{
		return value < min ? min : (value > max ? max : value);
	}
}
