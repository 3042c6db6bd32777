/*
 * Asks the server to issue a password for the signed-in account's username, giving the parents'
 * portal as the login page. It then broadcasts the finish action with OK, or with the result of
 * handleException if the request throws.
 */
package nl.brabezo.digdag.ouder.service;

import android.content.Intent;

import nl.brabezo.digdag.servicecontract.model.auth.WachtwoordRequest;
import nl.brabezo.digdag.servicecontract.model.oauth.ConsumerLoginPage;
import nl.brabezo.digdag.servicecontract.resources.RestAccountResource;

public class MijngegevensWachtwoordService extends DigdagIntentService {

	private static final String DEBUG_TAG = MijngegevensWachtwoordService.class.getSimpleName();

	public MijngegevensWachtwoordService() {
		super(DEBUG_TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Intent returnintent = new Intent("nl.brabezo.digdag.ouder.data.post.finish");
		try {
			RestAccountResource resource = new RestAccountResource(this).withOAuth();

			WachtwoordRequest request = new WachtwoordRequest();
			// The username comes from the stored account, not from the intent, so no extras are
			// read.
			request.setGebruikersnaam(getAccount().getGebruikersnaam());
			request.setLoginPage(ConsumerLoginPage.OUDERPORTAAL);
			resource.requestWachtwoord(request);
			returnintent.putExtra(Feedback.class.getName(), Feedback.OK);
		} catch (Exception e) {
			handleException(returnintent, e);
		} finally {
			sendBroadcast(returnintent);
		}
	}

}
