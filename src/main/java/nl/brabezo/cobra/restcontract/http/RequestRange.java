/*
 * Models the Range request header in the form items=start-end, either parsed from header text or
 * built from an offset and a page size. Start and end are both inclusive, so the size is end -
 * start + 1, and the int accessors throw rather than truncate values above Integer.MAX_VALUE.
 */
package nl.brabezo.cobra.restcontract.http;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RequestRange
{
	public static final String STR_KEY = "Range";

	private static final Pattern RANGE_PATTERN = Pattern.compile("items=(\\d+)-(\\d+)");

	private long start;

	private long end;

	public RequestRange(String range)
	{
		Matcher rangeMatcher = RANGE_PATTERN.matcher(range);
		if (!rangeMatcher.matches())
		{
			throw new IllegalArgumentException(range);
		}

		// Digit strings too long for a long make parseLong throw NumberFormatException.
		start = Long.parseLong(rangeMatcher.group(1));
		end = Long.parseLong(rangeMatcher.group(2));
		if (start < 0 || start > end)
		{
			throw new IllegalArgumentException(range);
		}
	}

	public RequestRange(long start, long size)
	{
		this.start = start;
		// A size of zero or less counts as one, e.g. start 20 with size 10 gives end 29, and with
		// size 0 gives end 20.
		this.end = start + Math.max(size, 1) - 1;
	}

	public long getStart()
	{
		return start;
	}

	public long getEnd()
	{
		return end;
	}

	public long getSize()
	{
		return end - start + 1;
	}

	public int getStartInt()
	{
		if (getStart() > Integer.MAX_VALUE)
		{
			throw new IllegalStateException("Start out of range: " + getStart());
		}
		return (int) getStart();
	}

	public int getSizeInt()
	{
		if (getSize() > Integer.MAX_VALUE)
		{
			throw new IllegalStateException("Size out of range: " + getSize());
		}
		return (int) getSize();
	}

	@Override
	public String toString()
	{
		return "items=" + getStart() + "-" + getEnd();
	}
}
