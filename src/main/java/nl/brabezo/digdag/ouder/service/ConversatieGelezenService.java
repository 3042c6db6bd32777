/*
 * Marks the newest event of a stored conversation as read. It loads the conversation whose id
 * arrives in the intent, tells the server through the OAuth-enabled event resource, then stamps
 * gelezenOp locally and persists it. A refresh-finish broadcast is sent in every case, carrying
 * Feedback.OK on success or the extras written by handleException.
 */
package nl.brabezo.digdag.ouder.service;

import android.content.Intent;

import nl.brabezo.digdag.ouder.model.PConversatie;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.model.event.ConversatieStatusObject;
import nl.brabezo.digdag.servicecontract.resources.RestEventResource;

import org.joda.time.DateTime;

/**
 * Service die het nieuwste event van een conversatie als gelezen markeert, op de server en lokaal.
 */
public class ConversatieGelezenService extends DigdagIntentService {
	private static final String DEBUG_TAG = ConversatieGelezenService.class.getSimpleName();

	/** Het id van de conversatie waarvan het nieuwste event als gelezen gemarkeerd moet worden. */
	public static final String EXTRA_CONVERSATIE = "conversatie";

	public ConversatieGelezenService() {
		super(DEBUG_TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Intent returnintent = new Intent("nl.brabezo.digdag.ouder.data.refresh.finish");
		try {
			RestEventResource resource = new RestEventResource(this).withOAuth();

			Long conversatieId = intent.getLongExtra(EXTRA_CONVERSATIE, -1);
			// getLongExtra yields -1 when the extra is absent, so a missing id ends here and is
			// reported through handleException.
			if (conversatieId < 0) {
				throw new IllegalArgumentException("Event id must be greater than 0");
			}

			PConversatie conversatie = StaticValues.getSession(this).getPConversatieDao().load(conversatieId);
			if (conversatie == null) {
				throw new IllegalArgumentException("Id must be an conversatie id");
			}

			// There is nothing to do when there is no newest event or it is already read. The
			// finally block still broadcasts, but without a Feedback extra.
			if ((conversatie.getNearestNieuwsteEvent() == null) || conversatie.getNearestNieuwsteEvent().getGelezenOp() != null) {
				return;
			}

			// The server is updated before the local copy, so if this call throws, the event stays
			// unread locally.
			resource.setConversatieStatus(conversatie.getSelfUrl(), new ConversatieStatusObject().setGelezen(true));

			//Sla de wijziging ook lokaal op.
			conversatie.getNearestNieuwsteEvent().setGelezenOp(DateTime.now().toDate());
			StaticValues.getSession(this).update(conversatie.getNearestNieuwsteEvent());

			returnintent.putExtra(Feedback.class.getName(), Feedback.OK);
		} catch (Exception e) {
			handleException(returnintent, e);
		} finally {
			sendBroadcast(returnintent);
		}
	}

}
