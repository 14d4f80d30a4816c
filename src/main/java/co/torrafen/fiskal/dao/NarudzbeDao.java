/*
 * Maps Narudzbe order lines to and from rows of the NARUDZBE SQLite table for greenDAO's
 * AbstractDao, which calls the overridden hooks during insert, update, load and query. bindValues
 * copies an entity into a reused statement by parameter index, the two readEntity methods build or
 * refill an entity from a cursor row, and updateKeyAfterInsert writes the generated row id back.
 * All of them depend on the same twelve column positions declared in Properties and createTable.
 * Loaded entities are attached to the shared DaoSession so they can resolve their article,
 * operator and tax group, and findByHeaderId supplies the order lines that NarudzbeHdr.getOrders
 * returns.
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
 * DAO for table "NARUDZBE".
*/
public class NarudzbeDao extends AbstractDao<Narudzbe, Long> {

    /**
     * Table name as it appears in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "NARUDZBE";

    /**
     * Properties of entity Narudzbe.<br/>
     * Can be used for query building and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 11 are the column positions used when binding and reading cursors; they
         * must stay aligned with createTable, bindValues and both readEntity methods.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Kolicina = new Property(1, long.class, "kolicina", false, "KOLICINA");
        /**
         * Backs getBasePrice and setPrice of the entity; stored as a whole INTEGER number, not
         * REAL.
         */
        public final static Property Cijena = new Property(2, long.class, "cijena", false, "CIJENA");
        public final static Property BrojStola = new Property(3, Integer.class, "brojStola", false, "BROJ_STOLA");
        public final static Property Redoslijed = new Property(4, long.class, "redoslijed", false, "REDOSLIJED");
        public final static Property Opis = new Property(5, String.class, "opis", false, "OPIS");
        /**
         * Boxed Boolean, so the column may hold NULL besides 1 and 0.
         */
        public final static Property Naruceno = new Property(6, Boolean.class, "naruceno", false, "NARUCENO");
        public final static Property IdOperateri = new Property(7, Long.class, "idOperateri", false, "ID_OPERATERI");
        public final static Property IdArtikli = new Property(8, Long.class, "idArtikli", false, "ID_ARTIKLI");
        public final static Property IdPorezneGrupe = new Property(9, Long.class, "idPorezneGrupe", false, "ID_POREZNE_GRUPE");
        public final static Property PopustPosto = new Property(10, double.class, "popustPosto", false, "POPUST_POSTO");
        /**
         * Links each order line to its NARUDZBE_HDR row; findByHeaderId filters on this column.
         */
        public final static Property IdNarudzbeHdr = new Property(11, long.class, "idNarudzbeHdr", false, "ID_NARUDZBE_HDR");
    }

    /**
     * Kept so attachEntity can hand the session to every entity this DAO produces.
     */
    private DaoSession daoSession;

    /**
     * Compiled header-id query, null until the first findByHeaderId call builds it.
     */
    private Query<Narudzbe> headerQuery;

    public NarudzbeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With IF NOT EXISTS the statement does nothing when the table already exists; without it
        // execSQL throws SQLException in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns marked NOT NULL are exactly the ones held in primitive fields (quantity, price,
        // sequence, discount, header id); the nullable ones match boxed fields, so a NULL can be
        // read back as null.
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
        // IF EXISTS lets the drop succeed on a database where the table was never created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NARUDZBE'";
        db.execSQL(sql);
    }

    /**
     * Statement parameter indexes are the Properties ordinals plus one, for example Cijena with
     * ordinal 2 binds to parameter 3.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Narudzbe entity) {
        // The statement is reused between entities, so without clearing, a null field would keep
        // the previous entity's value; after clearing, every parameter skipped below is written as
        // SQL NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the next AUTOINCREMENT
        // key, which updateKeyAfterInsert then stores in the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Quantity and price are primitives and always bound, matching their NOT NULL columns.
        stmt.bindLong(2, entity.getQuantity());
        stmt.bindLong(3, entity.getBasePrice());
 
        // Nullable table number; the Integer is widened to long for binding.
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
            // Booleans are stored as 1 or 0; null stays SQL NULL, which readEntity maps back to null rather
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
        // Discount is a double and always bound, as REAL.
        stmt.bindDouble(11, entity.getDiscountPercent());
        // Header id is a primitive and always bound, so every stored order line refers to some
        // header value.
        stmt.bindLong(12, entity.getHeaderId());
    }

    @Override
    protected void attachEntity(Narudzbe entity) {
        super.attachEntity(entity);
        // Runs after the base attach so the entity gets this session and its DAO; an entity that
        // is never attached throws DaoException from getArticle, getOperator, getTaxGroup, delete
        // and update.
        entity.attach(daoSession);
    }

    @Override
    public Long getKey(Narudzbe entity) {
        // A null entity and an entity not yet inserted both give null.
        return entity != null ? entity.getId() : null;
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Tells the base DAO this entity has a key property that updateKeyAfterInsert fills after insert.
        return true;
    }

    /** Loads all orders that belong to the given header. */
    public List<Narudzbe> findByHeaderId(long headerId) {
        // Only the one-time build is locked, so two first callers cannot both build and assign the
        // query.
        synchronized (this) {
            if (headerQuery == null) {
                QueryBuilder<Narudzbe> queryBuilder = queryBuilder();
                // Passing null creates a parameter placeholder instead of a fixed value, which
                // lets one compiled query serve every header id.
                queryBuilder.where(Properties.IdNarudzbeHdr.eq(null));
                headerQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter does not
        // interfere with other threads using the shared query.
        Query<Narudzbe> query = headerQuery.forCurrentThread();
        // Parameter 0 is the placeholder from the where clause; for header 42 the query returns
        // every row whose ID_NARUDZBE_HDR is 42, or an empty list when none match.
        query.setParameter(0, headerId);
        return query.list();
    }

    @Override
    public Narudzbe readEntity(Cursor cursor, int offset) {
        // offset is the first column of this entity in the row, so with offset 12 the id comes
        // from column 12 and the header id from column 23. Nullable columns are checked with
        // isNull so a NULL becomes null, and NARUCENO is read as getShort != 0, giving 1 → true
        // and 0 → false.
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
    public void readEntity(Cursor cursor, Narudzbe entity, int offset) {
        // Refills an existing instance in place, unlike readEntity(Cursor, int), and must follow the same column order.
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
    
    /**
     * rowId is the SQLite row id of the new row; it is stored in the entity and returned as the
     * key the base DAO uses for it.
     */
    @Override
    protected Long updateKeyAfterInsert(Narudzbe entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key at the given offset, giving null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
}
