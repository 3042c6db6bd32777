/*
 * Runs the whole sign-in on the intent service's worker thread. It builds an OAuth 1.0a service
 * for the current environment and takes credentials from the intent, either remote verification or
 * username and password. Those credentials let the account resource sign a request token, and the
 * signed verifier is then exchanged for an access token. With that token it fetches the account,
 * its settings and the identity, writes relatie, account and children to the local database in one
 * transaction, registers an Android account holding the token and enables automatic sync. The
 * result intent is broadcast on the login finish action in every case.
 */
package nl.brabezo.digdag.ouder.service;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.util.Log;

import com.google.common.base.Strings;

import java.net.URI;
import java.util.List;

import nl.brabezo.cobra.restcontract.model.oauth.RequestToken;
import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.activity.LoginActivity;
import nl.brabezo.digdag.ouder.functions.PersoonFunctions;
import nl.brabezo.digdag.ouder.http.AbstractDigDagCredentials;
import nl.brabezo.digdag.ouder.http.DigDagBasicAuthCredentials;
import nl.brabezo.digdag.ouder.http.DigDagOAuthApi;
import nl.brabezo.digdag.ouder.http.DigDagOAuthCredentials;
import nl.brabezo.digdag.ouder.http.DigDagRemoteCredentials;
import nl.brabezo.digdag.ouder.http.DigdagServiceBuilder;
import nl.brabezo.digdag.ouder.model.PRelatie;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.http.AuthenticationProvider;
import nl.brabezo.digdag.servicecontract.model.auth.Account;
import nl.brabezo.digdag.servicecontract.model.auth.AccountSettings;
import nl.brabezo.digdag.servicecontract.model.auth.KindSetting;
import nl.brabezo.digdag.servicecontract.model.auth.RemoteAuthentication;
import nl.brabezo.digdag.servicecontract.model.auth.RemoteAuthenticationResponse;
import nl.brabezo.digdag.servicecontract.model.identiteit.Identiteit;
import nl.brabezo.digdag.servicecontract.model.identiteit.RelatiePrimer;
import nl.brabezo.digdag.servicecontract.resources.RestAccountResource;
import nl.brabezo.digdag.servicecontract.resources.RestIdentiteitResource;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuth10aServiceImpl;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class LoginService extends DigdagIntentService
{
	private static final String DEBUG_TAG = LoginService.class.getSimpleName();

	private RestAccountResource accountResource;

	public LoginService()
	{
		super(DEBUG_TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// The field is set before any credentials are built, because createDigDagRemoteCredentials
		// calls verifyRemoteAuthentication on it.
		accountResource = new RestAccountResource(this);

		LoginActivity.EnvironmentItem environment = Constants.getEnvironment(this);

		DigdagServiceBuilder builder = new DigdagServiceBuilder();
		// The cast to OAuth10aServiceImpl gives access to getRequestToken and getAccessToken,
		// which are used further down with the environment's OAuth URL and the login API key and
		// secret.
		OAuth10aServiceImpl oauthService = (OAuth10aServiceImpl) builder.oauthUrl(environment.getOauthUrl()).provider(DigDagOAuthApi.class)
				.apiKey(Constants.LOGIN_OAUTH_API_KEY()).apiSecret(Constants.LOGIN_OAUTH_API_SECRET()).build();
		// Created outside the try so the finally block can broadcast it whether the login succeeds
		// or throws.
		final Intent returnintent = new Intent("nl.brabezo.digdag.ouder.login.finish");
		try
		{
			// Remote credentials win. The username and password extras are used only when there is
			// no remote URL; a failed verification fails the login.
			AbstractDigDagCredentials credentials = createDigDagRemoteCredentials(intent);
			if (credentials == null)
				credentials = createDigDagBasicAuthCredentials(intent);

			// The three-step order matters: fetch a request token from the OAuth endpoint,
			// authenticate the account resource with the login credentials, then have it sign the
			// token so the reply carries the verifier.
			Token requestToken = oauthService.getRequestToken();
			accountResource.withBasic(credentials);
			RequestToken authorizeRequestToken = new RequestToken(requestToken.getToken());
			authorizeRequestToken = accountResource.signRequestToken(authorizeRequestToken);

			Verifier oauthVerifier = new Verifier(authorizeRequestToken.getVerifier());
			// The original scribe request token, not the signed copy, is paired with the verifier
			// here; the access token returned is what every later call and the stored account rely
			// on.
			final Token accessToken = oauthService.getAccessToken(requestToken, oauthVerifier);
			AbstractDigDagCredentials oauthCredentials = new DigDagOAuthCredentials(accessToken);

			// Switches the account resource from the login credentials to the access token, so
			// me() and getSettings() run as the newly authorized account.
			accountResource.withBasic(oauthCredentials);
			RestIdentiteitResource identiteitResource = new RestIdentiteitResource(this);
			identiteitResource.withBasic(oauthCredentials);

			final Account me = accountResource.me();
			final AccountSettings settings = accountResource.getSettings();

			// The identity is looked up by the account's owner, and its relatie primer is what
			// gets stored locally.
			final Identiteit identiteit = identiteitResource.get(me.getEigenaar());
			final RelatiePrimer relatie = identiteit.getRelatie();

			// This name only feeds the result broadcast; a null or empty username falls back to
			// PersoonFunctions.roepOfVoornaam applied to the identity.
			String username = me.getGebruikersnaam();
			if (Strings.isNullOrEmpty(username))
				username = PersoonFunctions.roepOfVoornaam().apply(identiteit);

			// updateRelatie runs first because updateAccount needs the PRelatie it returns; then
			// each KindSetting's child primer is stored, all inside one transaction.
			StaticValues.getSession(this).runInTx(new Runnable()
			{
				@Override
				public void run()
				{
					PRelatie relatiemodel = RefreshDataService.updateRelatie(LoginService.this, relatie, identiteit);
					RefreshDataService.updateAccount(LoginService.this, me, settings, relatiemodel);
					for (KindSetting kindSetting : settings.getKindSettings())
						RefreshDataService.updateKind(LoginService.this, kindSetting.getKindPrimer());
				}
			});

			// A null or empty username falls back to the first name here, because an account name
			// must not be empty.
			String accountName = Strings.isNullOrEmpty(me.getGebruikersnaam()) ? identiteit.getVoornaam() : me.getGebruikersnaam();
			android.accounts.Account account = new android.accounts.Account(accountName, Constants.ACCOUNT_TYPE());
			AccountManager accountManager = AccountManager.get(this);
			// The account is added with no password and no extras; the access token is kept both
			// as the "OAUTH.token" auth token and through Constants, and the environment is saved
			// so later calls target the same server.
			accountManager.addAccountExplicitly(account, null, null);
			accountManager.setAuthToken(account, "OAUTH.token", accessToken.getToken());
			Constants.setAccountToken(this, accessToken);
			Constants.setEnvironment(this, environment);

			// The sync authority is the account type plus ".provider"; a syncable value of 1 plus
			// automatic sync lets the system schedule syncs for this account.
			String authority = Constants.ACCOUNT_TYPE() + ".provider";
			ContentResolver.setIsSyncable(account, authority, 1);
			ContentResolver.setSyncAutomatically(account, authority, true);

			returnintent.putExtra(Feedback.class.getName(), Feedback.OK);
			returnintent.putExtra("nl.brabezo.digdag.ouder.login.username", username);
		}
		catch (Exception e)
		{
			// Any failure from building credentials through sync setup lands here, so the OK
			// feedback and username extras are never added; handleException fills the result
			// intent instead.
			handleException(returnintent, e);
		}
		finally
		{
			sendBroadcast(returnintent);
		}
	}

	/**
	 * Missing extras are passed on as null username or password without checks.
	 */
	private AbstractDigDagCredentials createDigDagBasicAuthCredentials(Intent intent)
	{
		String username = intent.getStringExtra("nl.brabezo.digdag.ouder.login.username");
		String password = intent.getStringExtra("nl.brabezo.digdag.ouder.login.password");
		return new DigDagBasicAuthCredentials(username, password);
	}

	/**
	 * Returns null when the URL extra is null or empty. Errors are logged and thrown, so a failed
	 * verification fails the login.
	 */
	private AbstractDigDagCredentials createDigDagRemoteCredentials(Intent intent) throws Exception
	{
		try
		{
			AuthenticationProvider provider = (AuthenticationProvider) intent.getSerializableExtra("nl.brabezo.digdag.ouder.login.remote.provider");
			RemoteAuthentication authentication = (RemoteAuthentication) intent.getSerializableExtra("nl.brabezo.digdag.ouder.login.remote.authentication");
			String url = intent.getStringExtra("nl.brabezo.digdag.ouder.login.remote.url");

			// The URL's query is split into name-value pairs; for example a query of
			// code=abc&state=xyz adds the two parameters code and state to the response.
			if (!Strings.isNullOrEmpty(url))
			{
				RemoteAuthenticationResponse authenticationResponse = new RemoteAuthenticationResponse();
				authenticationResponse.setAuthentication(authentication);
				List<NameValuePair> parameters = URLEncodedUtils.parse(URI.create(url), "UTF-8");
                for (NameValuePair parameter : parameters)
                    authenticationResponse.addParameter(parameter.getName(), parameter.getValue());

                // The server checks the response against the given provider, and its answer
                // becomes the credentials that sign the request token.
                return new DigDagRemoteCredentials(accountResource.verifyRemoteAuthentication(provider, authenticationResponse));
            }
		}
		catch (Exception e)
		{
            Log.e(LoginActivity.class.getName(), e.getMessage(), e);
			throw e;
		}

		return null;
	}
}
