/*
 * Sends a forgotten-password or forgotten-username request through an account resource created
 * without withOAuth. A non-empty username takes precedence; otherwise a non-empty email is used.
 * If both are empty, no request is sent and OK is still reported. The returned request object goes
 * under the email extra, and the finish broadcast reports OK, EXCEPTION or WRONG_USERNAME_EMAIL.
 */
package nl.brabezo.digdag.ouder.service;

import android.content.Intent;
import android.util.Log;

import com.google.common.base.Strings;

import java.util.Locale;

import nl.brabezo.digdag.servicecontract.model.auth.GebruikersnaamRequest;
import nl.brabezo.digdag.servicecontract.model.auth.WachtwoordRequest;
import nl.brabezo.digdag.servicecontract.model.oauth.ConsumerLoginPage;
import nl.brabezo.digdag.servicecontract.resources.RestAccountResource;

public class WachtwoordVergetenService extends DigdagIntentService {

	/**
	 * Inside this class the name Feedback resolves to this enum, so every Feedback extra set here
	 * uses this enum's class name as its key.
	 */
	public static enum Feedback {
		OK, EXCEPTION, WRONG_USERNAME_EMAIL;
	}

	private static final String DEBUG_TAG = WachtwoordVergetenService.class.getSimpleName();

	public WachtwoordVergetenService() {
		super(DEBUG_TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String username = intent.getStringExtra("nl.brabezo.digdag.ouder.login.username");
		String email = intent.getStringExtra("nl.brabezo.digdag.ouder.login.email");

		Intent returnintent = new Intent("nl.brabezo.digdag.ouder.login.finish");
		try {
			RestAccountResource accountClient = new RestAccountResource(this);
			WachtwoordRequest wwRequest = new WachtwoordRequest();
			GebruikersnaamRequest gebRequest = new GebruikersnaamRequest();

			if (!Strings.isNullOrEmpty(username)) {
				// Lowercasing with Locale.ROOT gives the same result on every device locale.
				wwRequest.setGebruikersnaam(username.toLowerCase(Locale.ROOT));
				wwRequest.setLoginPage(ConsumerLoginPage.OUDERPORTAAL);

				wwRequest = accountClient.requestWachtwoord(wwRequest);

				returnintent.putExtra("nl.brabezo.digdag.ouder.login.email", wwRequest);
			} else if (!Strings.isNullOrEmpty(email)) {
				gebRequest.setEmail(email.toLowerCase(Locale.ROOT));
				gebRequest.setLoginPage(ConsumerLoginPage.OUDERPORTAAL);

				gebRequest = accountClient.requestGebruikersnaam(gebRequest);

				returnintent.putExtra("nl.brabezo.digdag.ouder.login.email", gebRequest);
			}

			returnintent.putExtra(Feedback.class.getName(), Feedback.OK);
		} catch (Exception e) {
			Log.e(DEBUG_TAG, e.getMessage(), e);
			returnintent.putExtra(Feedback.class.getName(), Feedback.EXCEPTION);
			returnintent.putExtra(Exception.class.getName(), e.getMessage());

			String message = e.getMessage();
			// A substring test on the message: a 406 or 409 anywhere replaces EXCEPTION with
			// WRONG_USERNAME_EMAIL and returns before handleException, though the finally block
			// still broadcasts.
			if (message != null && (message.contains("406") || message.contains("409"))) {
				returnintent.putExtra(Feedback.class.getName(), Feedback.WRONG_USERNAME_EMAIL);
				return;
			}
			handleException(returnintent, e);
		} finally {
			sendBroadcast(returnintent);
		}
	}
}
