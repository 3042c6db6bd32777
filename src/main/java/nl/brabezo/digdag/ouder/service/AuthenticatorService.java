/*
 * Connects the app to Android's account framework: the service makes one Authenticator in onCreate
 * and returns its binder on every bind. Adding an account answers with an intent for LoginActivity
 * that carries the framework's response object. Asking for a token does the same when no token is
 * cached. A cached token goes back at once with the account's name and type. Feature checks always
 * answer false.
 */
package nl.brabezo.digdag.ouder.service;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.activity.LoginActivity;

/**
 * Binds the account authenticator of this app, so the app owns accounts of
 * {@link Constants#ACCOUNT_TYPE()} and may add them with addAccountExplicitly.
 */
public class AuthenticatorService extends Service
{
	private Authenticator authenticator;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// onCreate runs before any onBind, so onBind can use this field without a null check.
		authenticator = new Authenticator(this);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return authenticator.getIBinder();
	}

	/**
	 * Adding an account opens the login screen, which adds the account itself after a successful
	 * login. The token is the one the login stored; without it the login screen is opened again.
	 */
	public static class Authenticator extends AbstractAccountAuthenticator
	{
		private final Context context;

		public Authenticator(Context context)
		{
			super(context);
			this.context = context;
		}

		@Override
		public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
				String[] requiredFeatures, Bundle options)
		{
			return loginIntent(response);
		}

		@Override
		public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
				Bundle options)
		{
			// peekAuthToken only reads the token cached in AccountManager for this account and
			// token type, and returns null when none was stored.
			String token = AccountManager.get(context).peekAuthToken(account, authTokenType);
			if (token == null)
			{
				return loginIntent(response);
			}
			Bundle result = new Bundle();
			result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
			result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
			result.putString(AccountManager.KEY_AUTHTOKEN, token);
			return result;
		}

		@Override
		public Bundle editProperties(AccountAuthenticatorResponse response, String accountType)
		{
			// Editing properties is not offered: a caller gets UnsupportedOperationException.
			throw new UnsupportedOperationException();
		}

		@Override
		public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
		{
			return null;
		}

		@Override
		public String getAuthTokenLabel(String authTokenType)
		{
			return null;
		}

		@Override
		public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
				Bundle options)
		{
			return null;
		}

		@Override
		public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
		{
			Bundle result = new Bundle();
			// Answers false for any requested features, including an empty list.
			result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
			return result;
		}

		private Bundle loginIntent(AccountAuthenticatorResponse response)
		{
			Intent intent = new Intent(context, LoginActivity.class);
			// The response travels in the intent so the started activity can hand its result to
			// the waiting AccountManager caller.
			intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
			Bundle result = new Bundle();
			// Under KEY_INTENT, AccountManager starts this activity instead of treating the bundle
			// as a final result.
			result.putParcelable(AccountManager.KEY_INTENT, intent);
			return result;
		}
	}
}
