/*
 * Refreshes the locally stored relation, account and children from the server. The account, its
 * settings and the identity of the account's owner are fetched first. Then, inside runInTx on the
 * session, the relation is upserted, the account is upserted and linked to that relation, and one
 * child is upserted per kind setting. StaticValues is then rerun and the current environment set
 * again. A finish broadcast is always sent with OK or the handleException result.
 */
package nl.brabezo.digdag.ouder.service;

import android.content.Context;
import android.content.Intent;

import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.dao.PAccountDao;
import nl.brabezo.digdag.ouder.dao.PKindDao;
import nl.brabezo.digdag.ouder.dao.PRelatieDao;
import nl.brabezo.digdag.ouder.functions.PersoonFunctions;
import nl.brabezo.digdag.ouder.model.PAccount;
import nl.brabezo.digdag.ouder.model.PKind;
import nl.brabezo.digdag.ouder.model.PRelatie;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.model.auth.Account;
import nl.brabezo.digdag.servicecontract.model.auth.AccountSettings;
import nl.brabezo.digdag.servicecontract.model.auth.KindSetting;
import nl.brabezo.digdag.servicecontract.model.identiteit.Identiteit;
import nl.brabezo.digdag.servicecontract.model.identiteit.RelatiePrimer;
import nl.brabezo.digdag.servicecontract.model.kind.KindPrimer;
import nl.brabezo.digdag.servicecontract.resources.RestAccountResource;
import nl.brabezo.digdag.servicecontract.resources.RestIdentiteitResource;

import org.joda.time.DateTime;

public class RefreshDataService extends DigdagIntentService {

	private static final String DEBUG_TAG = RefreshDataService.class.getSimpleName();

	public RefreshDataService() {
		super(DEBUG_TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Intent returnintent = new Intent("nl.brabezo.digdag.ouder.data.refresh.finish");

		try {
			RestAccountResource accountClient = new RestAccountResource(RefreshDataService.this).withOAuth();
			RestIdentiteitResource identiteitClient = new RestIdentiteitResource(RefreshDataService.this).withOAuth();

			// Order matters: the identity lookup needs account.getEigenaar(), and all remote calls
			// finish before any local write starts.
			final Account account = accountClient.me();
			final AccountSettings settings = accountClient.getSettings();
			final Identiteit identiteit = identiteitClient.get(account.getEigenaar());
			final RelatiePrimer relatie = identiteit.getRelatie();

			StaticValues.getSession(RefreshDataService.this).runInTx(new Runnable() {

				@Override
				public void run() {
					// The relation is written first because updateAccount links the account to the
					// PRelatie returned here.
					PRelatie pRelatie = updateRelatie(RefreshDataService.this, relatie, identiteit);

					updateAccount(RefreshDataService.this, account, settings, pRelatie);
					// Children are only inserted or updated here; stored children absent from the
					// settings are left as they are.
					for (KindSetting setting : settings.getKindSettings()) {
						updateKind(RefreshDataService.this, setting.getKindPrimer());
					}
				}
			});

			new StaticValues(this).run();
			Constants.setEnvironment(this, Constants.getEnvironment(this));

			returnintent.putExtra(Feedback.class.getName(), Feedback.OK);
		} catch (Exception e) {
			handleException(returnintent, e);
		} finally {
			sendBroadcast(returnintent);
		}
	}

	/**
	 * Upsert by server id: load the row, or start a new object, merge the remote data, and stamp
	 * the sync time. A row found by id is updated; a new object gets the server id and is
	 * inserted. Returns the stored entity.
	 */
	public static PRelatie updateRelatie(Context context, RelatiePrimer relatie, Identiteit identiteit) {
		PRelatieDao relatieDao = StaticValues.getSession(context).getPRelatieDao();

		PRelatie pRelatie = relatieDao.load(relatie.self().getId());
		if (pRelatie == null) {
			pRelatie = new PRelatie();
		}

		pRelatie.mergeWith(relatie, identiteit);
		pRelatie.setLastSynchronized(new DateTime().toDate());

		if (pRelatie.getId() == null) {
			pRelatie.setId(relatie.self().getId());
			relatieDao.insert(pRelatie);
		} else {
			relatieDao.update(pRelatie);
		}

		return pRelatie;
	}

	public static void updateAccount(Context context, Account account, AccountSettings settings, PRelatie pRelatie) {
		PAccountDao accountDao = StaticValues.getSession(context).getPAccountDao();
		PAccount pAccount = accountDao.load(account.self().getId());
		if (pAccount == null) {
			pAccount = new PAccount();
		}

		pAccount.mergeWith(account);

		// Only the size of the collection returned by aantalRemoteAccounts for these settings is
		// stored.
		pAccount.setAantalRemoteAccounts(PersoonFunctions.aantalRemoteAccounts().apply(settings).size());
		pAccount.setPRelatie(pRelatie);

		pAccount.setLastSynchronized(new DateTime().toDate());

		if (pAccount.getId() == null) {
			pAccount.setId(account.self().getId());
			accountDao.insert(pAccount);
		} else {
			accountDao.update(pAccount);
		}

	}

	/**
	 * Same upsert pattern as updateRelatie, keyed on the child's server id.
	 */
	public static void updateKind(Context context, KindPrimer kind) {
		PKindDao kindDao = StaticValues.getSession(context).getPKindDao();

		PKind pKind = kindDao.load(kind.self().getId());
		if (pKind == null) {
			pKind = new PKind();
		}

		pKind.mergeWith(kind);

		pKind.setLastSynchronized(new DateTime().toDate());

		if (pKind.getId() == null) {
			pKind.setId(kind.self().getId());
			kindDao.insert(pKind);
		} else {
			kindDao.update(pKind);
		}
	}

}
