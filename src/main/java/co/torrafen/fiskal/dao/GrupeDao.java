/*
 * Maps Grupe objects to the GRUPE table for greenDAO. Properties fixes each field's position and
 * column name, createTable and dropTable manage the schema, bindValues writes an entity into a
 * statement, and the two readEntity methods rebuild one from a cursor row. All of them rely on the
 * same column order: id, sifra, naziv, deleted, redoslijed, bojaTeksta, bojaPozadine, inserted,
 * changed. A column that is added or moved must therefore be changed in every one of them
 * together.
 */
package co.torrafen.fiskal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "GRUPE".
*/
public class GrupeDao extends AbstractDao<Grupe, Long> {

    public static final String TABLENAME = "GRUPE";

    /**
     * Properties of entity Grupe.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column position used by bindValues and readEntity;
         * for example, Naziv has position 2, so it is bound at parameter 3 and read at cursor
         * offset + 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sifra = new Property(1, String.class, "sifra", false, "SIFRA");
        public final static Property Naziv = new Property(2, String.class, "naziv", false, "NAZIV");
        public final static Property Deleted = new Property(3, boolean.class, "deleted", false, "DELETED");
        public final static Property Redoslijed = new Property(4, long.class, "redoslijed", false, "REDOSLIJED");
        public final static Property BojaTeksta = new Property(5, Integer.class, "bojaTeksta", false, "BOJA_TEKSTA");
        public final static Property BojaPozadine = new Property(6, Integer.class, "bojaPozadine", false, "BOJA_POZADINE");
        public final static Property Inserted = new Property(7, boolean.class, "inserted", false, "INSERTED");
        public final static Property Changed = new Property(8, boolean.class, "changed", false, "CHANGED");
    }


    public GrupeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes into the CREATE INDEX statement on SIFRA, so calling with true on
        // an existing database skips both the table and the index instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'GRUPE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'SIFRA' TEXT," + // 1: sifra
                "'NAZIV' TEXT NOT NULL ," + // 2: naziv
                "'DELETED' INTEGER NOT NULL ," + // 3: deleted
                "'REDOSLIJED' INTEGER NOT NULL ," + // 4: redoslijed
                "'BOJA_TEKSTA' INTEGER," + // 5: bojaTeksta
                "'BOJA_POZADINE' INTEGER," + // 6: bojaPozadine
                "'INSERTED' INTEGER NOT NULL ," + // 7: inserted
                "'CHANGED' INTEGER NOT NULL );"); // 8: changed
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_GRUPE_SIFRA ON GRUPE" +
                " (SIFRA);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GRUPE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Grupe entity) {
        // The compiled statement is reused between entities, so old bindings are cleared first; a
        // null field then stays unbound and is written as NULL rather than as the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sifra = entity.getSifra();
        if (sifra != null) {
            stmt.bindString(2, sifra);
        }
        // naziv is bound without a null check because its column is NOT NULL.
        stmt.bindString(3, entity.getNaziv());
        // Booleans are written as 1 or 0 and read back with getShort != 0, so any non-zero stored
        // value reads as true.
        stmt.bindLong(4, entity.isDeleted() ? 1L: 0L);
        stmt.bindLong(5, entity.getRedoslijed());
 
        Integer bojaTeksta = entity.getBojaTeksta();
        if (bojaTeksta != null) {
            stmt.bindLong(6, bojaTeksta);
        }
 
        Integer bojaPozadine = entity.getBojaPozadine();
        if (bojaPozadine != null) {
            stmt.bindLong(7, bojaPozadine);
        }
        stmt.bindLong(8, entity.isInserted() ? 1L: 0L);
        stmt.bindLong(9, entity.isChanged() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Grupe entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at offset; a NULL id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    public Grupe readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor, and it is 0 for a plain
        // query on GRUPE; nullable columns are checked with isNull first so that they come back as
        // null rather than 0.
        Grupe entity = new Grupe( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sifra
            cursor.getString(offset + 2), // naziv
            cursor.getShort(offset + 3) != 0, // deleted
            cursor.getLong(offset + 4), // redoslijed
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // bojaTeksta
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // bojaPozadine
            cursor.getShort(offset + 7) != 0, // inserted
            cursor.getShort(offset + 8) != 0 // changed
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Grupe entity, int offset) {
        // Fills an existing object in place with the same column mapping as the constructor form
        // above, so the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSifra(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNaziv(cursor.getString(offset + 2));
        entity.setDeleted(cursor.getShort(offset + 3) != 0);
        entity.setRedoslijed(cursor.getLong(offset + 4));
        entity.setBojaTeksta(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setBojaPozadine(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setInserted(cursor.getShort(offset + 7) != 0);
        entity.setChanged(cursor.getShort(offset + 8) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Grupe entity, long rowId) {
        // Copies the row id that SQLite assigned on insert into the entity and returns it as the
        // key, so the entity can be updated or deleted by id afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
}
