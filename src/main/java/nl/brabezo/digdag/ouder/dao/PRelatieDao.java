/*
 * Maps PRelatie objects to and from rows of the PRELATIE table for greenDAO's AbstractDao, which
 * calls these overrides on insert, update and load. bindValues writes the seven fields in column
 * order and readEntity reads them back by the same positions. Every field may be null, and
 * lastSynchronized is kept as epoch milliseconds.
 */
package nl.brabezo.digdag.ouder.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

import nl.brabezo.digdag.ouder.model.PRelatie;

/**
 * DAO for table "PRELATIE".
 */
public class PRelatieDao extends AbstractDao<PRelatie, Long> {

    public static final String TABLENAME = "PRELATIE";

    /**
     * Properties of entity PRelatie.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each first argument is the column position used as the cursor index in readEntity. It is
         * one less than the bind index in bindValues, so EMAIL at 6 is bound at index 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Self = new Property(1, String.class, "self", false, "SELF");
        public final static Property LastSynchronized = new Property(2, Date.class, "lastSynchronized", false, "LAST_SYNCHRONIZED");
        public final static Property Voornaam = new Property(3, String.class, "voornaam", false, "VOORNAAM");
        public final static Property Achternaam = new Property(4, String.class, "achternaam", false, "ACHTERNAAM");
        public final static Property PasfotoUrl = new Property(5, String.class, "pasfotoUrl", false, "PASFOTO_URL");
        public final static Property Email = new Property(6, String.class, "email", false, "EMAIL");
    }


    public PRelatieDao(DaoConfig config) {
        super(config);
    }

    public PRelatieDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // One IF NOT EXISTS prefix serves both the table and its index, so repeated calls with
        // true leave an existing schema untouched.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No column is declared NOT NULL. _id as INTEGER PRIMARY KEY aliases SQLite's rowid, which
        // updateKeyAfterInsert relies on.
        db.execSQL("CREATE TABLE " + constraint + "\"PRELATIE\" (" +
                "\"_id\" INTEGER PRIMARY KEY UNIQUE ," + // 0: id
                "\"SELF\" TEXT," + // 1: self
                "\"LAST_SYNCHRONIZED\" INTEGER," + // 2: lastSynchronized
                "\"VOORNAAM\" TEXT," + // 3: voornaam
                "\"ACHTERNAAM\" TEXT," + // 4: achternaam
                "\"PASFOTO_URL\" TEXT," + // 5: pasfotoUrl
                "\"EMAIL\" TEXT);"); // 6: email
        db.execSQL("CREATE INDEX " + constraint + "IDX_PRELATIE_LAST_SYNCHRONIZED ON PRELATIE" +
                " (\"LAST_SYNCHRONIZED\");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRELATIE\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, PRelatie entity) {
        // The statement is reused, so clearing first makes each null field skipped below bind as
        // SQL NULL instead of the prior entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves the key unbound, letting SQLite assign a new rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String self = entity.getSelf();
        if (self != null) {
            stmt.bindString(2, self);
        }

        Date lastSynchronized = entity.getLastSynchronized();
        if (lastSynchronized != null) {
            // Stored as epoch milliseconds via getTime().
            stmt.bindLong(3, lastSynchronized.getTime());
        }

        String voornaam = entity.getVoornaam();
        if (voornaam != null) {
            stmt.bindString(4, voornaam);
        }

        String achternaam = entity.getAchternaam();
        if (achternaam != null) {
            stmt.bindString(5, achternaam);
        }

        String pasfotoUrl = entity.getPasfotoUrl();
        if (pasfotoUrl != null) {
            stmt.bindString(6, pasfotoUrl);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(7, email);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public PRelatie readEntity(Cursor cursor, int offset) {
        PRelatie entity = new PRelatie();
        // Shares the field mapping with the three-argument overload so both read paths stay
        // identical.
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, PRelatie entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSelf(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Rebuilds the Date from stored milliseconds, or sets null when the column is NULL.
        entity.setLastSynchronized(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setVoornaam(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAchternaam(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPasfotoUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEmail(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(PRelatie entity, long rowId) {
        // The rowid from the insert becomes the id, as _id aliases rowid.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(PRelatie entity) {
        // Returns null for a null entity and for one not yet inserted.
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
        // Returning true lets greenDAO update existing PRelatie rows.
        return true;
    }

}
