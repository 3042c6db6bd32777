package nl.brabezo.digdag.ouder.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Fragment;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import nl.brabezo.cobra.restcontract.model.LinkableWrapper;
import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.Host;
import nl.brabezo.digdag.ouder.adapter.DrawerAdapter;
import nl.brabezo.digdag.ouder.dao.DaoSession;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.model.PConversatie;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.http.ReplyTarget;
import nl.brabezo.digdag.servicecontract.model.event.AbstractEvent;
import nl.brabezo.digdag.servicecontract.model.event.Bericht;
import nl.brabezo.digdag.servicecontract.model.event.Conversatie;
import nl.brabezo.digdag.servicecontract.model.event.GroepAdressering;
import nl.brabezo.digdag.servicecontract.resources.RestEventResource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The inbox jobs, run from the start against the stand-in: the conversation list, opening and
 * marking read, replying and starting a new conversation. The stand-in is read back through the
 * app's own REST client with the logged-in account's token.
 */
@RunWith(RobolectricTestRunner.class)
public class PostvakJobsTest
{
	/**
	 * JUnit makes a new test instance, and with it a new Host, for every test method, so each test
	 * starts by logging in itself.
	 */
	@Rule
	public final Host host = new Host();

	@Test
	public void inboxListsConversationsNewestFirstWithUnreadMarkerRefreshesAndPages() throws Exception
	{
		host.login("anna", "welkom123");
		// Anna wrote 21 more conversations from another device: one page and one more.
		for (int i = 1; i <= 21; i++)
		{
			// These are created at the server, not in the app, so the app learns of them only on
			// its next load; 21 is one more than the 20 rows the first load is asserted to bring.
			LinkableWrapper<AbstractEvent> nieuw = new LinkableWrapper<>();
			nieuw.add(bericht("Vraag " + i, "Tekst " + i));
			server().create(identiteit(), nieuw);
		}
		inbox();

		RecyclerView list = list();
		// Opening loads only the first page: 20 of the 22 conversations at the server (the 21 new
		// ones plus the seeded Zwemles), both in the DAO and in the adapter.
		assertEquals(20, session().getPConversatieDao().count());
		assertEquals(20, list.getAdapter().getItemCount());
		assertTrue(text(row(list, 0), R.id.postvak_cell_onderwerp).startsWith("Vraag "));
		// The top row is one of Anna's own new questions, so its unread marker is hidden.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.postvak_cell_replies).getVisibility());

		// Scrolling to the end fetches the next page: the oldest conversation, showing its newest
		// message, from staff and unread.
		list.scrollBy(0, 100000);
		host.settle();
		// The second page adds the remaining 2, so 20 + 2 = 22, with the oldest conversation,
		// Zwemles, last at position 21.
		assertEquals(22, list.getAdapter().getItemCount());
		View zwemles = row(list, 21);
		assertEquals("Petra - Dolfijnen", text(zwemles, R.id.postvak_cell_afzender));
		assertEquals("Zwemles", text(zwemles, R.id.postvak_cell_onderwerp));
		assertEquals("Wil je haar zwemtas meegeven?", text(zwemles, R.id.postvak_cell_inhoud));
		assertEquals(View.VISIBLE, zwemles.findViewById(R.id.postvak_cell_replies).getVisibility());
		// At the end again: the load of the next page finds nothing more.
		host.settle();
		assertEquals(22, list.getAdapter().getItemCount());

		// A reply from the other device moves the conversation to the top on swipe-to-refresh.
		PConversatie opgeslagen = conversatie("Zwemles");
		// The reply is sent to the conversation's newest event, fetched fresh by its self URL, so
		// the app's list is stale until the refresh below.
		Bericht laatste = server().get(opgeslagen.getNieuwsteEvent().getSelfUrl(), Bericht.class);
		server().reply(identiteit(), laatste, Bericht.class, bericht("Zwemles", "Ja, hij zit in haar rugzak."),
			ReplyTarget.SENDER);
		((PostvakFragment) shown()).onRefresh(); // the swipe layouts call their listener, the fragment
		host.settle();
		// The refresh replaces the Zwemles entry rather than adding one, so there are still 22
		// rows; its message count goes from 3 to 4.
		assertEquals(22, list.getAdapter().getItemCount());
		assertEquals("Ja, hij zit in haar rugzak.", text(row(list, 0), R.id.postvak_cell_inhoud));
		assertEquals("Anna Jansen", text(row(list, 0), R.id.postvak_cell_afzender));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.postvak_cell_replies).getVisibility());
		assertEquals(Long.valueOf(4), conversatie("Zwemles").getAantal());
	}

	@Test
	public void openingConversationShowsItsMessagesInOrderAndMarksItRead() throws Exception
	{
		host.login("anna", "welkom123");
		inbox();
		// Before it is opened, the seeded Zwemles conversation is on top with its unread marker
		// shown.
		assertEquals(View.VISIBLE, row(list(), 0).findViewById(R.id.postvak_cell_replies).getVisibility());
		PConversatie opgeslagen = conversatie("Zwemles");

		// Resetting first means the count below sees only toasts raised while opening the
		// conversation.
		ShadowToast.reset();
		row(list(), 0).performClick();
		host.settle();
		assertEquals("no error toast", 0, ShadowToast.shownToastCount());
		assertTrue(shown() instanceof ConversatieFragment);
		assertEquals("Zwemles", host.front().getActionBar().getTitle());
		// The root is Anna's own question, on the right; the staff replies follow on the left,
		// the first of them known only from the conversation's own sync.
		View root = shown().getView().findViewById(R.id.conversatie_root_container);
		assertTrue(text(root, R.id.conversatie_cell_afzender_datum).startsWith("Ik - "));
		assertTrue(eigen(root));
		RecyclerView list = list();
		// The root is shown apart from the list, so the list holds only the 2 replies, oldest
		// first.
		assertEquals(2, list.getAdapter().getItemCount());
		assertEquals("Dat is goed, we zorgen dat ze klaarstaat.", text(row(list, 0), R.id.conversatie_cell_inhoud));
		assertEquals("Wil je haar zwemtas meegeven?", text(row(list, 1), R.id.conversatie_cell_inhoud));
		assertTrue(text(row(list, 1), R.id.conversatie_cell_afzender_datum).startsWith("Petra - Dolfijnen - "));
		assertFalse(eigen(row(list, 0)));
		assertFalse(eigen(row(list, 1)));

		// Read at the stand-in and in the app's database, so the inbox shows it read.
		Conversatie bijServer = server().getPostvak(identiteit()).getItems().get(0);
		// The first conversation in the server's inbox is this same one, and its newest message
		// now carries a read time.
		assertEquals(opgeslagen.self().getId(), bijServer.self().getId());
		assertNotNull(bijServer.getNieuwste().getGelezenOp());
		// This checks the stored newest event by its row id; try-with-resources closes the cursor.
		try (Cursor c = StaticValues.getDatabase(host.app).rawQuery("SELECT GELEZEN_OP FROM PREPLY_EVENT WHERE _id = ?",
			new String[] { String.valueOf(opgeslagen.getNieuwsteEventId()) }))
		{
			assertTrue(c.moveToFirst());
			assertFalse(c.isNull(0));
		}
		host.front().onBackPressed();
		host.settle();
		// Back in the inbox, the unread marker of the top row is now hidden.
		assertEquals(View.GONE, row(list(), 0).findViewById(R.id.postvak_cell_replies).getVisibility());
	}

	@Test
	public void replyIsStoredShownAndCountedAndEmptyTextSendsNothing() throws Exception
	{
		host.login("anna", "welkom123");
		inbox();
		row(list(), 0).performClick();
		host.settle();
		// The conversation's self URL addresses its thread at the server for the message counts
		// below.
		String self = conversatie("Zwemles").getSelfUrl();
		View send = shown().getView().findViewById(R.id.conversatie_reply_verstuur);

		// A send with an empty field is refused before anything leaves the app: a toast shows, no
		// service is started, and the server still holds 3 messages.
		send.performClick();
		assertEquals(host.app.getString(R.string.message_no_text), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host.app).peekNextStartedService());
		assertEquals(3, server().getConversatie(self).getItems().size());

		EditText tekst = (EditText) shown().getView().findViewById(R.id.conversatie_reply_text);
		tekst.setText("Ja, ik geef hem mee.");
		send.performClick();
		host.settle();
		List<AbstractEvent> draad = server().getConversatie(self).getItems();
		// 3 + 1 messages: the reply is appended last, at index 3, and carries the conversation's
		// subject as its own.
		assertEquals(4, draad.size());
		assertEquals("Ja, ik geef hem mee.", ((Bericht) draad.get(3)).getInhoud());
		assertEquals("Zwemles", ((Bericht) draad.get(3)).getOmschrijving());
		assertEquals("", tekst.getText().toString());
		RecyclerView list = list();
		// The list grows from 2 to 3 rows, and the new last row is drawn as the user's own.
		assertEquals(3, list.getAdapter().getItemCount());
		assertEquals("Ja, ik geef hem mee.", text(row(list, 2), R.id.conversatie_cell_inhoud));
		assertTrue(text(row(list, 2), R.id.conversatie_cell_afzender_datum).startsWith("Ik - "));
		assertTrue(eigen(row(list, 2)));
		assertEquals(Long.valueOf(4), conversatie("Zwemles").getAantal());

		host.front().onBackPressed();
		host.settle();
		assertEquals("Ja, ik geef hem mee.", text(row(list(), 0), R.id.postvak_cell_inhoud));
		// The inbox entry now points at the reply as its newest event, and the count stays at 4
		// after returning.
		assertEquals(draad.get(3).self().getId(), conversatie("Zwemles").getNieuwsteEventId());
		assertEquals(Long.valueOf(4), conversatie("Zwemles").getAantal());
	}

	@Test
	public void newConversationGoesToTheChosenGroupAndShowsInTheInbox() throws Exception
	{
		host.login("anna", "welkom123");
		inbox();
		shadowOf(host.front()).clickMenuItem(R.id.postvak_menu_nieuw);
		host.settle();
		assertTrue(shown() instanceof AdresseringKeuzeFragment);
		RecyclerView groepen = list();
		// Two groups are offered, and the same 2 addressees are stored in the DAO.
		assertEquals(2, groepen.getAdapter().getItemCount());
		assertEquals(2, session().getPAdresseringDao().count());
		// Zeesterren is found by its title, so the test does not depend on the order of the two
		// rows.
		View zeesterren = text(row(groepen, 0), R.id.adresseringkeuze_cell_titel).equals("Zeesterren") ? row(groepen, 0)
			: row(groepen, 1);
		assertEquals("Zeesterren", text(zeesterren, R.id.adresseringkeuze_cell_titel));
		zeesterren.performClick();
		host.settle();
		assertTrue(shown() instanceof NieuwConversatieFragment);
		assertEquals("Zeesterren", host.front().getActionBar().getTitle());

		((EditText) shown().getView().findViewById(R.id.nieuw_conversatie_onderwerp)).setText("Ziek");
		((EditText) shown().getView().findViewById(R.id.nieuw_conversatie_text)).setText("  ");
		// Whitespace-only text counts as no text: the same toast shows, no service starts, and
		// Anna's inbox at the server still holds only its 1 seeded conversation.
		shadowOf(host.front()).clickMenuItem(R.id.conversatie_nieuw_menu_versturen);
		assertEquals(host.app.getString(R.string.message_no_text), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host.app).peekNextStartedService());
		assertEquals(1, server().getPostvak(identiteit()).getItems().size());

		// The server refuses the message: a message says so, and the typed texts stay for a retry.
		AccountManager accounts = AccountManager.get(host.app);
		// Replacing the stored token with a different value makes the server refuse the next
		// signed request; the original token is kept so it can be restored below.
		Account account = accounts.getAccountsByType(Constants.ACCOUNT_TYPE())[0];
		String token = accounts.getUserData(account, Constants.PROPERTY_OAUTH_USER_TOKEN);
		accounts.setUserData(account, Constants.PROPERTY_OAUTH_USER_TOKEN, "ingetrokken");
		((EditText) shown().getView().findViewById(R.id.nieuw_conversatie_text)).setText("Siem is ziek vandaag.");
		shadowOf(host.front()).clickMenuItem(R.id.conversatie_nieuw_menu_versturen);
		host.settle();
		assertEquals(host.app.getString(R.string.message_exception), ShadowToast.getTextOfLatestToast());
		// After the failure the new-conversation screen stays open with the subject and text as
		// typed, so the same menu item can simply be sent again.
		assertTrue(shown() instanceof NieuwConversatieFragment);
		assertEquals("Ziek", ((EditText) shown().getView().findViewById(R.id.nieuw_conversatie_onderwerp)).getText().toString());
		assertEquals("Siem is ziek vandaag.", ((EditText) shown().getView().findViewById(R.id.nieuw_conversatie_text)).getText().toString());

		accounts.setUserData(account, Constants.PROPERTY_OAUTH_USER_TOKEN, token);
		shadowOf(host.front()).clickMenuItem(R.id.conversatie_nieuw_menu_versturen);
		host.settle();
		// The newest conversation at the server is the new one: its root has the typed subject and
		// text, and its first addressee is a group whose id the test expects to be 42.
		Conversatie bijServer = server().getPostvak(identiteit()).getItems().get(0);
		assertEquals("Ziek", bijServer.getRoot().getOmschrijving());
		assertEquals("Siem is ziek vandaag.", ((Bericht) bijServer.getRoot()).getInhoud());
		assertEquals(42L, ((GroepAdressering) bijServer.getRoot().getOntvangers().get(0)).getGroep().self().getId()
			.longValue());

		// On success the app returns to the inbox, which now lists 2 conversations with the new
		// one on top, stored under the server's id.
		assertTrue(shown() instanceof PostvakFragment);
		assertEquals(2, list().getAdapter().getItemCount());
		assertEquals("Ziek", text(row(list(), 0), R.id.postvak_cell_onderwerp));
		assertEquals("Siem is ziek vandaag.", text(row(list(), 0), R.id.postvak_cell_inhoud));
		assertEquals(bijServer.self().getId(), conversatie("Ziek").getId());
	}

	@Test
	public void singleAddresseeSkipsTheChoice()
	{
		host.login("bram", "welkom456");
		inbox();
		// Bram's inbox is empty, so the no-data view is shown.
		assertEquals(View.VISIBLE, shown().getView().findViewById(R.id.postvak_srl_nodata).getVisibility());

		// With only one possible addressee, the menu item opens the new-conversation screen for
		// Dolfijnen directly.
		shadowOf(host.front()).clickMenuItem(R.id.postvak_menu_nieuw);
		host.settle();
		assertTrue(shown() instanceof NieuwConversatieFragment);
		assertEquals("Dolfijnen", host.front().getActionBar().getTitle());
		// The choice was replaced, so back leads to the inbox.
		host.front().onBackPressed();
		host.settle();
		assertTrue(shown() instanceof PostvakFragment);
	}

	/** Opens the inbox from the drawer. */
	private void inbox()
	{
		// The inbox entry's drawer position, which is passed both as the position and as the item
		// id.
		int postvak = DrawerAdapter.indexOfMenuItem(PostvakFragment.class);
		((ListView) host.front().findViewById(R.id.drawer_list)).performItemClick(null, postvak, postvak);
		host.settle();
		assertTrue(shown() instanceof PostvakFragment);
	}

	private Fragment shown()
	{
		// Every screen in these tests is the fragment in the content frame; this is null when none
		// is there.
		return host.front().getFragmentManager().findFragmentById(R.id.content_frame);
	}

	private RecyclerView list()
	{
		// Each list screen used here keeps its RecyclerView under the same id.
		return (RecyclerView) shown().getView().findViewById(R.id.list);
	}

	/** The row at an adapter position, scrolled into view and laid out. */
	private static View row(RecyclerView list, int position)
	{
		// The explicit measure and layout at 480 by 800 pixels bind a holder at the scrolled-to
		// position; findViewHolderForAdapterPosition gives null for a position that has no
		// laid-out holder.
		list.scrollToPosition(position);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
			View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	private static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Whether a message cell is the own (right-hand) one: its photo comes after the text. */
	private static boolean eigen(View cell)
	{
		View pasfoto = cell.findViewById(R.id.conversatie_cell_pasfoto);
		ViewGroup rij = (ViewGroup) pasfoto.getParent();
		// This is true only when the photo is the last child of its parent row.
		return rij.indexOfChild(pasfoto) == rij.getChildCount() - 1;
	}

	private DaoSession session()
	{
		return StaticValues.getSession(host.app);
	}

	private PConversatie conversatie(String onderwerp)
	{
		// Loads every stored conversation and matches on its root event's subject; the first match
		// wins, and no match fails the test.
		for (PConversatie c : session().getPConversatieDao().loadAll())
			if (onderwerp.equals(c.getRootEvent().getOmschrijving()))
				return c;
		throw new AssertionError("no conversation " + onderwerp);
	}

	private String identiteit()
	{
		// Takes the first stored account; each test logs in only once.
		return session().getPAccountDao().loadAll().get(0).getIdentiteitUrl();
	}

	/** The app's REST client with the logged-in account: what the stand-in holds. */
	private RestEventResource server() throws Exception
	{
		return new RestEventResource(host.app).withOAuth();
	}

	private static Bericht bericht(String onderwerp, String inhoud)
	{
		Bericht bericht = new Bericht();
		bericht.setOmschrijving(onderwerp);
		bericht.setInhoud(inhoud);
		return bericht;
	}
}
