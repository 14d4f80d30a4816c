/*
 * Maps KopijeRacuna objects to the KOPIJE_RACUNA table, using the column order id, datumVrijeme,
 * idRacuna in Properties, createTable, bindValues and both readEntity methods. Unlike GrupeDao, it
 * keeps the session and hands it to each entity as greenDAO attaches it. The date column is
 * converted between java.util.Date and a millisecond count on every write and read.
 */
package co.torrafen.fiskal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "KOPIJE_RACUNA".
*/
public class KopijeRacunaDao extends AbstractDao<KopijeRacuna, Long> {

    public static final String TABLENAME = "KOPIJE_RACUNA";

    /**
     * Properties of entity KopijeRacuna.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DatumVrijeme = new Property(1, java.util.Date.class, "datumVrijeme", false, "DATUM_VRIJEME");
        public final static Property IdRacuna = new Property(2, Long.class, "idRacuna", false, "ID_RACUNA");
    }

    /**
     * The session passed to the constructor, kept so that attachEntity can give it to entities.
     */
    private DaoSession daoSession;


    public KopijeRacunaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'KOPIJE_RACUNA' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'DATUM_VRIJEME' INTEGER," + // 1: datumVrijeme
                "'ID_RACUNA' INTEGER);"); // 2: idRacuna
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_KOPIJE_RACUNA_ID_RACUNA ON KOPIJE_RACUNA" +
                " (ID_RACUNA);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'KOPIJE_RACUNA'";
        db.execSQL(sql);
    }

    /**
     * Runs the base attach first, then passes the stored session to the entity's setDaoSession.
     */
    @Override
    protected void attachEntity(KopijeRacuna entity) {
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, KopijeRacuna entity) {
        // Cleared because the statement is reused; any null field is then written as NULL instead
        // of a value left over from an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        java.util.Date datumVrijeme = entity.getDatumVrijeme();
        if (datumVrijeme != null) {
            // Stored as getTime(), milliseconds since the epoch; for example, a Date of 1500 ms is
            // written as 1500 and read back as new Date(1500).
            stmt.bindLong(2, datumVrijeme.getTime());
        }
 
        Long idRacuna = entity.getIdRacuna();
        if (idRacuna != null) {
            stmt.bindLong(3, idRacuna);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(KopijeRacuna entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The column at offset holds the id, and NULL yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    public KopijeRacuna readEntity(Cursor cursor, int offset) {
        // Every column here is nullable, so each one is checked with isNull; a NULL date gives
        // null rather than a Date at epoch zero.
        KopijeRacuna entity = new KopijeRacuna( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // datumVrijeme
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // idRacuna
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, KopijeRacuna entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDatumVrijeme(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setIdRacuna(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(KopijeRacuna entity, long rowId) {
        // Writes the new row id into the entity so that later updates and deletes target that row.
        entity.setId(rowId);
        return rowId;
    }
    
}
