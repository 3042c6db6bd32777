/*
 * Maps PKind objects to and from rows of the PKIND table for greenDAO's AbstractDao, which calls
 * these overrides when it inserts, updates and loads. bindValues writes fields in column order and
 * readEntity reads them back by the same positions. Dates are kept as epoch milliseconds and
 * magOpFoto as an integer 0 or 1. Unlike PConversatieDao, this DAO keeps no session reference and
 * offers no joined loads.
 */
package nl.brabezo.digdag.ouder.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

import nl.brabezo.digdag.ouder.model.PKind;

/**
 * DAO for table "PKIND".
 */
public class PKindDao extends AbstractDao<PKind, Long> {

    public static final String TABLENAME = "PKIND";

    /**
     * Properties of entity PKind.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each first argument is the column position. It is the cursor index relative to offset in
         * readEntity, and one less than the bind index in bindValues, so MAG_OP_FOTO at 5 is bound
         * at index 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Self = new Property(1, String.class, "self", false, "SELF");
        public final static Property LastSynchronized = new Property(2, Date.class, "lastSynchronized", false, "LAST_SYNCHRONIZED");
        public final static Property Voornaam = new Property(3, String.class, "voornaam", false, "VOORNAAM");
        public final static Property Achternaam = new Property(4, String.class, "achternaam", false, "ACHTERNAAM");
        /**
         * magOpFoto is a primitive boolean, so the property is never null and its column is
         * declared NOT NULL.
         */
        public final static Property MagOpFoto = new Property(5, boolean.class, "magOpFoto", false, "MAG_OP_FOTO");
        public final static Property PasfotoUrl = new Property(6, String.class, "pasfotoUrl", false, "PASFOTO_URL");
        public final static Property DagboekPdfDatumTijd = new Property(7, Date.class, "dagboekPdfDatumTijd", false, "DAGBOEK_PDF_DATUM_TIJD");
        public final static Property DagboekPdfStatus = new Property(8, String.class, "dagboekPdfStatus", false, "DAGBOEK_PDF_STATUS");
    }


    public PKindDao(DaoConfig config) {
        super(config);
    }

    public PKindDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same IF NOT EXISTS prefix goes on the table and on the index, so repeated calls with
        // true change nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // MAG_OP_FOTO is the only column declared NOT NULL. All other columns accept NULL,
        // matching the null checks in bindValues, and _id aliases SQLite's rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"PKIND\" (" +
                "\"_id\" INTEGER PRIMARY KEY UNIQUE ," + // 0: id
                "\"SELF\" TEXT," + // 1: self
                "\"LAST_SYNCHRONIZED\" INTEGER," + // 2: lastSynchronized
                "\"VOORNAAM\" TEXT," + // 3: voornaam
                "\"ACHTERNAAM\" TEXT," + // 4: achternaam
                "\"MAG_OP_FOTO\" INTEGER NOT NULL ," + // 5: magOpFoto
                "\"PASFOTO_URL\" TEXT," + // 6: pasfotoUrl
                "\"DAGBOEK_PDF_DATUM_TIJD\" INTEGER," + // 7: dagboekPdfDatumTijd
                "\"DAGBOEK_PDF_STATUS\" TEXT);"); // 8: dagboekPdfStatus
        db.execSQL("CREATE INDEX " + constraint + "IDX_PKIND_LAST_SYNCHRONIZED ON PKIND" +
                " (\"LAST_SYNCHRONIZED\");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PKIND\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, PKind entity) {
        // Clearing first makes every field skipped below for being null bind as SQL NULL, rather
        // than a value left on this reused statement by the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves the key unbound, so SQLite picks a new rowid on insert.
            stmt.bindLong(1, id);
        }

        String self = entity.getSelf();
        if (self != null) {
            stmt.bindString(2, self);
        }

        Date lastSynchronized = entity.getLastSynchronized();
        if (lastSynchronized != null) {
            // Dates are stored as epoch milliseconds, and readEntity rebuilds them with new
            // Date(long).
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
        // The flag is stored as 1 for true and 0 for false. It is always bound because the column
        // is NOT NULL.
        stmt.bindLong(6, entity.getMagOpFoto() ? 1l : 0l);

        String pasfotoUrl = entity.getPasfotoUrl();
        if (pasfotoUrl != null) {
            stmt.bindString(7, pasfotoUrl);
        }

        Date dagboekPdfDatumTijd = entity.getDagboekPdfDatumTijd();
        if (dagboekPdfDatumTijd != null) {
            stmt.bindLong(8, dagboekPdfDatumTijd.getTime());
        }

        String dagboekPdfStatus = entity.getDagboekPdfStatus();
        if (dagboekPdfStatus != null) {
            stmt.bindString(9, dagboekPdfStatus);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id at the given offset yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public PKind readEntity(Cursor cursor, int offset) {
        PKind entity = new PKind();
        // Delegates to the three-argument overload so both read paths share one field mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, PKind entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSelf(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastSynchronized(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setVoornaam(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAchternaam(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Any non-zero stored value reads as true, so 1 gives true and 0 gives false. There is no
        // isNull check because the column is NOT NULL.
        entity.setMagOpFoto(cursor.getShort(offset + 5) != 0);
        entity.setPasfotoUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Rebuilds the Date from stored milliseconds, or leaves null when the column is NULL.
        entity.setDagboekPdfDatumTijd(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
        entity.setDagboekPdfStatus(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(PKind entity, long rowId) {
        // The _id column aliases SQLite's rowid, so the rowid returned by the insert becomes the
        // entity's id.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(PKind entity) {
        // Returns null both for a null entity and for an entity that has no id yet.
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
        // Returning true allows greenDAO's update calls on existing PKind rows.
        return true;
    }

}
