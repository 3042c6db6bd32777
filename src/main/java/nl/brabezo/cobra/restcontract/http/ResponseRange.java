/*
 * Models the Content-Range response header in the form items start-end/total, either parsed from
 * header text or built from a request range, the number of items returned and the total count.
 * Start and end are inclusive, as in the request range.
 */
package nl.brabezo.cobra.restcontract.http;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResponseRange
{
	public static final String STR_KEY = "Content-Range";

	private static final Pattern RANGE_PATTERN = Pattern
		.compile("items (\\d+)-(\\d+)/(\\d+)");

	private long start;

	private long end;

	private long totalSize;

	public ResponseRange(String range)
	{
		Matcher rangeMatcher = RANGE_PATTERN.matcher(range);
		if (!rangeMatcher.matches())
		{
			throw new IllegalArgumentException(range);
		}

		start = Long.parseLong(rangeMatcher.group(1));
		end = Long.parseLong(rangeMatcher.group(2));
		totalSize = Long.parseLong(rangeMatcher.group(3));

		if (start < 0 || start > end)
		{
			throw new IllegalArgumentException(range);
		}
	}

	public ResponseRange(RequestRange requestRange, long size, long totalCount)
	{
		this.start = requestRange.getStart();
		// The end is clamped to 0..totalCount, e.g. start 20, size 10, total 25 gives end 25, and
		// start 0 with size 0 gives end 0 rather than -1.
		this.end = Ranges.inRange(requestRange.getStart() + size - 1, 0, totalCount);
		this.totalSize = totalCount;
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

	public long getTotalSize()
	{
		return totalSize;
	}

	@Override
	public String toString()
	{
		return "items " + getStart() + "-" + getEnd() + "/" + getTotalSize();
	}
}
