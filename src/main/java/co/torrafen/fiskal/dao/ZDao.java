/*
 * Maps Z entities to the Z SQLite table through greenDAO's AbstractDao. Dates are stored as
 * INTEGER milliseconds from Date.getTime and are read back with new Date(long). Every column
 * except _id is nullable, so each field is bound only when it is non-null and is checked with
 * isNull when read. The Properties positions, the column order, the bind indexes and the cursor
 * offsets must all stay aligned.
 */
package co.torrafen.fiskal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

public class ZDao extends AbstractDao<Z, Long> {

    /**
     * Must match the literal 'Z' used in the create, index and drop SQL.
     */
    public static final String TABLENAME = "Z";

    /**
     * Unlike RacuniStavkeDao, this class keeps no session field and does not override
     * attachEntity, so Z entities are never given the session.
     */
    public ZDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createZTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The only index is on ZA_DATUM; lookups by any other column scan the whole table.
        db.execSQL("CREATE TABLE " + constraint + "'Z' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'ZA_DATUM' INTEGER," + // 1: zaDatum
                "'OD_DATUM' INTEGER," + // 2: odDatum
                "'DO_DATUM' INTEGER," + // 3: doDatum
                "'OD_RACUN_ID' INTEGER," + // 4: odRacunId
                "'DO_RACUN_ID' INTEGER);"); // 5: doRacunId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_Z_ZA_DATUM ON Z"
                + " (ZA_DATUM);");
    }

    public static void dropZTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'Z'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Z entity) {
        // Clearing makes every skipped index NULL instead of a value left over from an earlier use
        // of the statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        java.util.Date zaDatum = entity.getZaDatum();
        if (zaDatum != null) {
            // getTime gives milliseconds since the epoch; a Date 1500 ms after the epoch is stored
            // as 1500.
            stmt.bindLong(2, zaDatum.getTime());
        }

        java.util.Date odDatum = entity.getOdDatum();
        if (odDatum != null) {
            stmt.bindLong(3, odDatum.getTime());
        }

        java.util.Date doDatum = entity.getDoDatum();
        if (doDatum != null) {
            stmt.bindLong(4, doDatum.getTime());
        }

        Long odRacunId = entity.getOdRacunId();
        if (odRacunId != null) {
            stmt.bindLong(5, odRacunId);
        }

        Long doRacunId = entity.getDoRacunId();
        if (doRacunId != null) {
            stmt.bindLong(6, doRacunId);
        }
    }

    @Override
    public Long getKey(Z entity) {
        // A null entity yields a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Z readEntity(Cursor cursor, int offset) {
        // Each date column is checked for NULL before it is wrapped in a Date, because getLong on
        // a NULL value would give 0 and turn a missing date into the epoch.
        Z entity = new Z( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // zaDatum
                cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // odDatum
                cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // doDatum
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // odRacunId
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // doRacunId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Z entity, int offset) {
        // Refills the given entity in the same column order as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setZaDatum(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setOdDatum(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setDoDatum(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setOdRacunId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setDoRacunId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(Z entity, long rowId) {
        // Copies the row id produced by the insert into the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column; a NULL value gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run updates on Z rows.
        return true;
    }

    /**
     * Date properties hold their values as millisecond INTEGERs in the column, as bindValues
     * writes them.
     */
    public static class Properties {
        /**
         * Positions must match the CREATE TABLE column order, the bind indexes in bindValues (one higher)
         * and the cursor offsets.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ZaDatum = new Property(1, Date.class, "zaDatum", false, "ZA_DATUM");
        public final static Property OdDatum = new Property(2, Date.class, "odDatum", false, "OD_DATUM");
        public final static Property DoDatum = new Property(3, Date.class, "doDatum", false, "DO_DATUM");
        public final static Property OdRacunId = new Property(4, Long.class, "odRacunId", false, "OD_RACUN_ID");
        public final static Property DoRacunId = new Property(5, Long.class, "doRacunId", false, "DO_RACUN_ID");
    }
}
