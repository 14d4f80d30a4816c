/*
 * Maps NaciniPlacanja objects to the NACINI_PLACANJA SQLite table for the greenDAO AbstractDao
 * base class, which calls these hooks when inserting, updating and loading rows. The column order
 * set in Properties is repeated in createTable, in the 1-based parameters of bindValues and in the
 * offset+N reads of both readEntity methods, so a change to one must be made in all of them.
 * Booleans are stored as INTEGER 1 or 0 and read back as true for any nonzero value. The SIFRA
 * column gets its own index when the table is created.
 */
package co.torrafen.fiskal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "NACINI_PLACANJA".
*/
public class NaciniPlacanjaDao extends AbstractDao<NaciniPlacanja, Long> {

    public static final String TABLENAME = "NACINI_PLACANJA";

    /**
     * Properties of entity NaciniPlacanja.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Index 0 with the true flag marks _id as the primary key; the boolean entries still map
         * to INTEGER columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Oznaka = new Property(1, String.class, "oznaka", false, "OZNAKA");
        public final static Property Oznakaf = new Property(2, String.class, "oznakaf", false, "OZNAKAF");
        public final static Property Deleted = new Property(3, boolean.class, "deleted", false, "DELETED");
        public final static Property Inserted = new Property(4, boolean.class, "inserted", false, "INSERTED");
        public final static Property Changed = new Property(5, boolean.class, "changed", false, "CHANGED");
        public final static Property Sifra = new Property(6, String.class, "sifra", false, "SIFRA");
        public final static Property Moneta = new Property(7, boolean.class, "moneta", false, "MONETA");
        public final static Property PaymentProcessor = new Property(8, String.class, "paymentProcessor", false, "PAYMENT_PROCESSOR");
    }


    public NaciniPlacanjaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same IF NOT EXISTS prefix also goes into the CREATE INDEX statement below, so a
        // repeated call with ifNotExists true skips both the table and the index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The nine columns must stay in Properties order; only SIFRA and PAYMENT_PROCESSOR accept
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "'NACINI_PLACANJA' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'OZNAKA' TEXT NOT NULL ," + // 1: oznaka
                "'OZNAKAF' TEXT NOT NULL ," + // 2: oznakaf
                "'DELETED' INTEGER NOT NULL ," + // 3: deleted
                "'INSERTED' INTEGER NOT NULL ," + // 4: inserted
                "'CHANGED' INTEGER NOT NULL ," + // 5: changed
                "'SIFRA' TEXT," + // 6: sifra
                "'MONETA' INTEGER NOT NULL ," + // 7: moneta
                "'PAYMENT_PROCESSOR' TEXT);"); // 8: paymentProcessor
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_NACINI_PLACANJA_SIFRA ON NACINI_PLACANJA" +
                " (SIFRA);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Only the table is dropped by name; SQLite removes its indexes, including
        // IDX_NACINI_PLACANJA_SIFRA, together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NACINI_PLACANJA'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NaciniPlacanja entity) {
        // Unbound parameters are NULL after this, so a null id lets SQLite assign one, and a null
        // sifra or paymentProcessor is stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Both oznaka and oznakaf are bound without a null check, and Android's bindString rejects
        // null, so both must be set before an insert or update.
        stmt.bindString(2, entity.getOznaka());
        stmt.bindString(3, entity.getOznakaf());
        // Booleans go in as 1 or 0; for example, deleted true becomes 1.
        stmt.bindLong(4, entity.isDeleted() ? 1L: 0L);
        stmt.bindLong(5, entity.isInserted() ? 1L: 0L);
        stmt.bindLong(6, entity.isChanged() ? 1L: 0L);
 
        String sifra = entity.getSifra();
        if (sifra != null) {
            stmt.bindString(7, sifra);
        }
        // MONETA sits at parameter 8, between the two nullable text columns, matching its column
        // position.
        stmt.bindLong(8, entity.isMoneta() ? 1L: 0L);
 
        String paymentProcessor = entity.getPaymentProcessor();
        if (paymentProcessor != null) {
            stmt.bindString(9, paymentProcessor);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(NaciniPlacanja entity) {
        // Null-safe: a null entity and an entity never inserted both give null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public NaciniPlacanja readEntity(Cursor cursor, int offset) {
        // Reads a row starting at offset, the cursor position of this table's first column. Flags
        // are true for any nonzero value, so a stored 2 also reads as true. Only id, sifra and
        // paymentProcessor are checked for NULL.
        NaciniPlacanja entity = new NaciniPlacanja( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // oznaka
            cursor.getString(offset + 2), // oznakaf
            cursor.getShort(offset + 3) != 0, // deleted
            cursor.getShort(offset + 4) != 0, // inserted
            cursor.getShort(offset + 5) != 0, // changed
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sifra
            cursor.getShort(offset + 7) != 0, // moneta
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // paymentProcessor
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NaciniPlacanja entity, int offset) {
        // Refreshes an existing instance, using the same positions as the method above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOznaka(cursor.getString(offset + 1));
        entity.setOznakaf(cursor.getString(offset + 2));
        entity.setDeleted(cursor.getShort(offset + 3) != 0);
        entity.setInserted(cursor.getShort(offset + 4) != 0);
        entity.setChanged(cursor.getShort(offset + 5) != 0);
        entity.setSifra(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMoneta(cursor.getShort(offset + 7) != 0);
        entity.setPaymentProcessor(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just _id and returns null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override    
    protected Long updateKeyAfterInsert(NaciniPlacanja entity, long rowId) {
        // The rowId equals _id because _id is declared INTEGER PRIMARY KEY, SQLite's rowid alias;
        // storing it on the entity lets later updates find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True because NaciniPlacanja has setters such as setId, which updateKeyAfterInsert and
        // the in-place readEntity use.
        return true;
    }

}
