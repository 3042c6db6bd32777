/*
 * Prunes locally stored message data whenever the platform runs a sync for this adapter; nothing
 * is fetched or sent. onPerformSync opens one session transaction and works through five tables in
 * turn: reply view events, root events, reply events, conversations and addressings. In each it
 * deletes every row whose LastSynchronized is missing or older than a cutoff, and the deleted
 * counts are summed into one log line. The raw database handle and the DAO session both come from
 * StaticValues in the constructor and work together: the session supplies table names, column
 * names and the transaction, the handle runs the deletes, and the session is cleared afterwards.
 */
package nl.brabezo.digdag.ouder.adapter;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import nl.brabezo.digdag.ouder.dao.DaoSession;
import nl.brabezo.digdag.ouder.dao.PAdresseringDao;
import nl.brabezo.digdag.ouder.dao.PConversatieDao;
import nl.brabezo.digdag.ouder.dao.PReplyEventDao;
import nl.brabezo.digdag.ouder.dao.PReplyViewEventDao;
import nl.brabezo.digdag.ouder.dao.PRootEventDao;
import nl.brabezo.digdag.ouder.view.StaticValues;

import org.joda.time.DateTime;

public class OuderSyncAdapter extends AbstractThreadedSyncAdapter {

    /**
     * Shared handle for the raw deletes; taken once at construction and reused by every sync.
     */
    private final SQLiteDatabase database;

    private final DaoSession session;

    public OuderSyncAdapter(Context context) {
        // Passing true lets the base class handle initialization sync requests itself by marking
        // the account syncable, so onPerformSync only sees ordinary syncs.
        super(context, true);
        this.database = StaticValues.getDatabase(context);
        this.session = StaticValues.getSession(context);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, final String authority, ContentProviderClient provider, SyncResult syncResult) {
        this.session.runInTx(new Runnable() {
            @Override
            public void run() {
                // Cutoff in epoch milliseconds: midnight of today in the default time zone, minus
                // one week. A sync on a Wednesday afternoon gives the previous Wednesday at 00:00,
                // so anything last synchronized before that moment is pruned.
                long peildatum = new DateTime().withTimeAtStartOfDay().minusWeeks(1).getMillis();
                int count = 0;
                String column = PReplyViewEventDao.Properties.LastSynchronized.columnName;
                // The strict comparison keeps a row stamped exactly at the cutoff, and IS NULL
                // also removes rows that were never synchronized. The cutoff is a plain number, so
                // it is concatenated without quotes.
                String where = column + " IS NULL OR " + column + " < " + peildatum;
                count += OuderSyncAdapter.this.database.delete(OuderSyncAdapter.this.session.getPReplyViewEventDao().getTablename(), where, null);
                column = PRootEventDao.Properties.LastSynchronized.columnName;
                where = column + " IS NULL OR " + column + " < " + peildatum;
                count += OuderSyncAdapter.this.database.delete(OuderSyncAdapter.this.session.getPRootEventDao().getTablename(), where, null);
                column = PReplyEventDao.Properties.LastSynchronized.columnName;
                where = column + " IS NULL OR " + column + " < " + peildatum;
                count += OuderSyncAdapter.this.database.delete(OuderSyncAdapter.this.session.getPReplyEventDao().getTablename(), where, null);
                column = PConversatieDao.Properties.LastSynchronized.columnName;
                where = column + " IS NULL OR " + column + " < " + peildatum;
                count += OuderSyncAdapter.this.database.delete(OuderSyncAdapter.this.session.getPConversatieDao().getTablename(), where, null);
                column = PAdresseringDao.Properties.LastSynchronized.columnName;
                where = column + " IS NULL OR " + column + " < " + peildatum;
                count += OuderSyncAdapter.this.database.delete(OuderSyncAdapter.this.session.getPAdresseringDao().getTablename(), where, null);
                Log.i(OuderSyncAdapter.class.getName(), "Opschonen van database: " + count + " verwijderd.");
            }
        });
        // The deletes bypass the session, so its cached entities of deleted rows are dropped too;
        // otherwise a later load finds them and a later save updates a row that no longer exists.
        this.session.clear();
    }
}
