/*
 * Signs the account out of the server, then wipes all local state: account preferences, three
 * cache directories and the database, and finally the stored account. Without an account it only
 * broadcasts the logout finish action. A failing server sign-out is logged and does not stop the
 * local cleanup, so the finish broadcast follows either way.
 */
package nl.brabezo.digdag.ouder.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;

import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.resources.RestAccountResource;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class LogoutService extends DigdagIntentService
{
	private static final String DEBUG_TAG = LogoutService.class.getSimpleName();

	public LogoutService()
	{
		super(DEBUG_TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// With no account stored there is nothing to sign out or clear, but listeners still
		// receive the finish broadcast.
		if (Constants.getAccount(this) == null)
		{
			sendBroadcast(new Intent("nl.brabezo.digdag.ouder.logout.finish"));
			return;
		}
		try
		{
			RestAccountResource accountResource = new RestAccountResource(this).withOAuth();
			// The registration id is read before the preferences are cleared below, so the server
			// can be told which device registration to drop; it is null if none was stored.
			String identifier = getSharedPreferences(Constants.ACCOUNT_TYPE(), MODE_PRIVATE).getString("GCM.registrationId", null);
			accountResource.signout(identifier);
		}
		catch (Exception e)
		{
			Log.e(LogoutService.class.getSimpleName(), e.getMessage(), e);
		}

		SharedPreferences preferences = LogoutService.this.getSharedPreferences(Constants.ACCOUNT_TYPE(), MODE_PRIVATE);
		SharedPreferences.Editor prefseditor = preferences.edit();
		// clear followed by apply empties every key in the account-type preferences, and apply
		// writes the change asynchronously.
		prefseditor.clear();
		prefseditor.apply();

		// Three caches are cleared: the image loader's cache directory, the app's internal cache
		// and its external cache, which can be null when external storage is unavailable;
		// deleteRecursive's result is ignored.
		File cacheDir = StorageUtils.getCacheDirectory(this);
		if (cacheDir != null && cacheDir.exists())
			deleteRecursive(cacheDir);
		cacheDir = getApplicationContext().getCacheDir();
		if (cacheDir != null && cacheDir.exists())
			deleteRecursive(cacheDir);
		cacheDir = getApplicationContext().getExternalCacheDir();
		if (cacheDir != null && cacheDir.exists())
			deleteRecursive(cacheDir);

		StaticValues.clearDatabase(this);

		// The account is removed last, after its data is gone.
		Constants.removeAccount(this);

		sendBroadcast(new Intent("nl.brabezo.digdag.ouder.logout.finish"));
	}

	/**
	 * Deletes depth-first and returns true only when every child and the node itself were deleted.
	 * Once a child fails, success stays false, later children are skipped because of the
	 * short-circuit, and the directory itself is kept. Any exception, including the
	 * FileNotFoundException for a missing path, also gives false.
	 */
	private static boolean deleteRecursive(File fileOrDirectory)
	{
		boolean success = true;
		try
		{
			if (!fileOrDirectory.exists())
				throw new FileNotFoundException(fileOrDirectory.getAbsolutePath());

			if (fileOrDirectory.isDirectory())
			{
				for (File child : fileOrDirectory.listFiles())
				{
					if (success && deleteRecursive(child))
					{
						success = true;
					}
					else
					{
						success = false;
					}
				}
			}

			success = success && fileOrDirectory.delete();
		}
		catch (Exception e)
		{
			success = false;
		}
		return success;
	}

}
