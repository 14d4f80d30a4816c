/*
 * Maps RacuniStavke entities to the RACUNI_STAVKE SQLite table through greenDAO's AbstractDao,
 * which calls the overridden hooks below. On insert or update, bindValues copies entity fields
 * into statement parameters. On load, readEntity builds or refills an entity from a cursor row,
 * and attachEntity hands that entity the DaoSession. The Properties positions, the CREATE TABLE
 * columns, the bind indexes and the cursor offsets all share one column order, so a column that is
 * added or moved must change in all four places. findByRacunId adds a lookup by the ID_RACUNI
 * column, which has its own index.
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
 * DAO for table "RACUNI_STAVKE".
*/
public class RacuniStavkeDao extends AbstractDao<RacuniStavke, Long> {

    /**
     * Table name used in the SQL below; it must stay equal to the literal 'RACUNI_STAVKE' in the
     * create, index and drop statements.
     */
    public static final String TABLENAME = "RACUNI_STAVKE";

    /**
     * Properties of entity RacuniStavke.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each property's first argument is its column position; it must match the column order in
         * createRacuniStavkeTable, the bind indexes in bindValues (one higher) and the cursor offsets in
         * both readEntity methods.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive property types (long, int, double) match the NOT NULL columns and are read
         * without a null check. Boxed types (Long, Integer) match nullable columns and come back
         * as null when the column holds NULL.
         */
        public final static Property Kolicina = new Property(1, long.class, "kolicina", false, "KOLICINA");
        public final static Property Cijena = new Property(2, long.class, "cijena", false, "CIJENA");
        public final static Property StopaPdv = new Property(3, int.class, "stopaPdv", false, "STOPA_PDV");
        public final static Property StopaPnp = new Property(4, int.class, "stopaPnp", false, "STOPA_PNP");
        public final static Property Jmj = new Property(5, String.class, "jmj", false, "JMJ");
        public final static Property Sifra = new Property(6, String.class, "sifra", false, "SIFRA");
        public final static Property Opis = new Property(7, String.class, "opis", false, "OPIS");
        public final static Property PopustPosto = new Property(8, double.class, "popustPosto", false, "POPUST_POSTO");
        public final static Property PovratnaNaknada = new Property(9, long.class, "povratnaNaknada", false, "POVRATNA_NAKNADA");
        /**
         * The column that findByRacunId filters on, and one of the three indexed columns.
         */
        public final static Property IdRacuni = new Property(10, Long.class, "idRacuni", false, "ID_RACUNI");
        public final static Property IdArtikli = new Property(11, Long.class, "idArtikli", false, "ID_ARTIKLI");
        public final static Property IdPorezneGrupe = new Property(12, Long.class, "idPorezneGrupe", false, "ID_POREZNE_GRUPE");
        public final static Property Pdv0razlog = new Property(13, Integer.class, "pdv0razlog", false, "PDV0RAZLOG");
        public final static Property ListCijena = new Property(14, long.class, "listCijena", false, "LIST_CIJENA");
    }

    /**
     * Built lazily on the first findByRacunId call and then shared by every thread; it is only
     * created inside synchronized(this).
     */
    private Query<RacuniStavke> idRacuniQuery;
    /**
     * Kept so that attachEntity can give each loaded or inserted entity this session.
     */
    private DaoSession daoSession;

    public RacuniStavkeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createRacuniStavkeTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is applied to the three CREATE INDEX statements, so a call with
        // ifNotExists true on an existing schema does not fail on indexes that are already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'RACUNI_STAVKE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'KOLICINA' INTEGER NOT NULL ," + // 1: kolicina
                "'CIJENA' INTEGER NOT NULL ," + // 2: cijena
                "'STOPA_PDV' INTEGER NOT NULL ," + // 3: stopaPdv
                "'STOPA_PNP' INTEGER NOT NULL ," + // 4: stopaPnp
                "'JMJ' TEXT," + // 5: jmj
                "'SIFRA' TEXT," + // 6: sifra
                "'OPIS' TEXT," + // 7: opis
                "'POPUST_POSTO' REAL NOT NULL ," + // 8: popustPosto
                "'POVRATNA_NAKNADA' INTEGER NOT NULL ," + // 9: povratnaNaknada
                "'ID_RACUNI' INTEGER," + // 10: idRacuni
                "'ID_ARTIKLI' INTEGER," + // 11: idArtikli
                "'ID_POREZNE_GRUPE' INTEGER," + // 12: idPorezneGrupe
                "'PDV0RAZLOG' INTEGER," + // 13: pdv0razlog
                "'LIST_CIJENA' INTEGER NOT NULL );"); // 14: listCijena
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_RACUNI_STAVKE_ID_RACUNI ON RACUNI_STAVKE" +
                " (ID_RACUNI);");
        // Each foreign-id column gets an index, so lookups by ID_RACUNI, ID_ARTIKLI or
        // ID_POREZNE_GRUPE avoid a full table scan.
        db.execSQL("CREATE INDEX " + constraint + "IDX_RACUNI_STAVKE_ID_ARTIKLI ON RACUNI_STAVKE" +
                " (ID_ARTIKLI);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_RACUNI_STAVKE_ID_POREZNE_GRUPE ON RACUNI_STAVKE" +
                " (ID_POREZNE_GRUPE);");
    }

    /** Drops the underlying database table. */
    public static void dropRacuniStavkeTable(SQLiteDatabase db, boolean ifExists) {
        // In SQLite, dropping the table also drops the three indexes created with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RACUNI_STAVKE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RacuniStavke entity) {
        // The statement can be reused between entities, so without this step a field that is null
        // now would keep the previous entity's value. After clearing, any index that is skipped
        // below is inserted as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id as NULL, so SQLite AUTOINCREMENT picks a new row id;
        // updateKeyAfterInsert then writes it back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indexes are 1-based, so each one is the property position plus one; for example,
        // Kolicina at position 1 binds at index 2.
        stmt.bindLong(2, entity.getKolicina());
        stmt.bindLong(3, entity.getCijena());
        stmt.bindLong(4, entity.getStopaPdv());
        stmt.bindLong(5, entity.getStopaPnp());
 
        String jmj = entity.getJmj();
        if (jmj != null) {
            stmt.bindString(6, jmj);
        }
 
        String sifra = entity.getSifra();
        if (sifra != null) {
            stmt.bindString(7, sifra);
        }
 
        String opis = entity.getOpis();
        if (opis != null) {
            stmt.bindString(8, opis);
        }
        stmt.bindDouble(9, entity.getPopustPosto());
        stmt.bindLong(10, entity.getPovratnaNaknada());
 
        Long idRacuni = entity.getIdRacuni();
        if (idRacuni != null) {
            stmt.bindLong(11, idRacuni);
        }
 
        Long idArtikli = entity.getIdArtikli();
        if (idArtikli != null) {
            stmt.bindLong(12, idArtikli);
        }
 
        Long idPorezneGrupe = entity.getIdPorezneGrupe();
        if (idPorezneGrupe != null) {
            stmt.bindLong(13, idPorezneGrupe);
        }
 
        // The Integer is widened to long for bindLong, and a null value is left unbound so that it
        // is stored as NULL.
        Integer pdv0razlog = entity.getPdv0razlog();
        if (pdv0razlog != null) {
            stmt.bindLong(14, pdv0razlog);
        }
        // ListCijena is at position 14, so it binds at the last index, 15.
        stmt.bindLong(15, entity.getListCijena());
    }

    @Override
    public Long getKey(RacuniStavke entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public RacuniStavke readEntity(Cursor cursor, int offset) {
        // The offset lets the row's columns start anywhere in the cursor; with offset 0, kolicina
        // is read from column 1. isNull is checked only for the nullable columns, because getLong
        // and getInt on a NULL value do not return null.
        RacuniStavke entity = new RacuniStavke( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // kolicina
            cursor.getLong(offset + 2), // cijena
            cursor.getInt(offset + 3), // stopaPdv
            cursor.getInt(offset + 4), // stopaPnp
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // jmj
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sifra
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // opis
            cursor.getDouble(offset + 8), // popustPosto
            cursor.getLong(offset + 9), // povratnaNaknada
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // idRacuni
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // idArtikli
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // idPorezneGrupe
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // pdv0razlog
            cursor.getLong(offset + 14) // listCijena
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RacuniStavke entity, int offset) {
        // Refills an existing entity in place, in the same column order as readEntity(Cursor, int).
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Refilling in place keeps the same object, so references to it held elsewhere see the new
        // values.
        entity.setKolicina(cursor.getLong(offset + 1));
        entity.setCijena(cursor.getLong(offset + 2));
        entity.setStopaPdv(cursor.getInt(offset + 3));
        entity.setStopaPnp(cursor.getInt(offset + 4));
        entity.setJmj(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSifra(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOpis(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPopustPosto(cursor.getDouble(offset + 8));
        entity.setPovratnaNaknada(cursor.getLong(offset + 9));
        entity.setIdRacuni(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setIdArtikli(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setIdPorezneGrupe(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setPdv0razlog(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setListCijena(cursor.getLong(offset + 14));
     }
    
    @Override
    protected Long updateKeyAfterInsert(RacuniStavke entity, long rowId) {
        // The row id produced by the insert becomes the entity's id, so later updates and deletes
        // find the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the given offset; a NULL value gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run updates on these entities.
        return true;
    }
    
    /** Returns the items whose ID_RACUNI column equals the given id; the query is built once and reused. */
    public List<RacuniStavke> findByRacunId(Long idRacuni) {
        // Locking ensures that two threads making their first call at the same time build the
        // shared query only once.
        synchronized (this) {
            if (idRacuniQuery == null) {
                QueryBuilder<RacuniStavke> queryBuilder = queryBuilder();
                // The null is a placeholder parameter at index 0; each call fills it with
                // setParameter.
                queryBuilder.where(Properties.IdRacuni.eq(null));
                idRacuniQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy for this thread, so setting the parameter here does not
        // change what another thread's query uses.
        Query<RacuniStavke> query = idRacuniQuery.forCurrentThread();
        query.setParameter(0, idRacuni);
        // Runs the query and returns every matching row as an entity; when no row matches, the
        // list is empty.
        return query.list();
    }

    @Override
    protected void attachEntity(RacuniStavke entity) {
        super.attachEntity(entity);
        // After the base class attaches the entity, this call gives it the session passed to the
        // constructor.
        entity.setDaoSession(daoSession);
    }

}
