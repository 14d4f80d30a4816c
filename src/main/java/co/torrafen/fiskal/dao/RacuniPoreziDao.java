/*
 * Persists RacuniPorezi entities in RACUNI_POREZI through greenDAO's AbstractDao. Here NAZIV sits
 * at position 1, so the other columns shift one place compared with the PDV and PNP DAOs.
 * bindValues and readEntity convert entities to and from that five-column layout.
 * updateKeyAfterInsert writes the generated id back. findByIdRacuni returns all rows with one
 * ID_RACUNI, using a lazily built cached query.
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
 * DAO for table "RACUNI_POREZI".
*/
public class RacuniPoreziDao extends AbstractDao<RacuniPorezi, Long> {

    /**
     * Passed to every entity in attachEntity.
     */
    private DaoSession daoSession;

    public static final String TABLENAME = "RACUNI_POREZI";

    /**
     * Properties of entity RacuniPorezi.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 must match the createTable column order, the bind indexes 1 to 5 in
         * bindValues and the cursor offsets in readEntity; NAZIV at 1 moves the numeric columns to
         * 2 and 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Naziv = new Property(1, String.class, "naziv", false, "NAZIV");
        public final static Property Osnovica = new Property(2, long.class, "osnovica", false, "OSNOVICA");
        public final static Property Stopa = new Property(3, long.class, "stopa", false, "STOPA");
        public final static Property IdRacuni = new Property(4, Long.class, "idRacuni", false, "ID_RACUNI");
    }

    private Query<RacuniPorezi> idRacuniQuery;

    public RacuniPoreziDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Unlike the PDV and PNP tables, no index on ID_RACUNI is created here, so the prefix only
        // affects the CREATE TABLE statement.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'RACUNI_POREZI' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'NAZIV' TEXT," + // 1: naziv
                "'OSNOVICA' INTEGER NOT NULL ," + // 2: osnovica
                "'STOPA' INTEGER NOT NULL ," + // 3: stopa
                "'ID_RACUNI' INTEGER);"); // 4: idRacuni
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RACUNI_POREZI'";
        db.execSQL(sql);
    }

    @Override
    protected void attachEntity(RacuniPorezi entity) {
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RacuniPorezi entity) {
        // Cleared because the statement is reused: a null id, naziv or idRacuni skips its bind and
        // must then read as NULL rather than the previous entity's value. A NULL _id gets an
        // AUTOINCREMENT key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String naziv = entity.getNaziv();
        if (naziv != null) {
            stmt.bindString(2, naziv);
        }
        stmt.bindLong(3, entity.getOsnovica());
        stmt.bindLong(4, entity.getStopa());
 
        Long idRacuni = entity.getIdRacuni();
        if (idRacuni != null) {
            stmt.bindLong(5, idRacuni);
        }
    }

    @Override
    public Long getKey(RacuniPorezi entity) {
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
    public RacuniPorezi readEntity(Cursor cursor, int offset) {
        // NAZIV, _id and ID_RACUNI may be NULL and map to null; OSNOVICA and STOPA are NOT NULL
        // and are read directly.
        RacuniPorezi entity = new RacuniPorezi( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // naziv
            cursor.getLong(offset + 2), // osnovica
            cursor.getLong(offset + 3), // stopa
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // idRacuni
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RacuniPorezi entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNaziv(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOsnovica(cursor.getLong(offset + 2));
        entity.setStopa(cursor.getLong(offset + 3));
        entity.setIdRacuni(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    @Override
    protected Long updateKeyAfterInsert(RacuniPorezi entity, long rowId) {
        // The row id from the insert becomes the entity's key, so a following update targets the
        // same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** Returns the rows whose ID_RACUNI equals the given value; the query is built once and cached. */
    public List<RacuniPorezi> findByIdRacuni(Long idRacuni) {
        // Only building the cached query is locked; each call binds its own copy made by forCurrentThread().
        synchronized (this) {
            if (idRacuniQuery == null) {
                QueryBuilder<RacuniPorezi> queryBuilder = queryBuilder();
                // eq(null) only creates parameter 0 for the WHERE clause; each call fills it with
                // setParameter.
                queryBuilder.where(Properties.IdRacuni.eq(null));
                idRacuniQuery = queryBuilder.build();
            }
        }
        Query<RacuniPorezi> query = idRacuniQuery.forCurrentThread();
        query.setParameter(0, idRacuni);
        return query.list();
    }

}
