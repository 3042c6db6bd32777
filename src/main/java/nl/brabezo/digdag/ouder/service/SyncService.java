package nl.brabezo.digdag.ouder.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import nl.brabezo.digdag.ouder.adapter.OuderSyncAdapter;

/**
 * Binds {@link OuderSyncAdapter} for the authority "&lt;ACCOUNT_TYPE&gt;.provider". The adapter
 * takes the database when it is made, so each service instance makes its own; a database that
 * was cleared at logout is then not used again.
 */
public class SyncService extends Service
{
	private OuderSyncAdapter syncAdapter;

	@Override
	public void onCreate()
	{
		super.onCreate();
		syncAdapter = new OuderSyncAdapter(getApplicationContext());
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return syncAdapter.getSyncAdapterBinder();
	}
}
