/*
 * Replaces the locally stored children with the list returned by the kind resource. The request
 * always asks for a window starting at 0 of getCount items, with no account URL and no
 * modified-since filter. In one session transaction the stored rows are deleted when the response
 * has items, then each item is upserted through saveOrUpdate with the run's timestamp. Errors are
 * logged and returned in the result.
 */
package nl.brabezo.digdag.ouder.adapter.task;

import android.content.Context;
import android.util.Log;

import nl.brabezo.cobra.restcontract.http.RequestRange;
import nl.brabezo.cobra.restcontract.model.LinkableWrapper;
import nl.brabezo.digdag.ouder.dao.PKindDao;
import nl.brabezo.digdag.ouder.http.OAuthHeaderItemAppender;
import nl.brabezo.digdag.ouder.model.PKind;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.model.kind.Kind;
import nl.brabezo.digdag.servicecontract.resources.RestKindResource;

import org.joda.time.DateTime;
import org.scribe.model.OAuthRequest;

public class KindKeuzeSyncTask extends DigdagSyncTask
{
	/**
	 * Taken from the session once at construction and reused for every load, delete, insert and
	 * update in this task.
	 */
	private final PKindDao kindDao;

	public KindKeuzeSyncTask(Context context)
	{
		super(context);

		kindDao = StaticValues.getSession(getContext()).getPKindDao();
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
					// The offset is always 0, so getStart has no effect here and only the count
					// follows getCount.
					RequestRange range = new RequestRange(0L, getCount());
					request.addHeader("Range", range.toString());
				}
			};

			if (!isCancelled())
			{
				RestKindResource resource = new RestKindResource(getContext()).withOAuth().append(appender);
				final LinkableWrapper<Kind> kinderen = resource.get();

				if (!isCancelled())
				{
					StaticValues.getSession(getContext()).runInTx(new Runnable() {

						public void run()
						{
							// An empty response leaves the stored children as they are. When there
							// are items, the table is cleared first, so children that are no
							// longer returned disappear.
							if (kinderen.getItems().size() > 0)
							{
								kindDao.deleteAll();
							}
							for (Kind kind : kinderen.getItems())
							{
								saveOrUpdate(kind, now);
							}
						}
					});
				}
			}
		}
		catch (Exception e)
		{
			Log.e(getClass().getName(), "Er is een fout opgetreden bij het ophalen van kind gegevens: " + e.getMessage(), e);
			result.setException(e);
		}

		return result;
	}

	/**
	 * Upserts one child keyed by its self id. It loads the existing row or starts a new PKind,
	 * copies the DTO into it, sets the sync time when one is given, then inserts or updates.
	 */
	void saveOrUpdate(Kind kindDTO, java.util.Date createTimestamp)
	{
		PKind kindDO = kindDao.load(kindDTO.self().getId());
		if (kindDO == null)
		{
			kindDO = new PKind();
		}

		kindDO.mergeWith(kindDTO);

		// A null timestamp keeps the sync time the row already had.
		if (createTimestamp != null)
			kindDO.setLastSynchronized(createTimestamp);

		// A null id marks a row not yet stored, so it gets the id from the DTO's self link before
		// insert, keeping local and server ids equal.
		if (kindDO.getId() == null)
		{
			kindDO.setId(kindDTO.self().getId());
			kindDao.insert(kindDO);
		}
		else
		{
			kindDao.update(kindDO);
		}
	}
}
