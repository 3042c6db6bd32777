/*
 * Posts a reply inside an existing conversation. It picks the event to answer from the
 * conversation's newest event, falling back to its root event, and fetches that message from the
 * server by its self URL. It then sends a reply back to the sender with the same subject and a new
 * body. The returned reply and an increase of the conversation's counter are written in one
 * database transaction.
 */
package nl.brabezo.digdag.ouder.service;

import android.content.Intent;

import nl.brabezo.digdag.ouder.dao.PConversatieDao;
import nl.brabezo.digdag.ouder.model.PAbstractEvent;
import nl.brabezo.digdag.ouder.model.PConversatie;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.http.ReplyTarget;
import nl.brabezo.digdag.servicecontract.model.event.Bericht;
import nl.brabezo.digdag.servicecontract.resources.RestEventResource;

public class NieuwReactieOpBerichtService extends DigdagIntentService
{
	public static final String EXTRA_INHOUD = "inhoud";
	public static final String EXTRA_CONVERSATIE = "inReplyTo";

	private static final String DEBUG_TAG = NieuwReactieOpBerichtService.class.getSimpleName();

	public NieuwReactieOpBerichtService()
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
			// A missing extra yields -1 and is rejected before any database or server access.
			Long conversatieId = intent.getLongExtra(EXTRA_CONVERSATIE, -1);
			if (conversatieId < 0)
				throw new IllegalArgumentException("Conversatie id must be greater than 0");
			final PConversatieDao conversatieDao =
				StaticValues.getSession(this).getPConversatieDao();
			final PConversatie conversatie = conversatieDao.load(conversatieId);

			PAbstractEvent inReplyToEvent = getReplyEventDao().load(conversatie.getNieuwsteEventId());
			// terugvallen op het root-event als het nieuwste event niet lokaal bekend is
			if (inReplyToEvent == null)
				inReplyToEvent = getRootEventDao().load(conversatie.getRootEventId());
			if (inReplyToEvent == null)
				throw new IllegalArgumentException("Id must be an event id");

			// The full message is loaded from the server because the reply call needs the remote
			// Bericht, not the local row.
			Bericht inReplyTo = resource.get(inReplyToEvent.getSelfUrl(), Bericht.class);

			Bericht newMessage = new Bericht();
			// The reply keeps the subject of the message it answers; only the body comes from the
			// intent.
			newMessage.setOmschrijving(inReplyTo.getOmschrijving());
			newMessage.setInhoud(intent.getStringExtra(EXTRA_INHOUD));

			final Bericht berichtToSave =
				resource.reply(getAccount().getIdentiteitUrl(), inReplyTo, Bericht.class,
					newMessage, ReplyTarget.SENDER);

			// Running both writes in one transaction keeps the stored reply and the counter in
			// step. If saving the reply throws, the count is not raised.
			StaticValues.getSession(this).runInTx(new Runnable()
			{
				public void run()
				{
					saveOrUpdateReply(berichtToSave);
					// For example, a conversation showing 3 messages is updated to 4.
					conversatie.setAantal(conversatie.getAantal() + 1);
					conversatieDao.update(conversatie);
				}
			});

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
