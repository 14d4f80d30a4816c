/*
 * Maps Partneri objects to rows of the PARTNERI table for greenDAO's AbstractDao, which calls
 * these hooks. createTable and dropTable manage the table and its two indexes. bindValues writes
 * an entity into an insert or update statement by column position, and the two readEntity methods
 * and readKey read a cursor row back using the same positions. The key is the autoincrement _id:
 * an entity saved with a null id gets the new row id written back by updateKeyAfterInsert.
 * Properties exposes the same positions and column names for building queries.
 */
package co.torrafen.fiskal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PARTNERI".
*/
public class PartneriDao extends AbstractDao<Partneri, Long> {

    /**
     * Same name as the literal quoted in createTable and dropTable; changing one without the
     * others points them at different tables.
     */
    public static final String TABLENAME = "PARTNERI";

    /**
     * Properties of entity Partneri.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each entry is the column position. It must match the order in
         * createTable, the bind indexes in bindValues (position + 1) and the cursor offsets in both readEntity methods.
         * Inserting or reordering a column shifts all four places together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * OIB and SIFRA are the only nullable text columns, so Oib and Sifra are the two String
         * properties that bindValues guards with a null check.
         */
        public final static Property Oib = new Property(1, String.class, "oib", false, "OIB");
        public final static Property Naziv = new Property(2, String.class, "naziv", false, "NAZIV");
        public final static Property Naziv_upper = new Property(3, String.class, "naziv_upper", false, "NAZIV_UPPER");
        public final static Property Adresa = new Property(4, String.class, "adresa", false, "ADRESA");
        public final static Property Email = new Property(5, String.class, "email", false, "EMAIL");
        public final static Property Mobitel = new Property(6, String.class, "mobitel", false, "MOBITEL");
        /**
         * Primitive types here (double, boolean, int) match NOT NULL columns; the entity cannot
         * hold null for them, so bindValues binds them unconditionally.
         */
        public final static Property Popust = new Property(7, double.class, "popust", false, "POPUST");
        public final static Property Deleted = new Property(8, boolean.class, "deleted", false, "DELETED");
        public final static Property OdgodaPlacanja = new Property(9, int.class, "odgodaPlacanja", false, "ODGODA_PLACANJA");
        public final static Property Sifra = new Property(10, String.class, "sifra", false, "SIFRA");
        public final static Property Inserted = new Property(11, boolean.class, "inserted", false, "INSERTED");
        public final static Property Changed = new Property(12, boolean.class, "changed", false, "CHANGED");
        public final static Property Status = new Property(13, int.class, "status", false, "STATUS");
    }


    public PartneriDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the same prefix goes into the table statement and both index
        // statements, so a repeat call on an existing database does nothing; without it, an
        // existing table or index makes execSQL throw SQLiteException.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PARTNERI' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'OIB' TEXT," + // 1: oib
                "'NAZIV' TEXT NOT NULL ," + // 2: naziv
                "'NAZIV_UPPER' TEXT NOT NULL ," + // 3: naziv_upper
                "'ADRESA' TEXT NOT NULL ," + // 4: adresa
                "'EMAIL' TEXT NOT NULL ," + // 5: email
                "'MOBITEL' TEXT NOT NULL ," + // 6: mobitel
                "'POPUST' REAL NOT NULL ," + // 7: popust
                "'DELETED' INTEGER NOT NULL ," + // 8: deleted
                "'ODGODA_PLACANJA' INTEGER NOT NULL ," + // 9: odgodaPlacanja
                "'SIFRA' TEXT," + // 10: sifra
                "'INSERTED' INTEGER NOT NULL ," + // 11: inserted
                "'CHANGED' INTEGER NOT NULL ," + // 12: changed
                "'STATUS' INTEGER NOT NULL );"); // 13: status
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_PARTNERI_SIFRA ON PARTNERI" +
                " (SIFRA);");
        // Both indexes are plain rather than UNIQUE, so duplicate or NULL OIB and SIFRA values are
        // accepted; the indexes only speed up lookups on those columns.
        db.execSQL("CREATE INDEX " + constraint + "IDX_PARTNERI_OIB ON PARTNERI" +
                " (OIB);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PARTNERI'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Partneri entity) {
        // Resets every slot to NULL first. The nullable columns are bound only when non-null, so a
        // statement reused for a second entity would otherwise keep the first entity's id, OIB or
        // SIFRA.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, and the INTEGER PRIMARY KEY AUTOINCREMENT column then gets
        // a new rowid from SQLite; a non-null id is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String oib = entity.getOib();
        if (oib != null) {
            stmt.bindString(2, oib);
        }
        // Android's bindString throws IllegalArgumentException on null, so naziv, naziv_upper,
        // adresa, email and mobitel must be non-null before saving, in line with their NOT NULL
        // columns.
        stmt.bindString(3, entity.getNaziv());
        stmt.bindString(4, entity.getNaziv_upper());
        stmt.bindString(5, entity.getAdresa());
        stmt.bindString(6, entity.getEmail());
        stmt.bindString(7, entity.getMobitel());
        stmt.bindDouble(8, entity.getPopust());
        // Booleans are stored as 1 or 0. Both readEntity methods read them back with getShort != 0, so any nonzero
        // value reads as true.
        stmt.bindLong(9, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(10, entity.getOdgodaPlacanja());
 
        String sifra = entity.getSifra();
        if (sifra != null) {
            stmt.bindString(11, sifra);
        }
        stmt.bindLong(12, entity.getInserted() ? 1L: 0L);
        stmt.bindLong(13, entity.getChanged() ? 1L: 0L);
        stmt.bindLong(14, entity.getStatus());
    }

    @Override
    public Long getKey(Partneri entity) {
        // A null entity gives a null key rather than an exception; an entity that was never
        // inserted also gives null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Partneri readEntity(Cursor cursor, int offset) {
        // Column i of this table is read at cursor index offset + i, so the row can start partway
        // through a wider cursor. With offset 3, naziv comes from index 5 and status from index
        // 16.
        Partneri entity = new Partneri( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // oib
            cursor.getString(offset + 2), // naziv
            cursor.getString(offset + 3), // naziv_upper
            cursor.getString(offset + 4), // adresa
            cursor.getString(offset + 5), // email
            cursor.getString(offset + 6), // mobitel
            cursor.getDouble(offset + 7), // popust
            cursor.getShort(offset + 8) != 0, // deleted
            cursor.getInt(offset + 9), // odgodaPlacanja
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // sifra
            cursor.getShort(offset + 11) != 0, // inserted
            cursor.getShort(offset + 12) != 0, // changed
            cursor.getInt(offset + 13) // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Partneri entity, int offset) {
        // Same layout as readEntity(Cursor, int), but this fills an existing instance in place instead of creating a new
        // one. The two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOib(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNaziv(cursor.getString(offset + 2));
        entity.setNaziv_upper(cursor.getString(offset + 3));
        entity.setAdresa(cursor.getString(offset + 4));
        entity.setEmail(cursor.getString(offset + 5));
        entity.setMobitel(cursor.getString(offset + 6));
        entity.setPopust(cursor.getDouble(offset + 7));
        entity.setDeleted(cursor.getShort(offset + 8) != 0);
        entity.setOdgodaPlacanja(cursor.getInt(offset + 9));
        entity.setSifra(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setInserted(cursor.getShort(offset + 11) != 0);
        entity.setChanged(cursor.getShort(offset + 12) != 0);
        entity.setStatus(cursor.getInt(offset + 13));
     }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column; a NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    protected Long updateKeyAfterInsert(Partneri entity, long rowId) {
        // Writes the SQLite row id into the entity so that later updates and deletes find the row;
        // the same value is returned boxed as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True because Partneri has setters, which updateKeyAfterInsert and the in-place
        // readEntity write through.
        return true;
    }
}
