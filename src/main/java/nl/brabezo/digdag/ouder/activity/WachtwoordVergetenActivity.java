/*
 * Password-reset request screen. The user enters a username, and submit starts
 * WachtwoordVergetenService with it. The outcome comes back as a broadcast that DataUpdateReceiver
 * handles. While a request runs, the submit button and back link are disabled and a progress view
 * is shown. Any outcome other than OK restores them; OK shows the instructions and closes the
 * screen. A ConnectionChangeReceiver enables or disables submit with connectivity. Both receivers
 * exist only between onResume and onPause, so a result broadcast sent while the screen is paused
 * is not handled.
 */
package nl.brabezo.digdag.ouder.activity;

import android.accounts.AccountAuthenticatorActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.common.base.Strings;

import java.io.Serializable;

import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.broadcast.ConnectionChangeReceiver;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.service.WachtwoordVergetenService;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.model.auth.WachtwoordRequest;

public class WachtwoordVergetenActivity extends AccountAuthenticatorActivity {
	private EditText username;
	private Button submit;
	private TextView terug;

	private DataUpdateReceiver dataUpdateReceiver = null;
	private ConnectionChangeReceiver connectionChangeReceiver;
	private SharedPreferences sharedprefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wachtwoordvergeten);

		if (Constants.DEBUG()) {
			sharedprefs = getSharedPreferences(Constants.ACCOUNT_TYPE(), MODE_PRIVATE);
			Crashlytics.setString("omgeving", LoginActivity.EnvironmentItem.valueOf(sharedprefs.getString(LoginActivity.EnvironmentItem.class.getName(), LoginActivity.EnvironmentItem.PRODUCTIE.name())).getNaam());
		}

		// The icon character is drawn in the ssPika typeface returned by StaticValues.
		Typeface ssPika = StaticValues.getSsPika(this);
		TextView wachtwoordvergeten_icon_user = (TextView) findViewById(R.id.wachtwoordvergeten_icon_user);
		wachtwoordvergeten_icon_user.setText("\uD83D\uDC64"); // user icon, shown in the ssPika font
		wachtwoordvergeten_icon_user.setTypeface(ssPika, Typeface.NORMAL);

		username = (EditText) findViewById(R.id.wachtwoordvergeten_username);
		terug = (TextView) findViewById(R.id.wachtwoordvergeten_terug);
		// The back link closes the screen with the same slide as the system back button.
		terug.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WachtwoordVergetenActivity.this.finish();
				WachtwoordVergetenActivity.this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			}
		});

		submit = (Button) findViewById(R.id.wachtwoordvergeten_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Connectivity is checked before the username. A username of only spaces is not
				// empty, so it passes and is sent.
				if (!ConnectionChangeReceiver.isConnected(WachtwoordVergetenActivity.this)) {
					Toast.makeText(WachtwoordVergetenActivity.this, R.string.message_no_internet, Toast.LENGTH_LONG).show();
				} else if (Strings.isNullOrEmpty(username.getText().toString())) {
					Toast.makeText(WachtwoordVergetenActivity.this, R.string.wachtwoordvergeten_incorrect, Toast.LENGTH_LONG).show();
				} else {
					// These stay disabled until the finish broadcast re-enables them after a
					// non-OK outcome. After OK the activity finishes instead.
					submit.setEnabled(false);
					submit.setBackgroundResource(R.drawable.button_disabled);
					terug.setEnabled(false);
					Intent intent = new Intent(WachtwoordVergetenActivity.this, WachtwoordVergetenService.class);
					// The service receives the raw field text under this key.
					intent.putExtra("nl.brabezo.digdag.ouder.login.username", username.getText().toString());
					startService(intent);
					findViewById(R.id.wachtwoordvergeten_in_progress).setVisibility(View.VISIBLE);
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registered on each resume and unregistered in onPause, so results are only handled while
		// the screen is in front.
		if (dataUpdateReceiver == null) {
			dataUpdateReceiver = new DataUpdateReceiver();
			IntentFilter intentFilter = new IntentFilter("nl.brabezo.digdag.ouder.login.finish");
			registerReceiver(dataUpdateReceiver, intentFilter);
		}

		if (connectionChangeReceiver == null) {
			connectionChangeReceiver = new ConnectionChangeReceiver(this) {
				@Override
				protected void onNoNetwork() {
					// Submit follows connectivity. onNetwork enables it again even if a request
					// started before the network change is still running.
					submit.setEnabled(false);
					submit.setBackgroundResource(R.drawable.button_disabled);
				}

				@Override
				protected void onNetwork() {
					submit.setEnabled(true);
					submit.setBackgroundResource(R.drawable.button_active);
				}
			};
			registerReceiver(connectionChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (dataUpdateReceiver != null) {
			unregisterReceiver(dataUpdateReceiver);
			dataUpdateReceiver = null;
		}
		if (connectionChangeReceiver != null) {
			unregisterReceiver(connectionChangeReceiver);
			connectionChangeReceiver = null;
		}
	}

	private class DataUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("nl.brabezo.digdag.ouder.login.finish".equals(intent.getAction())) {

				// If the extra is missing, feedback is null. No branch matches, and the controls
				// are re-enabled below as for a failure.
				WachtwoordVergetenService.Feedback feedback = (WachtwoordVergetenService.Feedback) intent.getSerializableExtra(WachtwoordVergetenService.Feedback.class.getName());
				Serializable requestResponse = intent.getSerializableExtra("nl.brabezo.digdag.ouder.login.email");

				if (WachtwoordVergetenService.Feedback.WRONG_USERNAME_EMAIL.equals(feedback)) {
					Toast.makeText(WachtwoordVergetenActivity.this, R.string.wachtwoordvergeten_incorrect, Toast.LENGTH_LONG).show();
				} else if (WachtwoordVergetenService.Feedback.EXCEPTION.equals(feedback)) {

					// Same mapping as elsewhere: text containing "503" gives the not-reachable
					// message, and anything else, including no text, gives the general error.
					String message = intent.getStringExtra(Exception.class.getName());
					if (message != null && message.contains("503")) {
						message = getResources().getString(R.string.message_niet_bereikbaar);
					} else {
						message = getResources().getString(R.string.message_exception);
					}

					Toast.makeText(WachtwoordVergetenActivity.this, message, Toast.LENGTH_LONG).show();
				} else if (WachtwoordVergetenService.Feedback.OK.equals(feedback)) {

					// If the extra is not a WachtwoordRequest, the toast shows empty text but the
					// screen still closes.
					String response = "";
					if (requestResponse != null && requestResponse instanceof WachtwoordRequest) {
						WachtwoordRequest wwResponse = (WachtwoordRequest) requestResponse;
						// The username from the response is formatted into the instructions string
						// resource.
						response = getResources().getString(R.string.wachtwoordvergeten_instructies, wwResponse.getGebruikersnaam());
					}

					Toast.makeText(WachtwoordVergetenActivity.this, response, Toast.LENGTH_LONG).show();
					WachtwoordVergetenActivity.this.finish();
				}

				// Covers WRONG_USERNAME_EMAIL, EXCEPTION, any other value and null. After OK the
				// activity is finishing, so its controls are left disabled.
				if (!WachtwoordVergetenService.Feedback.OK.equals(feedback)) {
					submit.setEnabled(true);
					submit.setBackgroundResource(R.drawable.button_active);
					terug.setEnabled(true);
				}
				// The progress view is hidden for every outcome of a finish broadcast.
				findViewById(R.id.wachtwoordvergeten_in_progress).setVisibility(View.INVISIBLE);
			}
		}
	}
}
