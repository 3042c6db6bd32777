package nl.brabezo.digdag.ouder.adapter.task;

import org.joda.time.DateTime;

/**
 * Result of a {@link DigdagSyncTask}: the time the sync started and the exception it ended with,
 * null when it succeeded.
 */
public class SyncTaskResult
{

	private DateTime	timestamp;

	private Exception	exception;

	public DateTime getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(DateTime timestamp)
	{
		this.timestamp = timestamp;
	}

	public Exception getException()
	{
		return exception;
	}

	public void setException(Exception exception)
	{
		this.exception = exception;
	}
}
