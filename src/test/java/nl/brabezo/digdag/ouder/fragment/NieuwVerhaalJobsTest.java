/*
 * Writes a new story through the UI and follows it to the server and back into the diary. Both
 * tests log in and tap the diary's header row to reach the form, then work the child list, the
 * text field and the photo row; the photo options come up in dialogs that choose matches by their
 * text. Sends go through the menu item, and the server's event list is measured before each send
 * so that only events added by the send are checked. The second test checks that a missing child,
 * or text that is only spaces, stops the send with a message.
 */
package nl.brabezo.digdag.ouder.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import nl.brabezo.digdag.ouder.Host;
import nl.brabezo.digdag.ouder.dao.PReplyEventDao;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.model.PReplyEvent;
import nl.brabezo.digdag.ouder.model.PRootEvent;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.model.event.AbstractEvent;
import nl.brabezo.digdag.servicecontract.model.event.Adressering;
import nl.brabezo.digdag.servicecontract.model.event.KindAdressering;
import nl.brabezo.digdag.servicecontract.model.event.KindFotoEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindVerhaalEvent;
import nl.brabezo.digdag.servicecontract.model.integration.AssemblyResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A new story, written from the diary's header row: children, text and photos from the camera and
 * the gallery, sent with the menu's send item to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NieuwVerhaalJobsTest
{
	/**
	 * The gallery file lives in a JUnit temporary folder, which is removed after the test.
	 */
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	@Rule
	public final Host host = new Host();
	private Activity digdag;

	@Test
	public void storyWithPhotosFromCameraAndGalleryReachesServerAndDiary() throws Exception
	{
		openNieuwVerhaal("anna", "welkom123");
		toggleChildList();
		RecyclerView kinderen = childList();
		// This account has two children in the list.
		assertEquals(2, kinderen.getAdapter().getItemCount());
		// Bo and Siem chosen, then Siem tapped off again.
		kinderen.getChildAt(0).performClick();
		kinderen.getChildAt(1).performClick();
		kinderen.getChildAt(1).performClick();
		// The choice line lists only the children still chosen.
		assertEquals("Bo", ((TextView) digdag.findViewById(R.id.nieuw_verhaal_kindkeuze)).getText().toString());
		toggleChildList();
		((EditText) digdag.findViewById(R.id.nieuw_verhaal_text)).setText("We hebben een taart gebakken.");

		// A camera photo, tapped and the choice cancelled; a gallery photo added after it, a second
		// camera photo; then the first one removed.
		addPhoto(R.string.action_maak_foto);
		// Tapping a photo opens its options; cancelling must leave it in place.
		photos().getChildAt(0).performClick();
		choose(R.string.action_annuleer);
		File gallery = folder.newFile("taart.jpg");
		Files.write(gallery.toPath(), Host.jpeg(300, 200, 0xC0392B));
		// Set before the gallery option is chosen, so that pick returns this 300 by 200 file.
		host.pickFromGallery(gallery);
		addPhoto(R.string.action_kies_foto);
		addPhoto(R.string.action_maak_foto);
		// Position 0 is still the first camera photo, so removing it leaves the gallery photo,
		// then the second camera photo, then the add cell.
		photos().getChildAt(0).performClick();
		choose(R.string.action_verwijder_foto);
		assertEquals("two photos and the add cell", 3, photos().getAdapter().getItemCount());

		// Events already on the server are skipped, so only what this send added is checked.
		int before = host.server.events().size();
		shadowOf(digdag).clickMenuItem(R.id.verhaal_nieuw_menu_versturen);
		host.settle();

		// The stand-in holds the story about Bo and one photo reply per upload: the gallery's, then
		// the camera's.
		List<AbstractEvent> nieuw = host.server.events().subList(before, host.server.events().size());
		assertEquals(3, nieuw.size());
		KindVerhaalEvent verhaal = (KindVerhaalEvent) nieuw.get(0);
		assertEquals("We hebben een taart gebakken.", verhaal.getInhoud());
		assertEquals(1, verhaal.getKinderen().size());
		assertEquals(Long.valueOf(21), verhaal.getKinderen().get(0).self().getId());
		// The story carries two recipients, each addressing the same child as the story.
		assertEquals("RELATIE and PMER", 2, verhaal.getOntvangers().size());
		for (Adressering ontvanger : verhaal.getOntvangers())
			assertEquals(Long.valueOf(21), ((KindAdressering) ontvanger).getKind().self().getId());
		// Expected width and height of the third assembly result per photo, in upload order: the
		// gallery file's own size, then the camera photo's.
		int[][] maten = { { 300, 200 }, { 640, 480 } };
		for (int i = 0; i < 2; i++)
		{
			KindFotoEvent foto = (KindFotoEvent) nieuw.get(i + 1);
			// Each photo is sent as a reply to the story.
			assertEquals(verhaal.self().getId(), foto.getInReplyTo().self().getId());
			AssemblyResult groot = foto.getUploadedFile().getAssemblyResults().get(2);
			assertEquals(maten[i][0] + "x" + maten[i][1], groot.getWidth() + "x" + groot.getHeight());
		}

		// The app stored them and is back on the diary, which shows the story with its photos.
		PRootEvent root = StaticValues.getSession(host.app).getPRootEventDao().load(verhaal.self().getId());
		assertEquals("We hebben een taart gebakken.", root.getInhoud());
		List<String> fotos = new ArrayList<>();
		// Replies of that story, sorted by id, carry the first assembly result's URL of each
		// upload, in upload order.
		for (PReplyEvent reply : StaticValues.getSession(host.app).getPReplyEventDao().queryBuilder()
			.where(PReplyEventDao.Properties.RootEventId.eq(root.getId())).orderAsc(PReplyEventDao.Properties.Id).list())
			fotos.add(reply.getSmallFotoUrl());
		assertEquals(List.of(small(nieuw.get(1)), small(nieuw.get(2))), fotos);
		assertTrue(digdag.getFragmentManager().findFragmentById(R.id.content_frame) instanceof DagboekFragment);
		RecyclerView dagboek = (RecyclerView) digdag.findViewById(R.id.list);
		View rij = null;
		// Scans the laid-out diary rows for the story text; rows without that text view are
		// skipped, and a later match replaces an earlier one.
		for (int i = 0; i < dagboek.getChildCount(); i++)
		{
			TextView tekst = (TextView) dagboek.getChildAt(i).findViewById(R.id.dagboek_cell_text);
			if (tekst != null && tekst.getText().toString().equals("We hebben een taart gebakken."))
				rij = dagboek.getChildAt(i);
		}
		assertNotNull("the diary shows the story", rij);
		assertEquals("the story's photos", 2, ((RecyclerView) rij.findViewById(R.id.dagboek_cell_images)).getAdapter().getItemCount());
	}

	@Test
	public void singleChildIsChosenAndNothingIsSentWithoutChildOrContent() throws Exception
	{
		openNieuwVerhaal("bram", "welkom456");
		TextView over = (TextView) digdag.findViewById(R.id.nieuw_verhaal_kindkeuze);
		// With one child the choice is made up front, without a tap.
		assertEquals("the only child is chosen", "Bo", over.getText().toString());
		int before = host.server.events().size();

		// Bo tapped off: sending asks for a child and opens the list.
		toggleChildList();
		// Tapping the only child clears the choice.
		childList().getChildAt(0).performClick();
		toggleChildList();
		((EditText) digdag.findViewById(R.id.nieuw_verhaal_text)).setText("Hallo");
		shadowOf(digdag).clickMenuItem(R.id.verhaal_nieuw_menu_versturen);
		host.settle();
		assertEquals(digdag.getString(R.string.message_no_over), ShadowToast.getTextOfLatestToast());
		assertEquals("", over.getText().toString());
		// A send without a child reopens the list.
		assertTrue("the list is open", childList().isShown());

		// Bo again, but only spaces as text and no photo.
		childList().getChildAt(0).performClick();
		((EditText) digdag.findViewById(R.id.nieuw_verhaal_text)).setText("   ");
		shadowOf(digdag).clickMenuItem(R.id.verhaal_nieuw_menu_versturen);
		host.settle();
		assertEquals(digdag.getString(R.string.message_no_text_or_photo), ShadowToast.getTextOfLatestToast());

		assertEquals("nothing reached the server", before, host.server.events().size());
		// After a refused send the form stays in front.
		assertTrue(digdag.getFragmentManager().findFragmentById(R.id.content_frame) instanceof NieuwVerhaalFragment);
	}

	private static String small(AbstractEvent foto)
	{
		// The URL of the first assembly result, the one the diary's reply rows store.
		return ((KindFotoEvent) foto).getUploadedFile().getAssemblyResults().get(0).getFileUrl();
	}

	/** Logs in and taps the diary's header row, as the user reaches the new story screen. */
	private void openNieuwVerhaal(String gebruikersnaam, String wachtwoord)
	{
		digdag = host.login(gebruikersnaam, wachtwoord);
		digdag.findViewById(R.id.dagboek_cell_nieuw_text).performClick();
		host.settle();
		assertTrue(digdag.getFragmentManager().findFragmentById(R.id.content_frame) instanceof NieuwVerhaalFragment);
	}

	private void toggleChildList()
	{
		digdag.findViewById(R.id.nieuw_verhaal_kindkeuze_toggle).performClick();
		host.settle();
	}

	/** The child list, which the toggle lays over the editor. */
	private RecyclerView childList()
	{
		ViewGroup container = (ViewGroup) digdag.findViewById(R.id.nieuw_verhaal_kindkeuze_container);
		// The list is the container's last child, laid over the editor when the toggle opens it.
		return (RecyclerView) container.getChildAt(container.getChildCount() - 1);
	}

	private RecyclerView photos()
	{
		return (RecyclerView) digdag.findViewById(R.id.nieuw_verhaal_photos);
	}

	/** Taps the add cell after the photos and picks the option. */
	private void addPhoto(int option)
	{
		// The add cell is the last laid-out child of the photo row.
		photos().getChildAt(photos().getChildCount() - 1).performClick();
		choose(option);
	}

	private void choose(int option)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = dialog.getListView();
		// Matches the dialog items by their text, so the order of the options does not matter;
		// with no match the test fails with the option's text.
		for (int i = 0; i < items.getCount(); i++)
			if (items.getItemAtPosition(i).toString().equals(digdag.getString(option)))
			{
				shadowOf(dialog).clickOnItem(i);
				host.settle();
				return;
			}
		throw new AssertionError("no option " + digdag.getString(option));
	}
}
