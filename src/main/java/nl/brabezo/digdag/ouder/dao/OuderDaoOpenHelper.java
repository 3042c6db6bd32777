package nl.brabezo.digdag.ouder.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Open helper of the app database. The tables only cache what the server holds, so a new schema
 * version drops them all and creates them again; the next sync fills them anew.
 */
public class OuderDaoOpenHelper extends DaoMaster.OpenHelper {

    public OuderDaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }

}
