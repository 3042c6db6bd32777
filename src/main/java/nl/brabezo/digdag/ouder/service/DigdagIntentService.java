/*
 * Shared base for background intent services. It lazily caches DAOs and the first stored account
 * per service instance, wraps DigdagSyncTask's save-or-update helpers with those DAOs, and turns
 * exceptions into extras on a result intent. Subclasses create the result intent, call
 * handleException from their catch block and broadcast the intent, as ConversatieGelezenService
 * does. The receiver reads a Feedback value under the key Feedback.class.getName() and a message
 * under Exception.class.getName().
 */
package nl.brabezo.digdag.ouder.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import nl.brabezo.digdag.ouder.adapter.task.DigdagSyncTask;
import nl.brabezo.digdag.ouder.dao.PReplyEventDao;
import nl.brabezo.digdag.ouder.dao.PReplyViewEventDao;
import nl.brabezo.digdag.ouder.dao.PRootEventDao;
import nl.brabezo.digdag.ouder.exception.OuderAccountOngekoppeldException;
import nl.brabezo.digdag.ouder.exception.OuderException;
import nl.brabezo.digdag.ouder.exception.OuderInvalidCredentialsException;
import nl.brabezo.digdag.ouder.model.PAccount;
import nl.brabezo.digdag.ouder.model.PRelatie;
import nl.brabezo.digdag.ouder.model.PReplyEvent;
import nl.brabezo.digdag.ouder.model.PReplyViewEvent;
import nl.brabezo.digdag.ouder.model.PRootEvent;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.model.DigDagError;
import nl.brabezo.digdag.servicecontract.model.event.AbstractEvent;
import nl.brabezo.digdag.servicecontract.model.event.EventPrimer;

import org.apache.http.HttpException;
import org.apache.http.auth.InvalidCredentialsException;
import org.scribe.exceptions.OAuthConnectionException;
import org.scribe.exceptions.OAuthException;

public abstract class DigdagIntentService extends IntentService {

	/**
	 * Outcome codes put into the result intent; handleException picks one per exception type.
	 */
	public static enum Feedback {
		OK, EXCEPTION, CUSTOM_EXCEPTION, WRONG_LOCATIE, NO_ACCOUNT_FOUND, WRONG_USERNAME_PASSWORD, WRONG_USERNAME_PASSWORD_ATTEMPTS, WRONG_USERNAME_PASSWORD_LOCKED,
	}

	private String tag;
	private PRootEventDao rootEventDao;
	private PReplyEventDao replyEventDao;
	private PReplyViewEventDao replyViewEventDao;
	private transient PAccount account;

	/**
	 * The name serves both as the IntentService worker name and as the log tag.
	 */
	DigdagIntentService(String name) {
		super(name);
		this.tag = name;
	}

	PRootEventDao getRootEventDao() {
		// The DAO is looked up once and reused for later calls within this service instance; the
		// two getters below follow the same pattern.
		if (rootEventDao == null) {
			rootEventDao = StaticValues.getSession(this).getPRootEventDao();
		} else {
			StaticValues.getDatabase(this);
		}
		return rootEventDao;
	}

	PReplyEventDao getReplyEventDao() {
		if (replyEventDao == null) {
			replyEventDao = StaticValues.getSession(this).getPReplyEventDao();
		} else {
			StaticValues.getDatabase(this);
		}
		return replyEventDao;
	}

	PReplyViewEventDao getReplyViewEventDao() {
		if (replyViewEventDao == null) {
			replyViewEventDao = StaticValues.getSession(this).getPReplyViewEventDao();
		} else {
			StaticValues.getDatabase(this);
		}
		return replyViewEventDao;
	}

	PAccount getAccount() {
		// Takes the first row of all stored accounts. With none stored it returns null and repeats
		// the lookup on the next call, and getRelatie then needs a stored account to exist.
		if (account == null) {
			List<PAccount> accounts = StaticValues.getSession(this).getPAccountDao().loadAll();
			if (!accounts.isEmpty()) {
				account = accounts.get(0);
			}
		}

		return this.account;
	}

	PRelatie getRelatie() {
		return getAccount().getPRelatie();
	}

	PRootEvent saveOrUpdateRoot(EventPrimer event) {
		return DigdagSyncTask.saveOrUpdateRoot(getRootEventDao(), event, null);
	}

	PReplyEvent saveOrUpdateReply(AbstractEvent event) {
		return DigdagSyncTask.saveOrUpdateReply(getRootEventDao(), getReplyEventDao(), event, null);
	}

	PReplyViewEvent saveOrUpdateViewReply(PReplyEvent event, DigdagSyncTask.SyncViewType viewType) {
		return DigdagSyncTask.saveOrUpdateViewReply(getReplyViewEventDao(), null, event, null, viewType);
	}

	protected final String getTag() {
		// Falls back to the simple class name when no name was given.
		if (tag == null) {
			tag = getClass().getSimpleName();
		}
		return tag;
	}

	/**
	 * Exceptions matching no other branch are logged and reported as Feedback.EXCEPTION.
	 */
	protected void handleException(Intent returnintent, Exception e) {
		// Branches are tried in order and only the first matching type runs. Inside a branch, a
		// later putExtra with the Feedback key replaces the earlier one, so
		// ACCOUNT_NOT_VALID_FOR_APPLICATION ends as WRONG_LOCATIE while the resolved error text
		// stays.
		if (e instanceof OuderException) {
			DigDagError digDagError = DigDagError.resolve(((OuderException) e).getErrorReport());
			returnintent.putExtra(Feedback.class.getName(), Feedback.CUSTOM_EXCEPTION);
			returnintent.putExtra(Exception.class.getName(), digDagError.toString());
			if (digDagError
					.equals(DigDagError.ACCOUNT_NOT_VALID_FOR_APPLICATION)) {
				returnintent.putExtra(Feedback.class.getName(), Feedback.WRONG_LOCATIE);
			}
		}
		else if(e instanceof OuderInvalidCredentialsException) {
			Log.e(getTag(), e.getMessage());
			OuderInvalidCredentialsException ee = (OuderInvalidCredentialsException) e;
			returnintent.putExtra(Feedback.class.getName(), Feedback.EXCEPTION);
			returnintent.putExtra(Exception.class.getName(), e.getMessage());
			// The exception message selects the case, and getValue is passed under that same
			// header name, carrying the remaining attempts or the retry period.
			if("digdag-Retry-Attempts-Remaining".equals(e.getMessage())){
				returnintent.putExtra(Feedback.class.getName(), Feedback.WRONG_USERNAME_PASSWORD_ATTEMPTS);
				returnintent.putExtra("digdag-Retry-Attempts-Remaining", ee.getValue());
			}
			else if("digdag-Retry-Period".equals(e.getMessage())){
				returnintent.putExtra(Feedback.class.getName(), Feedback.WRONG_USERNAME_PASSWORD_LOCKED);
				returnintent.putExtra("digdag-Retry-Period", ee.getValue());
			}
			else{
				returnintent.putExtra(Feedback.class.getName(), Feedback.WRONG_USERNAME_PASSWORD);
			}
		}
		else if (e instanceof OuderAccountOngekoppeldException) {
			Log.e(getTag(), e.getMessage(), e);
			returnintent.putExtra(Feedback.class.getName(), Feedback.NO_ACCOUNT_FOUND);
			// Keeps the first character and lowercases the rest, so a message "ABC DEF" becomes
			// "Abc def".
			returnintent.putExtra(Exception.class.getName(), e.getMessage()
				.substring(0, 1) + e.getMessage().substring(1).toLowerCase());
		}
		else if (e instanceof InvalidCredentialsException) {
			Log.e(getTag(), e.getMessage(), e);
			returnintent.putExtra(Feedback.class.getName(), Feedback.WRONG_USERNAME_PASSWORD);
			returnintent.putExtra(Exception.class.getName(), e.getMessage());
		}
		else if (e instanceof OAuthConnectionException){
			Log.e(getTag(), e.getMessage(), e);
			returnintent.putExtra(Feedback.class.getName(), Feedback.EXCEPTION);
			returnintent.putExtra(Exception.class.getName(), "503 : Onderhoud");
		}
		else if (e instanceof IOException
			|| e instanceof HttpException || e instanceof OAuthException) {
			Log.e(getTag(), e.getMessage(), e);
			returnintent.putExtra(Feedback.class.getName(), Feedback.EXCEPTION);
			returnintent.putExtra(Exception.class.getName(), e.getMessage());
		}
		else {
			Log.e(getTag(), e.getMessage(), e);
			returnintent.putExtra(Feedback.class.getName(), Feedback.EXCEPTION);
			returnintent.putExtra(Exception.class.getName(), e.getMessage());
		}
	}
}
