package co.torrafen.fiskal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import g.a.a.a;
import g.a.a.g_2;

import java.util.Date;

/**
 * DAO for table "MAIL_QUEUE".
*/
public class MailQueueDao extends a<MailQueue, Long> {

    public static final String TABLENAME = "MAIL_QUEUE";

    /**
     * Properties of entity MailQueue.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static g_2 Id = new g_2(0, Long.class, "id", true, "_id");
        public final static g_2 Body = new g_2(1, String.class, "body", false, "BODY");
        public final static g_2 MimeType = new g_2(2, String.class, "mimeType", false, "MIME_TYPE");
        public final static g_2 Subject = new g_2(3, String.class, "subject", false, "SUBJECT");
        public final static g_2 Recipients = new g_2(4, String.class, "recipients", false, "RECIPIENTS");
        public final static g_2 Timestamp = new g_2(5, Date.class, "timestamp", false, "TIMESTAMP");
        public final static g_2 AttachmentPath = new g_2(6, String.class, "attachmentPath", false, "ATTACHMENT_PATH");
        public final static g_2 AttachmentName = new g_2(7, String.class, "attachmentName", false, "ATTACHMENT_NAME");
    }


    public MailQueueDao(g.a.a.i.a config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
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
    protected void d(SQLiteStatement stmt, MailQueue entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getRecipient());
        stmt.bindString(3, entity.getSender());
        stmt.bindString(4, entity.getSubject());
        stmt.bindString(5, entity.getBody());
        stmt.bindLong(6, entity.getCreated().getTime());
 
        String attachmentPath = entity.getAttachment();
        if (attachmentPath != null) {
            stmt.bindString(7, attachmentPath);
        }
 
        String attachmentName = entity.getErrorMessage();
        if (attachmentName != null) {
            stmt.bindString(8, attachmentName);
        }
    }

    /** @inheritdoc */
    @Override
    public Long p(MailQueue entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public MailQueue K(Cursor cursor, int offset) {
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
    public void L(Cursor cursor, MailQueue entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecipient(cursor.getString(offset + 1));
        entity.setSender(cursor.getString(offset + 2));
        entity.setSubject(cursor.getString(offset + 3));
        entity.setBody(cursor.getString(offset + 4));
        entity.setCreated(new Date(cursor.getLong(offset + 5)));
        entity.setAttachment(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setErrorMessage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    public Long M(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override    
    protected Long R(MailQueue entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean z() {
        return true;
    }

}
