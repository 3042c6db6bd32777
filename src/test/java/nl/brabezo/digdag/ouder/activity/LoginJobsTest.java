/*
 * Runs the start and login screens through Host against host.server: it opens intents, waits with
 * until, settles queued work, and inspects toasts, started services, the AccountManager and the
 * local database. loginScreen brings a fresh install up to LoginActivity, type fills an EditText,
 * account reads the first stored Android account, and providerPage carries the social button up to
 * the provider URL loaded in the WebView. Each test builds on what host.login or loginScreen
 * leaves in place.
 */
package nl.brabezo.digdag.ouder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;

import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.Host;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.model.PAccount;
import nl.brabezo.digdag.ouder.service.RefreshDataService;
import nl.brabezo.digdag.ouder.view.StaticValues;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start and the login screen's jobs, run as a user runs them against the stand-in: the
 * launcher's splash screen, the typed login and its errors, the forgotten password, the hidden
 * environment picker and the social login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest
{
	/**
	 * JUnit makes a new instance for each test, so each test gets its own Host.
	 */
	@Rule
	public final Host host = new Host();

	/** A fresh install's start up to the login screen. */
	private LoginActivity loginScreen()
	{
		// getLaunchIntentForPackage returns the manifest's launcher intent, the one a home screen
		// fires.
		host.open(host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName()));
		host.until(() -> host.front() instanceof LoginActivity);
		return (LoginActivity) host.front();
	}

	private void type(Activity activity, int id, String text)
	{
		((EditText) activity.findViewById(id)).setText(text);
	}

	private Account account()
	{
		// Returns the first account of the app's type, or null when none is stored.
		Account[] accounts = AccountManager.get(host.app).getAccountsByType(Constants.ACCOUNT_TYPE());
		return accounts.length == 0 ? null : accounts[0];
	}

	@Test
	public void loginOpensTheMainScreenWithTheAccountStored()
	{
		assertTrue(host.login("anna", "welkom123") instanceof DigdagActivity);

		Account account = account();
		assertEquals("anna", account.name);
		AccountManager manager = AccountManager.get(host.app);
		// The OAuth token is kept both as user data and as the cached auth token, and the two must
		// be equal.
		assertEquals(manager.getUserData(account, Constants.PROPERTY_OAUTH_USER_TOKEN), manager.peekAuthToken(account, Constants.PROPERTY_OAUTH_USER_TOKEN));
		List<PAccount> stored = StaticValues.getSession(host.app).getPAccountDao().loadAll();
		assertEquals("anna", stored.get(0).getGebruikersnaam());
		assertEquals("anna@example.org", stored.get(0).getPRelatie().getEmail());
		// Besides the account row, the login stored two PKind rows for anna.
		assertEquals(2, StaticValues.getSession(host.app).getPKindDao().count());
		// A single login leaves exactly one access token on the server.
		assertEquals(1, host.server.accessTokens("anna"));
	}

	@Test
	public void startWithAnAccountRefreshesOrOpensTheStoredDataOfflineOrOnError()
	{
		host.login("anna", "welkom123");
		PAccount stored = StaticValues.getSession(host.app).getPAccountDao().loadAll().get(0);
		// Three days back in milliseconds: 3 × 24 × 3600 × 1000 = 259,200,000, well past the
		// one-day limit.
		Date old = new Date(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
		stored.setLastSynchronized(old);
		StaticValues.getSession(host.app).getPAccountDao().update(stored);

		// Data older than a day: the splash screen waits for the refresh, then opens the main screen.
		host.open(new Intent(host.app, SplashActivity.class));
		host.until(() -> !(host.front() instanceof SplashActivity));
		assertTrue(host.front() instanceof DigdagActivity);
		// The refresh replaced lastSynchronized with a later time.
		assertTrue(StaticValues.getSession(host.app).getPAccountDao().load(stored.getId()).getLastSynchronized().after(old));

		// Offline: the main screen opens on the stored data, without a refresh.
		ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With no active network the app sees itself offline; the old NetworkInfo is kept so it
		// can be put back.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Activity main = host.front();
		host.open(new Intent(host.app, SplashActivity.class));
		// The wait also requires a new activity in front, so the DigdagActivity left from the
		// previous step cannot satisfy it.
		host.until(() -> host.front() != main && !(host.front() instanceof SplashActivity));
		assertTrue(host.front() instanceof DigdagActivity);
		// No service start was recorded, so no refresh ran while offline.
		assertNull(shadowOf(host.app).peekNextStartedService());

		// A refresh that fails, as the server is gone: a message, and the main screen opens on the
		// stored data.
		shadowOf(connectivity).setActiveNetworkInfo(online);
		// Toasts are reset so the check below only sees what this run shows.
		ShadowToast.reset();
		stored.setLastSynchronized(old);
		StaticValues.getSession(host.app).getPAccountDao().update(stored);
		// With the server stopped and the data made old again, the refresh that the splash screen
		// starts must fail.
		host.server.stop();
		Activity offline = host.front();
		host.open(new Intent(host.app, SplashActivity.class));
		host.until(() -> host.front() != offline && !(host.front() instanceof SplashActivity));
		assertTrue(ShadowToast.showedToast(host.app.getString(R.string.message_exception)));
		assertTrue(host.front() instanceof DigdagActivity);

		// Left while that refresh runs and back: its answer was missed, so the refresh runs again.
		ShadowToast.reset();
		// With servicesRun false, the wait below only needs the start of RefreshDataService to be
		// recorded. Setting it back to true inside leaveAndReturn lets that refresh finish while
		// the splash screen is away.
		host.servicesRun = false;
		Activity failed = host.front();
		host.open(new Intent(host.app, SplashActivity.class));
		host.until(() -> shadowOf(host.app).getAllStartedServices().stream()
			.anyMatch(started -> RefreshDataService.class.getName().equals(started.getComponent().getClassName())));
		host.leaveAndReturn(() -> {
			host.servicesRun = true;
			host.settle();
		});
		// No error toast on return: the failure came while the screen was away, so its answer was
		// missed.
		assertFalse(ShadowToast.showedToast(host.app.getString(R.string.message_exception)));
		host.until(() -> host.front() != failed && !(host.front() instanceof SplashActivity));
		// The repeated refresh fails against the stopped server and now shows the message.
		assertTrue(ShadowToast.showedToast(host.app.getString(R.string.message_exception)));
	}

	@Test
	public void splashLeftAndBackWithinItsDelayOpensTheNextScreenOnce() throws InterruptedException
	{
		host.open(new Intent(host.app, SplashActivity.class));
		host.leaveAndReturn(() -> {});
		host.until(() -> host.front() instanceof LoginActivity);
		// Long enough for the first visit's delay to have ended as well.
		Thread.sleep(2500);
		host.settle();
		host.front().onBackPressed();
		host.settle();
		// After one back press nothing is in front, so the splash screen opened only one login
		// screen; a second one would still be showing.
		assertNull(host.front());
	}

	@Test
	public void loginErrorsShowTheirMessageAndEnableTheForm()
	{
		LoginActivity login = loginScreen();
		View submit = login.findViewById(R.id.login_submit);

		// An empty password: the message without a call.
		type(login, R.id.login_username, "anna");
		submit.performClick();
		// No started service means no login request was sent.
		assertNull(shadowOf(host.app).peekNextStartedService());
		assertEquals(login.getString(R.string.login_incorrect), ShadowToast.getTextOfLatestToast());

		// Wrong passwords: the stand-in counts them, warns from the third on and locks at the fifth.

		String[] expected = { login.getString(R.string.login_incorrect), login.getString(R.string.login_incorrect),
			login.getString(R.string.login_attempts_left, "2"), login.getString(R.string.login_attempts_left, "1"),
			login.getString(R.string.login_too_many_errors, "5 minuten") };
		// The five attempts give: 1 and 2 incorrect, 3 with two left, 4 with one left, and 5
		// locked for five minutes.
		for (String message : expected)
		{
			type(login, R.id.login_password, "fout");
			submit.performClick();
			// The form is disabled while the request runs and enabled again when the answer
			// arrives, which is what the wait on isEnabled relies on.
			assertFalse(submit.isEnabled());
			host.until(submit::isEnabled);
			assertEquals(message, ShadowToast.getTextOfLatestToast());
		}
		assertSame(login, host.front());
		// Neither the failed attempts nor the lock left an account behind.
		assertNull(account());
	}

	@Test
	public void forgotPasswordSendsTheInstructions()
	{
		LoginActivity login = loginScreen();
		login.findViewById(R.id.login_wachtwoord_vergeten).performClick();
		host.settle();
		Activity vergeten = host.front();
		assertTrue(vergeten instanceof WachtwoordVergetenActivity);

		// An unknown username gives the error toast and leaves the server's outbox empty.
		type(vergeten, R.id.wachtwoordvergeten_username, "onbekend");
		vergeten.findViewById(R.id.wachtwoordvergeten_submit).performClick();
		host.until(() -> vergeten.findViewById(R.id.wachtwoordvergeten_submit).isEnabled());
		assertEquals(vergeten.getString(R.string.wachtwoordvergeten_incorrect), ShadowToast.getTextOfLatestToast());
		assertTrue(host.server.outbox().isEmpty());

		// "Anna" is accepted and the toast names "anna", so the lookup ignores case and the
		// instructions use the stored name.
		type(vergeten, R.id.wachtwoordvergeten_username, "Anna");
		vergeten.findViewById(R.id.wachtwoordvergeten_submit).performClick();
		// On success the password screen closes and the same login screen comes back to the front.
		host.until(() -> host.front() == login);
		assertEquals(vergeten.getString(R.string.wachtwoordvergeten_instructies, "anna"), ShadowToast.getTextOfLatestToast());
		assertEquals(1, host.server.outbox().size());
		// The full mail text is passed as the failure message, so a mismatch shows what was
		// actually sent.
		assertTrue(host.server.outbox().get(0), host.server.outbox().get(0).startsWith("Aan anna@example.org: wachtwoord herstellen voor anna"));
	}

	@Test
	public void environmentPickerChoiceIsUsedByTheNextLogin()
	{
		LoginActivity login = loginScreen();
		View container = login.findViewById(R.id.login_environment_container);
		assertEquals(View.GONE, container.getVisibility());
		// Submitting ENDPOINT_KEY as the username reveals the picker and empties the field instead
		// of trying a login.
		type(login, R.id.login_username, LoginActivity.ENDPOINT_KEY);
		login.findViewById(R.id.login_submit).performClick();
		assertEquals(View.VISIBLE, container.getVisibility());
		assertEquals("", ((EditText) login.findViewById(R.id.login_username)).getText().toString());

		((Spinner) login.findViewById(R.id.login_environment)).setSelection(LoginActivity.EnvironmentItem.ACCEPTATIE.ordinal());
		host.settle();
		// The choice is stored as soon as the selection settles, before any login.
		assertEquals(LoginActivity.EnvironmentItem.ACCEPTATIE, Constants.getEnvironment(login));

		type(login, R.id.login_username, "anna");
		type(login, R.id.login_password, "welkom123");
		login.findViewById(R.id.login_submit).performClick();
		host.until(() -> host.front() instanceof DigdagActivity);
		// The account keeps the chosen environment's name as its URL user data.
		assertEquals("ACCEPTATIE", AccountManager.get(host.app).getUserData(account(), Constants.PROPERTY_OAUTH_USER_URL));
	}

	/** The login screen's social button, up to the provider's page loaded in the sign-in screen. */
	private WebView providerPage(LoginActivity login)
	{
		login.findViewById(R.id.btn_login_facebook).performClick();
		host.until(() -> host.front() instanceof RemoteLoginActivity);
		WebView web = (WebView) host.front().findViewById(R.id.remote_login_webview);
		// The sign-in screen loads its page asynchronously, so the wait ends once a URL has been
		// recorded.
		host.until(() -> shadowOf(web).getLastLoadedUrl() != null);
		return web;
	}

	@Test
	public void socialLoginSignsInAsTheLinkedAccount() throws IOException
	{
		LoginActivity login = loginScreen();
		WebView web = providerPage(login);
		// The first page is the server's Facebook sign-in path, with a query string.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(host.server.base() + "/aanmelden/facebook?"));
		host.browse(web);
		host.until(() -> host.front() instanceof DigdagActivity);
		assertEquals("anna", account().name);
		// Both the Android account and the stored PAccount carry the linked user's name, not
		// anything typed.
		assertEquals("anna", StaticValues.getSession(host.app).getPAccountDao().loadAll().get(0).getGebruikersnaam());
	}

	@Test
	public void socialLoginWithoutTheServerSaysSoAndStopsLoading()
	{
		LoginActivity login = loginScreen();
		// Stopping the server before the tap makes the sign-in page's request fail.
		host.server.stop();
		login.findViewById(R.id.btn_login_facebook).performClick();
		host.until(() -> host.front() instanceof RemoteLoginActivity);
		SwipeRefreshLayout loading = (SwipeRefreshLayout) host.front().findViewById(R.id.remote_login_ptr);
		// The toast and the end of the loading indicator may come in either order, so each is
		// awaited on its own.
		host.until(() -> ShadowToast.shownToastCount() > 0);
		host.until(() -> !loading.isRefreshing());
		assertEquals(host.app.getString(R.string.message_exception), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void socialLoginRefusedCallbackFailsAndSlashEndedCallbackSignsIn() throws IOException
	{
		LoginActivity login = loginScreen();
		// The provider sends the user back without a code (refused): the stand-in does not verify
		// that, and the login says so instead of trying a username and password nobody typed.
		WebView web = providerPage(login);
		// The callback reuses the request's state, so it differs from a normal return only in
		// carrying an error instead of a code.
		String state = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("state");
		// onPageStarted is called directly with the callback URL, the way the WebView reports a
		// navigation.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://callback.example?error=access_denied&state=" + state, null);
		host.until(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("Er is een onbekende fout opgetreden", ShadowToast.getTextOfLatestToast());
		assertSame(login, host.front());
		// After the refused callback the login form is usable again and no account exists.
		assertTrue(login.findViewById(R.id.login_submit).isEnabled());
		assertNull(account());

		// A callback URL ending in "/" loses only that "/".
		web = providerPage(login);
		// The provider URL is opened without following redirects, so the Location header gives the
		// callback URL that a redirect would lead to, and a "/" is then appended.
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		page.setInstanceFollowRedirects(false);
		shadowOf(web).getWebViewClient().onPageStarted(web, page.getHeaderField("Location") + "/", null);
		host.until(() -> host.front() instanceof DigdagActivity);
		assertEquals("anna", account().name);
	}
}
