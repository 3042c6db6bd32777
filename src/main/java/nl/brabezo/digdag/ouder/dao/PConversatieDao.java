/*
 * Maps PConversatie objects to and from rows of the PCONVERSATIE table on top of greenDAO's
 * AbstractDao, which calls the overrides here when it inserts, updates and loads. Writes go
 * through bindValues, which binds fields in column order, and reads go through readEntity, which
 * takes them back from a cursor by the same positions. Beyond plain loads it offers deep loads
 * that fetch a conversation together with its PRootEvent and two PReplyEvent rows in one joined
 * query. getSelectDeep builds that query once and loadCurrentDeep decodes its rows. The deep
 * methods ask the DaoSession for the other DAOs, so they need the DaoSession given to the
 * two-argument constructor.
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

import nl.brabezo.digdag.ouder.model.PConversatie;
import nl.brabezo.digdag.ouder.model.PReplyEvent;
import nl.brabezo.digdag.ouder.model.PRootEvent;

/**
 * DAO for table "PCONVERSATIE".
 */
public class PConversatieDao extends AbstractDao<PConversatie, Long> {

    public static final String TABLENAME = "PCONVERSATIE";

    /**
     * Properties of entity PConversatie.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column position. It is the cursor index relative
         * to offset in readEntity, and one less than the bind index in bindValues, so EVENT_DATUM
         * at 3 is bound at index 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Self = new Property(1, String.class, "self", false, "SELF");
        public final static Property LastSynchronized = new Property(2, Date.class, "lastSynchronized", false, "LAST_SYNCHRONIZED");
        public final static Property EventDatum = new Property(3, Date.class, "eventDatum", false, "EVENT_DATUM");
        public final static Property Aantal = new Property(4, Long.class, "aantal", false, "AANTAL");
        public final static Property RootEventId = new Property(5, Long.class, "rootEventId", false, "ROOT_EVENT_ID");
        public final static Property ScopeEventId = new Property(6, Long.class, "scopeEventId", false, "SCOPE_EVENT_ID");
        public final static Property NieuwsteEventId = new Property(7, Long.class, "nieuwsteEventId", false, "NIEUWSTE_EVENT_ID");
    }

    /**
     * Set only by the two-argument constructor, which the deep loads and attachEntity depend on.
     */
    private DaoSession daoSession;

    /**
     * Cached SELECT prefix for deep loads, built on first use by getSelectDeep and reused by every
     * later call.
     */
    private String selectDeep;

    public PConversatieDao(DaoConfig config) {
        super(config);
    }

    public PConversatieDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same optional IF NOT EXISTS prefix goes on the table and on both index statements,
        // so repeated calls with true leave an existing schema as it is.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // EVENT_DATUM is the only column declared NOT NULL. _id as INTEGER PRIMARY KEY makes it
        // SQLite's rowid alias, which updateKeyAfterInsert relies on.
        db.execSQL("CREATE TABLE " + constraint + "\"PCONVERSATIE\" (" +
                "\"_id\" INTEGER PRIMARY KEY UNIQUE ," + // 0: id
                "\"SELF\" TEXT," + // 1: self
                "\"LAST_SYNCHRONIZED\" INTEGER," + // 2: lastSynchronized
                "\"EVENT_DATUM\" INTEGER NOT NULL ," + // 3: eventDatum
                "\"AANTAL\" INTEGER," + // 4: aantal
                "\"ROOT_EVENT_ID\" INTEGER," + // 5: rootEventId
                "\"SCOPE_EVENT_ID\" INTEGER," + // 6: scopeEventId
                "\"NIEUWSTE_EVENT_ID\" INTEGER);"); // 7: nieuwsteEventId
        // Separate indexes on LAST_SYNCHRONIZED and EVENT_DATUM serve lookups and ordering by
        // those two dates.
        db.execSQL("CREATE INDEX " + constraint + "IDX_PCONVERSATIE_LAST_SYNCHRONIZED ON PCONVERSATIE" +
                " (\"LAST_SYNCHRONIZED\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PCONVERSATIE_EVENT_DATUM ON PCONVERSATIE" +
                " (\"EVENT_DATUM\");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PCONVERSATIE\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, PConversatie entity) {
        // The statement is reused between entities, so bindings are cleared first. Any field
        // skipped below for being null then binds as SQL NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves the key unbound, so on insert SQLite assigns a new rowid.
            stmt.bindLong(1, id);
        }

        String self = entity.getSelf();
        if (self != null) {
            stmt.bindString(2, self);
        }

        Date lastSynchronized = entity.getLastSynchronized();
        if (lastSynchronized != null) {
            // Dates are stored as epoch milliseconds from getTime() and read back with new
            // Date(long).
            stmt.bindLong(3, lastSynchronized.getTime());
        }
        // eventDatum is bound without a null check, matching the NOT NULL column. An entity whose
        // eventDatum is null throws NullPointerException here.
        stmt.bindLong(4, entity.getEventDatum().getTime());

        Long aantal = entity.getAantal();
        if (aantal != null) {
            stmt.bindLong(5, aantal);
        }

        Long rootEventId = entity.getRootEventId();
        if (rootEventId != null) {
            stmt.bindLong(6, rootEventId);
        }

        Long scopeEventId = entity.getScopeEventId();
        if (scopeEventId != null) {
            stmt.bindLong(7, scopeEventId);
        }

        Long nieuwsteEventId = entity.getNieuwsteEventId();
        if (nieuwsteEventId != null) {
            stmt.bindLong(8, nieuwsteEventId);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void attachEntity(PConversatie entity) {
        super.attachEntity(entity);
        // After the base class attaches the entity, the entity also receives this DAO's session
        // reference.
        entity.__setDaoSession(daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 at the given offset, and a NULL _id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public PConversatie readEntity(Cursor cursor, int offset) {
        PConversatie entity = new PConversatie();
        // Delegates to the three-argument overload so both read paths fill fields identically.
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, PConversatie entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSelf(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastSynchronized(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        // No isNull check here because EVENT_DATUM is declared NOT NULL.
        entity.setEventDatum(new Date(cursor.getLong(offset + 3)));
        entity.setAantal(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setRootEventId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setScopeEventId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setNieuwsteEventId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(PConversatie entity, long rowId) {
        // The rowid SQLite returns becomes the entity's id, since _id aliases rowid.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(PConversatie entity) {
        if (entity != null) {
            // Both a null entity and an entity that has not yet been inserted give a null key.
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO's update methods run for this entity type.
        return true;
    }

    /**
     * Properly sets up the select-deep statement (including all joins).
     */
    protected String getSelectDeep() {
        // Built on the first call and cached. The column lists come from the other DAOs, so
        // daoSession must already be set.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The column order must match the offsets that loadCurrentDeep walks: all PCONVERSATIE
            // columns first, then PROOT_EVENT, then PREPLY_EVENT twice.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPRootEventDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getPReplyEventDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getPReplyEventDao().getAllColumns());
            builder.append(" FROM PCONVERSATIE T");
            // LEFT JOINs keep a conversation row even when a referenced event id is null or
            // matches no row. The columns of the missing side then come back as NULL.
            builder.append(" LEFT JOIN PROOT_EVENT T0 ON T.\"ROOT_EVENT_ID\"=T0.\"_id\"");
            // PREPLY_EVENT is joined twice under separate aliases, T1 for SCOPE_EVENT_ID and T2
            // for NIEUWSTE_EVENT_ID.
            builder.append(" LEFT JOIN PREPLY_EVENT T1 ON T.\"SCOPE_EVENT_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN PREPLY_EVENT T2 ON T.\"NIEUWSTE_EVENT_ID\"=T2.\"_id\"");
            // The trailing space lets callers append a WHERE clause directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    /**
     * Decodes one joined row: the conversation columns start at 0 and each related entity starts
     * at the running sum of the preceding column counts. With PCONVERSATIE's eight columns, the
     * PRootEvent starts at index 8, the scope event at 8 plus PROOT_EVENT's column count, and the
     * last event one PREPLY_EVENT width further on.
     */
    protected PConversatie loadCurrentDeep(Cursor cursor, boolean lock) {
        // lock is passed to greenDAO's loadCurrent, which uses it to decide whether to lock the
        // identity scope around this single read.
        PConversatie entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        PRootEvent rootEvent = loadCurrentOther(daoSession.getPRootEventDao(), cursor, offset);
        entity.setRootEvent(rootEvent);
        offset += daoSession.getPRootEventDao().getAllColumns().length;

        PReplyEvent scopeEvent = loadCurrentOther(daoSession.getPReplyEventDao(), cursor, offset);
        entity.setScopeEvent(scopeEvent);
        offset += daoSession.getPReplyEventDao().getAllColumns().length;

        PReplyEvent nieuwsteEvent = loadCurrentOther(daoSession.getPReplyEventDao(), cursor, offset);
        entity.setNieuwsteEvent(nieuwsteEvent);

        return entity;
    }

    public PConversatie loadDeep(Long key) {
        // assertSinglePk fails unless there is exactly one primary-key column, which the WHERE
        // clause built below needs.
        assertSinglePk();
        // A null key returns null without running any query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=? so that the single key, passed as its decimal string, binds to the
        // placeholder.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        String[] keyArray = new String[]{key.toString()};
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            // Zero rows means no conversation has that id and yields null. More than one row
            // throws, which the primary key on _id normally rules out.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the exception.
            cursor.close();
        }
    }

    /**
     * Reads all available rows from the given cursor and returns a list of new PConversatie objects.
     */
    public List<PConversatie> loadAllDeepFromCursor(Cursor cursor) {
        // The list is presized to the row count. An empty cursor returns an empty list without
        // touching the identity scope.
        int count = cursor.getCount();
        List<PConversatie> list = new ArrayList<PConversatie>(count);

        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The identity scope is locked once for the whole loop and room is reserved for
                // count entries, so each row loads with lock false. The finally unlocks it even if
                // a row fails.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    /**
     * Closes the cursor after reading it, even when reading throws.
     */
    protected List<PConversatie> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /**
     * A raw-style query where you can pass any WHERE clause and arguments.
     */
    public List<PConversatie> queryDeep(String where, String... selectionArg) {
        // where is appended to the deep SELECT exactly as given, so it must carry its own WHERE
        // keyword and name columns through the aliases T, T0, T1 and T2. For example: WHERE
        // T.AANTAL > ?
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
