/*
 * Flips the like state of one stored event. It looks the id up among root events, then reply
 * events, sends the new value to the server, and saves it locally. A photo reply is also moved
 * between the favourites and diary views.
 */
package nl.brabezo.digdag.ouder.service;

import android.content.Intent;

import nl.brabezo.digdag.ouder.adapter.task.DigdagSyncTask;
import nl.brabezo.digdag.ouder.model.PAbstractEvent;
import nl.brabezo.digdag.ouder.model.PReplyEvent;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.model.event.EventStatusObject;
import nl.brabezo.digdag.servicecontract.model.event.KindFotoEvent;
import nl.brabezo.digdag.servicecontract.resources.RestEventResource;

public class VerhaalLikeService extends DigdagIntentService {

	private static final String DEBUG_TAG = VerhaalLikeService.class.getSimpleName();
	public static final String EXTRA_EVENT = "event";

	public VerhaalLikeService() {
		super(DEBUG_TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Intent returnintent = new Intent("nl.brabezo.digdag.ouder.data.refresh.finish");

		try {
			RestEventResource eventClient = new RestEventResource(VerhaalLikeService.this).withOAuth();
			// A missing extra yields -1 and is rejected; zero and higher pass.
			Long eventId = intent.getLongExtra(EXTRA_EVENT, -1);
			if (eventId < 0) {
				throw new IllegalArgumentException("Event id must be greater than 0");
			}

			// Root events are checked first, so if both tables hold the id the root event is used.
			PAbstractEvent likeEvent = getRootEventDao().load(eventId);
			if (likeEvent == null) {
				likeEvent = getReplyEventDao().load(eventId);
			}
			if (likeEvent == null) {
				throw new IllegalArgumentException("Id must be an event id");
			}
			// Only an explicit TRUE becomes false. Null and FALSE both become true.
			Boolean nieuweLikeWaarde = !Boolean.TRUE.equals(likeEvent.getLiked());
			// The server is updated before the local write, so a failing call leaves the stored
			// value unchanged.
			eventClient.setStatus(likeEvent.getSelfUrl(), new EventStatusObject().setLiked(nieuweLikeWaarde));

			likeEvent.setLiked(nieuweLikeWaarde);
			StaticValues.getSession(VerhaalLikeService.this).update(likeEvent);

			// Only replies whose dtype equals the KindFotoEvent simple name are re-filed: liked
			// goes to FOTOALBUM_FAVORIETEN, unliked to DAGBOEK.
			if (likeEvent instanceof PReplyEvent && KindFotoEvent.class.getSimpleName().equals(likeEvent.getDtype())) {

				saveOrUpdateViewReply((PReplyEvent) likeEvent, nieuweLikeWaarde ? DigdagSyncTask.SyncViewType.FOTOALBUM_FAVORIETEN : DigdagSyncTask.SyncViewType.DAGBOEK);

			}

			returnintent.putExtra(Feedback.class.getName(), Feedback.OK);
		} catch (Exception e) {
			handleException(returnintent, e);
		} finally {
			sendBroadcast(returnintent);
		}
	}
}
