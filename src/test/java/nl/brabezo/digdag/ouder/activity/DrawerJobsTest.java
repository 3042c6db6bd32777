/*
 * Drives DigdagActivity after a Host login as anna: the drawer's header and entries, each entry's
 * fragment, the back stack, and logout. Drawer choices go through click, which finds an entry's
 * position by its label and then lets Host settle. shown then checks that the fragment in
 * content_frame is the one the activity reports as current. The logout test compares the server's
 * tokens and devices, and the local account, database and preferences, before and after.
 */
package nl.brabezo.digdag.ouder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.Host;
import nl.brabezo.digdag.ouder.adapter.DrawerAdapter;
import nl.brabezo.digdag.ouder.fragment.DagboekFragment;
import nl.brabezo.digdag.ouder.fragment.FotoalbumFragment;
import nl.brabezo.digdag.ouder.fragment.MijngegevensFragment;
import nl.brabezo.digdag.ouder.fragment.PostvakFragment;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.view.StaticValues;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen after a login against the stand-in: the drawer's header and menu, each entry's
 * screen, back through the screens opened, and the logout.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerJobsTest
{
	/**
	 * JUnit makes a new instance for each test, so each test gets its own Host.
	 */
	@Rule
	public final Host host = new Host();

	/** The screen shown, which must also be the one the activity hands results and network changes to. */
	private Fragment shown(DigdagActivity main)
	{
		// If content_frame holds no fragment, the next line throws a NullPointerException and
		// fails the test.
		Fragment shown = main.getFragmentManager().findFragmentById(R.id.content_frame);
		assertNotNull(shown.getView());
		assertSame(shown, main.getCurrentFragment());
		return shown;
	}

	private void click(DigdagActivity main, String entry)
	{
		ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
		int position = DrawerAdapter.indexOfMenuItem(entry);
		// The same number is passed as position and row id, so the drawer's listener gets the
		// entry index whichever it reads.
		drawer.performItemClick(null, position, position);
		// The fragment change triggered by the click must be in place before the caller calls
		// shown.
		host.settle();
	}

	@Test
	public void drawerShowsTheParentAndOpensEachScreenAndBackReturns()
	{
		DigdagActivity main = (DigdagActivity) host.login("anna", "welkom123");
		assertEquals("Anna Jansen", ((TextView) main.findViewById(R.id.drawer_naam)).getText().toString());
		ImageView pasfoto = (ImageView) main.findViewById(R.id.drawer_pasfoto);
		// The drawer starts on the placeholder portrait, so waiting until the drawable no longer
		// comes from that resource shows that anna's portrait arrived.
		host.until(() -> shadowOf(pasfoto.getDrawable()).getCreatedFromResId() != R.drawable.img_pasfoto_placeholder);

		ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
		List<String> menu = new ArrayList<>();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++)
			menu.add(((DrawerAdapter.DrawerOption) drawer.getAdapter().getItem(i)).naam);
		// Both the order and the labels are fixed, and indexOfMenuItem in click looks entries up
		// by these same labels.
		assertEquals(Arrays.asList("Dagboek", "Fotoalbum", "Postvak", "Mijn gegevens", "Uitloggen"), menu);

		assertTrue(shown(main) instanceof DagboekFragment);
		click(main, "Fotoalbum");
		assertTrue(shown(main) instanceof FotoalbumFragment);
		click(main, "Postvak");
		assertTrue(shown(main) instanceof PostvakFragment);
		click(main, "Mijn gegevens");
		assertTrue(shown(main) instanceof MijngegevensFragment);

		// Back walks the opened screens in reverse: Mijn gegevens, then Postvak, then Fotoalbum.
		main.onBackPressed();
		host.settle();
		assertTrue(shown(main) instanceof PostvakFragment);
		main.onBackPressed();
		host.settle();
		assertTrue(shown(main) instanceof FotoalbumFragment);
		// Back from Dagboek closes the activity instead of returning to Fotoalbum, so opening
		// Dagboek leaves nothing behind it to go back to.
		click(main, "Dagboek");
		assertTrue(shown(main) instanceof DagboekFragment);
		main.onBackPressed();
		host.settle();
		assertTrue(main.isDestroyed());
	}

	@Test
	public void logoutSignsOutAtTheServerAndClearsTheApp()
	{
		DigdagActivity main = (DigdagActivity) host.login("anna", "welkom123");
		// The registration id stored locally at login must be the only device the server holds for
		// anna, alongside exactly one access token.
		String device = host.app.getSharedPreferences(Constants.ACCOUNT_TYPE(), Context.MODE_PRIVATE).getString(Constants.PROPERTY_GCM_REGISTRATION_ID, null);
		assertEquals(Arrays.asList(device), host.server.devices("anna"));
		assertEquals(1, host.server.accessTokens("anna"));

		click(main, "Uitloggen");
		host.until(() -> host.front() instanceof LoginActivity);
		// After logout the server holds no token and no device for anna. Locally the Android
		// account, the PAccount rows and the preferences file are all empty.
		assertEquals(0, host.server.accessTokens("anna"));
		assertTrue(host.server.devices("anna").isEmpty());
		assertNull(Constants.getAccount(host.app));
		assertEquals(0, StaticValues.getSession(host.app).getPAccountDao().count());
		assertTrue(host.app.getSharedPreferences(Constants.ACCOUNT_TYPE(), Context.MODE_PRIVATE).getAll().isEmpty());
	}
}
