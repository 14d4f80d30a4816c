/*
 * Maps PrintJobs entities to the PRINT_JOBS SQLite table through greenDAO, and adds a joined query
 * that loads each job together with its matching PRINTERI row. Column positions 0..8 are shared by
 * createTable, bindValues, both readEntity methods, readKey and Properties, so a column change
 * must be made in all of them together. Joined reads run queryJoined → getJoinedSelect (cached
 * SQL) → loadAllJoinedAndCloseCursor → loadAllJoinedFromCursor → loadCurrentJoined, which reads
 * the job columns first and the printer columns after them. The session passed to the constructor
 * is kept to reach the printer DAO and is handed to entities in attachEntity.
 */
package co.torrafen.fiskal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.identityscope.IdentityScope;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

public class PrintJobsDao extends AbstractDao<PrintJobs, Long> {

    /**
     * createTable, dropTable and getJoinedSelect spell the table name out instead of reading this
     * constant, so a rename must change them as well.
     */
    public static final String TABLENAME = "PRINT_JOBS";
    /**
     * Joined SELECT text: null until the first getJoinedSelect call builds it, then reused.
     */
    private String selectSql;
    private DaoSession session;

    public PrintJobsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        session = daoSession;
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes "CREATE TABLE IF NOT EXISTS 'PRINT_JOBS'
        // (...)", so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID_PRINTERI holds the _id of a PRINTERI row and is the column the LEFT JOIN in
        // getJoinedSelect matches on; NAME and PATH are the only NOT NULL columns besides the key.
        db.execSQL("CREATE TABLE " + constraint + "'PRINT_JOBS' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "'NAME' TEXT NOT NULL ," +
                "'PATH' TEXT NOT NULL ," +
                "'MIMETYPE' TEXT," +
                "'TITLE' TEXT," +
                "'DESCRIPTION' TEXT," +
                "'SUBFOLDER' TEXT," +
                "'DATETIME' INTEGER," +
                "'ID_PRINTERI' INTEGER);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRINT_JOBS'";
        db.execSQL(sql);
    }

    @Override
    protected void attachEntity(PrintJobs entity) {
        super.attachEntity(entity);
        // The base class handles the entity first, and only then is the session set on the entity.
        entity.attach(session);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PrintJobs entity) {
        // The statement is reused, so clearing comes first: each index skipped below for a null
        // field must be NULL, not the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so AUTOINCREMENT assigns the key, and
        // updateKeyAfterInsert then writes it back to the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // bindString rejects null, so name and path must be set before an insert or update,
        // matching their NOT NULL columns.
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getPath());

        String mimetype = entity.getMimetype();
        if (mimetype != null) {
            stmt.bindString(4, mimetype);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }

        String subfolder = entity.getSubfolder();
        if (subfolder != null) {
            stmt.bindString(7, subfolder);
        }

        java.util.Date datetime = entity.getDatetime();
        if (datetime != null) {
            // The date is stored as epoch milliseconds: a Date whose getTime() is 1500 is stored
            // as 1500, and readEntity rebuilds it as new Date(1500).
            stmt.bindLong(8, datetime.getTime());
        }

        Long idPrinteri = entity.getIdPrinteri();
        if (idPrinteri != null) {
            stmt.bindLong(9, idPrinteri);
        }
    }

    @Override
    public Long getKey(PrintJobs entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Builds "SELECT T.<job columns>,T0.<printer columns> FROM PRINT_JOBS T LEFT JOIN PRINTERI T0
     * ON ..." once. Callers append their clause after the trailing space, so that clause must
     * start with something like WHERE or ORDER BY. Jobs with no matching printer are still
     * returned, with NULL T0 columns.
     */
    protected String getJoinedSelect() {
        if (selectSql == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", session.getPrinteriDao().getAllColumns());
            builder.append(" FROM PRINT_JOBS T");

            builder.append(" LEFT JOIN PRINTERI T0 ON T.'ID_PRINTERI'=T0.'_id'");
            builder.append(' ');

            selectSql = builder.toString();
        }
        return selectSql;
    }

    public List<PrintJobs> loadAllJoinedFromCursor(Cursor cursor) {
        // The list is sized to the row count. An empty cursor fails moveToFirst and returns an
        // empty list without locking the scope.
        int rows = cursor.getCount();
        List<PrintJobs> list = new ArrayList<PrintJobs>(rows);
        if (cursor.moveToFirst()) {
            IdentityScope<Long, PrintJobs> scope = identityScope;
            if (scope != null) {
                // The scope is locked once for the whole batch and sized for every row. The
                // finally block unlocks it even when reading a row throws.
                scope.lock();
                scope.reserveRoom(rows);
            }
            try {
                do {
                    list.add(loadCurrentJoined(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (scope != null) {
                    scope.unlock();
                }
            }
        }
        return list;
    }

    protected PrintJobs loadCurrentJoined(Cursor cursor, boolean fetchOneToOneOrMany) {
        PrintJobs entity = loadCurrent(cursor, 0, fetchOneToOneOrMany);

        // the joined printer columns follow this table's columns
        int offset = getAllColumns().length;
        // The job has nine columns, so the printer columns start at cursor index 9, in the order
        // getJoinedSelect appended them. Storing the printer on the entity avoids a second query
        // for it.
        Printeri printeri = loadCurrentOther(session.getPrinteriDao(), cursor, offset);
        entity.setPrinteri(printeri);

        return entity;
    }

    protected List<PrintJobs> loadAllJoinedAndCloseCursor(Cursor cursor) {
        try {
            return loadAllJoinedFromCursor(cursor);
        } finally {
            // The cursor is closed whether loading succeeds or throws.
            cursor.close();
        }
    }

    public List<PrintJobs> queryJoined(String where, String... selectionArg) {
        // where is concatenated as raw SQL after the joined select, and selectionArg fills its ?
        // placeholders in order.
        Cursor cursor = db.rawQuery(getJoinedSelect() + where, selectionArg);
        return loadAllJoinedAndCloseCursor(cursor);
    }

    @Override
    public PrintJobs readEntity(Cursor cursor, int offset) {
        // Reads indexes offset+0..offset+8 in createTable order. Name and path skip the isNull
        // check because their columns are NOT NULL.
        PrintJobs entity = new PrintJobs(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // name
                cursor.getString(offset + 2), // path
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mimetype
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // description
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // subfolder
                cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // datetime
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // idPrinteri
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PrintJobs entity, int offset) {
        // This fills an existing entity with the same column order and null handling as readEntity(Cursor, int).
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setPath(cursor.getString(offset + 2));
        entity.setMimetype(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSubfolder(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDatetime(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setIdPrinteri(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected Long updateKeyAfterInsert(PrintJobs entity, long rowId) {
        // Stores the SQLite row id on the entity; this is the counterpart of leaving id unbound in
        // bindValues.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Each ordinal equals the column's index in createTable. Id alone is flagged as primary key,
     * under the column name _id.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property Mimetype = new Property(3, String.class, "mimetype", false, "MIMETYPE");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public final static Property Subfolder = new Property(6, String.class, "subfolder", false, "SUBFOLDER");
        public final static Property Datetime = new Property(7, java.util.Date.class, "datetime", false, "DATETIME");
        public final static Property IdPrinteri = new Property(8, Long.class, "idPrinteri", false, "ID_PRINTERI");
    }

}
