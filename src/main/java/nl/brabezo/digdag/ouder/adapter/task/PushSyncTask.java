/*
 * Fetches and stores the event named by a push message. The arguments are entity id, root id and
 * event class name, in that order. If the root event is not stored locally, events are fetched
 * with getSomeEvents for the root id. Otherwise only the single event is loaded from the identity
 * URL plus event/{entityId}, read as the class that findClazz resolves. Each event is saved as a
 * root or as a reply with a null timestamp inside one session transaction. No Range header or
 * modified-since filter is applied.
 */
package nl.brabezo.digdag.ouder.adapter.task;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import nl.brabezo.cobra.restcontract.model.LinkableWrapper;
import nl.brabezo.digdag.ouder.model.PAccount;
import nl.brabezo.digdag.ouder.model.PRootEvent;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.model.event.AbstractEvent;
import nl.brabezo.digdag.servicecontract.model.event.EventPrimer;
import nl.brabezo.digdag.servicecontract.resources.RestEventResource;

import org.joda.time.DateTime;

public class PushSyncTask extends DigdagSyncTask
{

	public PushSyncTask(Context context)
	{
		super(context);
	}

	@Override
	protected SyncTaskResult doInBackground(String... args)
	{
		SyncTaskResult result = new SyncTaskResult();
		result.setTimestamp(DateTime.now());

		try
		{
			PAccount account = getAccount();
			if (!isCancelled())
			{
				// argumenten
				Long entityId = Long.parseLong(args[0]);
				Long rootId = Long.parseLong(args[1]);
				String clazzName = args[2];

				// initialiseer resources
				RestEventResource resource = new RestEventResource(getContext()).withOAuth();
				// A null here selects the getSomeEvents fetch instead of loading the single event.
				PRootEvent rootEvent = getRootEventDao().load(rootId);

				// haal record(s) op
				LinkableWrapper<AbstractEvent> events;
				if (rootEvent == null)
				{
					events = resource.getSomeEvents(account.getIdentiteitUrl(), rootId);
				}
				else
				{
					// For example, an entityId of 42 appends the path segments event and 42 to the
					// account's identity URL.
					Uri.Builder targetURI = Uri.parse(account.getIdentiteitUrl()).buildUpon().appendPath("event").appendPath(entityId.toString());
					Class<? extends AbstractEvent> clazz = findClazz(clazzName);
					events = new LinkableWrapper<AbstractEvent>();
					// If the class name cannot be resolved, the wrapper stays empty and the
					// transaction stores nothing.
					if (clazz != null)
						events.add(resource.get(targetURI.toString(), clazz));
				}

				// verwerk records
				if (!isCancelled() && events != null)
				{
					final LinkableWrapper<AbstractEvent> wrapper = events;
					StaticValues.getSession(getContext()).runInTx(new Runnable() {
						public void run()
						{
							for (AbstractEvent event : wrapper.getItems())
							{
								EventPrimer root = event.getInReplyTo();
								// An event with no inReplyTo is stored as a root, and any other
								// event is stored as a reply.
								if (root == null)
								{
									saveOrUpdateRoot(event, null);
								}
								else
								{
									saveOrUpdateReply(event, null);
								}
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
			Log.e(getClass().getName(), "Er is een fout opgetreden bij het ophalen van een nieuw event gegevens: " + e.getMessage(), e);
			result.setException(e);
		}

		return result;
	}

	/**
	 * Maps a stored class name to a class in AbstractEvent's package. A leading P is dropped, then
	 * BerichtEvent becomes Bericht, so "PBerichtEvent" becomes "BerichtEvent", then "Bericht",
	 * loaded from that package. It returns null when no such class exists. A class that is not an
	 * AbstractEvent makes asSubclass throw, and that exception is caught by doInBackground.
	 */
	private Class<? extends AbstractEvent> findClazz(String clazz)
	{
		Class<? extends AbstractEvent> clazzObject = null;
		try
		{
			if (clazz.startsWith("P"))
				clazz = clazz.substring(1, clazz.length());

			if (clazz.equals("BerichtEvent"))
				clazz = "Bericht";

			clazzObject = AbstractEvent.class.getClassLoader().loadClass(AbstractEvent.class.getPackage().getName() + "." + clazz).asSubclass(AbstractEvent.class);
		}
		catch (ClassNotFoundException cnf)
		{
		}
		return clazzObject;
	}
}
