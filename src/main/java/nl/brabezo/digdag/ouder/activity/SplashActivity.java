/*
 * Shows a splash screen for at least two seconds and then picks the next screen. With no stored
 * account it opens LoginActivity. When offline it opens DigdagActivity on the stored data. When
 * online it looks at the first stored PAccount: if that account was synced within the last day it
 * opens DigdagActivity, and in every online case it starts RefreshDataService unless a refresh
 * from this screen is still running. The refresh's finish broadcast either repeats the check on
 * OK, or shows an error and opens DigdagActivity. onPause drops the receiver and the pending
 * delay, and clears the refresh flag.
 */
package nl.brabezo.digdag.ouder.activity;

import android.accounts.Account;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import java.util.Date;
import java.util.List;

import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.broadcast.ConnectionChangeReceiver;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.model.PAccount;
import nl.brabezo.digdag.ouder.service.DigdagIntentService;
import nl.brabezo.digdag.ouder.service.RefreshDataService;
import nl.brabezo.digdag.ouder.view.StaticValues;

import org.joda.time.DateTime;

public class SplashActivity extends Activity {

	private AccountUpdateReceiver accountUpdateReceiver;
	private SharedPreferences sharedprefs;
	/**
	 * Set when RefreshDataService is started. Cleared by its finish broadcast or by onPause, so a
	 * second refresh is not started from this screen while one is known to be running.
	 */
	private boolean accountUpdating = false;
	/**
	 * The delay thread of the latest onResume. The handler acts only on a message that carries
	 * this same thread, so setting it to null cancels the pending navigation.
	 */
	private Thread forceDelay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		if (Constants.DEBUG()) {
			sharedprefs = getSharedPreferences(Constants.ACCOUNT_TYPE(), MODE_PRIVATE);
			Crashlytics.setString("omgeving", LoginActivity.EnvironmentItem.valueOf(sharedprefs.getString(LoginActivity.EnvironmentItem.class.getName(), LoginActivity.EnvironmentItem.PRODUCTIE.name())).getNaam());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (accountUpdateReceiver == null) {
			accountUpdateReceiver = new AccountUpdateReceiver();
			IntentFilter intentFilter = new IntentFilter("nl.brabezo.digdag.ouder.data.refresh.finish");
			registerReceiver(accountUpdateReceiver, intentFilter);
		}

		// Created with no Looper argument, so it binds to the looper of the thread running
		// onResume, the main thread. handleMessage therefore runs on the UI thread.
		final Handler autoRefreshHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Only the delay of the latest resume moves on, and only while this screen is
				// resumed: onPause clears it, and a new resume starts a new one.
				if (msg.obj != forceDelay) {
					return;
				}
				// Without an account the user must log in first; stored data and connectivity are
				// not checked.
				Account account = Constants.getAccount(SplashActivity.this);
				if (account == null) {
					Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
					finish();
				} else {
					if (ConnectionChangeReceiver.isConnected(SplashActivity.this)) {
						checkForUpToDateData();
					} else {
						Intent intent = new Intent(SplashActivity.this, DigdagActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
						finish();
					}
				}
			}

		};
		// Force opstart-scherm voor minimaal 2 seconden voordat het volgende scherm wordt getoond.
		forceDelay = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// An interrupt still reaches the finally block, so the message is always sent.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					Log.e(SplashActivity.class.getSimpleName(), e.getMessage(), e);
				} finally {
					// The thread is passed as the message object so the handler can compare it
					// with forceDelay. For example, resume, pause and resume again within two
					// seconds: the first thread's message arrives carrying a thread that is no
					// longer forceDelay, so it is dropped, and only the second one navigates.
					autoRefreshHandler.obtainMessage(1, Thread.currentThread()).sendToTarget();
				}
			}
		});
		forceDelay.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (accountUpdateReceiver != null) {
			unregisterReceiver(accountUpdateReceiver);
			accountUpdateReceiver = null;
		}
		forceDelay = null;
		// A refresh's finish broadcast is missed while paused, so the next check may start one.
		accountUpdating = false;
	}

	private void checkForUpToDateData() {
		new StaticValues(this).run();
		List<PAccount> accounts = StaticValues.getSession(this).getPAccountDao().loadAll();
		if (!accounts.isEmpty()) {
			// Only the first stored account is checked; with an empty list no redirect happens
			// here and only the refresh below runs.
			PAccount account = accounts.get(0);
			// At 10:00 today the cutoff is 10:00 yesterday. A sync at 09:00 yesterday is not after
			// it, so the screen stays and waits for the refresh.
			Date gisteren = new DateTime().minusDays(1).toDate();
			if (account.getLastSynchronized().after(gisteren)) {
				// Als Account info minder dan een dag oud is
				// Redirect naar DigdagActivity
				Intent intent = new Intent(this, DigdagActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
				finish();
			}
		}
		// This is also reached after the redirect above, so a refresh is started even when the
		// stored data is less than a day old.
		if (!accountUpdating) {
			startService(new Intent(this, RefreshDataService.class));
			accountUpdating = true;
		}
	}

	private class AccountUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("nl.brabezo.digdag.ouder.data.refresh.finish".equals(intent.getAction())) {
				// Cleared before the check that follows, which may therefore start
				// RefreshDataService again.
				accountUpdating = false;
				Object feedback = intent.getSerializableExtra(DigdagIntentService.Feedback.class.getName());
				if (DigdagIntentService.Feedback.OK.equals(feedback)) {
					checkForUpToDateData();
				} else {
					String message = intent.getStringExtra(Exception.class.getName());
					// An exception text containing "503" gets the not-reachable message. Any other
					// text, or a missing one, gets the general error message.
					if (message != null && message.contains("503")) {
						message = getResources().getString(R.string.message_niet_bereikbaar);
					} else {
						message = getResources().getString(R.string.message_exception);
					}

					Toast.makeText(SplashActivity.this, message, Toast.LENGTH_LONG).show();
					// As without a network, DigdagActivity opens on whatever data is stored.
					Intent next = new Intent(SplashActivity.this, DigdagActivity.class);
					next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(next);
					overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
					finish();
				}
			}
		}
	}

}
