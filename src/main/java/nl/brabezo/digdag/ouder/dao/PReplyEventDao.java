/*
 * Maps PReplyEvent objects to rows of the PREPLY_EVENT SQLite table for greenDAO and back, and
 * adds joined queries that load each reply together with the PRootEvent its ROOT_EVENT_ID points
 * at. The Properties ordinals, the column order in createTable, the 1-based bind indexes in
 * bindValues and the 0-based cursor offsets in readEntity all follow one fixed order of 22
 * columns, so a column added or moved must change all four together. Deep loads build one SELECT
 * over both tables, read this table's columns first and then pass the remaining columns to the
 * PRootEventDao taken from the session. Those deep loads need the constructor that takes a
 * DaoSession, because that DAO is reached through the stored session.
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

import nl.brabezo.digdag.ouder.model.PReplyEvent;
import nl.brabezo.digdag.ouder.model.PRootEvent;

/** 
 * DAO for table "PREPLY_EVENT".
*/
public class PReplyEventDao extends AbstractDao<PReplyEvent, Long> {

    public static final String TABLENAME = "PREPLY_EVENT";

    /**
     * Properties of entity PReplyEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's 0-based position in a row, the same number
         * readEntity adds to its offset; Id is the only property marked as primary key and is
         * stored in the "_id" column.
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
        /**
         * Declared as primitive boolean, so unlike the Long and Integer properties it has no null
         * state; it is stored as INTEGER 1 or 0.
         */
        public final static Property Liked = new Property(9, boolean.class, "liked", false, "LIKED");
        public final static Property AfzenderId = new Property(10, Long.class, "afzenderId", false, "AFZENDER_ID");
        public final static Property AfzenderNaam = new Property(11, String.class, "afzenderNaam", false, "AFZENDER_NAAM");
        public final static Property AfzenderPasfoto = new Property(12, String.class, "afzenderPasfoto", false, "AFZENDER_PASFOTO");
        public final static Property Inhoud = new Property(13, String.class, "inhoud", false, "INHOUD");
        public final static Property SmallFotoUrl = new Property(14, String.class, "smallFotoUrl", false, "SMALL_FOTO_URL");
        public final static Property MediumFotoUrl = new Property(15, String.class, "mediumFotoUrl", false, "MEDIUM_FOTO_URL");
        public final static Property LargeFotoUrl = new Property(16, String.class, "largeFotoUrl", false, "LARGE_FOTO_URL");
        public final static Property FotoOrientation = new Property(17, Integer.class, "fotoOrientation", false, "FOTO_ORIENTATION");
        public final static Property DagritmeWaarde = new Property(18, Integer.class, "dagritmeWaarde", false, "DAGRITME_WAARDE");
        public final static Property DagritmeWerkwoord = new Property(19, String.class, "dagritmeWerkwoord", false, "DAGRITME_WERKWOORD");
        public final static Property DagritmeIcon = new Property(20, String.class, "dagritmeIcon", false, "DAGRITME_ICON");
        /**
         * Plain Long column holding the id of a PROOT_EVENT row; getSelectDeep joins on it and
         * createTable indexes it, but the table declares no foreign-key constraint.
         */
        public final static Property RootEventId = new Property(21, Long.class, "rootEventId", false, "ROOT_EVENT_ID");
    };

    /**
     * Stays null when the one-argument constructor is used, and then attachEntity hands null to
     * each entity and getSelectDeep fails when it asks the session for PRootEventDao.
     */
    private DaoSession daoSession;

    /**
     * Cached text of the joined SELECT, built on the first call to getSelectDeep and reused by
     * every later deep query.
     */
    private String selectDeep;

    public PReplyEventDao(DaoConfig config) {
        super(config);
    }
    
    public PReplyEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is reused for the three indexes below, so with ifNotExists set, running
        // this against an existing schema skips the table and all its indexes instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PREPLY_EVENT\" (" + //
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
                "\"INHOUD\" TEXT," + // 13: inhoud
                "\"SMALL_FOTO_URL\" TEXT," + // 14: smallFotoUrl
                "\"MEDIUM_FOTO_URL\" TEXT," + // 15: mediumFotoUrl
                "\"LARGE_FOTO_URL\" TEXT," + // 16: largeFotoUrl
                "\"FOTO_ORIENTATION\" INTEGER," + // 17: fotoOrientation
                "\"DAGRITME_WAARDE\" INTEGER," + // 18: dagritmeWaarde
                "\"DAGRITME_WERKWOORD\" TEXT," + // 19: dagritmeWerkwoord
                "\"DAGRITME_ICON\" TEXT," + // 20: dagritmeIcon
                "\"ROOT_EVENT_ID\" INTEGER);"); // 21: rootEventId
        // Indexes on the sync time, the sort date and the root link; the last one serves the join
        // in getSelectDeep.
        db.execSQL("CREATE INDEX " + constraint + "IDX_PREPLY_EVENT_LAST_SYNCHRONIZED ON PREPLY_EVENT" +
                " (\"LAST_SYNCHRONIZED\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PREPLY_EVENT_SORTEER_DATUM ON PREPLY_EVENT" +
                " (\"SORTEER_DATUM\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PREPLY_EVENT_ROOT_EVENT_ID ON PREPLY_EVENT" +
                " (\"ROOT_EVENT_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PREPLY_EVENT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PReplyEvent entity) {
        // The statement is compiled once and reused for many entities; without clearing, a field
        // that is null in this entity would keep the value bound for the previous one instead of
        // being written as NULL.
        stmt.clearBindings();
 
        // An unbound id leaves "_id" NULL on insert, and because "_id" is an INTEGER PRIMARY KEY,
        // SQLite then assigns the next rowid, which updateKeyAfterInsert copies back.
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
        // These five values are bound without a null check, matching the NOT NULL columns: a null
        // Date throws a NullPointerException at getTime, and Android's bindString rejects a null
        // string, so dtype, the three dates and omschrijving must be set before insert or update.
        stmt.bindString(4, entity.getDtype());
        // Dates are stored as epoch milliseconds; readEntity turns the stored long back into a
        // Date.
        stmt.bindLong(5, entity.getEventDatum().getTime());
        stmt.bindLong(6, entity.getSorteerDatum().getTime());
        stmt.bindLong(7, entity.getGewijzigdOp().getTime());
 
        Date gelezenOp = entity.getGelezenOp();
        if (gelezenOp != null) {
            stmt.bindLong(8, gelezenOp.getTime());
        }
        stmt.bindString(9, entity.getOmschrijving());
        // Stored as 1 or 0; readEntity treats any non-zero value as true.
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
 
        String smallFotoUrl = entity.getSmallFotoUrl();
        if (smallFotoUrl != null) {
            stmt.bindString(15, smallFotoUrl);
        }
 
        String mediumFotoUrl = entity.getMediumFotoUrl();
        if (mediumFotoUrl != null) {
            stmt.bindString(16, mediumFotoUrl);
        }
 
        String largeFotoUrl = entity.getLargeFotoUrl();
        if (largeFotoUrl != null) {
            stmt.bindString(17, largeFotoUrl);
        }
 
        Integer fotoOrientation = entity.getFotoOrientation();
        if (fotoOrientation != null) {
            stmt.bindLong(18, fotoOrientation);
        }
 
        Integer dagritmeWaarde = entity.getDagritmeWaarde();
        if (dagritmeWaarde != null) {
            stmt.bindLong(19, dagritmeWaarde);
        }
 
        String dagritmeWerkwoord = entity.getDagritmeWerkwoord();
        if (dagritmeWerkwoord != null) {
            stmt.bindString(20, dagritmeWerkwoord);
        }
 
        String dagritmeIcon = entity.getDagritmeIcon();
        if (dagritmeIcon != null) {
            stmt.bindString(21, dagritmeIcon);
        }
 
        // Bind index 22 is ordinal 21 plus one, because SQLite bind parameters count from 1 while
        // cursor columns count from 0.
        Long rootEventId = entity.getRootEventId();
        if (rootEventId != null) {
            stmt.bindLong(22, rootEventId);
        }
    }

    @Override
    protected void attachEntity(PReplyEvent entity) {
        super.attachEntity(entity);
        // Hands each entity the session kept by this DAO when the base class attaches it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset, so the same reader works both for a plain row
        // (offset 0) and for a block of columns inside a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    public PReplyEvent readEntity(Cursor cursor, int offset) {
        PReplyEvent entity = new PReplyEvent();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, PReplyEvent entity, int offset) {
        // Each setter reads the column with the same ordinal as in Properties; a nullable column
        // is checked with isNull first so the wrapper field gets null instead of 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSelf(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastSynchronized(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        // Columns 3 to 6 and 8 are read with no null check and rely on their NOT NULL constraints;
        // NULL in a date column here would give the Date of epoch 0.
        entity.setDtype(cursor.getString(offset + 3));
        entity.setEventDatum(new java.util.Date(cursor.getLong(offset + 4)));
        entity.setSorteerDatum(new java.util.Date(cursor.getLong(offset + 5)));
        entity.setGewijzigdOp(new java.util.Date(cursor.getLong(offset + 6)));
        entity.setGelezenOp(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setOmschrijving(cursor.getString(offset + 8));
        // LIKED is read as a short and compared with 0, so for example a stored 1 becomes true and
        // 0 becomes false.
        entity.setLiked(cursor.getShort(offset + 9) != 0);
        entity.setAfzenderId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setAfzenderNaam(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAfzenderPasfoto(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setInhoud(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSmallFotoUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMediumFotoUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLargeFotoUrl(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFotoOrientation(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setDagritmeWaarde(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setDagritmeWerkwoord(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setDagritmeIcon(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setRootEventId(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PReplyEvent entity, long rowId) {
        // Once an insert returns its rowid, the entity's id is set to it, so the object in memory
        // and its row share one key from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PReplyEvent entity) {
        // A null entity gives a null key here instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class overwrite the fields of an entity already in memory
        // when its row is read again.
        return true;
    }
    
    protected String getSelectDeep() {
        // The first call builds the query and stores it; each later call returns the stored
        // string.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPRootEventDao().getAllColumns());
            builder.append(" FROM PREPLY_EVENT T");
            // A LEFT JOIN keeps every reply row, so a reply whose ROOT_EVENT_ID is NULL or has no
            // matching root still appears, with the root columns empty.
            builder.append(" LEFT JOIN PROOT_EVENT T0 ON T.\"ROOT_EVENT_ID\"=T0.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected PReplyEvent loadCurrentDeep(Cursor cursor, boolean lock) {
        PReplyEvent entity = loadCurrent(cursor, 0, lock);
        // Root columns start right after this table's columns; with 22 columns here, the root's
        // "_id" is at cursor index 22 and its last column at 35.
        int offset = getAllColumns().length;

        // PRootEventDao reads its own columns starting at that offset, so its readEntity needs no
        // knowledge of the join.
        PRootEvent rootEvent = loadCurrentOther(daoSession.getPRootEventDao(), cursor, offset);
        entity.setRootEvent(rootEvent);

        return entity;    
    }

    public PReplyEvent loadDeep(Long key) {
        // The WHERE clause built below binds a single value, so a DAO whose entity has more than
        // one key column must not reach it.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is bound as text to the "?" placeholder that appendColumnsEqValue writes for the
        // primary-key column.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // The cursor is on its only row; lock is true because no lock on the identity scope is
            // held at this point.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new PReplyEvent objects. */
    public List<PReplyEvent> loadAllDeepFromCursor(Cursor cursor) {
        // An empty cursor returns an empty list without ever taking the identity-scope lock.
        int count = cursor.getCount();
        List<PReplyEvent> list = new ArrayList<PReplyEvent>(count);
        
        if (cursor.moveToFirst()) {
            // The lock is taken once for the whole loop and room is reserved for count entries,
            // instead of locking per row.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    // lock is false because the identity scope is already locked above whenever it
                    // exists.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even when reading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<PReplyEvent> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // The cursor is closed whether or not loading succeeds, so callers must not use it
            // afterwards.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PReplyEvent> queryDeep(String where, String... selectionArg) {
        // The joined SELECT ends with a space and no WHERE, so the where argument must start with
        // its own keyword, for example "WHERE T.\"ROOT_EVENT_ID\"=?", and use the aliases T and
        // T0; selectionArg values fill its "?" placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
