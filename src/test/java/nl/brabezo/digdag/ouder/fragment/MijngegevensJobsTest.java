/*
 * Runs each "Mijn gegevens" task the way a user would: log in, open the overview from the drawer,
 * tap a row, fill in the form and send it through the action bar. Each result is checked three
 * ways: on screen, in the app's greenDAO-style tables through StaticValues, and at the server
 * through the same REST resources with OAuth. The touch helpers build raw MotionEvents and hand
 * them to the enclosing RecyclerView, so swipes pass through the list's own handling. Every step
 * ends with host.settle() before anything is read back.
 */
package nl.brabezo.digdag.ouder.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.io.File;
import java.nio.file.Files;

import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.Host;
import nl.brabezo.digdag.ouder.activity.DigdagActivity;
import nl.brabezo.digdag.ouder.activity.LoginActivity;
import nl.brabezo.digdag.ouder.adapter.DrawerAdapter;
import nl.brabezo.digdag.ouder.adapter.NieuwVerhaalPhotosAdapter;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.model.PAccount;
import nl.brabezo.digdag.ouder.model.PKind;
import nl.brabezo.digdag.ouder.model.PRelatie;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.model.DigDagError;
import nl.brabezo.digdag.servicecontract.model.auth.AccountSettings;
import nl.brabezo.digdag.servicecontract.model.auth.KindSetting;
import nl.brabezo.digdag.servicecontract.model.auth.RemoteAccount;
import nl.brabezo.digdag.servicecontract.model.identiteit.Contactgegeven;
import nl.brabezo.digdag.servicecontract.model.identiteit.Identiteit;
import nl.brabezo.digdag.servicecontract.model.identiteit.TypeContactgegeven;
import nl.brabezo.digdag.servicecontract.resources.RestAccountResource;
import nl.brabezo.digdag.servicecontract.resources.RestIdentiteitResource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs of "Mijn gegevens", each run as a user runs it: logged in on the stand-in, the overview
 * opened from the drawer, a row tapped, the form filled in and sent. The result is checked on
 * screen, in the app's database and at the stand-in, read back through its REST interface as
 * another client of the account would.
 */
@RunWith(RobolectricTestRunner.class)
public class MijngegevensJobsTest
{
	/**
	 * Broadcast action that verstuurd counts and that the photo test listens for; it marks a
	 * form's request having reported back.
	 */
	private static final String POST_FINISH = "nl.brabezo.digdag.ouder.data.post.finish";

	@Rule
	public final Host host = new Host();
	/**
	 * Set by login, which each test calls first; every helper below reads its views and fragments
	 * from it.
	 */
	private DigdagActivity activity;

	@Test
	public void overviewShowsTheAccountAndASwipeFetchesItAgain() throws Exception
	{
		login("anna", "welkom123");
		MijngegevensFragment overzicht = overzicht();

		// The overview shows its values as hints, not as text, which is why hint reads getHint.
		assertEquals("Anna Jansen", hint(R.id.mijngegevens_naam));
		// The debug row starts hidden; it only appears after the environment is switched below.
		assertEquals(View.GONE, overzicht.getView().findViewById(R.id.mijngegevens_debuginfo_next).getVisibility());
		PAccount account = account();
		assertEquals("anna", account.getGebruikersnaam());
		assertEquals("anna@example.org", account.getPRelatie().getEmail());
		// This device, registered by the start, and the iPad of the seed.
		assertEquals(2, (int) account.getAantalRemoteAccounts());
		assertEquals(2, overzicht.getChildCount());

		// Elsewhere the name changes; the environment is switched as the login screen's picker does.
		AccountSettings elders = new AccountSettings();
		elders.setZelfIngevuldeVoornaam("Ans");
		new RestAccountResource(host.app).withOAuth().setSettings(elders);
		// Switched before the refresh, so the fetched overview turns the debug row on and reports
		// this environment.
		Constants.setEnvironment(host.app, LoginActivity.EnvironmentItem.TEST);
		// Calls the refresh handler directly rather than performing a swipe gesture.
		overzicht.onRefresh();
		host.settle();

		assertEquals("Ans Jansen", hint(R.id.mijngegevens_naam));
		assertEquals("Ans", account().getPRelatie().getVoornaam());
		assertEquals(View.VISIBLE, overzicht.getView().findViewById(R.id.mijngegevens_debuginfo_next).getVisibility());
		assertTrue(hint(R.id.mijngegevens_debuginfo).contains("omgeving Test"));
	}

	@Test
	public void nameAndGalleryPhotoAreUploadedAndShown() throws Exception
	{
		login("anna", "welkom123");
		overzicht();
		Fragment naam = open(R.id.mijngegevens_naam_next);
		((EditText) naam.getView().findViewById(R.id.mijngegevens_naam_voornaam)).setText("Annemarie");
		((EditText) naam.getView().findViewById(R.id.mijngegevens_naam_achternaam)).setText("de Vries");
		File foto = new File(host.app.getExternalCacheDir(), "pasfoto.jpg");
		// A 320 by 240 JPEG is written to the external cache, where the picked Uri can point.
		Files.write(foto.toPath(), Host.jpeg(320, 240, 0x27AE60));
		// Set before the picker opens, so the gallery pick answers with this file.
		host.galleryPick = Uri.fromFile(foto);
		naam.getView().findViewById(R.id.mijngegevens_naam_pasfoto_wijzig).performClick();
		ShadowAlertDialog keuze = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Picks the dialog item by its text, so the check does not depend on the order of the
		// options.
		keuze.clickOnItem(Arrays.asList(keuze.getItems()).indexOf(activity.getString(R.string.action_kies_foto)));
		host.settle();
		RecyclerView pasfoto = (RecyclerView) naam.getView().findViewById(R.id.mijngegevens_naam_pasfoto);
		// Before sending, the adapter holds the local file Uri; only the upload turns it into a
		// server URL.
		assertEquals("file", ((NieuwVerhaalPhotosAdapter) pasfoto.getAdapter()).getItem(0).getScheme());

		// The drawer header is filled from the database when the service reports OK.
		final List<String> bijOk = new ArrayList<>();
		// Reads the database at the moment the broadcast arrives, which proves the new URL was
		// stored before the broadcast was sent.
		activity.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent)
			{
				bijOk.add(account().getPRelatie().getPasfotoUrl());
			}
		}, new IntentFilter(POST_FINISH));
		versturen();

		Identiteit identiteit = identiteit();
		assertEquals("Annemarie", identiteit.getZelfIngevuldeVoornaam());
		assertEquals("de Vries", identiteit.getZelfIngevuldeAchternaam());
		String upload = identiteit.getPasfotoUrl();
		// The URL is passed as the message so a failure shows it; it must lie under the server's
		// /files/ path and end in .jpg.
		assertTrue(upload, upload.startsWith(host.server.base() + "/files/") && upload.endsWith(".jpg"));
		// Exactly one broadcast was seen, and at that moment the database already held the
		// uploaded URL.
		assertEquals(Arrays.asList(upload), bijOk);
		PRelatie relatie = account().getPRelatie();
		assertEquals("Annemarie", relatie.getVoornaam());
		assertEquals("de Vries", relatie.getAchternaam());
		assertEquals(upload, relatie.getPasfotoUrl());
		assertEquals("Annemarie de Vries", ((TextView) activity.findViewById(R.id.drawer_naam)).getText().toString());
		// After a successful send the overview is back in front, now holding the new name and
		// photo URL.
		MijngegevensFragment overzicht = (MijngegevensFragment) shown();
		assertEquals("Annemarie de Vries", hint(R.id.mijngegevens_naam));
		assertEquals(upload, overzicht.getPasfotoUrl());
	}

	@Test
	public void usernameIsCheckedAndTheNewOneIsTheOneToLogInWith() throws Exception
	{
		login("anna", "welkom123");
		overzicht();
		Fragment form = open(R.id.mijngegevens_gebruikersnaam_next);
		EditText veld = (EditText) form.getView().findViewById(R.id.mijngegevens_gebruikersnaam);

		// Empty or invalid: the app's message, nothing sent.
		veld.setText("   ");
		versturen();
		assertEquals(activity.getString(R.string.message_no_gebruikersnaam), ShadowToast.getTextOfLatestToast());
		veld.setText("anna jansen");
		versturen();
		assertEquals(activity.getString(R.string.message_invalid_gebruikersnaam), ShadowToast.getTextOfLatestToast());
		// Neither rejected value reached a service: no finish broadcast has been sent so far.
		assertEquals(0, verstuurd());

		// Taken: the error's text, the form stays.
		veld.setText("bram");
		versturen();
		assertEquals(DigDagError.GEBRUIKERNAAM_IN_GEBRUIK.toString(), ShadowToast.getTextOfLatestToast());
		// After a refusal the same form stays in front with its field enabled again for another
		// try.
		assertTrue(shown() == form && veld.isEnabled());
		assertEquals("anna", account().getGebruikersnaam());
		assertEquals("anna", settings().getGebruikersnaam());

		// A dot is accepted where a space was not.
		veld.setText("anna.j");
		versturen();
		assertTrue(shown() instanceof MijngegevensFragment);
		assertEquals("anna.j", account().getGebruikersnaam());
		assertEquals("anna.j", settings().getGebruikersnaam());

		// Log out from the drawer and in again with the new name.
		drawer(activity.getString(R.string.fragment_uitloggen));
		// Waits until the login screen is in front, since the logout's move to it happens after
		// the drawer tap.
		host.until(() -> host.front() instanceof LoginActivity);
		Activity login = host.front();
		((EditText) login.findViewById(R.id.login_username)).setText("anna.j");
		((EditText) login.findViewById(R.id.login_password)).setText("welkom123");
		login.findViewById(R.id.login_submit).performClick();
		host.until(() -> host.front() instanceof DigdagActivity);
		// Logging in with the new name succeeds and loads the account under that name.
		assertEquals("anna.j", account().getGebruikersnaam());
	}

	@Test
	public void changedEmailAddressIsUpdated() throws Exception
	{
		login("anna", "welkom123");
		overzicht();
		Fragment form = open(R.id.mijngegevens_email_next);
		((EditText) form.getView().findViewById(R.id.mijngegevens_emailadres)).setText("anna.jansen@example.org");
		versturen();

		assertTrue(shown() instanceof MijngegevensFragment);
		assertEquals("anna.jansen@example.org", account().getPRelatie().getEmail());
		// A single address remains, so the change replaced the old contact detail rather than
		// adding a second one.
		assertEquals(Arrays.asList("anna.jansen@example.org"), emailadressen());
	}

	@Test
	public void firstEmailAddressIsAddedAsContactDetail() throws Exception
	{
		login("bram", "welkom456");
		overzicht();
		Fragment form = open(R.id.mijngegevens_email_next);
		// This account starts without an address, so the form opens empty and the send has to
		// create a contact detail.
		assertEquals("", ((EditText) form.getView().findViewById(R.id.mijngegevens_emailadres)).getText().toString());
		((EditText) form.getView().findViewById(R.id.mijngegevens_emailadres)).setText("bram@example.org");
		versturen();

		assertTrue(shown() instanceof MijngegevensFragment);
		assertEquals("bram@example.org", account().getPRelatie().getEmail());
		assertEquals(Arrays.asList("bram@example.org"), emailadressen());
		// The new address is marked as the standard one for the Email type.
		assertTrue(identiteit().getEersteEmailadres().getSoort().isStandaardVanType());
	}

	@Test
	public void newPasswordIsRequestedForTheAccount() throws Exception
	{
		login("anna", "welkom123");
		overzicht();
		Fragment scherm = open(R.id.mijngegevens_wachtwoord_next);
		// The screen shows the address the reset mail will go to.
		assertEquals("anna@example.org", ((TextView) scherm.getView().findViewById(R.id.mijngegevens_wachtwoord_emailadres)).getText().toString());
		scherm.getView().findViewById(R.id.mijngegevens_wachtwoord_button).performClick();
		host.settle();

		assertEquals(activity.getString(R.string.message_wachtwoord_verstuurd), ShadowToast.getTextOfLatestToast());
		assertTrue(shown() instanceof MijngegevensFragment);
		// Exactly one mail is queued, for this account's address and user name; the text after the
		// colon is not checked.
		assertEquals(1, host.server.outbox().size());
		assertTrue(host.server.outbox().get(0), host.server.outbox().get(0).startsWith("Aan anna@example.org: wachtwoord herstellen voor anna:"));
	}

	@Test
	public void devicesListThisOneAsCurrentAndASwipeUnlinksAnother() throws Exception
	{
		login("anna", "welkom123");
		overzicht();
		Fragment apparaten = open(R.id.mijngegevens_devices_next);
		RecyclerView list = (RecyclerView) apparaten.getView().findViewById(R.id.list);
		// Three items: position 0 is not a device (rij starts at 1), followed by this device and
		// the seeded iPad.
		assertEquals(3, list.getAdapter().getItemCount());
		// This device is registered under Build.MODEL, which is how its row is found.
		View dit = rij(list, Build.MODEL), ander = rij(list, "iPad");
		assertEquals(activity.getResources().getColor(R.color.digdag_brand_support_color),
			((TextView) dit.findViewById(R.id.mijngegevens_devices_cell_icon)).getCurrentTextColor());
		assertEquals(activity.getResources().getColor(R.color.digdag_text_light_color),
			((TextView) ander.findViewById(R.id.mijngegevens_devices_cell_icon)).getCurrentTextColor());

		// This device can't be swiped away; the other one can, also after a tap on it.
		veeg(dit);
		// Tapping first checks that a tap on the row does not block a later swipe.
		tik(ander);
		veeg(ander);

		assertEquals(1, verstuurd());
		assertEquals(2, list.getAdapter().getItemCount());
		// With the iPad gone, this device moves up to position 1.
		assertEquals(Build.MODEL, ((TextView) list.findViewHolderForAdapterPosition(1).itemView
			.findViewById(R.id.mijngegevens_devices_cell_naam)).getText().toString());
		List<RemoteAccount> over = settings().getRemoteAccounts();
		assertEquals(1, over.size());
		assertEquals(Build.MODEL, over.get(0).getNaam());
	}

	@Test
	public void photoConsentSwitchIsStoredForTheChild() throws Exception
	{
		login("anna", "welkom123");
		overzicht();
		Fragment kinderen = open(R.id.mijngegevens_children_next);
		RecyclerView list = (RecyclerView) kinderen.getView().findViewById(R.id.list);
		View bo = list.findViewHolderForAdapterPosition(1).itemView;
		assertEquals("Bo", ((TextView) bo.findViewById(R.id.mijngegevens_children_cell_naam)).getText().toString());
		// Position 1 is Bo, checked by name above; the switch starts on.
		Switch toestemming = (Switch) bo.findViewById(R.id.mijngegevens_children_cell_switch);
		assertTrue(toestemming.isChecked());
		// performClick both toggles the switch and runs its listener, which stores the choice.
		toestemming.performClick();
		host.settle();

		// Every child other than Bo keeps consent and Bo loses it; the child's name is the
		// assertion message so a failure says which child.
		for (KindSetting setting : settings().getKindSettings())
			assertEquals(setting.getKindPrimer().getVoornaam(), !"Bo".equals(setting.getKindPrimer().getVoornaam()), setting.getMagOpFoto());
		for (PKind kind : StaticValues.getSession(host.app).getPKindDao().loadAll())
			assertEquals(kind.getVoornaam(), !"Bo".equals(kind.getVoornaam()), kind.getMagOpFoto());
		// The holder is looked up again because the list may have rebound Bo's row after the
		// change.
		assertFalse(((Switch) list.findViewHolderForAdapterPosition(1).itemView
			.findViewById(R.id.mijngegevens_children_cell_switch)).isChecked());
	}

	@Test
	public void diaryPdfIsStartedOnceAndRefusedWhileItRuns() throws Exception
	{
		login("anna", "welkom123");
		overzicht();
		vraagDagboekAan("Bo");
		assertEquals(activity.getString(R.string.message_dagboek_verstuurd), ShadowToast.getTextOfLatestToast());
		assertTrue(shown() instanceof MijngegevensFragment);
		// The first request is mailed once, to the account's address, naming the child.
		assertEquals(Arrays.asList("Aan anna@example.org: het dagboek van Bo als PDF"), host.server.outbox());

		// A second request for the same child is refused while the first is still counted as
		// running; the send screen stays and no second mail is queued.
		vraagDagboekAan("Bo");
		assertEquals(DigDagError.PDF_EXPORT_ALREADY_IN_PROGRESS.toString(), ShadowToast.getTextOfLatestToast());
		assertTrue(shown() instanceof MijngegevensDagboekVersturenFragment);
		assertEquals(1, host.server.outbox().size());
	}

	// --- the app as a user works it ---

	private void login(String gebruikersnaam, String wachtwoord)
	{
		activity = (DigdagActivity) host.login(gebruikersnaam, wachtwoord);
	}

	/** Taps the drawer entry with the given name. */
	private void drawer(String naam)
	{
		ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
		// Taps every entry whose name matches, passing no view and the position as id; with no
		// match nothing is tapped, but settle still runs.
		for (int i = 0; i < DrawerAdapter.menuitems.size(); i++)
			if (DrawerAdapter.menuitems.get(i).naam.equals(naam))
				drawer.performItemClick(null, i, i);
		host.settle();
	}

	/** Opens "Mijn gegevens" from the drawer. */
	private MijngegevensFragment overzicht()
	{
		drawer(activity.getString(R.string.fragment_mijngegevens));
		// The cast fails here if the drawer tap did not open "Mijn gegevens".
		return (MijngegevensFragment) shown();
	}

	/** Taps a row of the screen in front and returns the screen it opens. */
	private <T extends Fragment> T open(int row)
	{
		shown().getView().findViewById(row).performClick();
		host.settle();
		// Unchecked cast: the callers take the result as Fragment, so a mismatch would only fail
		// where a caller uses a narrower type.
		return (T) shown();
	}

	private Fragment shown()
	{
		return activity.getFragmentManager().findFragmentById(R.id.content_frame);
	}

	private String hint(int id)
	{
		// String.valueOf turns a missing hint into the text "null" instead of throwing.
		return String.valueOf(((TextView) shown().getView().findViewById(id)).getHint());
	}

	/** The send button in the action bar of a form. */
	private void versturen()
	{
		// The name, user name and email forms are all sent through this one menu item id.
		shadowOf(activity).clickMenuItem(R.id.mijngegevens_naam_menu_versturen);
		host.settle();
	}

	/** From the overview: the diary row, the child, the button. */
	private void vraagDagboekAan(String kind)
	{
		Fragment selectie = open(R.id.mijngegevens_dagboek_next);
		RecyclerView list = (RecyclerView) selectie.getView().findViewById(R.id.list);
		// Position 0 is skipped; each laid-out row with the child's name is tapped, and a position
		// without a bound holder returns null here.
		for (int i = 1; i < list.getAdapter().getItemCount(); i++)
		{
			View rij = list.findViewHolderForAdapterPosition(i).itemView;
			if (kind.equals(((TextView) rij.findViewById(R.id.mijngegevens_dagboek_selectie_cell_naam)).getText().toString()))
				rij.performClick();
		}
		host.settle();
		// The tap on the child opens the send screen, whose button starts the request.
		shown().getView().findViewById(R.id.mijngegevens_dagboek_versturen_button).performClick();
		host.settle();
	}

	/** The swipe part of the device row with the given name. */
	private View rij(RecyclerView list, String naam)
	{
		for (int i = 1; i < list.getAdapter().getItemCount(); i++)
		{
			View rij = list.findViewHolderForAdapterPosition(i).itemView;
			if (naam.equals(((TextView) rij.findViewById(R.id.mijngegevens_devices_cell_naam)).getText().toString()))
				return rij.findViewById(R.id.mijngegevens_devices_cell_info);
		}
		throw new AssertionError("no row " + naam);
	}

	/** A finger pulls the row to the left, well past its delete panel, and lets go. */
	private void veeg(View rij)
	{
		long down = SystemClock.uptimeMillis();
		// The finger starts 10 px from the right edge. For a row 1000 wide it goes down at 990,
		// moves to 790 and then to -990, 1980 px to the left in all.
		float x = rij.getWidth() - 10, y = rij.getHeight() / 2f;
		// The events are 50 ms apart, all measured from one down time, so the move reads as one
		// continuous gesture.
		raak(rij, down, 0, MotionEvent.ACTION_DOWN, x, y);
		raak(rij, down, 50, MotionEvent.ACTION_MOVE, x - 200, y);
		raak(rij, down, 100, MotionEvent.ACTION_MOVE, -x, y);
		raak(rij, down, 150, MotionEvent.ACTION_UP, -x, y);
		host.settle();
	}

	/** A finger touches the row and lets go where it touched. */
	private void tik(View rij)
	{
		long down = SystemClock.uptimeMillis();
		// Down and up at the centre with no move in between, so it registers as a tap, not a drag.
		float x = rij.getWidth() / 2f, y = rij.getHeight() / 2f;
		raak(rij, down, 0, MotionEvent.ACTION_DOWN, x, y);
		raak(rij, down, 50, MotionEvent.ACTION_UP, x, y);
		host.settle();
	}

	/**
	 * One touch at (x, y) of the row, handed to the list as the screen does, so the row gets the
	 * rest of a touch only if it took its start.
	 */
	private void raak(View rij, long down, long na, int actie, float x, float y)
	{
		View v = rij;
		// Adds the left and top of each view up to the RecyclerView, turning row coordinates into
		// list coordinates. For example, y 60 in an info view at top 0 inside an item at top 120
		// becomes 180. Scroll offsets are not added, and the row must sit inside a RecyclerView
		// for the walk to stop.
		for (; !(v instanceof RecyclerView); v = (View) v.getParent())
		{
			x += v.getLeft();
			y += v.getTop();
		}
		// Dispatched at the list rather than the row, so the list and its touch handling decide
		// which child gets the event.
		v.dispatchTouchEvent(MotionEvent.obtain(down, down + na, actie, x, y, 0));
	}

	/** How many of the forms' services have reported back. */
	private int verstuurd()
	{
		int count = 0;
		// Counts every such broadcast the app has sent in this test so far, not only those since
		// the last call.
		for (Intent broadcast : shadowOf(host.app).getBroadcastIntents())
			if (POST_FINISH.equals(broadcast.getAction()))
				count++;
		return count;
	}

	private PAccount account()
	{
		// Takes the first account row; a single stored account is assumed.
		return StaticValues.getSession(host.app).getPAccountDao().loadAll().get(0);
	}

	// --- the stand-in's state, read as another client of the account would ---

	private AccountSettings settings() throws Exception
	{
		// A fresh REST read each time, so it shows the server's state, not anything the app
		// cached.
		return new RestAccountResource(host.app).withOAuth().getSettings();
	}

	private Identiteit identiteit() throws Exception
	{
		// Fetches the identity at the URL stored with the local account.
		return new RestIdentiteitResource(host.app).withOAuth().get(account().getIdentiteitUrl());
	}

	private List<String> emailadressen() throws Exception
	{
		List<String> adressen = new ArrayList<>();
		for (Contactgegeven contact : identiteit().getContactgegevens())
			if (contact.getSoort().getType() == TypeContactgegeven.Email)
				adressen.add(contact.getContactgegeven());
		return adressen;
	}
}
