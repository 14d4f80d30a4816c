/*
 * Maps MailQueue objects to rows of the MAIL_QUEUE SQLite table through the greenDAO AbstractDao
 * base class, which calls these hooks when it inserts, updates and loads rows. Properties gives
 * each column a 0-based index. That index must match the column order in createTable, the 1-based
 * parameter numbers in bindValues and the offset+N reads in both readEntity methods, so adding or
 * moving a column means changing all four together. After an insert the base class passes the new
 * row id to updateKeyAfterInsert, which stores it on the entity.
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
 * DAO for table "MAIL_QUEUE".
*/
public class MailQueueDao extends AbstractDao<MailQueue, Long> {

    public static final String TABLENAME = "MAIL_QUEUE";

    /**
     * Properties of entity MailQueue.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Index 0 with the true flag marks _id as the primary key; the other seven entries are
         * plain columns in the same order as the table.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Body = new Property(1, String.class, "body", false, "BODY");
        public final static Property MimeType = new Property(2, String.class, "mimeType", false, "MIME_TYPE");
        public final static Property Subject = new Property(3, String.class, "subject", false, "SUBJECT");
        public final static Property Recipients = new Property(4, String.class, "recipients", false, "RECIPIENTS");
        /**
         * Declared as Date but kept in an INTEGER column as milliseconds since the epoch; see
         * bindValues and readEntity.
         */
        public final static Property Timestamp = new Property(5, Date.class, "timestamp", false, "TIMESTAMP");
        public final static Property AttachmentPath = new Property(6, String.class, "attachmentPath", false, "ATTACHMENT_PATH");
        public final static Property AttachmentName = new Property(7, String.class, "attachmentName", false, "ATTACHMENT_NAME");
    }


    public MailQueueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so a repeated
        // call does nothing; with false a second call fails in SQLite.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on the INTEGER PRIMARY KEY stops SQLite from reusing ids of deleted rows;
        // only the two attachment columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "'MAIL_QUEUE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'BODY' TEXT NOT NULL ," + // 1: body
                "'MIME_TYPE' TEXT NOT NULL ," + // 2: mimeType
                "'SUBJECT' TEXT NOT NULL ," + // 3: subject
                "'RECIPIENTS' TEXT NOT NULL ," + // 4: recipients
                "'TIMESTAMP' INTEGER NOT NULL ," + // 5: timestamp
                "'ATTACHMENT_PATH' TEXT," + // 6: attachmentPath
                "'ATTACHMENT_NAME' TEXT);"); // 7: attachmentName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MAIL_QUEUE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MailQueue entity) {
        // Parameters left unbound after clearBindings are NULL. That is how a null id lets SQLite
        // assign one and how missing attachments are stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The NOT NULL text columns are bound without a null check, and Android's bindString
        // rejects null, so body, mime type, subject and recipient must all be set before saving.
        stmt.bindString(2, entity.getBody());
        stmt.bindString(3, entity.getMimeType());
        stmt.bindString(4, entity.getSubject());
        stmt.bindString(5, entity.getRecipient());
        // Written as epoch milliseconds: a Date 1000 ms after the epoch is stored as 1000 and
        // comes back as new Date(1000). A null getCreated() throws NullPointerException here.
        stmt.bindLong(6, entity.getCreated().getTime());
 
        String attachmentPath = entity.getAttachment();
        if (attachmentPath != null) {
            stmt.bindString(7, attachmentPath);
        }
 
        String attachmentName = entity.getAttachmentName();
        if (attachmentName != null) {
            stmt.bindString(8, attachmentName);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(MailQueue entity) {
        // Returns null for a null entity instead of throwing, and also for an entity whose id is
        // still unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public MailQueue readEntity(Cursor cursor, int offset) {
        // The offset is where this table's columns start in the cursor, so with offset 3 the body
        // is read from column 4. Only id and the two attachment columns are checked for NULL.
        MailQueue entity = new MailQueue( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // body
            cursor.getString(offset + 2), // mimeType
            cursor.getString(offset + 3), // subject
            cursor.getString(offset + 4), // recipients
            new Date(cursor.getLong(offset + 5)), // timestamp
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // attachmentPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // attachmentName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MailQueue entity, int offset) {
        // Overwrites every field of an existing instance, using the same column positions as the
        // method above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBody(cursor.getString(offset + 1));
        entity.setMimeType(cursor.getString(offset + 2));
        entity.setSubject(cursor.getString(offset + 3));
        entity.setRecipient(cursor.getString(offset + 4));
        entity.setCreated(new Date(cursor.getLong(offset + 5)));
        entity.setAttachment(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAttachmentName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override    
    protected Long updateKeyAfterInsert(MailQueue entity, long rowId) {
        // The rowId equals _id because an INTEGER PRIMARY KEY column is SQLite's rowid, so the
        // entity gets its new key here and the base class receives it back.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True because MailQueue has setters such as setId, which updateKeyAfterInsert and the
        // in-place readEntity depend on.
        return true;
    }

}
