/*
 * Maps Printeri entities to the PRINTERI table via greenDAO. It creates and drops the table, binds
 * an entity's fields into an insert or update statement, and builds or refills an entity from a
 * cursor row starting at a given offset. Booleans are stored as INTEGER 0 or 1 and read back as
 * true for any nonzero value. The offset lets a row start anywhere in the cursor, as in the joined
 * select of PrintJobsDao, where these columns follow the nine job columns.
 */
package co.torrafen.fiskal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for the PRINTERI table. Column positions 0..9 must agree across createTable, bindValues, both readEntity methods and
 * Properties.
 */
public class PrinteriDao extends AbstractDao<Printeri, Long> {

    public static final String TABLENAME = "PRINTERI";

    public PrinteriDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true adds "IF NOT EXISTS ", so creating an existing table does nothing
        // instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column except _id and PRINTER_MODEL is NOT NULL; MOZE_HTML and AKTIVAN hold the
        // booleans as 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "'PRINTERI' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "'NAZIV' TEXT NOT NULL ," +
                "'DRIVER' INTEGER NOT NULL ," +
                "'ADRESA' TEXT NOT NULL ," +
                "'SIRINA_ZNAKOVA' INTEGER NOT NULL ," +
                "'MOZE_HTML' INTEGER NOT NULL ," +
                "'AKTIVAN' INTEGER NOT NULL ," +
                "'CODEPAGE' INTEGER NOT NULL ," +
                "'END_LINES' INTEGER NOT NULL ," +
                "'PRINTER_MODEL' TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRINTERI'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Printeri entity) {
        // Clearing first ensures that a null id or printerModel leaves its index NULL, rather than
        // the value bound for a previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves index 1 unbound, so AUTOINCREMENT assigns the key, and
        // updateKeyAfterInsert copies it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // naziv and adresa must be non-null, because bindString rejects null. The int fields that
        // follow are bound as long.
        stmt.bindString(2, entity.getNaziv());
        stmt.bindLong(3, entity.getDriver());
        stmt.bindString(4, entity.getAdresa());
        stmt.bindLong(5, entity.getSirinaZnakova());
        // true is stored as 1 and false as 0, the form readEntity converts back with != 0.
        stmt.bindLong(6, entity.getMozeHtml() ? 1L : 0L);
        stmt.bindLong(7, entity.getAktivan() ? 1l : 0l);
        stmt.bindLong(8, entity.getCodepage());
        stmt.bindLong(9, entity.getEndLines());

        // printerModel is the only nullable text column, so it alone is bound conditionally.
        String printerModel = entity.getPrinterModel();
        if (printerModel != null) {
            stmt.bindString(10, printerModel);
        }
    }

    @Override
    public Long getKey(Printeri entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Printeri readEntity(Cursor cursor, int offset) {
        // Reads indexes offset+0..offset+9 in createTable order. With offset 9, as in
        // PrintJobsDao's joined select, naziv comes from cursor column 10 and printerModel from
        // column 18.
        Printeri entity = new Printeri(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // naziv
                cursor.getInt(offset + 2), // driver
                cursor.getString(offset + 3), // adresa
                cursor.getInt(offset + 4), // sirinaZnakova
                cursor.getShort(offset + 5) != 0, // mozeHtml
                cursor.getShort(offset + 6) != 0,
                cursor.getInt(offset + 7),
                cursor.getInt(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Printeri entity, int offset) {
        // This refills an existing entity with the same column order and conversions as readEntity(Cursor, int).
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNaziv(cursor.getString(offset + 1));
        entity.setDriver(cursor.getInt(offset + 2));
        entity.setAdresa(cursor.getString(offset + 3));
        entity.setSirinaZnakova(cursor.getInt(offset + 4));
        entity.setMozeHtml(cursor.getShort(offset + 5) != 0);
        entity.setAktivan(cursor.getShort(offset + 6) != 0);
        entity.setCodepage(cursor.getInt(offset + 7));
        entity.setEndLines(cursor.getInt(offset + 8));
        entity.setPrinterModel(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row; a NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected Long updateKeyAfterInsert(Printeri entity, long rowId) {
        // Stores the row id SQLite generated on the entity, so the entity carries its key after
        // insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Ordinals 0..9 equal the column indexes in createTable, and only Id is flagged as primary
     * key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Naziv = new Property(1, String.class, "naziv", false, "NAZIV");
        public final static Property Driver = new Property(2, int.class, "driver", false, "DRIVER");
        public final static Property Adresa = new Property(3, String.class, "adresa", false, "ADRESA");
        public final static Property SirinaZnakova = new Property(4, int.class, "sirinaZnakova", false, "SIRINA_ZNAKOVA");
        public final static Property MozeHtml = new Property(5, boolean.class, "mozeHtml", false, "MOZE_HTML");
        public final static Property Aktivan = new Property(6, boolean.class, "aktivan", false, "AKTIVAN");
        public final static Property Codepage = new Property(7, int.class, "codepage", false, "CODEPAGE");
        public final static Property EndLines = new Property(8, int.class, "endLines", false, "END_LINES");
        public final static Property PrinterModel = new Property(9, String.class, "printerModel", false, "PRINTER_MODEL");
    }

}
