/*
 * Maps Artikli to the ARTIKLI SQLite table for greenDAO. createTable and dropTable manage the
 * schema, bindValues writes an entity into an insert or update statement, and the two readEntity
 * methods build or refresh an entity from a cursor row. All of them rely on one column order,
 * ordinal 0 for _id through 21 for USLUGA, as listed in Properties: statement bindings use that
 * ordinal plus one and cursor reads use offset plus that ordinal. After an insert,
 * updateKeyAfterInsert writes the new row id back. attachEntity hands each managed entity the
 * DaoSession it needs to resolve its group and tax group.
 */
package co.torrafen.fiskal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ArtikliDao extends AbstractDao<Artikli, Long> {

    public static final String TABLENAME = "ARTIKLI";

    /**
     * Properties of entity Artikli.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, property name, primary-key flag and column name.
         * The ordinal must equal the column's position in createTable, e.g. Cijena is 4, so
         * bindValues uses index 5 and readEntity reads offset + 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Naziv = new Property(1, String.class, "naziv", false, "NAZIV");
        public final static Property NazivZaTipku = new Property(2, String.class, "nazivZaTipku", false, "NAZIV_ZA_TIPKU");
        public final static Property Naziv_upper = new Property(3, String.class, "naziv_upper", false, "NAZIV_UPPER");
        public final static Property Cijena = new Property(4, long.class, "cijena", false, "CIJENA");
        public final static Property Jmj = new Property(5, String.class, "jmj", false, "JMJ");
        public final static Property Sifra = new Property(6, String.class, "sifra", false, "SIFRA");
        public final static Property FavoritRedoslijed = new Property(7, int.class, "favoritRedoslijed", false, "FAVORIT_REDOSLIJED");
        public final static Property Deleted = new Property(8, boolean.class, "deleted", false, "DELETED");
        public final static Property UvijekUnosKolicine = new Property(9, boolean.class, "uvijekUnosKolicine", false, "UVIJEK_UNOS_KOLICINE");
        public final static Property Redoslijed = new Property(10, long.class, "redoslijed", false, "REDOSLIJED");
        public final static Property BojaTeksta = new Property(11, Integer.class, "bojaTeksta", false, "BOJA_TEKSTA");
        public final static Property BojaPozadine = new Property(12, Integer.class, "bojaPozadine", false, "BOJA_POZADINE");
        public final static Property Inserted = new Property(13, boolean.class, "inserted", false, "INSERTED");
        public final static Property Changed = new Property(14, boolean.class, "changed", false, "CHANGED");
        public final static Property PovratnaNaknada = new Property(15, long.class, "povratnaNaknada", false, "POVRATNA_NAKNADA");
        public final static Property IdGrupe = new Property(16, long.class, "idGrupe", false, "ID_GRUPE");
        public final static Property IdPorezneGrupe = new Property(17, long.class, "idPorezneGrupe", false, "ID_POREZNE_GRUPE");
        public final static Property IdPrinteri = new Property(18, Long.class, "idPrinteri", false, "ID_PRINTERI");
        public final static Property PocetnoStanje = new Property(19, double.class, "pocetnoStanje", false, "POCETNO_STANJE");
        public final static Property Neaktivan = new Property(20, boolean.class, "neaktivan", false, "NEAKTIVAN");
        public final static Property Usluga = new Property(21, boolean.class, "usluga", false, "USLUGA");
    }

    /**
     * Kept so attachEntity can pass it to every entity this DAO manages.
     */
    private DaoSession daoSession;

    public ArtikliDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is applied to the table and to both indexes. With ifNotExists true, the
        // call does no harm on an existing schema; with false, it fails if any of them already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ARTIKLI' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'NAZIV' TEXT NOT NULL ," + // 1: naziv
                "'NAZIV_ZA_TIPKU' TEXT," + // 2: nazivZaTipku
                "'NAZIV_UPPER' TEXT," + // 3: naziv_upper
                "'CIJENA' INTEGER NOT NULL ," + // 4: cijena
                "'JMJ' TEXT," + // 5: jmj
                "'SIFRA' TEXT," + // 6: sifra
                "'FAVORIT_REDOSLIJED' INTEGER NOT NULL ," + // 7: favoritRedoslijed
                "'DELETED' INTEGER NOT NULL ," + // 8: deleted
                "'UVIJEK_UNOS_KOLICINE' INTEGER NOT NULL ," + // 9: uvijekUnosKolicine
                "'REDOSLIJED' INTEGER NOT NULL ," + // 10: redoslijed
                "'BOJA_TEKSTA' INTEGER," + // 11: bojaTeksta
                "'BOJA_POZADINE' INTEGER," + // 12: bojaPozadine
                "'INSERTED' INTEGER NOT NULL ," + // 13: inserted
                "'CHANGED' INTEGER NOT NULL ," + // 14: changed
                "'POVRATNA_NAKNADA' INTEGER NOT NULL ," + // 15: povratnaNaknada
                "'ID_GRUPE' INTEGER NOT NULL ," + // 16: idGrupe
                "'ID_POREZNE_GRUPE' INTEGER NOT NULL ," + // 17: idPorezneGrupe
                "'ID_PRINTERI' INTEGER," + // 18: idPrinteri
                "'POCETNO_STANJE' REAL NOT NULL ," + // 19: pocetnoStanje
                "'NEAKTIVAN' INTEGER NOT NULL ," + // 20: neaktivan
                "'USLUGA' INTEGER NOT NULL );"); // 21: usluga
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ARTIKLI__id ON ARTIKLI (_id);");
        // Indexes SIFRA so that queries filtering on the article code can use the index.
        db.execSQL("CREATE INDEX " + constraint + "IDX_ARTIKLI_SIFRA ON ARTIKLI (SIFRA);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite removes a table's indexes along with it, so no separate DROP INDEX is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ARTIKLI'";
        db.execSQL(sql);
    }

    @Override
    protected void attachEntity(Artikli entity) {
        super.attachEntity(entity);
        entity.attachDaoSession(daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Artikli entity) {
        // Old bindings are cleared first so that a nullable column skipped below is bound as NULL
        // instead of keeping an earlier value, e.g. a jmj of "kg" from the previous article would
        // otherwise carry over to one with no jmj.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves the _id parameter unbound, which SQLite treats as NULL and replaces
        // with a new AUTOINCREMENT key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check because NAZIV is NOT NULL. Android's bindString throws
        // IllegalArgumentException for a null value, so naziv must be set before saving.
        stmt.bindString(2, entity.getNaziv());
 
        String nazivZaTipku = entity.getNazivZaTipku();
        if (nazivZaTipku != null) {
            stmt.bindString(3, nazivZaTipku);
        }
 
        String naziv_upper = entity.getNazivUpper();
        if (naziv_upper != null) {
            stmt.bindString(4, naziv_upper);
        }
        stmt.bindLong(5, entity.getCijena());
 
        String jmj = entity.getJmj();
        if (jmj != null) {
            stmt.bindString(6, jmj);
        }
 
        String sifra = entity.getSifra();
        if (sifra != null) {
            stmt.bindString(7, sifra);
        }
        stmt.bindLong(8, entity.getFavoritRedoslijed());
        // Booleans are stored as 1 or 0; readEntity treats any non-zero value as true.
        stmt.bindLong(9, entity.isDeleted() ? 1L: 0L);
        stmt.bindLong(10, entity.isUvijekUnosKolicine() ? 1L: 0L);
        stmt.bindLong(11, entity.getRedoslijed());
 
        Integer bojaTeksta = entity.getBojaTeksta();
        if (bojaTeksta != null) {
            // The Integer colour is widened to a long. A null colour stays unbound and is stored
            // as NULL.
            stmt.bindLong(12, bojaTeksta);
        }
 
        Integer bojaPozadine = entity.getBojaPozadine();
        if (bojaPozadine != null) {
            stmt.bindLong(13, bojaPozadine);
        }
        stmt.bindLong(14, entity.isInserted() ? 1L: 0L);
        stmt.bindLong(15, entity.isChanged() ? 1L: 0L);
        stmt.bindLong(16, entity.getPovratnaNaknada());
        // Foreign keys are primitive longs bound without a check, so an unset group is stored as 0
        // rather than NULL, which the NOT NULL columns accept.
        stmt.bindLong(17, entity.getIdGrupe());
        stmt.bindLong(18, entity.getIdPorezneGrupe());
 
        Long idPrinteri = entity.getIdPrinteri();
        if (idPrinteri != null) {
            stmt.bindLong(19, idPrinteri);
        }
        // Stock is bound as a double into a REAL column, so fractional quantities survive the
        // round trip.
        stmt.bindDouble(20, entity.getPocetnoStanje());
        stmt.bindLong(21, entity.isNeaktivan() ? 1L: 0L);
        stmt.bindLong(22, entity.isUsluga() ? 1L: 0L);
    }

    @Override
    public Long getKey(Artikli entity) {
        // A null entity yields null instead of throwing. An entity that has not been inserted also
        // yields null, since its id is not set yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Artikli readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of the _id column, so these 22 columns may follow other
        // columns in a wider query. NOT NULL columns are read without isNull checks, while
        // nullable ones map NULL to null.
        Artikli entity = new Artikli( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // naziv
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nazivZaTipku
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // naziv_upper
            cursor.getLong(offset + 4), // cijena
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // jmj
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sifra
            cursor.getInt(offset + 7), // favoritRedoslijed
            cursor.getShort(offset + 8) != 0, // deleted
            cursor.getShort(offset + 9) != 0, // uvijekUnosKolicine
            cursor.getLong(offset + 10), // redoslijed
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // bojaTeksta
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // bojaPozadine
            cursor.getShort(offset + 13) != 0, // inserted
            cursor.getShort(offset + 14) != 0, // changed
            cursor.getLong(offset + 15), // povratnaNaknada
            cursor.getLong(offset + 16), // idGrupe
            cursor.getLong(offset + 17), // idPorezneGrupe
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // idPrinteri
            cursor.getDouble(offset + 19), // pocetnoStanje
            cursor.getShort(offset + 20) != 0, // neaktivan
            cursor.getShort(offset + 21) != 0 // usluga
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Artikli entity, int offset) {
        // Refreshes an existing instance in place, in the same column order as the constructor
        // form. The relation caches are left untouched, and getGrupe or getPorezneGrupe reloads
        // later if the refreshed foreign key differs from the cached key.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNaziv(cursor.getString(offset + 1));
        entity.setNazivZaTipku(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNazivUpper(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCijena(cursor.getLong(offset + 4));
        entity.setJmj(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSifra(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFavoritRedoslijed(cursor.getInt(offset + 7));
        entity.setDeleted(cursor.getShort(offset + 8) != 0);
        entity.setUvijekUnosKolicine(cursor.getShort(offset + 9) != 0);
        entity.setRedoslijed(cursor.getLong(offset + 10));
        entity.setBojaTeksta(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setBojaPozadine(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setInserted(cursor.getShort(offset + 13) != 0);
        entity.setChanged(cursor.getShort(offset + 14) != 0);
        entity.setPovratnaNaknada(cursor.getLong(offset + 15));
        entity.setIdGrupe(cursor.getLong(offset + 16));
        entity.setIdPorezneGrupe(cursor.getLong(offset + 17));
        entity.setIdPrinteri(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setPocetnoStanje(cursor.getDouble(offset + 19));
        entity.setNeaktivan(cursor.getShort(offset + 20) != 0);
        entity.setUsluga(cursor.getShort(offset + 21) != 0);
     }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only column offset + 0, the _id, returning null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    @Override
    protected Long updateKeyAfterInsert(Artikli entity, long rowId) {
        // Writing the generated row id back means a later update or delete on this object targets
        // the row just inserted.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh Artikli rows instead of treating them as
        // insert-only.
        return true;
    }

}
