/*
 * Sets the account's e-mail address on the server and locally. The identity's first e-mail contact
 * is reused when its kind is the default, otherwise a new contact of the server's default e-mail
 * kind is used. The contact is created or updated depending on whether it already exists on the
 * server, and then the address is written to the local PRelatie. The post finish action is
 * broadcast with OK or with whatever handleException sets.
 */
package nl.brabezo.digdag.ouder.service;

import android.content.Intent;

import java.io.IOException;
import java.util.List;

import nl.brabezo.cobra.restcontract.model.LinkableWrapper;
import nl.brabezo.digdag.ouder.model.PAccount;
import nl.brabezo.digdag.ouder.model.PRelatie;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.model.identiteit.Contactgegeven;
import nl.brabezo.digdag.servicecontract.model.identiteit.Identiteit;
import nl.brabezo.digdag.servicecontract.model.identiteit.SoortContactgegeven;
import nl.brabezo.digdag.servicecontract.resources.RestIdentiteitResource;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class MijngegevensEmailadresService extends DigdagIntentService
{
	private static final String DEBUG_TAG = MijngegevensGebruikersnaamService.class.getSimpleName();

	public static final String EXTRA_EMAILADRES = "emailadres";

	public MijngegevensEmailadresService()
	{
		super(DEBUG_TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Intent returnintent = new Intent("nl.brabezo.digdag.ouder.data.post.finish");
		try
		{
			// The first stored PAccount is taken as the local account; with an empty table it
			// stays null.
			List<PAccount> accounts = StaticValues.getSession(this).getPAccountDao().loadAll();
			PAccount local = null;
			if (accounts.size() > 0)
				local = accounts.get(0);

			String emailadres = intent.getStringExtra(EXTRA_EMAILADRES);
			RestIdentiteitResource identiteitResource = new RestIdentiteitResource(this).withOAuth();
			Identiteit identiteit = identiteitResource.get(getAccount().getIdentiteitUrl());
			Contactgegeven contactgegeven = identiteit.getEersteEmailadres();
			// A non-standard existing contact is replaced by a new one of the default kind. If the
			// server has no default kind, the existing contact is kept as it is.
			if (contactgegeven == null || !contactgegeven.getSoort().isStandaardVanType())
			{
				SoortContactgegeven standaard = identiteitResource.getStandaardEmailSoortContactgegeven();
				if (standaard != null)
				{
					contactgegeven = new Contactgegeven();
					contactgegeven.setSoort(standaard);
				}
			}
			// Without an e-mail contact and a default e-mail kind there is nothing to store it in.
			if (contactgegeven == null)
				throw new IOException("Geen standaard soort contactgegeven voor e-mail");
			contactgegeven.setContactgegeven(emailadres);
			// A contact without a self link is not yet on the server, so it is created under the
			// identity URL inside a wrapper; one with a link is updated in place.
			if (contactgegeven.self() == null)
			{
				LinkableWrapper<Contactgegeven> wrapper = new LinkableWrapper<>();
				wrapper.add(contactgegeven);
				identiteitResource.createContactgegeven(getAccount().getIdentiteitUrl(), wrapper);
			}
			else
			{
				identiteitResource.updateContactgegeven(contactgegeven);
			}

			// The local relatie is updated only after the server accepted the address.
			PRelatie relatie = local.getPRelatie();
			relatie.setEmail(emailadres);
			StaticValues.getSession(this).getPRelatieDao().updateInTx(relatie);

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
