package nl.brabezo.digdag.ouder.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import java.io.IOException;
import java.util.List;

import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.activity.LoginActivity;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.model.PAccount;
import nl.brabezo.digdag.ouder.model.PKind;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.stub.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Login with username and password against the stand-in server, started as Android starts it:
 * the login screen's submit starts LoginService, whose intent then runs.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {

	private StandInServer server;

	@Before
	public void startServer() throws IOException {
		// The app's database lives in static fields, which outlast a test: start from an empty one.
		StaticValues.clearDatabase(RuntimeEnvironment.getApplication());
		server = StandInServer.start(0);
		System.setProperty(StandInServer.SETTING, server.base());
	}

	@After
	public void stopServer() {
		System.clearProperty(StandInServer.SETTING);
		server.stop();
	}

	/** Types the credentials, submits, runs the started LoginService and returns its broadcast. */
	private Intent login(String username, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.login_username)).setText(username);
		((EditText) activity.findViewById(R.id.login_password)).setText(password);
		activity.findViewById(R.id.login_submit).performClick();

		Application app = RuntimeEnvironment.getApplication();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(LoginService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(LoginService.class, started).create().handleIntent();

		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		Intent finish = broadcasts.get(broadcasts.size() - 1);
		assertEquals(Constants.LOGIN_FINISH, finish.getAction());
		return finish;
	}

	@Test
	public void loginStoresAccountTokenAndData() {
		Intent finish = login("anna", "welkom123");

		assertEquals(DigdagIntentService.Feedback.OK, finish.getSerializableExtra(DigdagIntentService.Feedback.class.getName()));
		AccountManager accountManager = AccountManager.get(RuntimeEnvironment.getApplication());
		Account[] accounts = accountManager.getAccountsByType(Constants.ACCOUNT_TYPE());
		assertArrayEquals(new Account[] { new Account("anna", Constants.ACCOUNT_TYPE()) }, accounts);
		assertNotNull(accountManager.peekAuthToken(accounts[0], Constants.PROPERTY_OAUTH_USER_TOKEN));
		assertEquals(accountManager.peekAuthToken(accounts[0], Constants.PROPERTY_OAUTH_USER_TOKEN),
				accountManager.getUserData(accounts[0], Constants.PROPERTY_OAUTH_USER_TOKEN));

		List<PAccount> stored = StaticValues.getSession(RuntimeEnvironment.getApplication()).getPAccountDao().loadAll();
		assertEquals(1, stored.size());
		assertEquals("anna", stored.get(0).getGebruikersnaam());
		assertEquals("Anna", stored.get(0).getPRelatie().getVoornaam());
		assertEquals("anna@example.org", stored.get(0).getPRelatie().getEmail());
		List<PKind> kinderen = StaticValues.getSession(RuntimeEnvironment.getApplication()).getPKindDao().loadAll();
		assertEquals(2, kinderen.size());
	}

	@Test
	public void wrongPasswordGivesWrongUsernamePassword() {
		Intent finish = login("anna", "fout");

		assertEquals(DigdagIntentService.Feedback.WRONG_USERNAME_PASSWORD,
				finish.getSerializableExtra(DigdagIntentService.Feedback.class.getName()));
		assertEquals(0, AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(Constants.ACCOUNT_TYPE()).length);
	}
}
