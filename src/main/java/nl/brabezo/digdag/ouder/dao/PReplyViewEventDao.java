package nl.brabezo.digdag.ouder.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

import nl.brabezo.digdag.ouder.model.PReplyViewEvent;

/**
 * DAO for table "PREPLY_VIEW_EVENT".
 */
public class PReplyViewEventDao extends AbstractDao<PReplyViewEvent, String> {

    /**
     * This name must match the table named in createTable and dropTable, which spell it out
     * literally.
     */
    public static final String TABLENAME = "PREPLY_VIEW_EVENT";

    /**
     * Properties of entity PReplyViewEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column position used by createTable, bindValues (ordinal + 1) and
         * readEntity (offset + ordinal). The photo pager and the album read REPLY_EVENT_ID from a
         * "SELECT RVE.*" cursor by its ordinal, so the order must stay as it is.
         */
        public final static Property ReplyEventId = new Property(0, Long.class, "replyEventId", false, "REPLY_EVENT_ID");
        public final static Property Id = new Property(1, String.class, "id", true, "ID");
        public final static Property Self = new Property(2, String.class, "self", false, "SELF");
        public final static Property LastSynchronized = new Property(3, Date.class, "lastSynchronized", false, "LAST_SYNCHRONIZED");
        public final static Property Dtype = new Property(4, String.class, "dtype", false, "DTYPE");
        public final static Property ViewType = new Property(5, int.class, "viewType", false, "VIEW_TYPE");
        public final static Property SorteerDatum = new Property(6, Date.class, "sorteerDatum", false, "SORTEER_DATUM");
    }

    /**
     * Only the session constructor sets this. attachEntity hands it to every loaded entity, which
     * needs it to resolve its reply event.
     */
    private DaoSession daoSession;

    public PReplyViewEventDao(DaoConfig config) {
        super(config);
    }

    public PReplyViewEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The key is the text "replyId-viewType" (see DigdagSyncTask.saveOrUpdateViewReply), so
        // ID is a TEXT primary key and not the rowid alias.
        db.execSQL("CREATE TABLE " + constraint + "\"PREPLY_VIEW_EVENT\" (" +
                "\"REPLY_EVENT_ID\" INTEGER," + // 0: replyEventId
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 1: id
                "\"SELF\" TEXT," + // 2: self
                "\"LAST_SYNCHRONIZED\" INTEGER," + // 3: lastSynchronized
                "\"DTYPE\" TEXT," + // 4: dtype
                "\"VIEW_TYPE\" INTEGER NOT NULL ," + // 5: viewType
                "\"SORTEER_DATUM\" INTEGER);"); // 6: sorteerDatum
        db.execSQL("CREATE INDEX " + constraint + "IDX_PREPLY_VIEW_EVENT_LAST_SYNCHRONIZED ON PREPLY_VIEW_EVENT" +
                " (\"LAST_SYNCHRONIZED\");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PREPLY_VIEW_EVENT\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, PReplyViewEvent entity) {
        // Clearing makes every null field skipped below bind as NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();

        Long replyEventId = entity.getReplyEventId();
        if (replyEventId != null) {
            stmt.bindLong(1, replyEventId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String self = entity.getSelf();
        if (self != null) {
            stmt.bindString(3, self);
        }

        Date lastSynchronized = entity.getLastSynchronized();
        if (lastSynchronized != null) {
            // Stored as epoch milliseconds and read back with new Date(long).
            stmt.bindLong(4, lastSynchronized.getTime());
        }

        String dtype = entity.getDtype();
        if (dtype != null) {
            stmt.bindString(5, dtype);
        }
        stmt.bindLong(6, entity.getViewType());

        Date sorteerDatum = entity.getSorteerDatum();
        if (sorteerDatum != null) {
            stmt.bindLong(7, sorteerDatum.getTime());
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void attachEntity(PReplyViewEvent entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    /**
     * @inheritdoc
     */
    @Override
    public PReplyViewEvent readEntity(Cursor cursor, int offset) {
        PReplyViewEvent entity = new PReplyViewEvent();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, PReplyViewEvent entity, int offset) {
        entity.setReplyEventId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSelf(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastSynchronized(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
        entity.setDtype(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // VIEW_TYPE is read without an isNull check because the column is declared NOT NULL.
        entity.setViewType(cursor.getInt(offset + 5));
        entity.setSorteerDatum(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected String updateKeyAfterInsert(PReplyViewEvent entity, long rowId) {
        // The key is set by the caller before the insert; the rowid is not the key here.
        return entity.getId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(PReplyViewEvent entity) {
        if (entity != null) {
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
        return true;
    }

}
