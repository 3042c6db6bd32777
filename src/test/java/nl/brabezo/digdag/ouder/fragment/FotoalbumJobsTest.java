/*
 * Drives the photo album through its screens in one Robolectric test: log in, open the album from
 * the drawer, then check which tiles and hearts appear under each filter. It then opens a tile
 * full screen, likes it there and closes it, and checks the like at host.server, in the local
 * PReplyEvent table and back in the album. The helpers walk the view tree recursively and match
 * views by a Long tag holding the photo's event id.
 */
package nl.brabezo.digdag.ouder.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.brabezo.digdag.ouder.Host;
import nl.brabezo.digdag.ouder.activity.PhotoActivity;
import nl.brabezo.digdag.ouder.adapter.DrawerAdapter;
import nl.brabezo.digdag.ouder.adapter.ImageViewPagerAdapter;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.view.StaticValues;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The photo album, opened from the drawer: favourites (the default) and all photos, a tile that
 * opens the photo full screen, and a like there that puts the photo into the favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class FotoalbumJobsTest
{
	/**
	 * A JUnit rule, so it is set up and torn down around each test; the test reaches login,
	 * settle, front and the server through it.
	 */
	@Rule
	public final Host host = new Host();

	@Test
	public void albumShowsFavouritesAndAllAndALikeInPhotoActivityMakesAFavourite()
	{
		Activity digdag = host.login("anna", "welkom123");
		ListView drawer = (ListView) digdag.findViewById(R.id.drawer_list);
		// Scans the drawer's menu model for the entry whose class is FotoalbumFragment; with no
		// such entry the index runs past the end of menuitems.
		int fotoalbum = 0;
		while (DrawerAdapter.menuitems.get(fotoalbum).clazz != FotoalbumFragment.class)
			fotoalbum++;
		// getChildAt counts laid-out children, which matches the adapter position only while the
		// drawer shows its first entry at the top; the id passed is the position too.
		drawer.performItemClick(drawer.getChildAt(fotoalbum), fotoalbum, fotoalbum);
		host.settle();
		RecyclerView album = (RecyclerView) digdag.findViewById(R.id.list);

		// Seeded: photos 101 (liked) and 102 of one story, in the order they were added. Hearts show in "alle" only.
		assertEquals(List.of(101L), tiles(album));
		// The heart view exists for tile 101 in this filter but is hidden; find ignores
		// visibility, so this reaches it instead of failing on null.
		assertFalse(heart(album, 101L).isShown());
		digdag.findViewById(R.id.fotoalbum_filter_all).performClick();
		host.settle();
		assertEquals(List.of(101L, 102L), tiles(album));
		// A liked heart is drawn in this colour, so comparing text colours tells liked from not
		// liked.
		int liked = digdag.getResources().getColor(R.color.digdag_brand_support_color);
		assertEquals(liked, heart(album, 101L).getCurrentTextColor());
		assertTrue(liked != heart(album, 102L).getCurrentTextColor());

		tile(album, 102L).performClick();
		host.settle();
		PhotoActivity photo = (PhotoActivity) host.front();
		ViewPager pager = (ViewPager) photo.findViewById(R.id.photo_pager);
		// The pager's current item id is the event id, proving the tile opened its own photo and
		// not the first one.
		assertEquals("opened on that photo", 102L, ((ImageViewPagerAdapter) pager.getAdapter()).getItemId(pager.getCurrentItem()));
		photo.findViewById(R.id.photo_like_text).performClick();
		host.settle();
		// The like is checked twice: at the server for this user and on the local row for event
		// 102.
		assertTrue(host.server.liked("anna", 102L));
		assertTrue(StaticValues.getSession(host.app).getPReplyEventDao().load(102L).getLiked());
		photo.findViewById(R.id.photo_close_text).performClick();
		host.settle();

		assertEquals(digdag, host.front());
		// The album updates the heart of 102 on return, without a filter being tapped again.
		assertEquals(liked, heart(album, 102L).getCurrentTextColor());
		digdag.findViewById(R.id.fotoalbum_filter_favorites).performClick();
		host.settle();
		assertEquals(List.of(101L, 102L), tiles(album));
	}

	/** The event ids of the photo tiles shown, top to bottom. */
	private static List<Long> tiles(View view)
	{
		List<Long> ids = new ArrayList<>();
		// Only shown ImageViews with a Long tag count, so hearts (TextViews) and tiles hidden by
		// the filter are left out.
		if (view instanceof ImageView && view.isShown() && view.getTag() instanceof Long)
			ids.add((Long) view.getTag());
		// Pre-order walk: the view itself before its children, children in index order; a plain
		// View ends the loop at once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			ids.addAll(tiles(((ViewGroup) view).getChildAt(i)));
		return ids;
	}

	private static ImageView tile(View view, Long id)
	{
		// Tile and heart may carry the same tag; only the requested class tells them apart.
		return (ImageView) find(view, id, ImageView.class);
	}

	private static TextView heart(View view, Long id)
	{
		return (TextView) find(view, id, TextView.class);
	}

	private static View find(View view, Long id, Class<?> type)
	{
		// Long.equals matches only a Long tag of the same value, so a tag of Integer 101 would not
		// match 101L; the first match in pre-order wins, and null comes back when nothing matches.
		if (type.isInstance(view) && id.equals(view.getTag()))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			View found = find(((ViewGroup) view).getChildAt(i), id, type);
			if (found != null)
				return found;
		}
		return null;
	}
}
