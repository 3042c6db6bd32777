/*
 * Toggles whether a locally stored child may appear in photos. It loads the child by the id in the
 * intent and sends account settings holding one KindSetting with the inverted flag. Only after
 * that call succeeds is the inverted flag saved locally, and the post finish action is broadcast
 * with OK or with whatever handleException sets.
 */
package nl.brabezo.digdag.ouder.service;

import android.content.Intent;

import nl.brabezo.digdag.ouder.model.PKind;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.model.auth.AccountSettings;
import nl.brabezo.digdag.servicecontract.model.auth.KindSetting;
import nl.brabezo.digdag.servicecontract.model.kind.KindPrimer;
import nl.brabezo.digdag.servicecontract.resources.RestAccountResource;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class MijngegevensChildService extends DigdagIntentService
{
	private static final String DEBUG_TAG = MijngegevensChildService.class.getSimpleName();

	public static final String EXTRA_KIND = "kind";

	public MijngegevensChildService()
	{
		super(DEBUG_TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Intent returnintent = new Intent("nl.brabezo.digdag.ouder.data.post.finish");
		try
		{
			// A missing extra yields the default -1, which the check rejects.
			long kindId = intent.getLongExtra(EXTRA_KIND, -1);
			if (kindId < 0)
				throw new IllegalArgumentException("Kind id must be greater than 0");
			PKind kind = StaticValues.getSession(this).getPKindDao().load(kindId);
			if (kind == null)
				throw new IllegalArgumentException("Id must be an kind id");
			RestAccountResource accountResource = new RestAccountResource(this).withOAuth();

			AccountSettings settings = new AccountSettings();
			KindPrimer kindprimer = kind.convertTo(KindPrimer.class);
			// The setting carries the negation of the stored value; for example, a stored true
			// sends false, and the same negation is saved at the next step so both sides agree.
			KindSetting kindSetting = new KindSetting(kindprimer, !kind.getMagOpFoto());
			settings.getKindSettings().add(kindSetting);
			accountResource.setSettings(settings);
			// Flipped only after setSettings returns, so a failed server call leaves the local
			// flag unchanged.
			kind.setMagOpFoto(!kind.getMagOpFoto());
			StaticValues.getSession(this).getPKindDao().updateInTx(kind);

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
