package co.torrafen.fiskal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import g.a.a.a;
import g.a.a.j.f_2;
import g.a.a.j.g_2;

import java.util.List;

/** 
 * DAO for table "NARUDZBE".
*/
public class NarudzbeDao extends a<Narudzbe, Long> {

    /**
     * Must match the table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "NARUDZBE";

    /**
     * Properties of entity Narudzbe.<br/>
     * Can be used for query building and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 11 are the column positions used when binding and reading cursors; they
         * must stay aligned with createTable, d, K and L.
         */
        public final static g.a.a.g_2 Id = new g.a.a.g_2(0, Long.class, "id", true, "_id");
        public final static g.a.a.g_2 Kolicina = new g.a.a.g_2(1, long.class, "kolicina", false, "KOLICINA");
        public final static g.a.a.g_2 Cijena = new g.a.a.g_2(2, long.class, "cijena", false, "CIJENA");
        public final static g.a.a.g_2 BrojStola = new g.a.a.g_2(3, Integer.class, "brojStola", false, "BROJ_STOLA");
        public final static g.a.a.g_2 Redoslijed = new g.a.a.g_2(4, long.class, "redoslijed", false, "REDOSLIJED");
        public final static g.a.a.g_2 Opis = new g.a.a.g_2(5, String.class, "opis", false, "OPIS");
        public final static g.a.a.g_2 Naruceno = new g.a.a.g_2(6, Boolean.class, "naruceno", false, "NARUCENO");
        public final static g.a.a.g_2 IdOperateri = new g.a.a.g_2(7, Long.class, "idOperateri", false, "ID_OPERATERI");
        public final static g.a.a.g_2 IdArtikli = new g.a.a.g_2(8, Long.class, "idArtikli", false, "ID_ARTIKLI");
        public final static g.a.a.g_2 IdPorezneGrupe = new g.a.a.g_2(9, Long.class, "idPorezneGrupe", false, "ID_POREZNE_GRUPE");
        public final static g.a.a.g_2 PopustPosto = new g.a.a.g_2(10, double.class, "popustPosto", false, "POPUST_POSTO");
        /**
         * The foreign key to NARUDZBE_HDR; findByHeaderId filters on it.
         */
        public final static g.a.a.g_2 IdNarudzbeHdr = new g.a.a.g_2(11, long.class, "idNarudzbeHdr", false, "ID_NARUDZBE_HDR");
    }

    private DaoSession daoSession;

    /**
     * Built once and reused; each call takes a fresh copy so parameters set by one caller do not
     * leak to another.
     */
    private f_2<Narudzbe> headerQuery;

    public NarudzbeDao(g.a.a.i.a config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Nullable columns here correspond to the wrapper-typed fields in Narudzbe; NOT NULL
        // columns map to primitives that are always bound.
        db.execSQL("CREATE TABLE " + constraint + "'NARUDZBE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'KOLICINA' INTEGER NOT NULL ," + // 1: kolicina
                "'CIJENA' INTEGER NOT NULL ," + // 2: cijena
                "'BROJ_STOLA' INTEGER," + // 3: brojStola
                "'REDOSLIJED' INTEGER NOT NULL ," + // 4: redoslijed
                "'OPIS' TEXT," + // 5: opis
                "'NARUCENO' INTEGER," + // 6: naruceno
                "'ID_OPERATERI' INTEGER," + // 7: idOperateri
                "'ID_ARTIKLI' INTEGER," + // 8: idArtikli
                "'ID_POREZNE_GRUPE' INTEGER," + // 9: idPorezneGrupe
                "'POPUST_POSTO' REAL NOT NULL ," + // 10: popustPosto
                "'ID_NARUDZBE_HDR' INTEGER NOT NULL );"); // 11: idNarudzbeHdr
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NARUDZBE'";
        db.execSQL(sql);
    }

    @Override
    protected void d(SQLiteStatement stmt, Narudzbe entity) {
        // Statements are reused between rows, so stale bindings from the previous entity must be
        // cleared before an optional value is skipped.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQLite parameters are 1-based, one more than the Properties ordinal; an unbound id
            // lets AUTOINCREMENT choose the key.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getQuantity());
        stmt.bindLong(3, entity.getBasePrice());
 
        Integer brojStola = entity.getTableNumber();
        if (brojStola != null) {
            stmt.bindLong(4, brojStola);
        }
        stmt.bindLong(5, entity.getSequence());
 
        String opis = entity.getDescription();
        if (opis != null) {
            stmt.bindString(6, opis);
        }
 
        Boolean naruceno = entity.getOrdered();
        if (naruceno != null) {
            // Booleans are stored as 1 or 0; null stays SQL NULL, which K maps back to null rather
            // than false.
            stmt.bindLong(7, naruceno ? 1L: 0L);
        }
 
        Long idOperateri = entity.getOperatorId();
        if (idOperateri != null) {
            stmt.bindLong(8, idOperateri);
        }
 
        Long idArtikli = entity.getArticleId();
        if (idArtikli != null) {
            stmt.bindLong(9, idArtikli);
        }
 
        Long idPorezneGrupe = entity.getTaxGroupId();
        if (idPorezneGrupe != null) {
            stmt.bindLong(10, idPorezneGrupe);
        }
        stmt.bindDouble(11, entity.getDiscountPercent());
        stmt.bindLong(12, entity.getHeaderId());
    }

    @Override
    protected void b(Narudzbe entity) {
        super.b(entity);
        // Every entity loaded through this DAO gets the session so its lazy relations and
        // delete/update work.
        entity.attach(daoSession);
    }

    @Override
    public Long p(Narudzbe entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override    
    protected boolean z() {
        // Tells the base DAO this entity has a key property that R fills after insert.
        return true;
    }

    /** Loads all orders that belong to the given header. */
    public List<Narudzbe> findByHeaderId(long headerId) {
        // Guards lazy construction of the shared query so two threads cannot build it at once.
        synchronized (this) {
            if (headerQuery == null) {
                g_2<Narudzbe> queryBuilder = J();
                // The null is a placeholder; the real header id is bound to parameter 0 on each
                // call.
                queryBuilder.u(Properties.IdNarudzbeHdr.a(null));
                headerQuery = queryBuilder.d();
            }
        }
        f_2<Narudzbe> query = headerQuery.e();
        // Binds into the copy only, so the cached template keeps its placeholder.
        query.b(0, headerId);
        return query.f();
    }

    @Override
    public Narudzbe K(Cursor cursor, int offset) {
        // The offset lets this row sit inside a wider joined cursor; column offset + n holds
        // Properties ordinal n.
        Narudzbe entity = new Narudzbe( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // kolicina
            cursor.getLong(offset + 2), // cijena
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // brojStola
            cursor.getLong(offset + 4), // redoslijed
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // opis
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // naruceno
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // idOperateri
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // idArtikli
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // idPorezneGrupe
            cursor.getDouble(offset + 10), // popustPosto
            cursor.getLong(offset + 11) // idNarudzbeHdr
        );
        return entity;
    }
     
    @Override
    public void L(Cursor cursor, Narudzbe entity, int offset) {
        // Refills an existing instance in place, unlike K, and must follow the same column order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQuantity(cursor.getLong(offset + 1));
        entity.setPrice(cursor.getLong(offset + 2));
        entity.setTableNumber(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setSequence(cursor.getLong(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOrdered(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setOperatorId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setArticleId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setTaxGroupId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setDiscount(cursor.getDouble(offset + 10));
        entity.setHeaderId(cursor.getLong(offset + 11));
     }
    
    @Override
    protected Long R(Narudzbe entity, long rowId) {
        // Copies the generated row id back so the entity is identifiable after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long M(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
}
