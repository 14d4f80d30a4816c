/*
 * Maps RacuniPdv entities to the RACUNI_PDV table on top of greenDAO's AbstractDao. createTable
 * and dropTable manage the schema. bindValues writes an entity into an insert or update statement,
 * and readEntity turns a cursor row back into an entity; both rely on the column order fixed in
 * Properties. After an insert, updateKeyAfterInsert stores the new row id in the entity.
 * findByIdRacuni lists the rows that share one ID_RACUNI value, using a query built on first use.
 */
package co.torrafen.fiskal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "RACUNI_PDV".
*/
public class RacuniPdvDao extends AbstractDao<RacuniPdv, Long> {

    /**
     * Kept so attachEntity can pass it to each entity this DAO starts managing.
     */
    private DaoSession daoSession;

    public static final String TABLENAME = "RACUNI_PDV";

    /**
     * Properties of entity RacuniPdv.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 match the column order in createTable, the bind indexes 1 to 4 in
         * bindValues and the cursor offsets in readEntity, so all four must change together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Osnovica = new Property(1, long.class, "osnovica", false, "OSNOVICA");
        public final static Property Stopa = new Property(2, long.class, "stopa", false, "STOPA");
        public final static Property IdRacuni = new Property(3, Long.class, "idRacuni", false, "ID_RACUNI");
    }

    private Query<RacuniPdv> idRacuniQuery;

    public RacuniPdvDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is applied to the index, so with ifNotExists a repeated call leaves both
        // the table and the index in place without an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'RACUNI_PDV' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'OSNOVICA' INTEGER NOT NULL ," + // 1: osnovica
                "'STOPA' INTEGER NOT NULL ," + // 2: stopa
                "'ID_RACUNI' INTEGER);"); // 3: idRacuni
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_RACUNI_PDV_ID_RACUNI" +
                " ON RACUNI_PDV" +
                " (ID_RACUNI);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RACUNI_PDV'";
        db.execSQL(sql);
    }

    @Override
    protected void attachEntity(RacuniPdv entity) {
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RacuniPdv entity) {
        // The statement is reused, so it is cleared first. A null id or idRacuni skips its bind,
        // and that parameter must then be NULL rather than the previous entity's value. A NULL _id
        // lets AUTOINCREMENT choose the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getOsnovica());
        stmt.bindLong(3, entity.getStopa());
 
        Long idRacuni = entity.getIdRacuni();
        if (idRacuni != null) {
            stmt.bindLong(4, idRacuni);
        }
    }

    @Override
    public Long getKey(RacuniPdv entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override 
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public RacuniPdv readEntity(Cursor cursor, int offset) {
        // OSNOVICA and STOPA are NOT NULL and are read without a null check, while the nullable
        // _id and ID_RACUNI turn SQL NULL into a null Long.
        RacuniPdv entity = new RacuniPdv( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // osnovica
            cursor.getLong(offset + 2), // stopa
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // idRacuni
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RacuniPdv entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOsnovica(cursor.getLong(offset + 1));
        entity.setStopa(cursor.getLong(offset + 2));
        entity.setIdRacuni(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    @Override
    protected Long updateKeyAfterInsert(RacuniPdv entity, long rowId) {
        // rowId is the id SQLite assigned on insert; storing it keeps the entity's key in step
        // with its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** Returns the rows whose ID_RACUNI equals the given value; the query is built once and cached. */
    public List<RacuniPdv> findByIdRacuni(Long idRacuni) {
        // Only building the cached query is locked; each call binds its own copy made by forCurrentThread().
        synchronized (this) {
            if (idRacuniQuery == null) {
                QueryBuilder<RacuniPdv> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; setParameter below supplies its value on
                // each call.
                queryBuilder.where(Properties.IdRacuni.eq(null));
                idRacuniQuery = queryBuilder.build();
            }
        }
        Query<RacuniPdv> query = idRacuniQuery.forCurrentThread();
        query.setParameter(0, idRacuni);
        return query.list();
    }

}
