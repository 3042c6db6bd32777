/*
 * Changes the account's username. It sends an AccountSettings with only the new name set and, once
 * the server call returns, copies that name into the local PAccount. The post finish action is
 * broadcast with OK or with whatever handleException sets.
 */
package nl.brabezo.digdag.ouder.service;

import android.content.Intent;

import nl.brabezo.digdag.ouder.model.PAccount;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.model.auth.AccountSettings;
import nl.brabezo.digdag.servicecontract.resources.RestAccountResource;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class MijngegevensGebruikersnaamService extends DigdagIntentService
{
	private static final String DEBUG_TAG = MijngegevensGebruikersnaamService.class.getSimpleName();

	public static final String EXTRA_GEBRUIKERSNAAM = "gebruikersnaam";

	public MijngegevensGebruikersnaamService()
	{
		super(DEBUG_TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Intent returnintent = new Intent("nl.brabezo.digdag.ouder.data.post.finish");
		try
		{
			RestAccountResource accountResource = new RestAccountResource(this).withOAuth();

			AccountSettings settings = new AccountSettings();
			// Only the username is filled in, so the request carries just this one change; a
			// missing extra sends null.
			settings.setGebruikersnaam(intent.getStringExtra(EXTRA_GEBRUIKERSNAAM));
			accountResource.setSettings(settings);
			PAccount local = getAccount();
			// The value is read back from the settings object rather than the intent, so the
			// stored name matches exactly what was sent.
			local.setGebruikersnaam(settings.getGebruikersnaam());
			StaticValues.getSession(this).getPAccountDao().updateInTx(local);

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
