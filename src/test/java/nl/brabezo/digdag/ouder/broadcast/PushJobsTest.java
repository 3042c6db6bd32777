/*
 * Tests push registration and push handling through the Host rule. Each test logs in, which starts
 * the main activity that registers the device. Pushes are then fed in through host.push, and the
 * test checks the returned result code, the local database and the notification with id 1. The
 * registration id kept in the account-type preferences links the app to the server's device list.
 * A push naming a different identifier is cancelled, and logout removes both the server's entry
 * and the stored id.
 */
package nl.brabezo.digdag.ouder.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import java.util.Collections;

import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.Host;
import nl.brabezo.digdag.ouder.activity.DigdagActivity;
import nl.brabezo.digdag.ouder.activity.LoginActivity;
import nl.brabezo.digdag.ouder.adapter.DrawerAdapter;
import nl.brabezo.digdag.ouder.dao.DaoSession;
import nl.brabezo.digdag.ouder.fragment.PostvakFragment;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.view.StaticValues;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Push registration and push messages from the app's start: DigdagActivity registers the device
 * with the GCM stand-in and the server; the server's pushes arrive as GCM delivers them (the
 * ordered RECEIVE broadcast, see {@link Host#push}) and end in a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest
{
	/**
	 * Every helper reads the app through host, so each test works on the rule's app and server.
	 */
	@Rule
	public final Host host = new Host();

	private String registrationId()
	{
		// The id comes from the private preferences named after the account type; null means none
		// is stored, which is the state logout must leave.
		return host.app.getSharedPreferences(Constants.ACCOUNT_TYPE(), Context.MODE_PRIVATE).getString(Constants.PROPERTY_GCM_REGISTRATION_ID, null);
	}

	/** The extras the server pushes for an event. */
	private static Bundle push(long id, long root, String event, String title, String identifier)
	{
		// All extras are strings, ids included; identifier carries the registration id that the
		// receiver compares with its own, as the foreign-identifier test shows.
		Bundle data = new Bundle();
		data.putString("id", String.valueOf(id));
		data.putString("root", String.valueOf(root));
		data.putString("event", event);
		data.putString("title", title);
		data.putString("identifier", identifier);
		return data;
	}

	private Notification notification()
	{
		// Reads notification id 1 from Robolectric's shadow NotificationManager; every push here
		// is checked through this one id, and it is null while nothing has been posted.
		return shadowOf(host.app.getSystemService(NotificationManager.class)).getNotification(1);
	}

	private static String text(Notification notification, String key)
	{
		// String.valueOf turns a missing extra into the text "null" instead of throwing, so the
		// equality check fails with a readable value.
		return String.valueOf(notification.extras.getCharSequence(key));
	}

	@Test
	public void deviceIsRegisteredAtTheServerUntilLogout()
	{
		// Registration happens during the login's start of the app, so the id is already stored
		// when login returns.
		Activity digdag = host.login("anna", "welkom123");

		assertNotNull(registrationId());
		assertEquals(Collections.singletonList(registrationId()), host.server.devices("anna"));

		ListView drawer = (ListView) digdag.findViewById(R.id.drawer_list);
		int uitloggen = DrawerAdapter.indexOfMenuItem(digdag.getString(R.string.fragment_uitloggen));
		// The view may be null; both position and id are the drawer index of the logout entry,
		// found by its label.
		drawer.performItemClick(null, uitloggen, uitloggen);
		// Logout completes asynchronously, so the server is only checked once the login screen is
		// in front.
		host.until(() -> host.front() instanceof LoginActivity);

		assertEquals(Collections.emptyList(), host.server.devices("anna"));
		assertNull(registrationId());
	}

	@Test
	public void pushStoresTheEventNotifiesAndOpensItsScreen() throws Exception
	{
		Activity digdag = host.login("anna", "welkom123");
		DaoSession db = StaticValues.getSession(host.app);

		// A story not stored yet: its thread is fetched.
		assertEquals(Activity.RESULT_OK, host.push(push(100, 100, "PKindVerhaalEvent", "Verhaaltje", registrationId())));
		// Photo 102 belongs to story 100's thread; finding it stored shows the whole thread was
		// fetched, not just the pushed root.
		assertEquals("Foto bij verhaaltje", db.getPReplyEventDao().load(102L).getOmschrijving());
		assertEquals("Petra - Dolfijnen", text(notification(), Notification.EXTRA_TITLE));
		assertEquals("Vandaag hebben we in de zandbak een groot kasteel gebouwd.", text(notification(), Notification.EXTRA_TEXT));
		assertNotNull(notification().getLargeIcon());

		// A new photo in that stored story: only the photo is fetched.
		db.getPReplyEventDao().deleteByKey(102L);
		// The story is stored and the photo was deleted, so this push must fetch just the photo
		// and link it to root 100.
		assertEquals(Activity.RESULT_OK, host.push(push(102, 100, "PKindFotoEvent", "Foto", registrationId())));
		assertEquals(Long.valueOf(100), db.getPReplyEventDao().load(102L).getRootEventId());

		// A message in a conversation not stored yet; tapping its notification opens the inbox.
		assertEquals(Activity.RESULT_OK, host.push(push(201, 200, "PBerichtEvent", "Zwemles", registrationId())));
		assertEquals("Mag Bo woensdag om 15:00 opgehaald worden voor zwemles?", db.getPRootEventDao().load(200L).getInhoud());
		assertEquals("Dat is goed, we zorgen dat ze klaarstaat.", text(notification(), Notification.EXTRA_TEXT));

		// Sending the PendingIntent acts like a tap; a new DigdagActivity comes to the front in
		// place of the first one.
		notification().contentIntent.send();
		host.until(() -> host.front() != digdag);
		Fragment shown = host.front().getFragmentManager().findFragmentById(R.id.content_frame);
		assertTrue(host.front() instanceof DigdagActivity);
		assertEquals(PostvakFragment.class, shown.getClass());
	}

	@Test
	public void pushForAnotherDeviceIsDroppedAndAnUnknownEventGetsAPlaceholder()
	{
		host.login("anna", "welkom123");
		DaoSession db = StaticValues.getSession(host.app);

		// RESULT_CANCELED is the ordered broadcast's result: nothing is stored and no notification
		// is posted.
		assertEquals(Activity.RESULT_CANCELED, host.push(push(201, 200, "PBerichtEvent", "Zwemles", "een-ander-toestel")));
		assertNull(db.getPReplyEventDao().load(201L));
		assertNull(notification());

		// Events the server does not give: the notification shows the push's own type and title.
		assertEquals(Activity.RESULT_OK, host.push(push(998, 998, "PBerichtEvent", "Nieuw bericht", null)));
		// A null identifier is still accepted; the title falls back to the app name and the text
		// to the push's title.
		assertEquals(host.app.getString(R.string.app_name), text(notification(), Notification.EXTRA_TITLE));
		assertEquals("Nieuw bericht", text(notification(), Notification.EXTRA_TEXT));
		// For a day-rhythm type the text is derived from the event type, so it differs from the
		// push title.
		assertEquals(Activity.RESULT_OK, host.push(push(999, 998, "PKindDagritmeDrinkEvent", "Dagritme", registrationId())));
		assertEquals("Nieuw dagritme", text(notification(), Notification.EXTRA_TEXT));
	}
}
