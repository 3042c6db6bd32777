/*
 * Fetches one page of the events under a single root event, fixed at construction, from the
 * verhaal endpoint for the account's identity. It uses the same Range header and modified-since
 * filter as the other event syncs. Each event is stored as a root when it has no inReplyTo,
 * otherwise as a reply, both with a null timestamp. Replies that are KindFotoEvent also get a
 * DAGBOEK view-reply stamped with the run's time. All saves share one session transaction, and
 * errors are logged and returned in the result.
 */
package nl.brabezo.digdag.ouder.adapter.task;

import android.content.Context;
import android.util.Log;

import nl.brabezo.cobra.restcontract.http.RequestRange;
import nl.brabezo.cobra.restcontract.model.LinkableWrapper;
import nl.brabezo.digdag.ouder.http.OAuthHeaderItemAppender;
import nl.brabezo.digdag.ouder.model.PAccount;
import nl.brabezo.digdag.ouder.model.PReplyEvent;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.model.event.AbstractEvent;
import nl.brabezo.digdag.servicecontract.model.event.EventPrimer;
import nl.brabezo.digdag.servicecontract.model.event.KindFotoEvent;
import nl.brabezo.digdag.servicecontract.resources.RestEventResource;

import org.joda.time.DateTime;
import org.scribe.model.OAuthRequest;

public class VerhaalSyncTask extends DigdagSyncTask
{
	/**
	 * Identifies the root event whose events are fetched, and it stays the same for the task's
	 * life.
	 */
	private final Long rootEventId;

	public VerhaalSyncTask(Context context, Long rootEventId)
	{
		super(context);
		this.rootEventId = rootEventId;
	}

	@Override
	protected SyncTaskResult doInBackground(String... args)
	{
		SyncTaskResult result = new SyncTaskResult();
		result.setTimestamp(DateTime.now());
		final java.util.Date now = result.getTimestamp().toDate();

		try
		{
			// set start en count params in header
			OAuthHeaderItemAppender appender = new OAuthHeaderItemAppender() {
				@Override
				public void addHeaderItems(OAuthRequest request)
				{
					RequestRange range = new RequestRange(getStart(), getCount());
					request.addHeader("Range", range.toString());
				}
			};

			PAccount account = getAccount();
			if (!isCancelled())
			{
				RestEventResource resource = new RestEventResource(getContext()).withOAuth().starting(getEventModifiedSince()).append(appender);
				final LinkableWrapper<AbstractEvent> events = resource.getVerhaal(account.getIdentiteitUrl(), rootEventId);

				if (!isCancelled())
				{
					StaticValues.getSession(getContext()).runInTx(new Runnable() {
						public void run()
						{
							for (AbstractEvent event : events.getItems())
							{
								EventPrimer root = event.getInReplyTo();
								// An event with no inReplyTo is the root itself, and every other
								// event is stored as a reply.
								if (root == null)
								{
									saveOrUpdateRoot(event, null);
								}
								else
								{
									PReplyEvent reply = saveOrUpdateReply(event, null);
									if (event instanceof KindFotoEvent)
									{
										// Only photo replies are added to the DAGBOEK view, and
										// only this save receives the run's timestamp.
										saveOrUpdateViewReply(event, reply, now, SyncViewType.DAGBOEK);
									}
								}
								// Stops after the current event, and events already saved in this
								// loop are not undone here.
								if (isCancelled())
									break;
							}
						}
					});
				}
			}
		}
		catch (Exception e)
		{
			Log.e(getClass().getName(), "Er is een fout opgetreden bij het ophalen van dagboek gegevens: " + e.getMessage(), e);
			result.setException(e);
		}

		return result;
	}
}
