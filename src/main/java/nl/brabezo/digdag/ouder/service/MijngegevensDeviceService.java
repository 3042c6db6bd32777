/*
 * Removes one remote account from the signed-in account's settings on the server. It places the
 * RemoteAccount from the intent into an otherwise empty AccountSettings and calls deleteSettings.
 * It changes no local data and broadcasts the post finish action with OK or with whatever
 * handleException sets.
 */
package nl.brabezo.digdag.ouder.service;

import android.content.Intent;

import nl.brabezo.digdag.servicecontract.model.auth.AccountSettings;
import nl.brabezo.digdag.servicecontract.model.auth.RemoteAccount;
import nl.brabezo.digdag.servicecontract.resources.RestAccountResource;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class MijngegevensDeviceService extends DigdagIntentService
{
	private static final String DEBUG_TAG = MijngegevensDeviceService.class.getSimpleName();

	public MijngegevensDeviceService()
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
            // The account arrives as a serializable extra under the "state.instance.id" key; if
            // the extra is absent the value is null and is still added.
            RemoteAccount account = (RemoteAccount) intent.getSerializableExtra("state.instance.id");
            settings.getRemoteAccounts().add(account);
            accountResource.deleteSettings(settings);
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
