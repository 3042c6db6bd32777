/*
 * Drives the diary through its UI after the login in start. row() scrolls a list position into
 * view, each action is a click followed by host.settle(), and results are checked on screen, in
 * the local DAO session and on the server. The server is read through a second RestEventResource
 * client using the stored account's identity URL. The tests cover paging, refresh, opening a story
 * or a day, the photo viewer, reactions and likes. They also cover the offline path, where nothing
 * may reach either store.
 */
package nl.brabezo.digdag.ouder.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nl.brabezo.digdag.ouder.Host;
import nl.brabezo.digdag.ouder.activity.DigdagActivity;
import nl.brabezo.digdag.ouder.activity.PhotoActivity;
import nl.brabezo.digdag.ouder.dao.PReplyEventDao;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.model.PReplyEvent;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.http.ReplyTarget;
import nl.brabezo.digdag.servicecontract.model.event.AbstractEvent;
import nl.brabezo.digdag.servicecontract.model.event.AbstractKindEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindReactieEvent;
import nl.brabezo.digdag.servicecontract.resources.RestEventResource;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The diary's jobs, run as a parent runs them against the stand-in server: logged in as the seeded
 * parent, the diary is the first screen. The stand-in's side is read back through the app's own
 * REST client, as another device of the same parent would see it.
 */
@RunWith(RobolectricTestRunner.class)
public class DagboekJobsTest
{
	/**
	 * The seeded text of story 100, checked both in its diary row and on its story screen.
	 */
	private static final String VERHAAL = "Vandaag hebben we in de zandbak een groot kasteel gebouwd.";

	@Rule
	public final Host host = new Host();

	/**
	 * Set anew before each test; shown() and row() both read through it.
	 */
	private DigdagActivity activity;

	@Before
	public void start()
	{
		// Login returns the front activity, a DigdagActivity that opens on the diary.
		activity = (DigdagActivity) host.login("anna", "welkom123");
	}

	@Test
	public void diaryShowsTheSeededItemsNewestFirstRefreshesAndLoadsOlderAtTheEnd() throws Exception
	{
		assertTrue(shown() instanceof DagboekFragment);
		// With data present, the list layout is visible and the no-data layout is hidden.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.dagboek_srl).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.dagboek_srl_nodata).getVisibility());
		// One page of 20: 12 roots and 8 replies (two photos and a reaction, five day-rhythm items).
		assertEquals(12, StaticValues.getSession(host.app).getPRootEventDao().count());
		assertEquals(8, StaticValues.getSession(host.app).getPReplyEventDao().count());

		// Position 0 is the header, so the first item is at row 1, under a separator for today.
		assertEquals("Ik ben gebracht om 8:15 uur", text(row(1), R.id.dagboek_cell_presentie_text));
		assertTrue(text(row(1), R.id.dagboek_cell_dag_separator_dag).startsWith("vandaag"));
		assertEquals("Ik ben opgehaald om 17:40 uur", text(row(2), R.id.dagboek_cell_presentie_text));
		View verhaal = row(3);
		assertEquals(VERHAAL, text(verhaal, R.id.dagboek_cell_text));
		assertEquals(2, ((RecyclerView) verhaal.findViewById(R.id.dagboek_cell_images)).getAdapter().getItemCount());
		assertEquals(View.VISIBLE, verhaal.findViewById(R.id.dagboek_cell_thumbnails).getVisibility());
		assertEquals(2, ((RecyclerView) verhaal.findViewById(R.id.dagboek_cell_thumbnails)).getAdapter().getItemCount());
		assertEquals(List.of("Wat een mooi kasteel!"), replies(verhaal));
		ListView dagritmes = (ListView) row(4).findViewById(R.id.dagboek_cell_dagritmes);
		assertEquals(5, dagritmes.getAdapter().getCount());
		assertEquals("Ik heb van 13:00-14:30 uur geslapen.", text(dagritmes.getChildAt(0), R.id.dagboek_cell_dagritmes_text));
		assertEquals("Loopt zelfstandig", text(row(5), R.id.dagboek_cell_ontwikkelstap_text));

		// Scrolling to the end asks for the next page (items 20-39), which holds the oldest item.
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
		// 13 is the header plus the 12 roots: replies appear inside their root's row, not as rows
		// of their own.
		assertEquals(13, list.getAdapter().getItemCount());
		// Scrolling to the last row triggers the next page; settle lets the fetch finish and adds
		// one root, giving 14.
		row(12);
		host.settle();
		assertEquals(14, list.getAdapter().getItemCount());
		assertEquals("Ik ben gebracht om 8:30 uur", text(row(13), R.id.dagboek_cell_presentie_text));
		// At the new end it asks again (items 21-40) and gets nothing more.
		host.settle();
		assertEquals(14, list.getAdapter().getItemCount());

		// Another device of the parent reacts; swipe-to-refresh fetches it.
		RestEventResource rest = new RestEventResource(host.app).withOAuth();
		KindReactieEvent reactie = new KindReactieEvent();
		reactie.setOmschrijving("Reactie");
		reactie.setInhoud("Vanaf de andere telefoon");
		// The reaction is posted straight to the server, addressed to the sender, so the local
		// database does not have it until the refresh below.
		rest.reply(identiteit(), rest.get(self(100), AbstractKindEvent.class), KindReactieEvent.class, reactie, ReplyTarget.SENDER);
		((DagboekFragment) shown()).onRefresh();
		// onRefresh is called directly in place of a swipe; the new reaction comes after the
		// seeded one.
		host.settle();
		assertEquals(List.of("Wat een mooi kasteel!", "Vanaf de andere telefoon"), replies(row(3)));
	}

	@Test
	public void tappingAStoryShowsItWithItsReactions()
	{
		// A click on the whole row opens the story screen.
		row(3).performClick();
		host.settle();

		View verhaal = shown().getView();
		assertTrue(shown() instanceof VerhaalFragment);
		assertEquals(VERHAAL, text(verhaal, R.id.dagboek_cell_text));
		assertEquals(2, ((RecyclerView) verhaal.findViewById(R.id.dagboek_cell_images)).getAdapter().getItemCount());
		// On the story screen each reaction is a row of its list, read with the same text id as
		// diary cells.
		assertEquals(List.of("Wat een mooi kasteel!"), texts((RecyclerView) verhaal.findViewById(R.id.list)));
	}

	@Test
	public void tappingADayRhythmItemShowsTheDay()
	{
		ListView dagritmes = (ListView) row(4).findViewById(R.id.dagboek_cell_dagritmes);
		// The second item is tapped, yet the day screen lists all five items of that day in diary
		// order.
		dagritmes.performItemClick(dagritmes.getChildAt(1), 1, 1);
		host.settle();

		assertTrue(shown() instanceof DagritmeFragment);
		ListView dag = (ListView) shown().getView().findViewById(R.id.dagboek_cell_dagritmes);
		List<String> items = new ArrayList<>();
		// Only attached children are read; all five must be laid out for the list to match.
		for (int i = 0; i < dag.getChildCount(); i++)
			items.add(text(dag.getChildAt(i), R.id.dagboek_cell_dagritmes_text));
		assertEquals(List.of("Ik heb van 13:00-14:30 uur geslapen.", "Ik heb om 9:30 uur 150 ml gedronken.",
			"Ik heb om 10:00 uur 2 stuks fruit gegeten.", "Ik heb om 12:00 uur 2 boterhammen gegeten.",
			"Ik heb vandaag 1 luier met ontlasting gehad."), items);
	}

	@Test
	public void aReactionIsStoredByTheStandInAndShownUnderTheStory() throws Exception
	{
		// The row's reply button opens the story screen with its reply field.
		row(3).findViewById(R.id.dagboek_cell_reply).performClick();
		host.settle();
		View verhaal = shown().getView();
		((EditText) verhaal.findViewById(R.id.verhaal_reply_text)).setText("Wat knap gedaan!");
		verhaal.findViewById(R.id.verhaal_reply_verstuur).performClick();
		host.settle();

		assertEquals(List.of("Wat een mooi kasteel!", "Wat knap gedaan!"), texts((RecyclerView) verhaal.findViewById(R.id.list)));
		// The field is cleared after a successful send.
		assertEquals("", text(verhaal, R.id.verhaal_reply_text));
		// unique() expects exactly one stored reply with this text.
		PReplyEvent opgeslagen = StaticValues.getSession(host.app).getPReplyEventDao().queryBuilder().where(
			PReplyEventDao.Properties.Inhoud.eq("Wat knap gedaan!")).unique();
		assertEquals(Long.valueOf(100), opgeslagen.getRootEventId());
		// The thread lists the story first, so its last item is the newest reaction.
		AbstractEvent opServer = last(thread(100));
		assertTrue(opServer instanceof KindReactieEvent);
		assertEquals("Wat knap gedaan!", ((KindReactieEvent) opServer).getInhoud());
		// Addressed to the story's child: its staff (PMER) and its parents (RELATIE).
		assertEquals(2, opServer.getOntvangers().size());

		activity.onBackPressed();
		host.settle();
		// Back on the diary, row 3 shows both reactions without a refresh.
		assertEquals(List.of("Wat een mooi kasteel!", "Wat knap gedaan!"), replies(row(3)));
	}

	@Test
	public void likingAndUnlikingAStoryReachTheStandInAndOutlastARefresh() throws Exception
	{
		// The heart's text colour is the like state: brand support colour when liked, light text
		// colour when not.
		int liked = activity.getResources().getColor(R.color.digdag_brand_support_color);
		int light = activity.getResources().getColor(R.color.digdag_text_light_color);
		TextView hart = (TextView) row(3).findViewById(R.id.dagboek_cell_like);
		assertEquals(light, hart.getCurrentTextColor());

		hart.performClick();
		host.settle();
		assertEquals(liked, ((TextView) row(3).findViewById(R.id.dagboek_cell_like)).getCurrentTextColor());
		assertTrue(StaticValues.getSession(host.app).getPRootEventDao().load(100L).getLiked());
		// Index 0 of the thread is the story itself.
		assertTrue(thread(100).get(0).getLiked());
		// Scrolled down and back, the row is drawn again from the diary's data; so after a refresh.
		for (int p = 4; p <= 11; p++)
			row(p);
		for (int p = 10; p >= 3; p--)
			row(p);
		assertEquals(liked, ((TextView) row(3).findViewById(R.id.dagboek_cell_like)).getCurrentTextColor());
		((DagboekFragment) shown()).onRefresh();
		host.settle();
		assertEquals(liked, ((TextView) row(3).findViewById(R.id.dagboek_cell_like)).getCurrentTextColor());

		// Unliked on the story screen.
		row(3).performClick();
		host.settle();
		// The story screen starts from the liked state set in the diary; unliking there must
		// update both stores and, after back, the diary row.
		TextView detailHart = (TextView) shown().getView().findViewById(R.id.dagboek_cell_like);
		assertEquals(liked, detailHart.getCurrentTextColor());
		detailHart.performClick();
		host.settle();
		assertEquals(light, detailHart.getCurrentTextColor());
		assertFalse(StaticValues.getSession(host.app).getPRootEventDao().load(100L).getLiked());
		assertFalse(thread(100).get(0).getLiked());
		activity.onBackPressed();
		host.settle();
		assertEquals(light, ((TextView) row(3).findViewById(R.id.dagboek_cell_like)).getCurrentTextColor());
	}

	@Test
	public void thePhotoViewerOpensOnTheTappedPhotoLikesDownloadsAndCloses() throws Exception
	{
		View verhaal = row(3);
		// The second thumbnail brings the second photo into the story's image strip; tapping it opens the viewer.
		RecyclerView thumbnails = (RecyclerView) verhaal.findViewById(R.id.dagboek_cell_thumbnails);
		// Idling the main looper lets the image strip update before the second image's view is
		// looked up.
		thumbnails.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView images = (RecyclerView) verhaal.findViewById(R.id.dagboek_cell_images);
		images.getLayoutManager().findViewByPosition(1).performClick();
		host.settle();

		PhotoActivity photo = (PhotoActivity) host.front();
		ViewPager pager = (ViewPager) photo.findViewById(R.id.photo_pager);
		assertEquals(2, pager.getAdapter().getCount());
		// The viewer holds both photos and opens on index 1, the tapped one.
		assertEquals(1, pager.getCurrentItem());
		int liked = photo.getResources().getColor(R.color.digdag_brand_support_color);
		int light = photo.getResources().getColor(R.color.digdag_text_light_color);
		TextView hart = (TextView) photo.findViewById(R.id.photo_like_text);
		assertEquals(light, hart.getCurrentTextColor());

		hart.performClick();
		host.settle();
		assertEquals(liked, hart.getCurrentTextColor());
		assertTrue(StaticValues.getSession(host.app).getPReplyEventDao().load(102L).getLiked());
		// Index 2 of the thread is photo 102, after the story and photo 101.
		assertTrue(thread(100).get(2).getLiked());

		// Swiped to the first photo, seeded as liked; its large image is downloaded.
		pager.setCurrentItem(0);
		host.settle();
		// Photo 101 is seeded as liked; the heart follows the current page.
		assertEquals(liked, hart.getCurrentTextColor());
		photo.findViewById(R.id.photo_download_text).performClick();
		DownloadManager downloads = (DownloadManager) photo.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		DownloadManager.Request request = shadowOf(downloads).getRequest(0);
		// The download asks for the large image URL of photo 101.
		assertEquals(Uri.parse(host.server.base() + "/files/foto-101-l.png"), shadowOf(request).getUri());
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MijnKind");
		// The file keeps the URL's file name in the MijnKind folder under the public pictures
		// directory.
		assertEquals(Uri.fromFile(new File(folder, "foto-101-l.png")), shadowOf(request).getDestination());
		assertEquals("De foto wordt opgeslagen.", ShadowToast.getTextOfLatestToast());

		photo.findViewById(R.id.photo_close_text).performClick();
		host.settle();
		// Closing finishes the viewer and returns to the same DigdagActivity.
		assertEquals(activity, host.front());
		assertTrue(shown() instanceof DagboekFragment);
	}

	@Test
	public void aReactionNeedsTextAndAConnectionAndALikeAConnection() throws Exception
	{
		// Baseline count, used at the end to prove no reaction was stored.
		long antwoorden = StaticValues.getSession(host.app).getPReplyEventDao().count();
		ListView dagritmes = (ListView) row(4).findViewById(R.id.dagboek_cell_dagritmes);
		dagritmes.performItemClick(dagritmes.getChildAt(0), 0, 0);
		host.settle();
		// An empty reply on the day screen is refused with a toast, as it is on the story screen
		// below.
		shown().getView().findViewById(R.id.dagritme_reply_verstuur).performClick();
		host.settle();
		assertEquals("Vul een tekst in.", ShadowToast.getTextOfLatestToast());
		activity.onBackPressed();
		host.settle();
		row(3).performClick();
		host.settle();
		View verhaal = shown().getView();
		verhaal.findViewById(R.id.verhaal_reply_verstuur).performClick();
		host.settle();
		assertEquals("Vul een tekst in.", ShadowToast.getTextOfLatestToast());

		// Offline, as Android tells the app.
		ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// A null active network plus the CONNECTIVITY_ACTION broadcast is how the app learns it is
		// offline.
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		((EditText) verhaal.findViewById(R.id.verhaal_reply_text)).setText("Zonder internet");
		verhaal.findViewById(R.id.verhaal_reply_verstuur).performClick();
		host.settle();
		assertEquals("Geen internetverbinding.", ShadowToast.getTextOfLatestToast());
		TextView hart = (TextView) verhaal.findViewById(R.id.dagboek_cell_like);
		int kleur = hart.getCurrentTextColor();
		// Resetting clears the reply's toast, so the same text afterwards can only come from the
		// like click.
		ShadowToast.reset();
		hart.performClick();
		host.settle();
		assertEquals("Geen internetverbinding.", ShadowToast.getTextOfLatestToast());
		// The heart keeps its colour, so no like state changed locally.
		assertEquals(kleur, hart.getCurrentTextColor());

		// Nothing was sent: neither stored here nor by the stand-in.
		assertEquals(antwoorden, StaticValues.getSession(host.app).getPReplyEventDao().count());
		List<AbstractEvent> verhaalOpServer = thread(100);
		// Story 100's thread keeps its seeded 4 items and stays unliked, and thread 120 keeps its
		// 6.
		assertEquals(4, verhaalOpServer.size());
		assertFalse(verhaalOpServer.get(0).getLiked());
		assertEquals(6, thread(120).size());
	}

	// --- helpers ---

	private Fragment shown()
	{
		// The fragment currently in the content frame, replaced as screens open and popped on
		// back.
		return activity.getFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The diary row at the position (0 is the header), scrolled into view. */
	private View row(int position)
	{
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
		// Layout happens on the main looper, so without the idle findViewByPosition may not yet
		// see the row.
		list.scrollToPosition(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getLayoutManager().findViewByPosition(position);
	}

	private static String text(View view, int id)
	{
		// Assumes the view holds a TextView with that id.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static List<String> texts(RecyclerView list)
	{
		List<String> texts = new ArrayList<>();
		// Reads only attached children, so a list longer than the screen yields just its visible
		// rows.
		for (int i = 0; i < list.getChildCount(); i++)
			texts.add(text(list.getChildAt(i), R.id.dagboek_cell_text));
		return texts;
	}

	private static List<String> replies(View row)
	{
		// The reactions shown inside a diary row.
		return texts((RecyclerView) row.findViewById(R.id.dagboek_cell_replies));
	}

	private String identiteit()
	{
		// The first stored account's identity URL, the base of the server calls.
		return StaticValues.getSession(host.app).getPAccountDao().loadAll().get(0).getIdentiteitUrl();
	}

	private String self(long id)
	{
		// Self URL of a stored root, needed to fetch the event before replying; load returns null
		// for an unknown id.
		return StaticValues.getSession(host.app).getPRootEventDao().load(id).getSelfUrl();
	}

	/** The story's thread as the stand-in serves it to this parent: the story first. */
	private List<AbstractEvent> thread(long root) throws Exception
	{
		// Each call builds a new OAuth client, so it always reads the server's current state.
		return new RestEventResource(host.app).withOAuth().getVerhaal(identiteit(), root).getItems();
	}

	private static AbstractEvent last(List<AbstractEvent> events)
	{
		// Throws on an empty list.
		return events.get(events.size() - 1);
	}
}
