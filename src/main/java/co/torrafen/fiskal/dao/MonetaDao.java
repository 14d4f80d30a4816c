/*
 * Maps Moneta entities to and from rows of the MONETA SQLite table for greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. bindValues writes an entity's twelve fields into a
 * prepared statement by position. The two readEntity methods build a new entity from a cursor row,
 * or refill an existing one, starting at a given column offset. All of these depend on one column
 * order, set by the ordinals in Properties, so adding or moving a column means changing the
 * property list, the CREATE statement, the bind indexes and the cursor offsets together.
 */
package co.torrafen.fiskal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "MONETA".
*/
public class MonetaDao extends AbstractDao<Moneta, Long> {

    /**
     * The CREATE and DROP statements below repeat this name as a quoted literal instead of using
     * the constant, so a rename has to touch all three.
     */
    public static final String TABLENAME = "MONETA";

    /**
     * Properties of entity Moneta.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks the primary key, stored in column _id. Each ordinal equals the
         * cursor offset used in readEntity and is one less than the bind index in bindValues; for
         * example, Amount has ordinal 10 and binds at index 11.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TransactionId = new Property(1, String.class, "transactionId", false, "TRANSACTION_ID");
        public final static Property IssuerName = new Property(2, String.class, "issuerName", false, "ISSUER_NAME");
        /**
         * Stored as INTEGER milliseconds since the epoch: getTime() converts on write and new
         * Date(long) converts on read.
         */
        public final static Property LastAccess = new Property(3, Date.class, "lastAccess", false, "LAST_ACCESS");
        public final static Property MpCode = new Property(4, String.class, "mpCode", false, "MP_CODE");
        public final static Property CardType = new Property(5, String.class, "cardType", false, "CARD_TYPE");
        public final static Property Vcn = new Property(6, String.class, "vcn", false, "VCN");
        /**
         * Tid and Status are Integer in Java and INTEGER in SQL. They are bound with bindLong,
         * which widens the value, and read back with getInt.
         */
        public final static Property Tid = new Property(7, Integer.class, "tid", false, "TID");
        public final static Property AcquirerName = new Property(8, String.class, "acquirerName", false, "ACQUIRER_NAME");
        public final static Property ReferenceId = new Property(9, String.class, "referenceId", false, "REFERENCE_ID");
        public final static Property Amount = new Property(10, String.class, "amount", false, "AMOUNT");
        public final static Property Status = new Property(11, Integer.class, "status", false, "STATUS");
    }


    public MonetaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a repeated call on an existing table does nothing. With false,
        // SQLite raises an error if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY, it is SQLite's rowid. AUTOINCREMENT keeps ids of
        // deleted rows from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "'MONETA' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'TRANSACTION_ID' TEXT," + // 1: transactionId
                "'ISSUER_NAME' TEXT," + // 2: issuerName
                "'LAST_ACCESS' INTEGER," + // 3: lastAccess
                "'MP_CODE' TEXT," + // 4: mpCode
                "'CARD_TYPE' TEXT," + // 5: cardType
                "'VCN' TEXT," + // 6: vcn
                "'TID' INTEGER," + // 7: tid
                "'ACQUIRER_NAME' TEXT," + // 8: acquirerName
                "'REFERENCE_ID' TEXT," + // 9: referenceId
                "'AMOUNT' TEXT," + // 10: amount
                "'STATUS' INTEGER);"); // 11: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MONETA'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Moneta entity) {
        // The statement is reused across entities, and a null field skips its bind. Without
        // clearing, that parameter would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns the next key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String transactionId = entity.getTransactionId();
        if (transactionId != null) {
            stmt.bindString(2, transactionId);
        }
 
        String issuerName = entity.getIssuerName();
        if (issuerName != null) {
            stmt.bindString(3, issuerName);
        }
 
        Date lastAccess = entity.getLastAccess();
        if (lastAccess != null) {
            stmt.bindLong(4, lastAccess.getTime());
        }
 
        // The MP_CODE column is filled from getMpn() here but restored through setMpCode() when
        // read.
        String mpCode = entity.getMpn();
        if (mpCode != null) {
            stmt.bindString(5, mpCode);
        }
 
        String cardType = entity.getCardType();
        if (cardType != null) {
            stmt.bindString(6, cardType);
        }
 
        String vcn = entity.getVcn();
        if (vcn != null) {
            stmt.bindString(7, vcn);
        }
 
        Integer tid = entity.getTid();
        if (tid != null) {
            stmt.bindLong(8, tid);
        }
 
        String acquirerName = entity.getAcquirerName();
        if (acquirerName != null) {
            stmt.bindString(9, acquirerName);
        }
 
        // REFERENCE_ID is written from getReference() and read back through setReferenceId().
        String referenceId = entity.getReference();
        if (referenceId != null) {
            stmt.bindString(10, referenceId);
        }
 
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(11, amount);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(12, status);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Moneta entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public Moneta readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so the same mapping works when Moneta's columns sit
        // inside a wider cursor row; with offset 3, id comes from column 3 and status from column
        // 14. The isNull checks keep SQL NULL as Java null instead of turning it into 0 or a zero
        // Date.
        Moneta entity = new Moneta( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // transactionId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // issuerName
            cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)), // lastAccess
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mpCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cardType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // vcn
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // tid
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // acquirerName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // referenceId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // amount
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11) // status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Moneta entity, int offset) {
        // Overwrites every field of the given instance in place, so columns that are NULL in the
        // row also clear the matching field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTransactionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIssuerName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastAccess(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
        entity.setMpCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCardType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVcn(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTid(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setAcquirerName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setReferenceId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAmount(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStatus(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, giving null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override    
    protected Long updateKeyAfterInsert(Moneta entity, long rowId) {
        // The rowId returned by the insert is the new _id value, so writing it back lets the
        // entity be updated or deleted by key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the AbstractDao base class treat Moneta entities as updateable.
        return true;
    }

}
