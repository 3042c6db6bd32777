package nl.brabezo.digdag.ouder.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;

import com.nostra13.universalimageloader.core.ImageLoader;

import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.Host;
import nl.brabezo.digdag.ouder.dao.PReplyEventDao;
import nl.brabezo.digdag.ouder.dao.PRootEventDao;
import nl.brabezo.digdag.ouder.fragment.DagboekFragment;
import nl.brabezo.digdag.ouder.fragment.NieuwVerhaalFragment;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.view.StaticValues;

import org.joda.time.DateTime;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The sync adapter, run as Android runs it ({@link Host#sync}), and connectivity changes as
 * Android announces them ({@link Host#network}), from the app's start against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncAndConnectivityJobsTest
{
	@Rule
	public final Host host = new Host();

	private Bundle push(long id, long root, String event)
	{
		Bundle data = new Bundle();
		data.putString("id", String.valueOf(id));
		data.putString("root", String.valueOf(root));
		data.putString("event", event);
		data.putString("title", "Verhaaltje");
		data.putString("identifier", host.app.getSharedPreferences(Constants.ACCOUNT_TYPE(), Context.MODE_PRIVATE)
				.getString(Constants.PROPERTY_GCM_REGISTRATION_ID, null));
		return data;
	}

	/** Whether the table holds the row, read from the database itself. */
	private boolean stored(String table, long id)
	{
		return DatabaseUtils.queryNumEntries(StaticValues.getDatabase(host.app), table, "_id = ?", new String[] { String.valueOf(id) }) == 1;
	}

	/** Sets when the row was last synchronized, as if that sync happened then (null: never, as a push stores it). */
	private void synchronizedOn(String table, long id, DateTime when)
	{
		ContentValues values = new ContentValues();
		values.put(PRootEventDao.Properties.LastSynchronized.columnName, when == null ? null : when.getMillis());
		StaticValues.getDatabase(host.app).update(table, values, "_id = ?", new String[] { String.valueOf(id) });
	}

	@Test
	public void syncRemovesRowsOlderThanAWeekAndKeepsTheRecentOnes() throws Exception
	{
		host.login("anna", "welkom123");
		Account account = Constants.getAccount(host.app);
		String authority = Constants.ACCOUNT_TYPE() + ".provider";
		// The login leaves the syncs of the account to Android.
		assertEquals(1, ContentResolver.getIsSyncable(account, authority));
		assertTrue(ContentResolver.getSyncAutomatically(account, authority));

		// The diary's sync stored story 100 with photos 101, 102 and reaction 103.
		String roots = PRootEventDao.TABLENAME, replies = PReplyEventDao.TABLENAME;
		synchronizedOn(roots, 100, DateTime.now());
		synchronizedOn(replies, 101, DateTime.now().minusDays(8));
		synchronizedOn(replies, 102, DateTime.now().minusDays(6));
		synchronizedOn(replies, 103, null);

		assertFalse(host.sync(account, authority).hasError());
		assertTrue(stored(roots, 100));
		assertFalse(stored(replies, 101));
		assertTrue(stored(replies, 102));
		// Never synchronized by a list: removed too.
		assertFalse(stored(replies, 103));

		// A removed row is stored again when it comes back.
		host.push(push(101, 100, "PKindFotoEvent"));
		assertTrue(stored(replies, 101));
	}

	@Test
	public void losingTheNetworkDisablesRefreshAndSendUntilItComesBack()
	{
		Activity digdag = host.login("anna", "welkom123");
		DagboekFragment dagboek = (DagboekFragment) digdag.getFragmentManager().findFragmentById(R.id.content_frame);
		assertTrue(dagboek.getSwipeRefreshLayoutNoData().isEnabled());

		digdag.findViewById(R.id.dagboek_cell_nieuw_text).performClick();
		host.settle();
		assertTrue(digdag.getFragmentManager().findFragmentById(R.id.content_frame) instanceof NieuwVerhaalFragment);
		MenuItem versturen = shadowOf(digdag).getOptionsMenu().findItem(R.id.verhaal_nieuw_menu_versturen);
		assertTrue(versturen.isEnabled());
		String image = host.server.base() + "/files/foto-102-l.png";

		host.network(false);
		assertEquals(digdag.getString(R.string.message_no_internet), ShadowToast.getTextOfLatestToast());
		assertFalse(versturen.isEnabled());
		assertNull(ImageLoader.getInstance().loadImageSync(image));

		// Back on the diary while offline: its refresh is off, and on again with the network.
		digdag.onBackPressed();
		host.settle();
		assertFalse(dagboek.getSwipeRefreshLayoutNoData().isEnabled());
		host.network(true);
		assertTrue(dagboek.getSwipeRefreshLayoutNoData().isEnabled());
		assertNotNull(ImageLoader.getInstance().loadImageSync(image));
	}
}
