/*
 * Asks the server to start a DagboekPdfExportProcess for one locally stored child, whose id comes
 * from the intent. The child's primer is wrapped in a single-item LinkableWrapper and posted under
 * the account's identity URL. The post finish action is broadcast with OK or with whatever
 * handleException sets.
 */
package nl.brabezo.digdag.ouder.service;

import android.content.Intent;

import nl.brabezo.cobra.restcontract.model.LinkableWrapper;
import nl.brabezo.digdag.ouder.model.PKind;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.model.kind.KindPrimer;
import nl.brabezo.digdag.servicecontract.model.process.DagboekPdfExportProcess;
import nl.brabezo.digdag.servicecontract.resources.RestEventResource;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class MijngegevensDagboekVersturenService extends DigdagIntentService
{
	private static final String DEBUG_TAG = MijngegevensDagboekVersturenService.class.getSimpleName();

	public static final String EXTRA_KIND = "kind";

	public MijngegevensDagboekVersturenService()
	{
		super(DEBUG_TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Intent returnintent = new Intent("nl.brabezo.digdag.ouder.data.post.finish");
		try
		{
			// A missing extra yields the default -1, which is rejected; an id with no stored child
			// is rejected next.
			long kindId = intent.getLongExtra(EXTRA_KIND, -1);
			if (kindId < 0)
				throw new IllegalArgumentException("Kind id must be greater than 0");
			PKind kind = StaticValues.getSession(this).getPKindDao().load(kindId);
			if (kind == null)
				throw new IllegalArgumentException("Id must be an kind id");
			RestEventResource eventResource = new RestEventResource(this).withOAuth();

			DagboekPdfExportProcess exportProcess = new DagboekPdfExportProcess();
			exportProcess.setKind(kind.convertTo(KindPrimer.class));
			// The resource takes a wrapper of processes, so the single export is wrapped.
			LinkableWrapper<DagboekPdfExportProcess> exports = new LinkableWrapper<>();
			exports.add(exportProcess);
			// Only the start is requested here; OK is set as soon as this call returns without an
			// exception, and no local data changes.
			eventResource.startPdfExport(getAccount().getIdentiteitUrl(), exports);

			returnintent.putExtra(Feedback.class.getName(), Feedback.OK);
		}
		catch (Exception e)
		{
			handleException(returnintent, e);
		}
		finally
		{
			sendBroadcast(returnintent);
		}
	}

}
