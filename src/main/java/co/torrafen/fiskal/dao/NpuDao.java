/*
 * Maps Npu objects to the NPU SQLite table through greenDAO's AbstractDao. createTable and
 * dropTable manage the schema; bindValues writes an entity into an insert or update statement at
 * 1-based slots, while the two readEntity methods and readKey read a cursor row starting at a
 * given offset, and updateKeyAfterInsert copies the new row id back into the entity. Column order
 * is the contract shared by Properties, the CREATE TABLE text, the bind slots and the cursor
 * offsets, so adding or moving a column means changing all of them together. oznPp has no column
 * and is never read or written here.
 */
package co.torrafen.fiskal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "NPU".
*/
public class NpuDao extends AbstractDao<Npu, Long> {

    /**
     * createTable and dropTable spell the table name literally, so renaming the table means
     * changing those strings as well as this constant.
     */
    public static final String TABLENAME = "NPU";

    /**
     * Properties of entity Npu.
     */
    public static class Properties {
        /**
         * The first argument of each Property is the column index. It must match the offsets used in readEntity,
         * readEntity and readKey, which are 0-based, while the bind positions in bindValues are that index plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OznakaRacuna = new Property(1, int.class, "oznakaRacuna", false, "OZNAKA_RACUNA");
        public final static Property Neaktivan = new Property(2, boolean.class, "neaktivan", false, "NEAKTIVAN");
        public final static Property Opis = new Property(3, String.class, "opis", false, "OPIS");
        public final static Property FormatRacuna = new Property(4, int.class, "formatRacuna", false, "FORMAT_RACUNA");
        public final static Property BrojKopija = new Property(5, int.class, "brojKopija", false, "BROJ_KOPIJA");
        public final static Property NazivDokumenta = new Property(6, String.class, "nazivDokumenta", false, "NAZIV_DOKUMENTA");
        public final static Property Header = new Property(7, String.class, "header", false, "HEADER");
        public final static Property Footer = new Property(8, String.class, "footer", false, "FOOTER");
        public final static Property DefaultPrinter = new Property(9, Long.class, "defaultPrinter", false, "DEFAULT_PRINTER");
        public final static Property DozvoljeniTipoviPlacanja = new Property(10, String.class, "dozvoljeniTipoviPlacanja", false, "DOZVOLJENI_TIPOVI_PLACANJA");
        /**
         * Index 11 is the last column, so one Npu occupies cursor columns offset through offset
         * plus 11.
         */
        public final static Property OznakaNpu = new Property(11, String.class, "oznakaNpu", false, "OZNAKA_NPU");
    };


    public NpuDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'NPU', so calling
        // it on an existing schema does nothing instead of raising an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL columns line up with the primitive fields and with opis and nazivDokumenta. Any
        // column that can hold null must also be bound conditionally in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "'NPU' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'OZNAKA_RACUNA' INTEGER NOT NULL ," + // 1: oznakaRacuna
                "'NEAKTIVAN' INTEGER NOT NULL ," + // 2: neaktivan
                "'OPIS' TEXT NOT NULL ," + // 3: opis
                "'FORMAT_RACUNA' INTEGER NOT NULL ," + // 4: formatRacuna
                "'BROJ_KOPIJA' INTEGER NOT NULL ," + // 5: brojKopija
                "'NAZIV_DOKUMENTA' TEXT NOT NULL ," + // 6: nazivDokumenta
                "'HEADER' TEXT," + // 7: header
                "'FOOTER' TEXT," + // 8: footer
                "'DEFAULT_PRINTER' INTEGER," + // 9: defaultPrinter
                "'DOZVOLJENI_TIPOVI_PLACANJA' TEXT," + // 10: dozvoljeniTipoviPlacanja
                "'OZNAKA_NPU' TEXT);"); // 11: oznakaNpu
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NPU'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Npu entity) {
        // The same statement is reused across entities and its bindings persist until cleared;
        // without this, a null header after a row that had one would leave the earlier text in
        // slot 8 instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite's AUTOINCREMENT picks the key on insert and
        // updateKeyAfterInsert stores it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getOznakaRacuna());
        // Booleans are stored as 1 or 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(3, entity.isNeaktivan() ? 1L: 0L);
        // opis and nazivDokumenta are bound without a null check; Android's bindString rejects
        // null with IllegalArgumentException, so both must be set before insert or update.
        stmt.bindString(4, entity.getOpis());
        stmt.bindLong(5, entity.getFormatRacuna());
        stmt.bindLong(6, entity.getBrojKopija());
        stmt.bindString(7, entity.getNazivDokumenta());
 
        // From here on every column is optional and bound only when non-null; a skipped slot keeps
        // the NULL left by clearBindings.
        String header = entity.getHeader();
        if (header != null) {
            stmt.bindString(8, header);
        }
 
        String footer = entity.getFooter();
        if (footer != null) {
            stmt.bindString(9, footer);
        }
 
        Long defaultPrinter = entity.getDefaultPrinter();
        if (defaultPrinter != null) {
            stmt.bindLong(10, defaultPrinter);
        }
 
        String dozvoljeniTipoviPlacanja = entity.getDozvoljeniTipoviPlacanja();
        if (dozvoljeniTipoviPlacanja != null) {
            stmt.bindString(11, dozvoljeniTipoviPlacanja);
        }
 
        String oznakaNpu = entity.getOznakaNpu();
        if (oznakaNpu != null) {
            stmt.bindString(12, oznakaNpu);
        }
    }

    @Override
    public Long getKey(Npu entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Npu readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row: at offset 0, id is column
        // 0 and oznakaNpu column 11. Nullable columns are tested with isNull first so that SQL
        // NULL becomes Java null, while the NOT NULL columns are read directly.
        Npu entity = new Npu( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // oznakaRacuna
            cursor.getShort(offset + 2) != 0, // neaktivan
            cursor.getString(offset + 3), // opis
            cursor.getInt(offset + 4), // formatRacuna
            cursor.getInt(offset + 5), // brojKopija
            cursor.getString(offset + 6), // nazivDokumenta
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // header
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // footer
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // defaultPrinter
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // dozvoljeniTipoviPlacanja
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // oznakaNpu
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Npu entity, int offset) {
        // Overwrites every persisted field of an existing entity in place, using the same offsets
        // as the constructor form; oznPp keeps whatever value it already had.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOznakaRacuna(cursor.getInt(offset + 1));
        entity.setNeaktivan(cursor.getShort(offset + 2) != 0);
        entity.setOpis(cursor.getString(offset + 3));
        entity.setFormatRacuna(cursor.getInt(offset + 4));
        entity.setBrojKopija(cursor.getInt(offset + 5));
        entity.setNazivDokumenta(cursor.getString(offset + 6));
        entity.setHeader(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFooter(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDefaultPrinter(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setDozvoljeniTipoviPlacanja(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setOznakaNpu(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Npu entity, long rowId) {
        // rowId is the SQLite row id of the insert; storing it in the entity lets a later update
        // or delete of the same object find that row.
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
