/*
 * Fetches one page of photo album events for the account's identity and stores each event as a
 * reply plus a view-reply tagged with the task's view type. The server can be asked for favourites
 * only. The paging window comes from getStart and getCount through a Range header, and only events
 * modified since getEventModifiedSince are requested. All saves run in one session transaction and
 * share the timestamp recorded in the returned result. Any exception is logged and returned in the
 * result instead of being thrown.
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
import nl.brabezo.digdag.servicecontract.resources.RestEventResource;

import org.joda.time.DateTime;
import org.scribe.model.OAuthRequest;

public class FotoalbumSyncTask extends DigdagSyncTask
{
	/**
	 * Sets both the favourites filter sent to the server and the view type records are filed
	 * under. It is false by default and is read during the background run, so set it before the
	 * task starts.
	 */
	private boolean filterAlleenFavorieten;

	public FotoalbumSyncTask(Context context)
	{
		super(context);
	}

	public SyncViewType getSyncViewType()
	{
		// A favourites-only sync is filed under FOTOALBUM_FAVORIETEN, and an unfiltered album sync
		// is filed under DAGBOEK.
		return filterAlleenFavorieten ? SyncViewType.FOTOALBUM_FAVORIETEN : SyncViewType.DAGBOEK;
	}

	@Override
	protected SyncTaskResult doInBackground(String... args)
	{
		SyncTaskResult result = new SyncTaskResult();
		result.setTimestamp(DateTime.now());
		// One timestamp is used for the whole run, so every record saved here gets the same time
		// as the result reports.
		final java.util.Date now = result.getTimestamp().toDate();

		try
		{
			// set start en count params in header
			OAuthHeaderItemAppender appender = new OAuthHeaderItemAppender() {

				@Override
				public void addHeaderItems(OAuthRequest request)
				{
					// This runs when the request is built, so the window uses the values getStart
					// and getCount return at send time.
					RequestRange range = new RequestRange(getStart(), getCount());
					request.addHeader("Range", range.toString());
				}
			};

			PAccount account = getAccount();
			// Without an account there is no identity URL to query, and the task returns a result
			// with no exception and nothing stored.
			if (account != null && !isCancelled())
			{
				RestEventResource resource = new RestEventResource(getContext()).withOAuth().starting(getEventModifiedSince()).append(appender);
				final LinkableWrapper<AbstractEvent> events = resource.getFotoalbum(account.getIdentiteitUrl(), filterAlleenFavorieten);

				if (!isCancelled())
				{
					StaticValues.getSession(getContext()).runInTx(new Runnable() {
						public void run()
						{
							for (AbstractEvent event : events.getItems())
							{
								PReplyEvent reply = saveOrUpdateReply(event, now);
								// The reply is saved first because the view record is passed the
								// PReplyEvent it returns.
								saveOrUpdateViewReply(event, reply, now, getSyncViewType());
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
			Log.e(getClass().getName(), "Er is een fout opgetreden bij het ophalen van fotoalbum gegevens: " + e.getMessage(), e);
			// The result still carries the timestamp set above, next to the exception.
			result.setException(e);
		}

		return result;
	}

	public void setFilterAlleenFavorieten(boolean filterAlleenFavorieten)
	{
		this.filterAlleenFavorieten = filterAlleenFavorieten;
	}
}
