/*
 * Maps PAccount objects to rows of the PACCOUNT table and back. Properties, createTable,
 * bindValues and readEntity must all keep the same eight columns in the same order: bindValues
 * writes property ordinal n to statement index n+1, and readEntity reads it from cursor column
 * offset+n. The deep-load methods build one SELECT that LEFT JOINs PRELATIE on RELATIE_ID, then
 * read the account and its PRelatie from the same cursor row, with the relation's columns starting
 * right after the account's. Deep loading and attachEntity use the session from the two-argument
 * constructor, so a DAO built with only a config lacks them.
 */
package nl.brabezo.digdag.ouder.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.brabezo.digdag.ouder.model.PAccount;
import nl.brabezo.digdag.ouder.model.PRelatie;

/** 
 * DAO for table "PACCOUNT".
*/
public class PAccountDao extends AbstractDao<PAccount, Long> {

    public static final String TABLENAME = "PACCOUNT";

    /**
     * Properties of entity PAccount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal gives the column position; id is the only primary-key property and maps to
         * "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Self = new Property(1, String.class, "self", false, "SELF");
        /**
         * Stored as an INTEGER of epoch milliseconds, not as text.
         */
        public final static Property LastSynchronized = new Property(2, Date.class, "lastSynchronized", false, "LAST_SYNCHRONIZED");
        public final static Property Identiteit = new Property(3, String.class, "identiteit", false, "IDENTITEIT");
        public final static Property Gebruikersnaam = new Property(4, String.class, "gebruikersnaam", false, "GEBRUIKERSNAAM");
        public final static Property Modules = new Property(5, String.class, "modules", false, "MODULES");
        public final static Property AantalRemoteAccounts = new Property(6, Integer.class, "aantalRemoteAccounts", false, "AANTAL_REMOTE_ACCOUNTS");
        /**
         * Holds the PRELATIE _id used by the deep-load join.
         */
        public final static Property RelatieId = new Property(7, Long.class, "relatieId", false, "RELATIE_ID");
    };

    /**
     * Cached on first use by getSelectDeep, since the query text never changes for this DAO.
     */
    private String selectDeep;
    /**
     * Stays null when the one-argument constructor is used.
     */
    private DaoSession daoSession;

    public PAccountDao(DaoConfig config) {
        super(config);
    }
    
    public PAccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is used for the index below, so both statements are created together or
        // both skipped when present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PACCOUNT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY UNIQUE ," + // 0: id
                "\"SELF\" TEXT," + // 1: self
                "\"LAST_SYNCHRONIZED\" INTEGER," + // 2: lastSynchronized
                "\"IDENTITEIT\" TEXT," + // 3: identiteit
                "\"GEBRUIKERSNAAM\" TEXT," + // 4: gebruikersnaam
                "\"MODULES\" TEXT," + // 5: modules
                "\"AANTAL_REMOTE_ACCOUNTS\" INTEGER," + // 6: aantalRemoteAccounts
                "\"RELATIE_ID\" INTEGER);"); // 7: relatieId
        // Indexes LAST_SYNCHRONIZED so lookups and ordering by sync time need not scan the whole
        // table.
        db.execSQL("CREATE INDEX " + constraint + "IDX_PACCOUNT_LAST_SYNCHRONIZED ON PACCOUNT" +
                " (\"LAST_SYNCHRONIZED\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PACCOUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PAccount entity) {
        // Clears what an earlier call left bound to this reused statement, so a null field below
        // is written as NULL rather than as an old value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // With a null id "_id" stays NULL, and SQLite, since the column is INTEGER PRIMARY KEY,
        // assigns a new rowid that updateKeyAfterInsert writes back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String self = entity.getSelf();
        if (self != null) {
            stmt.bindString(2, self);
        }
 
        Date lastSynchronized = entity.getLastSynchronized();
        if (lastSynchronized != null) {
            // Stores Date as its millisecond value; for example new Date(1000) is written as 1000
            // and read back by readEntity as the same Date.
            stmt.bindLong(3, lastSynchronized.getTime());
        }
 
        String identiteit = entity.getIdentiteit();
        if (identiteit != null) {
            stmt.bindString(4, identiteit);
        }
 
        String gebruikersnaam = entity.getGebruikersnaam();
        if (gebruikersnaam != null) {
            stmt.bindString(5, gebruikersnaam);
        }
 
        String modules = entity.getModules();
        if (modules != null) {
            stmt.bindString(6, modules);
        }
 
        Integer aantalRemoteAccounts = entity.getAantalRemoteAccounts();
        if (aantalRemoteAccounts != null) {
            // The Integer is widened to long, since SQLiteStatement binds whole numbers only as
            // long.
            stmt.bindLong(7, aantalRemoteAccounts);
        }
 
        Long relatieId = entity.getRelatieId();
        if (relatieId != null) {
            stmt.bindLong(8, relatieId);
        }
    }

    @Override
    protected void attachEntity(PAccount entity) {
        super.attachEntity(entity);
        // Hands the entity this DAO's session whenever the base class attaches it, so the entity
        // holds the same session the DAO uses.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, counted from offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PAccount readEntity(Cursor cursor, int offset) {
        PAccount entity = new PAccount();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PAccount entity, int offset) {
        // Adding offset lets this method read the account either from a plain row (offset 0) or
        // from a joined row where its columns start further along.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSelf(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastSynchronized(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setIdentiteit(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGebruikersnaam(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setModules(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Read with getInt to match the Integer property; a NULL column gives null, not 0.
        entity.setAantalRemoteAccounts(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setRelatieId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    @Override
    protected Long updateKeyAfterInsert(PAccount entity, long rowId) {
        // Writes SQLite's new rowid back into the entity so it has a key after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PAccount entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // true means the base class may write an existing object's columns back with an update.
        return true;
    }
    
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Alias T holds PACCOUNT's columns first and T0 PRELATIE's after them; loadCurrentDeep
            // depends on this order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPRelatieDao().getAllColumns());
            builder.append(" FROM PACCOUNT T");
            // LEFT JOIN keeps an account whose RELATIE_ID matches no PRELATIE row, with every T0
            // column NULL.
            builder.append(" LEFT JOIN PRELATIE T0 ON T.\"RELATIE_ID\"=T0.\"_id\"");
            // Trailing space so callers can append "WHERE ..." or any other clause straight on.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * lock is passed on to loadCurrent; loadAllDeepFromCursor passes false because it already
     * holds the scope's lock.
     */
    protected PAccount loadCurrentDeep(Cursor cursor, boolean lock) {
        PAccount entity = loadCurrent(cursor, 0, lock);
        // With eight PACCOUNT columns the offset is 8, so the PRelatie read starts at cursor
        // column 8.
        int offset = getAllColumns().length;

        PRelatie pRelatie = loadCurrentOther(daoSession.getPRelatieDao(), cursor, offset);
        entity.setPRelatie(pRelatie);

        return entity;    
    }

    public PAccount loadDeep(Long key) {
        // Asserts the entity has a single primary-key column, as the one-value WHERE below needs.
        assertSinglePk();
        // A null key returns null without running a query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the T."_id"=? condition, filled by the one-element key array below.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null; more than one row throws with the real count, so only a single
            // match is returned.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the early null return and the
            // exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new PAccount objects. */
    public List<PAccount> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count up front; an empty cursor returns an empty list and
        // never touches the scope.
        int count = cursor.getCount();
        List<PAccount> list = new ArrayList<PAccount>(count);
        
        if (cursor.moveToFirst()) {
            // Locks the identity scope once for the whole loop and reserves room for count
            // entries, instead of locking per row.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocks even if reading a row throws, so the scope is never left locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<PAccount> loadDeepAllAndCloseCursor(Cursor cursor) {
        // Closes the cursor whatever the read does, so callers of this method need not close it.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PAccount> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the SELECT and join, so it must begin with its own
        // keyword such as WHERE, and its ? placeholders are filled in order from selectionArg.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 

}
