package co.torrafen.fiskal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import g.a.a.a;
import g.a.a.g_2;

/** 
 * DAO for table "OPERATERI".
*/
public class OperateriDao extends a<Operateri, Long> {

    /**
     * DAO for OPERATERI. Properties indexes, table columns, bind slots in d and cursor offsets in
     * K and L must all stay in step.
     */
    public static final String TABLENAME = "OPERATERI";

    /**
     * Properties of entity Operateri.
     */
    public static class Properties {
        /**
         * The g_2 index is the column position. Bind slot equals index plus one, and the cursor
         * offset is offset plus index.
         */
        public final static g_2 Id = new g_2(0, Long.class, "id", true, "_id");
        public final static g_2 Deleted = new g_2(1, boolean.class, "deleted", false, "DELETED");
        public final static g_2 Oib = new g_2(2, String.class, "oib", false, "OIB");
        public final static g_2 Oznaka = new g_2(3, String.class, "oznaka", false, "OZNAKA");
        public final static g_2 Admin = new g_2(4, boolean.class, "admin", false, "ADMIN");
        public final static g_2 MozeX = new g_2(5, boolean.class, "mozeX", false, "MOZE_X");
        public final static g_2 MozeZ = new g_2(6, boolean.class, "mozeZ", false, "MOZE_Z");
        public final static g_2 MozeUnosCijene = new g_2(7, boolean.class, "mozeUnosCijene", false, "MOZE_UNOS_CIJENE");
        public final static g_2 MozeStorno = new g_2(8, boolean.class, "mozeStorno", false, "MOZE_STORNO");
        public final static g_2 ZadnjiStol = new g_2(9, Integer.class, "zadnjiStol", false, "ZADNJI_STOL");
        public final static g_2 Lozinka = new g_2(10, String.class, "lozinka", false, "LOZINKA");
        public final static g_2 Inserted = new g_2(11, boolean.class, "inserted", false, "INSERTED");
        public final static g_2 Changed = new g_2(12, boolean.class, "changed", false, "CHANGED");
        public final static g_2 Neaktivan = new g_2(13, boolean.class, "neaktivan", false, "NEAKTIVAN");
        public final static g_2 Sifra = new g_2(14, String.class, "sifra", false, "SIFRA");
    };


    public OperateriDao(g.a.a.i.a config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same constraint string is reused for the index, so IF NOT EXISTS applies to both the
        // table and the index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The eight boolean columns are NOT NULL and are written as 0 or 1. ZADNJI_STOL, LOZINKA
        // and SIFRA are the nullable columns, besides _id.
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
        // Dropping the table also removes its index along with all rows.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'OPERATERI'";
        db.execSQL(sql);
    }

    @Override
    protected void d(SQLiteStatement stmt, Operateri entity) {
        // Clearing is required because the nullable fields are skipped when null. Otherwise values
        // left over from an earlier bind would be written.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.isDeleted() ? 1L: 0L);
        // A null oib or oznaka makes bindString throw, because these columns are NOT NULL.
        stmt.bindString(3, entity.getOib());
        stmt.bindString(4, entity.getOznaka());
        stmt.bindLong(5, entity.isAdmin() ? 1L: 0L);
        stmt.bindLong(6, entity.isMozeX() ? 1L: 0L);
        stmt.bindLong(7, entity.isMozeZ() ? 1L: 0L);
        stmt.bindLong(8, entity.isMozeUnosCijene() ? 1L: 0L);
        stmt.bindLong(9, entity.isMozeStorno() ? 1L: 0L);
 
        Integer zadnjiStol = entity.getZadnjiStol();
        if (zadnjiStol != null) {
            // The Integer is unboxed and widened to long. For example, table 12 is stored as 12.
            stmt.bindLong(10, zadnjiStol);
        }
 
        String lozinka = entity.getLozinka();
        if (lozinka != null) {
            stmt.bindString(11, lozinka);
        }
        stmt.bindLong(12, entity.isInserted() ? 1L: 0L);
        stmt.bindLong(13, entity.isChanged() ? 1L: 0L);
        stmt.bindLong(14, entity.isNeaktivan() ? 1L: 0L);
 
        String sifra = entity.getSifra();
        if (sifra != null) {
            stmt.bindString(15, sifra);
        }
    }

    @Override
    public Long p(Operateri entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Operateri K(Cursor cursor, int offset) {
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
    public void L(Cursor cursor, Operateri entity, int offset) {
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
    protected Long R(Operateri entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long M(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    @Override
    protected boolean z() {
        return true;
    }
}
