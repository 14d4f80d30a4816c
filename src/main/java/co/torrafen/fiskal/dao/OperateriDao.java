/*
 * Maps Operateri objects to the OPERATERI SQLite table through greenDAO's AbstractDao. createTable
 * builds the table and an index on SIFRA, and dropTable removes the table; bindValues fills
 * 1-based statement slots from an entity, while the two readEntity methods and readKey read a row
 * starting at a cursor offset. updateKeyAfterInsert writes the SQLite row id back into the entity
 * after an insert. Every boolean is stored as INTEGER 1 or 0, and apart from the key the only
 * nullable columns are ZADNJI_STOL, LOZINKA and SIFRA.
 */
package co.torrafen.fiskal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "OPERATERI".
*/
public class OperateriDao extends AbstractDao<Operateri, Long> {

    /**
     * DAO for OPERATERI. Properties indexes, table columns, bind slots in bindValues and cursor offsets in
     * both readEntity methods must all stay in step.
     */
    public static final String TABLENAME = "OPERATERI";

    /**
     * Properties of entity Operateri.
     */
    public static class Properties {
        /**
         * The Property index is the column position. Bind slot equals index plus one, and the cursor
         * offset is offset plus index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Deleted = new Property(1, boolean.class, "deleted", false, "DELETED");
        public final static Property Oib = new Property(2, String.class, "oib", false, "OIB");
        public final static Property Oznaka = new Property(3, String.class, "oznaka", false, "OZNAKA");
        public final static Property Admin = new Property(4, boolean.class, "admin", false, "ADMIN");
        public final static Property MozeX = new Property(5, boolean.class, "mozeX", false, "MOZE_X");
        public final static Property MozeZ = new Property(6, boolean.class, "mozeZ", false, "MOZE_Z");
        public final static Property MozeUnosCijene = new Property(7, boolean.class, "mozeUnosCijene", false, "MOZE_UNOS_CIJENE");
        public final static Property MozeStorno = new Property(8, boolean.class, "mozeStorno", false, "MOZE_STORNO");
        public final static Property ZadnjiStol = new Property(9, Integer.class, "zadnjiStol", false, "ZADNJI_STOL");
        public final static Property Lozinka = new Property(10, String.class, "lozinka", false, "LOZINKA");
        public final static Property Inserted = new Property(11, boolean.class, "inserted", false, "INSERTED");
        public final static Property Changed = new Property(12, boolean.class, "changed", false, "CHANGED");
        public final static Property Neaktivan = new Property(13, boolean.class, "neaktivan", false, "NEAKTIVAN");
        /**
         * Index 14 is the last column, so one Operateri occupies cursor columns offset through
         * offset plus 14 and bind slots 1 through 15.
         */
        public final static Property Sifra = new Property(14, String.class, "sifra", false, "SIFRA");
    };


    public OperateriDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix also goes into the CREATE INDEX statement, so with ifNotExists true a
        // repeated call fails on neither the table nor the index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table must exist before the index statement that follows it. IDX_OPERATERI_SIFRA
        // speeds lookups by SIFRA but is not UNIQUE, so duplicate or null codes are accepted.
        db.execSQL("CREATE TABLE " + constraint + "'OPERATERI' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'DELETED' INTEGER NOT NULL ," + // 1: deleted
                "'OIB' TEXT NOT NULL ," + // 2: oib
                "'OZNAKA' TEXT NOT NULL ," + // 3: oznaka
                "'ADMIN' INTEGER NOT NULL ," + // 4: admin
                "'MOZE_X' INTEGER NOT NULL ," + // 5: mozeX
                "'MOZE_Z' INTEGER NOT NULL ," + // 6: mozeZ
                "'MOZE_UNOS_CIJENE' INTEGER NOT NULL ," + // 7: mozeUnosCijene
                "'MOZE_STORNO' INTEGER NOT NULL ," + // 8: mozeStorno
                "'ZADNJI_STOL' INTEGER," + // 9: zadnjiStol
                "'LOZINKA' TEXT," + // 10: lozinka
                "'INSERTED' INTEGER NOT NULL ," + // 11: inserted
                "'CHANGED' INTEGER NOT NULL ," + // 12: changed
                "'NEAKTIVAN' INTEGER NOT NULL ," + // 13: neaktivan
                "'SIFRA' TEXT);"); // 14: sifra
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_OPERATERI_SIFRA ON OPERATERI" +
                " (SIFRA);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // In SQLite, dropping a table also drops its indexes, so IDX_OPERATERI_SIFRA needs no
        // separate statement.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'OPERATERI'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Operateri entity) {
        // The statement is reused across entities and bindings persist until cleared; without
        // this, a null lozinka after a row that had one would keep the earlier value in slot 11.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite's AUTOINCREMENT picks the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.isDeleted() ? 1L: 0L);
        // oib and oznaka are bound without a null check, and Android's bindString rejects null
        // with IllegalArgumentException.
        stmt.bindString(3, entity.getOib());
        stmt.bindString(4, entity.getOznaka());
        stmt.bindLong(5, entity.isAdmin() ? 1L: 0L);
        stmt.bindLong(6, entity.isMozeX() ? 1L: 0L);
        stmt.bindLong(7, entity.isMozeZ() ? 1L: 0L);
        stmt.bindLong(8, entity.isMozeUnosCijene() ? 1L: 0L);
        stmt.bindLong(9, entity.isMozeStorno() ? 1L: 0L);
 
        // The Integer is unboxed and widened to long only when present; otherwise slot 10 stays
        // NULL.
        Integer zadnjiStol = entity.getZadnjiStol();
        if (zadnjiStol != null) {
            stmt.bindLong(10, zadnjiStol);
        }
 
        String lozinka = entity.getLozinka();
        if (lozinka != null) {
            stmt.bindString(11, lozinka);
        }
        // Slots 12 to 14 follow LOZINKA and match columns 11 to 13; the bind slot is always the
        // column index plus one.
        stmt.bindLong(12, entity.isInserted() ? 1L: 0L);
        stmt.bindLong(13, entity.isChanged() ? 1L: 0L);
        stmt.bindLong(14, entity.isNeaktivan() ? 1L: 0L);
 
        String sifra = entity.getSifra();
        if (sifra != null) {
            stmt.bindString(15, sifra);
        }
    }

    @Override
    public Long getKey(Operateri entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Operateri readEntity(Cursor cursor, int offset) {
        // offset marks this entity's first column: at offset 0, deleted is column 1 and sifra
        // column 14. Any non-zero stored flag reads as true, and oib and oznaka are read without
        // isNull because their columns are NOT NULL.
        Operateri entity = new Operateri( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // deleted
            cursor.getString(offset + 2), // oib
            cursor.getString(offset + 3), // oznaka
            cursor.getShort(offset + 4) != 0, // admin
            cursor.getShort(offset + 5) != 0, // mozeX
            cursor.getShort(offset + 6) != 0, // mozeZ
            cursor.getShort(offset + 7) != 0, // mozeUnosCijene
            cursor.getShort(offset + 8) != 0, // mozeStorno
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // zadnjiStol
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // lozinka
            cursor.getShort(offset + 11) != 0, // inserted
            cursor.getShort(offset + 12) != 0, // changed
            cursor.getShort(offset + 13) != 0, // neaktivan
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // sifra
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Operateri entity, int offset) {
        // Overwrites all fifteen fields of an existing entity in place, using the same offsets as
        // the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeleted(cursor.getShort(offset + 1) != 0);
        entity.setOib(cursor.getString(offset + 2));
        entity.setOznaka(cursor.getString(offset + 3));
        entity.setAdmin(cursor.getShort(offset + 4) != 0);
        entity.setMozeX(cursor.getShort(offset + 5) != 0);
        entity.setMozeZ(cursor.getShort(offset + 6) != 0);
        entity.setMozeUnosCijene(cursor.getShort(offset + 7) != 0);
        entity.setMozeStorno(cursor.getShort(offset + 8) != 0);
        entity.setZadnjiStol(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setLozinka(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setInserted(cursor.getShort(offset + 11) != 0);
        entity.setChanged(cursor.getShort(offset + 12) != 0);
        entity.setNeaktivan(cursor.getShort(offset + 13) != 0);
        entity.setSifra(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Operateri entity, long rowId) {
        // rowId is the SQLite row id of the insert; storing it lets a later update or delete of
        // this same object find that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the key column is NULL rather than a default number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
