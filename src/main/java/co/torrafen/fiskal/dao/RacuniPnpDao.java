package co.torrafen.fiskal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import g.a.a.a;
import g.a.a.j.f_2;
import g.a.a.j.g_2;

import java.util.List;

/** 
 * DAO for table "RACUNI_PNP".
*/
public class RacuniPnpDao extends a<RacuniPnp, Long> {

    /**
     * Kept so that every entity this DAO attaches gets the same session.
     */
    private DaoSession daoSession;

    public static final String TABLENAME = "RACUNI_PNP";

    /**
     * Properties of entity RacuniPnp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position, and it must match the indexes used when
         * binding and reading rows below.
         */
        public final static g.a.a.g_2 Id = new g.a.a.g_2(0, Long.class, "id", true, "_id");
        public final static g.a.a.g_2 Osnovica = new g.a.a.g_2(1, long.class, "osnovica", false, "OSNOVICA");
        public final static g.a.a.g_2 Stopa = new g.a.a.g_2(2, long.class, "stopa", false, "STOPA");
        public final static g.a.a.g_2 IdRacuni = new g.a.a.g_2(3, Long.class, "idRacuni", false, "ID_RACUNI");
    }

    private f_2<RacuniPnp> idRacuniQuery;

    public RacuniPnpDao(g.a.a.i.a config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the table and the index are created only when missing, so calling this
        // again is harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'RACUNI_PNP' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'OSNOVICA' INTEGER NOT NULL ," + // 1: osnovica
                "'STOPA' INTEGER NOT NULL ," + // 2: stopa
                "'ID_RACUNI' INTEGER);"); // 3: idRacuni
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_RACUNI_PNP_ID_RACUNI" +
                " ON RACUNI_PNP" +
                " (ID_RACUNI);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RACUNI_PNP'";
        db.execSQL(sql);
    }

    @Override
    protected void b(RacuniPnp entity) {
        super.b(entity);
        entity.setDaoSession(daoSession);
    }

    @Override
    protected void d(SQLiteStatement stmt, RacuniPnp entity) {
        // Bindings are cleared first because null fields are skipped below and would otherwise
        // keep values from the previous row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so SQLite assigns the next AUTOINCREMENT value.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Statement parameters are 1-based while cursor columns use offset+0, so column 0 is
        // parameter 1.
        stmt.bindLong(2, entity.getOsnovica());
        stmt.bindLong(3, entity.getStopa());
 
        Long idRacuni = entity.getIdRacuni();
        if (idRacuni != null) {
            stmt.bindLong(4, idRacuni);
        }
    }

    @Override
    public Long p(RacuniPnp entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override 
    protected boolean z() {
        return true;
    }

    @Override
    public RacuniPnp K(Cursor cursor, int offset) {
        // Columns are read from offset onward. OSNOVICA and STOPA are NOT NULL, so they are read
        // without a null check.
        RacuniPnp entity = new RacuniPnp( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // osnovica
            cursor.getLong(offset + 2), // stopa
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // idRacuni
        );
        return entity;
    }
     
    @Override
    public void L(Cursor cursor, RacuniPnp entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOsnovica(cursor.getLong(offset + 1));
        entity.setStopa(cursor.getLong(offset + 2));
        entity.setIdRacuni(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    public Long M(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    @Override
    protected Long R(RacuniPnp entity, long rowId) {
        // After an insert the generated row id is written back into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** Returns the rows whose ID_RACUNI equals the given value; the query is built once and cached. */
    public List<RacuniPnp> findByIdRacuni(Long idRacuni) {
        // Only building the cached query is locked; each call binds its own copy made by e().
        synchronized (this) {
            if (idRacuniQuery == null) {
                g_2<RacuniPnp> queryBuilder = J();
                queryBuilder.u(Properties.IdRacuni.a(null));
                idRacuniQuery = queryBuilder.d();
            }
        }
        f_2<RacuniPnp> query = idRacuniQuery.e();
        // Parameter 0 is the ID_RACUNI placeholder that was created with null when the query was
        // built.
        query.b(0, idRacuni);
        return query.f();
    }

}
