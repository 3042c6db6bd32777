/*
 * Maps PAdressering objects to rows of the PADRESSERING table and back. Properties, createTable,
 * bindValues and readEntity keep the same five columns in the same order, with property ordinal n
 * written to statement index n+1 and read from cursor column offset+n. The DAO has no relations or
 * deep loading and keeps no session of its own, so both constructors give the same behaviour apart
 * from what the base class stores.
 */
package nl.brabezo.digdag.ouder.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

import nl.brabezo.digdag.ouder.model.PAdressering;

/** 
 * DAO for table "PADRESSERING".
*/
public class PAdresseringDao extends AbstractDao<PAdressering, Long> {

    public static final String TABLENAME = "PADRESSERING";

    /**
     * Properties of entity PAdressering.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal gives the column position; id is the only primary-key property and maps to
         * "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Self = new Property(1, String.class, "self", false, "SELF");
        public final static Property LastSynchronized = new Property(2, Date.class, "lastSynchronized", false, "LAST_SYNCHRONIZED");
        /**
         * DTYPE and NAAM are the only NOT NULL columns in this table, so both must be set before
         * an insert or update.
         */
        public final static Property Dtype = new Property(3, String.class, "dtype", false, "DTYPE");
        public final static Property Naam = new Property(4, String.class, "naam", false, "NAAM");
    };


    public PAdresseringDao(DaoConfig config) {
        super(config);
    }
    
    public PAdresseringDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A NOT NULL constraint on DTYPE and NAAM makes SQLite reject any row missing either
        // value.
        db.execSQL("CREATE TABLE " + constraint + "\"PADRESSERING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY UNIQUE ," + // 0: id
                "\"SELF\" TEXT," + // 1: self
                "\"LAST_SYNCHRONIZED\" INTEGER," + // 2: lastSynchronized
                "\"DTYPE\" TEXT NOT NULL ," + // 3: dtype
                "\"NAAM\" TEXT NOT NULL );"); // 4: naam
        // Uses the same IF NOT EXISTS prefix as the table, and indexes LAST_SYNCHRONIZED for
        // lookups by sync time.
        db.execSQL("CREATE INDEX " + constraint + "IDX_PADRESSERING_LAST_SYNCHRONIZED ON PADRESSERING" +
                " (\"LAST_SYNCHRONIZED\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PADRESSERING\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PAdressering entity) {
        // Clears bindings left from the last use of this reused statement, so skipped null fields
        // become NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves "_id" NULL so SQLite assigns a new rowid, later stored by
        // updateKeyAfterInsert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String self = entity.getSelf();
        if (self != null) {
            stmt.bindString(2, self);
        }
 
        Date lastSynchronized = entity.getLastSynchronized();
        if (lastSynchronized != null) {
            // The Date is stored as epoch milliseconds, matching the INTEGER column.
            stmt.bindLong(3, lastSynchronized.getTime());
        }
        // Bound without a null check: dtype and naam must be non-null, since Android's bindString
        // rejects null and the columns are NOT NULL.
        stmt.bindString(4, entity.getDtype());
        stmt.bindString(5, entity.getNaam());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PAdressering readEntity(Cursor cursor, int offset) {
        PAdressering entity = new PAdressering();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PAdressering entity, int offset) {
        // offset lets this read the entity from any position in a wider cursor row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSelf(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastSynchronized(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        // Read without an isNull check because the NOT NULL columns always hold a value.
        entity.setDtype(cursor.getString(offset + 3));
        entity.setNaam(cursor.getString(offset + 4));
     }
    
    @Override
    protected Long updateKeyAfterInsert(PAdressering entity, long rowId) {
        // Stores the rowid SQLite assigned, so the entity carries its key after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PAdressering entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // true lets the base class write changes to an existing row with an update.
        return true;
    }
    

}
