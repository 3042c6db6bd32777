/*
 * Maps PRootEvent objects to rows of the PROOT_EVENT SQLite table for greenDAO and back. The
 * Properties ordinals, the column order in createTable, the 1-based indexes in bindValues and the
 * 0-based offsets in readEntity follow one fixed order of 14 columns, which must change together
 * when a column is added or moved. These 14 columns repeat the first 14 of PREPLY_EVENT in the
 * same order and types. PReplyEventDao reads a root's columns out of its joined rows through this
 * class, starting at a non-zero offset.
 */
package nl.brabezo.digdag.ouder.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

import nl.brabezo.digdag.ouder.model.PRootEvent;

/** 
 * DAO for table "PROOT_EVENT".
*/
public class PRootEventDao extends AbstractDao<PRootEvent, Long> {

    public static final String TABLENAME = "PROOT_EVENT";

    /**
     * Properties of entity PRootEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals here give the column positions that readEntity adds to its offset; in the
         * joined reply query they start after the reply's own columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Self = new Property(1, String.class, "self", false, "SELF");
        public final static Property LastSynchronized = new Property(2, Date.class, "lastSynchronized", false, "LAST_SYNCHRONIZED");
        public final static Property Dtype = new Property(3, String.class, "dtype", false, "DTYPE");
        public final static Property EventDatum = new Property(4, Date.class, "eventDatum", false, "EVENT_DATUM");
        public final static Property SorteerDatum = new Property(5, Date.class, "sorteerDatum", false, "SORTEER_DATUM");
        public final static Property GewijzigdOp = new Property(6, Date.class, "gewijzigdOp", false, "GEWIJZIGD_OP");
        public final static Property GelezenOp = new Property(7, Date.class, "gelezenOp", false, "GELEZEN_OP");
        public final static Property Omschrijving = new Property(8, String.class, "omschrijving", false, "OMSCHRIJVING");
        public final static Property Liked = new Property(9, boolean.class, "liked", false, "LIKED");
        public final static Property AfzenderId = new Property(10, Long.class, "afzenderId", false, "AFZENDER_ID");
        public final static Property AfzenderNaam = new Property(11, String.class, "afzenderNaam", false, "AFZENDER_NAAM");
        public final static Property AfzenderPasfoto = new Property(12, String.class, "afzenderPasfoto", false, "AFZENDER_PASFOTO");
        public final static Property Inhoud = new Property(13, String.class, "inhoud", false, "INHOUD");
    };


    public PRootEventDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the base class; unlike PReplyEventDao, this class keeps no
     * reference to it and does not override attachEntity.
     */
    public PRootEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the two CREATE INDEX statements below get the same prefix, so
        // repeating createTable on an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is an INTEGER PRIMARY KEY, which SQLite treats as the rowid, so a row inserted
        // with a NULL id gets a new id assigned.
        db.execSQL("CREATE TABLE " + constraint + "\"PROOT_EVENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY UNIQUE ," + // 0: id
                "\"SELF\" TEXT," + // 1: self
                "\"LAST_SYNCHRONIZED\" INTEGER," + // 2: lastSynchronized
                "\"DTYPE\" TEXT NOT NULL ," + // 3: dtype
                "\"EVENT_DATUM\" INTEGER NOT NULL ," + // 4: eventDatum
                "\"SORTEER_DATUM\" INTEGER NOT NULL ," + // 5: sorteerDatum
                "\"GEWIJZIGD_OP\" INTEGER NOT NULL ," + // 6: gewijzigdOp
                "\"GELEZEN_OP\" INTEGER," + // 7: gelezenOp
                "\"OMSCHRIJVING\" TEXT NOT NULL ," + // 8: omschrijving
                "\"LIKED\" INTEGER NOT NULL ," + // 9: liked
                "\"AFZENDER_ID\" INTEGER," + // 10: afzenderId
                "\"AFZENDER_NAAM\" TEXT," + // 11: afzenderNaam
                "\"AFZENDER_PASFOTO\" TEXT," + // 12: afzenderPasfoto
                "\"INHOUD\" TEXT);"); // 13: inhoud
        // Only the sync time and the sort date are indexed here; this table has no link column of
        // its own.
        db.execSQL("CREATE INDEX " + constraint + "IDX_PROOT_EVENT_LAST_SYNCHRONIZED ON PROOT_EVENT" +
                " (\"LAST_SYNCHRONIZED\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PROOT_EVENT_SORTEER_DATUM ON PROOT_EVENT" +
                " (\"SORTEER_DATUM\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROOT_EVENT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PRootEvent entity) {
        // The reused statement must be cleared so that fields null in this entity are written as
        // NULL and not as the previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String self = entity.getSelf();
        if (self != null) {
            stmt.bindString(2, self);
        }
 
        Date lastSynchronized = entity.getLastSynchronized();
        if (lastSynchronized != null) {
            stmt.bindLong(3, lastSynchronized.getTime());
        }
        // Bound without null checks to match the NOT NULL columns: a null date throws at getTime
        // and a null dtype or omschrijving is rejected by bindString, so both must be set before
        // writing.
        stmt.bindString(4, entity.getDtype());
        stmt.bindLong(5, entity.getEventDatum().getTime());
        stmt.bindLong(6, entity.getSorteerDatum().getTime());
        stmt.bindLong(7, entity.getGewijzigdOp().getTime());
 
        Date gelezenOp = entity.getGelezenOp();
        if (gelezenOp != null) {
            stmt.bindLong(8, gelezenOp.getTime());
        }
        stmt.bindString(9, entity.getOmschrijving());
        // The primitive liked flag is stored as 1 for true and 0 for false.
        stmt.bindLong(10, entity.getLiked() ? 1l: 0l);
 
        Long afzenderId = entity.getAfzenderId();
        if (afzenderId != null) {
            stmt.bindLong(11, afzenderId);
        }
 
        String afzenderNaam = entity.getAfzenderNaam();
        if (afzenderNaam != null) {
            stmt.bindString(12, afzenderNaam);
        }
 
        String afzenderPasfoto = entity.getAfzenderPasfoto();
        if (afzenderPasfoto != null) {
            stmt.bindString(13, afzenderPasfoto);
        }
 
        String inhoud = entity.getInhoud();
        if (inhoud != null) {
            stmt.bindString(14, inhoud);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 relative to offset; when loaded from PReplyEventDao's join the offset is 22, so
        // the key comes from cursor index 22.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    public PRootEvent readEntity(Cursor cursor, int offset) {
        PRootEvent entity = new PRootEvent();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, PRootEvent entity, int offset) {
        // Nullable columns are checked with isNull so wrapper fields become null instead of 0 or
        // an epoch-0 Date.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSelf(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastSynchronized(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        // Columns 3 to 6 and 8 are read without a null check and depend on their NOT NULL
        // constraints.
        entity.setDtype(cursor.getString(offset + 3));
        entity.setEventDatum(new java.util.Date(cursor.getLong(offset + 4)));
        entity.setSorteerDatum(new java.util.Date(cursor.getLong(offset + 5)));
        entity.setGewijzigdOp(new java.util.Date(cursor.getLong(offset + 6)));
        entity.setGelezenOp(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setOmschrijving(cursor.getString(offset + 8));
        entity.setLiked(cursor.getShort(offset + 9) != 0);
        entity.setAfzenderId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setAfzenderNaam(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAfzenderPasfoto(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setInhoud(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PRootEvent entity, long rowId) {
        // The rowid SQLite returns on insert becomes the entity's id, so the object and its row
        // share one key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PRootEvent entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets the base class refresh the fields of an entity already in memory when its row
        // is read again.
        return true;
    }
    
}
