package nl.brabezo.digdag.ouder.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.servicecontract.model.auth.AccountSettings;
import nl.brabezo.digdag.servicecontract.model.auth.AuthenticationProviderValue;
import nl.brabezo.digdag.servicecontract.model.auth.RemoteAccount;
import nl.brabezo.digdag.servicecontract.resources.RestAccountResource;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class GCMService extends DigdagIntentService
{
	private static final String DEBUG_TAG = GCMService.class.getSimpleName();

	public GCMService()
	{
		super(DEBUG_TAG);
	}

	/**
	 * Registers this device for push messages. A registration id that differs from the stored one
	 * is first added to the account on the server as an ANDROID remote account, and only then
	 * stored, so a failed call is tried again on the next start. Failures are only logged.
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (Constants.getAccount(this) == null)
		{
			return;
		}
		try
		{
			SharedPreferences preferences = getSharedPreferences(Constants.ACCOUNT_TYPE(), MODE_PRIVATE);
			String registrationId = GoogleCloudMessaging.getInstance(this).register(Constants.GCM_SENDER_ID());
			if (registrationId.equals(preferences.getString(Constants.PROPERTY_GCM_REGISTRATION_ID, null)))
			{
				return;
			}

			RemoteAccount device = new RemoteAccount(AuthenticationProviderValue.ANDROID, registrationId);
			device.setNaam(Build.MODEL);
			device.setUseragent(Constants.getFormattedAppNameAndVersion(this));
			AccountSettings settings = new AccountSettings();
			settings.getRemoteAccounts().add(device);
			new RestAccountResource(this).withOAuth().setSettings(settings);

			preferences.edit().putString(Constants.PROPERTY_GCM_REGISTRATION_ID, registrationId).apply();
		}
		catch (Exception e)
		{
			Log.e(getTag(), e.getMessage(), e);
		}
	}

}
