/*
 * Turns a Joda DateTime into short Dutch text relative to now: seconds, m:ss or minutes within an
 * hour, otherwise yesterday, today, tomorrow, a weekday, or day and month. The year is added
 * beyond 90 days, and null gives "-".
 */
package nl.brabezo.digdag.ouder;

import org.joda.time.DateTime;

public class RelativeDateTimeConverter {
	private final static String[] SHORTMONTHS = { "jan", "feb", "mrt", "apr", "mei", "jun", "jul", "aug", "sep", "okt", "nov", "dec" };
	/**
	 * Joda numbers weekdays 1 (Monday) to 7 (Sunday), so index 0 is never read and index 7 gives
	 * "zo".
	 */
	private final static String[] SHORTDAYS = { "zo", "ma", "di", "wo", "do", "vr", "za", "zo" };
	private final static long SECOND = 1000;
	private final static long MINUTE = 60 * SECOND;
	private final static long HOUR = 60 * MINUTE;
	private final static long DAY = 24 * HOUR;
	private final static long WEEK = 7 * DAY;

	public static String formatDate(boolean longText, DateTime date) {
		return formatDate(longText, date, true);
	}

	public static String formatDate(boolean longText, DateTime date, boolean onlyDisplayFutureTime) {
		String result;
		if (date == null) {
			result = "-";
		}
		else {
			DateTime now = new DateTime();
			DateTime today = now.withMillisOfDay(0);
			DateTime yesterday = today.minusDays(1);
			DateTime tomorrow = today.plusDays(1);
			DateTime daTomorrow = today.plusDays(2);
			long time = date.getMillis() - now.getMillis();
			// With the flag true, a date at or before now counts as past. With it false,
			// timeInFuture is always true, time keeps its sign, and the text gets "nog" but no
			// "geleden".
			boolean timeInFuture = (onlyDisplayFutureTime && time <= 0) ? false : true;
			// Makes past differences positive when the flag is true, e.g. 30 s ago gives -30000,
			// then 30000 and "30 sec geleden".
			time = (timeInFuture ? 1 : -1) * time;
			long seconden = Math.round(time / SECOND);
			long minuten = Math.round(time / MINUTE);
			StringBuilder builder = new StringBuilder();
			if (Math.abs(time) < MINUTE) {
				builder.append(timeInFuture ? "nog " : "");
				builder.append(seconden);
				builder.append(" sec");
				builder.append(timeInFuture ? "" : " geleden");
			}
			else if (Math.abs(time) < 3 * MINUTE) {
				builder.append(timeInFuture ? "nog " : "");
				// Between 1 and 3 minutes the value is m:ss, e.g. 150000 ms gives "nog 2:30 min".
				builder.append(minuteAndSecond(time));
				builder.append(" min");
				builder.append(timeInFuture ? "" : " geleden");
			}
			else if (Math.abs(time) < HOUR) {
				builder.append(timeInFuture ? "nog " : "");
				builder.append(minuten);
				builder.append(" min");
				builder.append(timeInFuture ? "" : " geleden");
			}
			else {
				/*
				 * gisteren om 21:11
				 */
				if (date.compareTo(yesterday) > -1 && date.compareTo(today) == -1) {
					result = "gisteren om " + time(date);
				}
				else if (date.compareTo(today) > -1 && date.compareTo(tomorrow) == -1) {
					result = time(date);
				}
				else if (date.compareTo(tomorrow) > -1 && date.compareTo(daTomorrow) == -1) {
					result = "morgen om " + time(date);
				}
				else if (!timeInFuture && time < WEEK) {
					result = getDay(date) + " om " + time(date);
				}
				else if (Math.abs(time) > 90 * DAY)
					result = date.getDayOfMonth() + " " + getMonth(date) + " " + date.getYear() + (longText ? " om " : " ") + time(date);
				else
					result = date.getDayOfMonth() + " " + getMonth(date) + (longText ? " om " : " ") + time(date);

				return result;
			}
			result = builder.toString();
		}
		return result;
	}

	private static String getDay(DateTime date) {
		return SHORTDAYS[date.getDayOfWeek()];
	}

	private static String getMonth(DateTime date) {
		return SHORTMONTHS[date.getMonthOfYear() - 1];
	}

	private static String time(DateTime date) {
		// Hours are not padded but minutes are, e.g. 9:05.
		return date.getHourOfDay() + ":" + (date.getMinuteOfHour() < 10 ? "0" : "") + date.getMinuteOfHour();
	}

	private static String minuteAndSecond(long time) {
		long minutes = Math.round(time / MINUTE);
		long seconds = Math.round((time - minutes * MINUTE) / SECOND);
		return minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
	}
}
