/*
 * Builds and tears down the SQLite schema for the eight entity tables and hands out sessions that
 * share one database handle. createAllTables and dropAllTables run each DAO's own create or drop
 * statement in turn. The constructor registers every DAO class so the inherited daoConfigMap holds
 * a config per DAO, and newSession passes that map to a DaoSession. OpenHelper ties table creation
 * to SQLiteOpenHelper's first open, while DevOpenHelper answers any version change by rebuilding
 * every table from scratch.
 */
package nl.brabezo.digdag.ouder.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 39): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Given to SQLiteOpenHelper as the database version, so raising it makes an existing database
     * go through onUpgrade on its next open.
     */
    public static final int SCHEMA_VERSION = 39;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Tables are made one by one; if a later statement fails, the tables before it are left in
        // place.
        PRelatieDao.createTable(db, ifNotExists);
        PKindDao.createTable(db, ifNotExists);
        PAccountDao.createTable(db, ifNotExists);
        PRootEventDao.createTable(db, ifNotExists);
        PReplyEventDao.createTable(db, ifNotExists);
        PReplyViewEventDao.createTable(db, ifNotExists);
        PConversatieDao.createTable(db, ifNotExists);
        PAdresseringDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        PRelatieDao.dropTable(db, ifExists);
        PKindDao.dropTable(db, ifExists);
        PAccountDao.dropTable(db, ifExists);
        PRootEventDao.dropTable(db, ifExists);
        PReplyEventDao.dropTable(db, ifExists);
        PReplyViewEventDao.dropTable(db, ifExists);
        PConversatieDao.dropTable(db, ifExists);
        PAdresseringDao.dropTable(db, ifExists);
    }
    
    /**
     * Each DAO class must be registered here, because DaoSession looks up its config in
     * daoConfigMap by DAO class and cannot build a DAO that is not found there.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(PRelatieDao.class);
        registerDaoClass(PKindDao.class);
        registerDaoClass(PAccountDao.class);
        registerDaoClass(PRootEventDao.class);
        registerDaoClass(PReplyEventDao.class);
        registerDaoClass(PReplyViewEventDao.class);
        registerDaoClass(PConversatieDao.class);
        registerDaoClass(PAdresseringDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The default Session scope keeps one entity object per key for the life of the returned
        // session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link #createAllTables(SQLiteDatabase, boolean)} in {@link #onCreate(SQLiteDatabase)}.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        /**
         * The version is fixed to SCHEMA_VERSION, so callers cannot open the file at any other
         * version.
         */
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate runs only on a database with no tables yet, where a
            // plain CREATE is enough.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
