/*
 * Starts a new conversation. It builds a Bericht from the subject and body extras, resolves the
 * recipient from a locally stored addressing row and posts the message under the account's
 * identity URL. The message the server returns is saved as a local root event. Failures are logged
 * and reported in the finish broadcast, including the exception message, instead of going through
 * handleException.
 */
package nl.brabezo.digdag.ouder.service;

import android.content.Intent;
import android.util.Log;

import nl.brabezo.cobra.restcontract.model.LinkableWrapper;
import nl.brabezo.digdag.ouder.dao.PAdresseringDao;
import nl.brabezo.digdag.ouder.model.PAdressering;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.model.event.AbstractEvent;
import nl.brabezo.digdag.servicecontract.model.event.Adressering;
import nl.brabezo.digdag.servicecontract.model.event.Bericht;
import nl.brabezo.digdag.servicecontract.model.event.GroepAdressering;
import nl.brabezo.digdag.servicecontract.model.event.GroepAdresseringSubSelectie;
import nl.brabezo.digdag.servicecontract.model.event.GroepAdresseringTarget;
import nl.brabezo.digdag.servicecontract.model.event.IGeadresseerde;
import nl.brabezo.digdag.servicecontract.model.event.LocatieAdressering;
import nl.brabezo.digdag.servicecontract.model.event.LocatieAdresseringTarget;
import nl.brabezo.digdag.servicecontract.model.groep.GroepPrimer;
import nl.brabezo.digdag.servicecontract.model.opvang.OpvangAanbodPrimer;
import nl.brabezo.digdag.servicecontract.resources.RestEventResource;

public class NieuwConversatieService extends DigdagIntentService {

	public static final String EXTRA_ONTVANGER = "ontvanger";
	public static final String EXTRA_ONDERWERP = "onderwerp";
	public static final String EXTRA_INHOUD = "inhoud";

	private static final String DEBUG_TAG = NieuwConversatieService.class.getName();

	public NieuwConversatieService() {
		super(DEBUG_TAG);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onHandleIntent(Intent intent) {
		Intent returnintent = new Intent("nl.brabezo.digdag.ouder.data.post.finish");
		try {
			PAdresseringDao adresseringDao =
				StaticValues.getSession(NieuwConversatieService.this).getPAdresseringDao();
			RestEventResource resource = new RestEventResource(this).withOAuth();
			Bericht bericht = new Bericht();
			bericht.setOmschrijving(intent.getStringExtra(EXTRA_ONDERWERP));
			bericht.setInhoud(intent.getStringExtra(EXTRA_INHOUD));
			// A missing extra yields -1 and is rejected. Zero passes this check even though the
			// error message says "greater than 0".
			long id = intent.getLongExtra(EXTRA_ONTVANGER, -1);
			if (id < 0)
				throw new IllegalArgumentException("Adressering id must be greater than 0");
			// The id must match a locally stored addressing row; load gives null for an unknown
			// id, which is rejected next.
			PAdressering pAdressering = adresseringDao.load(id);

			if (pAdressering == null)
				throw new IllegalArgumentException("Id must be an adressering id");

			Adressering ontvanger = null;
			IGeadresseerde geadresseerde = pAdressering.convertTo();
			// Only two kinds of recipient are supported. A group becomes a group addressing aimed
			// at PMER with the ALLEN sub-selection, and an opvang aanbod becomes a location
			// addressing aimed at LMER. Any other kind leaves ontvanger null and is rejected.
			if (geadresseerde instanceof GroepPrimer)
				ontvanger =
					new GroepAdressering((GroepPrimer) geadresseerde, GroepAdresseringTarget.PMER,
						GroepAdresseringSubSelectie.ALLEN);
			else if (geadresseerde instanceof OpvangAanbodPrimer)
				ontvanger =
					new LocatieAdressering((OpvangAanbodPrimer) geadresseerde,
						LocatieAdresseringTarget.LMER);
			if (ontvanger == null)
				throw new IllegalArgumentException("de gekozen adressering wordt niet ondersteund");
			bericht.getOntvangers().add(ontvanger);

			LinkableWrapper<AbstractEvent> events = new LinkableWrapper<AbstractEvent>();
			events.add(bericht);
			// The server answers with its own wrapper, and the first entry, read as a Bericht, is
			// what gets stored locally. The locally built message is not the one that is stored.
			events = resource.create(getAccount().getIdentiteitUrl(), events);
			Bericht bericht2 = events.getFirstAs(Bericht.class);
			saveOrUpdateRoot(bericht2);
			returnintent.putExtra(Feedback.class.getName(), Feedback.OK);
		} catch (Exception e) {
			// The message is logged with the stack trace, and it is also placed in the broadcast
			// under the Exception class name so the receiver can show it.
			Log.e(DEBUG_TAG, e.getMessage(), e);
			returnintent.putExtra(Feedback.class.getName(), Feedback.EXCEPTION);
			returnintent.putExtra(Exception.class.getName(), e.getMessage());
		} finally {
			sendBroadcast(returnintent);
		}
	}
}
