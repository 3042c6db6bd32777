/*
 * Fetches one page of conversations for the account's identity from the postvak endpoint. For each
 * conversation it stores the root, scope and newest events, then the conversation record itself.
 * Paging and the modified-since filter work as in the other event syncs, through a Range header
 * built from getStart and getCount. All saves run in one session transaction with the run's
 * timestamp. Cancellation is checked before the request, before the transaction and after each
 * conversation. Failures are logged and returned in the result.
 */
package nl.brabezo.digdag.ouder.adapter.task;

import android.content.Context;
import android.util.Log;

import nl.brabezo.cobra.restcontract.http.RequestRange;
import nl.brabezo.cobra.restcontract.model.LinkableWrapper;
import nl.brabezo.digdag.ouder.dao.PConversatieDao;
import nl.brabezo.digdag.ouder.http.OAuthHeaderItemAppender;
import nl.brabezo.digdag.ouder.model.PAccount;
import nl.brabezo.digdag.ouder.model.PRootEvent;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.model.event.Conversatie;
import nl.brabezo.digdag.servicecontract.resources.RestEventResource;

import org.joda.time.DateTime;
import org.scribe.model.OAuthRequest;

public class PostvakSyncTask extends DigdagSyncTask
{
	private final PConversatieDao conversatieDao;

	public PostvakSyncTask(Context context)
	{
		super(context);

		conversatieDao = StaticValues.getSession(getContext()).getPConversatieDao();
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
			if (account != null && !isCancelled())
			{
				RestEventResource resource = new RestEventResource(getContext()).withOAuth().starting(getEventModifiedSince()).append(appender);
				final LinkableWrapper<Conversatie> events = resource.getPostvak(account.getIdentiteitUrl());

				if (!isCancelled())
				{
					StaticValues.getSession(getContext()).runInTx(new Runnable() {
						public void run()
						{
							for (Conversatie event : events.getItems())
							{
								// The root is saved for every conversation, and its stored row is
								// kept for the read-date check below.
								PRootEvent root = saveOrUpdateRoot(event.getRoot(), now);
								// Scope and newest are saved as replies only when they are not
								// equal to the root, so the root is not also stored as a reply.
								if (!event.getRoot().equals(event.getScope()))
									saveOrUpdateReply(event.getScope(), now);
								if (!event.getRoot().equals(event.getNieuwste()))
									saveOrUpdateReply(event.getNieuwste(), now);
								else
								{
									// When the newest event is the root, its read date is copied
									// onto the stored root only if the root has none yet. An
									// existing gelezenOp is never overwritten or cleared here.
									if (root.getGelezenOp() == null && event.getNieuwste().getGelezenOp() != null)
									{
										root.setGelezenOp(event.getNieuwste().getGelezenOp().toDate());
										// An explicit update is needed because saveOrUpdateRoot
										// already wrote the row before this date was set.
										getRootEventDao().update(root);
									}
								}
								// The conversation record is saved last, after its events.
								saveOrUpdateConversatie(event, now);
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
