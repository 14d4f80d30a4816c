/*
 * Maps NarudzbeHdr order headers to and from rows of the NARUDZBE_HDR SQLite table through
 * greenDAO's AbstractDao, which calls these hooks during insert, update, load and query.
 * bindValues copies the twelve stored fields into a reused statement, both readEntity variants
 * rebuild them from a cursor row, and updateKeyAfterInsert writes the generated row id back into
 * the entity. Headers it produces are attached to the shared DaoSession, which their partner and
 * order-line lookups need. It defines no queries of its own; the order lines of a header come from
 * NarudzbeDao.findByHeaderId.
 */
package co.torrafen.fiskal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "NARUDZBE_HDR".
*/
public class NarudzbeHdrDao extends AbstractDao<NarudzbeHdr, Long> {

    /**
     * Table name used by the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "NARUDZBE_HDR";

    /**
     * Properties of entity NarudzbeHdr.<br/>
     * Can be used for query building and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are cursor positions and, plus one, statement parameter indexes in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Backs the entity's getRemark and setRemark.
         */
        public final static Property Napomena = new Property(1, String.class, "napomena", false, "NAPOMENA");
        public final static Property IdPartneri = new Property(2, Long.class, "idPartneri", false, "ID_PARTNERI");
        public final static Property IdOperateri = new Property(3, Long.class, "idOperateri", false, "ID_OPERATERI");
        public final static Property PopustPosto = new Property(4, double.class, "popustPosto", false, "POPUST_POSTO");
        public final static Property BrojStola = new Property(5, Integer.class, "brojStola", false, "BROJ_STOLA");
        /**
         * Backs getPaymentDeadline and setPaymentDeadline; a primitive int, so the column is NOT
         * NULL.
         */
        public final static Property RokPlacanja = new Property(6, int.class, "rokPlacanja", false, "ROK_PLACANJA");
        public final static Property TransactionId = new Property(7, String.class, "transactionId", false, "TRANSACTION_ID");
        public final static Property Token = new Property(8, String.class, "token", false, "TOKEN");
        public final static Property PaymentJson = new Property(9, String.class, "paymentJson", false, "PAYMENT_JSON");
        /**
         * Backs getIdMoneta and setIdMoneta; nullable.
         */
        public final static Property IdMoneta = new Property(10, Long.class, "idMoneta", false, "ID_MONETA");
        /**
         * Primitive boolean, stored as an INTEGER 1 or 0 that is never NULL.
         */
        public final static Property ReverseCharge = new Property(11, boolean.class, "reverseCharge", false, "REVERSE_CHARGE");
    }

    /**
     * Kept so attachEntity can give each produced header this session.
     */
    private DaoSession daoSession;

    public NarudzbeHdrDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS makes the statement a no-op on an existing table; without it execSQL
        // throws SQLException in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match Properties, bindValues and both readEntity methods; a mismatch shifts values into wrong
        // fields.
        db.execSQL("CREATE TABLE " + constraint + "'NARUDZBE_HDR' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'NAPOMENA' TEXT," + // 1: napomena
                "'ID_PARTNERI' INTEGER," + // 2: idPartneri
                "'ID_OPERATERI' INTEGER," + // 3: idOperateri
                "'POPUST_POSTO' REAL NOT NULL ," + // 4: popustPosto
                "'BROJ_STOLA' INTEGER," + // 5: brojStola
                "'ROK_PLACANJA' INTEGER NOT NULL ," + // 6: rokPlacanja
                "'TRANSACTION_ID' TEXT," + // 7: transactionId
                "'TOKEN' TEXT," + // 8: token
                "'PAYMENT_JSON' TEXT," + // 9: paymentJson
                "'ID_MONETA' INTEGER," + // 10: idMoneta
                "'REVERSE_CHARGE' INTEGER NOT NULL );"); // 11: reverseCharge
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS lets the drop succeed when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NARUDZBE_HDR'";
        db.execSQL(sql);
    }

    /**
     * Example of the index rule: PopustPosto has ordinal 4 and binds to parameter 5, ReverseCharge
     * has ordinal 11 and binds to parameter 12.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, NarudzbeHdr entity) {
        // The statement is reused, so clearing stops a previous header's values from leaking into
        // parameters skipped below; those are written as SQL NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the next AUTOINCREMENT
        // key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each nullable reference or text field below is bound only when set, otherwise its column
        // stays NULL.
        String napomena = entity.getRemark();
        if (napomena != null) {
            stmt.bindString(2, napomena);
        }
 
        Long idPartneri = entity.getPartnerId();
        if (idPartneri != null) {
            stmt.bindLong(3, idPartneri);
        }
 
        Long idOperateri = entity.getOperatorId();
        if (idOperateri != null) {
            stmt.bindLong(4, idOperateri);
        }
        // Discount is always bound, matching its NOT NULL REAL column.
        stmt.bindDouble(5, entity.getDiscount());
 
        Integer brojStola = entity.getTableNumber();
        if (brojStola != null) {
            stmt.bindLong(6, brojStola);
        }
        // Payment deadline is always bound, matching its NOT NULL column.
        stmt.bindLong(7, entity.getPaymentDeadline());
 
        String transactionId = entity.getTransactionId();
        if (transactionId != null) {
            stmt.bindString(8, transactionId);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(9, token);
        }
 
        String paymentJson = entity.getPaymentJson();
        if (paymentJson != null) {
            stmt.bindString(10, paymentJson);
        }
 
        Long idMoneta = entity.getIdMoneta();
        if (idMoneta != null) {
            stmt.bindLong(11, idMoneta);
        }
        // Always bound as 1 for true and 0 for false, since the column is NOT NULL.
        stmt.bindLong(12, entity.isReverseCharge() ? 1L: 0L);
    }

    @Override
    protected void attachEntity(NarudzbeHdr entity) {
        super.attachEntity(entity);
        // Called after the base attach so the header can resolve its partner and order lines and
        // support delete and update.
        entity.attach(daoSession);
    }

    @Override
    public Long getKey(NarudzbeHdr entity) {
        // Null both for a null entity and for a header that has not been inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Reports a key property that the base DAO fills through updateKeyAfterInsert after insert.
        return true;
    }

    @Override
    public NarudzbeHdr readEntity(Cursor cursor, int offset) {
        // NOT NULL columns 4, 6 and 11 are read directly; every other column is checked with
        // isNull first so a NULL comes back as null. With offset 0 the id is column 0 and
        // reverseCharge column 11.
        NarudzbeHdr entity = new NarudzbeHdr( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // napomena
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // idPartneri
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // idOperateri
            cursor.getDouble(offset + 4), // popustPosto
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // brojStola
            cursor.getInt(offset + 6), // rokPlacanja
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // transactionId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // token
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // paymentJson
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // idMoneta
            cursor.getShort(offset + 11) != 0 // reverseCharge
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NarudzbeHdr entity, int offset) {
        // Overwrites every field of an existing instance, using the same positions as readEntity(Cursor, int).
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemark(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPartnerId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setOperatorId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDiscount(cursor.getDouble(offset + 4));
        entity.setTableNumber(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setPaymentDeadline(cursor.getInt(offset + 6));
        entity.setTransactionId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setToken(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPaymentJson(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIdMoneta(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        // Any nonzero value reads as true, so 1 gives true and 0 gives false.
        entity.setReverseCharge(cursor.getShort(offset + 11) != 0);
     }
    
    /**
     * rowId is the SQLite row id of the inserted row; it becomes the header's id and is returned
     * as its key.
     */
    @Override
    protected Long updateKeyAfterInsert(NarudzbeHdr entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key at the given offset, null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
}
