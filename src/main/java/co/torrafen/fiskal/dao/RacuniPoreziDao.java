package co.torrafen.fiskal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import g.a.a.a;
import g.a.a.j.f_2;
import g.a.a.j.g_2;

import java.util.List;

/** 
 * DAO for table "RACUNI_POREZI".
*/
public class RacuniPoreziDao extends a<RacuniPorezi, Long> {

    /**
     * Kept so that every entity this DAO attaches gets the same session.
     */
    private DaoSession daoSession;

    public static final String TABLENAME = "RACUNI_POREZI";

    /**
     * Properties of entity RacuniPorezi.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Naziv shifts the later columns by one, so osnovica is at 2 and idRacuni at 4, unlike the
         * PDV and PNP tables.
         */
        public final static g.a.a.g_2 Id = new g.a.a.g_2(0, Long.class, "id", true, "_id");
        public final static g.a.a.g_2 Naziv = new g.a.a.g_2(1, String.class, "naziv", false, "NAZIV");
        public final static g.a.a.g_2 Osnovica = new g.a.a.g_2(2, long.class, "osnovica", false, "OSNOVICA");
        public final static g.a.a.g_2 Stopa = new g.a.a.g_2(3, long.class, "stopa", false, "STOPA");
        public final static g.a.a.g_2 IdRacuni = new g.a.a.g_2(4, Long.class, "idRacuni", false, "ID_RACUNI");
    }

    private f_2<RacuniPorezi> idRacuniQuery;

    public RacuniPoreziDao(g.a.a.i.a config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Unlike the PDV and PNP tables, no index on ID_RACUNI is created here, so findByIdRacuni
        // scans the whole table.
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
    protected void b(RacuniPorezi entity) {
        super.b(entity);
        entity.setDaoSession(daoSession);
    }

    @Override
    protected void d(SQLiteStatement stmt, RacuniPorezi entity) {
        // Bindings are cleared first because null id, naziv or idRacuni are skipped and would
        // otherwise keep values from the previous row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // A null naziv leaves parameter 2 unbound, so the TEXT column is stored as NULL.
        String naziv = entity.getNaziv();
        if (naziv != null) {
            stmt.bindString(2, naziv);
        }
        // Parameter n binds cursor column n-1, for example OSNOVICA is parameter 3 and column
        // offset+2.
        stmt.bindLong(3, entity.getOsnovica());
        stmt.bindLong(4, entity.getStopa());
 
        Long idRacuni = entity.getIdRacuni();
        if (idRacuni != null) {
            stmt.bindLong(5, idRacuni);
        }
    }

    @Override
    public Long p(RacuniPorezi entity) {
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
    public RacuniPorezi K(Cursor cursor, int offset) {
        // NAZIV is nullable, so it gets a null check, while OSNOVICA and STOPA are NOT NULL and
        // are read directly.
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
    public void L(Cursor cursor, RacuniPorezi entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNaziv(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOsnovica(cursor.getLong(offset + 2));
        entity.setStopa(cursor.getLong(offset + 3));
        entity.setIdRacuni(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    public Long M(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    @Override
    protected Long R(RacuniPorezi entity, long rowId) {
        // After an insert the generated row id is written back into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** Returns the rows whose ID_RACUNI equals the given value; the query is built once and cached. */
    public List<RacuniPorezi> findByIdRacuni(Long idRacuni) {
        // Only building the cached query is locked; each call binds its own copy made by e().
        synchronized (this) {
            if (idRacuniQuery == null) {
                g_2<RacuniPorezi> queryBuilder = J();
                queryBuilder.u(Properties.IdRacuni.a(null));
                idRacuniQuery = queryBuilder.d();
            }
        }
        f_2<RacuniPorezi> query = idRacuniQuery.e();
        // Parameter 0 is the ID_RACUNI placeholder that was created with null when the query was
        // built.
        query.b(0, idRacuni);
        return query.f();
    }

}
