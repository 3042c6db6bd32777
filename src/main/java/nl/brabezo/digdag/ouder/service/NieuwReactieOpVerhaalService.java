/*
 * Posts a reaction to a child story event. The id from the intent may refer to a root or a reply
 * event, so both local tables are tried. The event is fetched from the server, and the reaction is
 * addressed to every child it names, once for PMER and once for RELATIE. The reaction is sent back
 * to the sender with the fixed subject "Reactie", and the server's answer is stored locally as a
 * reply.
 */
package nl.brabezo.digdag.ouder.service;

import android.content.Intent;

import nl.brabezo.digdag.ouder.model.PAbstractEvent;
import nl.brabezo.digdag.servicecontract.http.ReplyTarget;
import nl.brabezo.digdag.servicecontract.model.event.AbstractKindEvent;
import nl.brabezo.digdag.servicecontract.model.event.EventKindPrimer;
import nl.brabezo.digdag.servicecontract.model.event.KindAdressering;
import nl.brabezo.digdag.servicecontract.model.event.KindAdresseringTarget;
import nl.brabezo.digdag.servicecontract.model.event.KindReactieEvent;
import nl.brabezo.digdag.servicecontract.resources.RestEventResource;

public class NieuwReactieOpVerhaalService extends DigdagIntentService
{
	public static final String EXTRA_INREPLYTO = "inReplyTo";
	public static final String EXTRA_INHOUD = "inhoud";

	private static final String DEBUG_TAG = NieuwReactieOpVerhaalService.class.getSimpleName();

	public NieuwReactieOpVerhaalService()
	{
		super(DEBUG_TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Intent returnintent = new Intent("nl.brabezo.digdag.ouder.data.post.finish");
		try
		{
			RestEventResource resource = new RestEventResource(this).withOAuth();
			// A missing extra yields -1 and is rejected.
			Long rootEventId = intent.getLongExtra(EXTRA_INREPLYTO, -1);
			if (rootEventId < 0)
				throw new IllegalArgumentException("Event id must be greater than 0");

			// The root table is checked first, so if an id exists in both tables the root event is
			// the one answered.
			PAbstractEvent pRootEvent = getRootEventDao().load(rootEventId);
			if (pRootEvent == null)
				pRootEvent =
					getReplyEventDao().load(rootEventId);
			if (pRootEvent == null)
				throw new IllegalArgumentException("Id must be an event id");

			AbstractKindEvent rootEvent =
				resource.get(pRootEvent.getSelfUrl(), AbstractKindEvent.class);

			KindReactieEvent newMessage = new KindReactieEvent();
			newMessage.setOmschrijving("Reactie");
			newMessage.setInhoud(intent.getStringExtra(EXTRA_INHOUD));
			// Null children are skipped. Each remaining child adds two addressings, so two
			// children give four recipients.
			for (EventKindPrimer curKind : rootEvent.getKinderen())
			{
				if (curKind != null)
				{
					newMessage.getOntvangers().add(
						new KindAdressering(curKind, KindAdresseringTarget.PMER));
					newMessage.getOntvangers().add(
						new KindAdressering(curKind, KindAdresseringTarget.RELATIE));
				}

			}

			final KindReactieEvent replyToSave =
				resource.reply(getAccount().getIdentiteitUrl(), rootEvent, KindReactieEvent.class,
					newMessage, ReplyTarget.SENDER);

			// Only the reply row is stored here; unlike the message reply, no conversation counter
			// is changed.
			saveOrUpdateReply(replyToSave);

			returnintent.putExtra(Feedback.class.getName(), Feedback.OK);
		}
		catch (Exception e)
		{
			handleException(returnintent, e);
		}
		finally
		{
			sendBroadcast(returnintent);
		}
	}
}
