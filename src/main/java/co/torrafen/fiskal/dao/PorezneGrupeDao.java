/*
 * Maps PorezneGrupe objects to rows of the POREZNE_GRUPE table for greenDAO's AbstractDao.
 * bindValues writes an entity into one statement slot per column. readEntity and readKey read rows
 * back using the same positions. updateKeyAfterInsert puts the new autoincrement _id into the
 * entity after an insert. createTable adds one index on SIFRA, and dropTable removes the table.
 */
package co.torrafen.fiskal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "POREZNE_GRUPE".
*/
public class PorezneGrupeDao extends AbstractDao<PorezneGrupe, Long> {

    public static final String TABLENAME = "POREZNE_GRUPE";

    /**
     * Properties of entity PorezneGrupe.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position. It must agree with createTable, the bind
         * slots in bindValues (position + 1) and the offsets in both readEntity methods.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Naziv = new Property(1, String.class, "naziv", false, "NAZIV");
        public final static Property NazivKratko = new Property(2, String.class, "nazivKratko", false, "NAZIV_KRATKO");
        public final static Property StopaPdv = new Property(3, int.class, "stopaPdv", false, "STOPA_PDV");
        public final static Property StopaPnp = new Property(4, int.class, "stopaPnp", false, "STOPA_PNP");
        public final static Property Deleted = new Property(5, boolean.class, "deleted", false, "DELETED");
        /**
         * A boxed Integer so that the nullable PDV0RAZLOG column can be empty, unlike the two int
         * rates, which are NOT NULL.
         */
        public final static Property Pdv0razlog = new Property(6, Integer.class, "pdv0razlog", false, "PDV0RAZLOG");
        public final static Property Inserted = new Property(7, boolean.class, "inserted", false, "INSERTED");
        public final static Property Changed = new Property(8, boolean.class, "changed", false, "CHANGED");
        public final static Property Sifra = new Property(9, String.class, "sifra", false, "SIFRA");
    }


    public PorezneGrupeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The prefix goes into both the table statement and the SIFRA index statement. A repeat
        // call with ifNotExists true does nothing, while with false it throws on an existing
        // table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'POREZNE_GRUPE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'NAZIV' TEXT NOT NULL ," + // 1: naziv
                "'NAZIV_KRATKO' TEXT NOT NULL ," + // 2: nazivKratko
                "'STOPA_PDV' INTEGER NOT NULL ," + // 3: stopaPdv
                "'STOPA_PNP' INTEGER NOT NULL ," + // 4: stopaPnp
                "'DELETED' INTEGER NOT NULL ," + // 5: deleted
                "'PDV0RAZLOG' INTEGER," + // 6: pdv0razlog
                "'INSERTED' INTEGER NOT NULL ," + // 7: inserted
                "'CHANGED' INTEGER NOT NULL ," + // 8: changed
                "'SIFRA' TEXT);"); // 9: sifra
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_POREZNE_GRUPE_SIFRA ON POREZNE_GRUPE" +
                " (SIFRA);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POREZNE_GRUPE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PorezneGrupe entity) {
        // Clears old values because id, pdv0razlog and sifra are skipped when null; a reused
        // statement would otherwise carry the previous entity's values into those slots.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, so SQLite assigns the next AUTOINCREMENT value.
            stmt.bindLong(1, id);
        }
        // Both names are NOT NULL, and bindString throws IllegalArgumentException on null, so an
        // entity with a null naziv or nazivKratko fails here before reaching SQLite.
        stmt.bindString(2, entity.getNaziv());
        stmt.bindString(3, entity.getNazivKratko());
        // The int rates widen to long for binding and come back through getInt, so any int value
        // round-trips unchanged.
        stmt.bindLong(4, entity.getStopaPdv());
        stmt.bindLong(5, entity.getStopaPnp());
        // Booleans are written as 1 or 0 and read back as getShort != 0.
        stmt.bindLong(6, entity.getDeleted() ? 1L: 0L);
 
        // Unbound when null, which gives SQL NULL. Both readEntity methods turn that back into null, not 0.
        Integer pdv0razlog = entity.getPdv0razlog();
        if (pdv0razlog != null) {
            stmt.bindLong(7, pdv0razlog);
        }
        stmt.bindLong(8, entity.getInserted() ? 1L: 0L);
        stmt.bindLong(9, entity.getChanged() ? 1L: 0L);
 
        String sifra = entity.getSifra();
        if (sifra != null) {
            stmt.bindString(10, sifra);
        }
    }

    @Override
    public Long getKey(PorezneGrupe entity) {
        if(entity != null) {
            // Returns null both for a null entity and for one that was never inserted.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public PorezneGrupe readEntity(Cursor cursor, int offset) {
        // Reads column i at cursor index offset + i. With offset 2, stopaPdv is read from index 5
        // and sifra from index 11.
        PorezneGrupe entity = new PorezneGrupe( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // naziv
            cursor.getString(offset + 2), // nazivKratko
            cursor.getInt(offset + 3), // stopaPdv
            cursor.getInt(offset + 4), // stopaPnp
            cursor.getShort(offset + 5) != 0, // deleted
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // pdv0razlog
            cursor.getShort(offset + 7) != 0, // inserted
            cursor.getShort(offset + 8) != 0, // changed
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // sifra
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PorezneGrupe entity, int offset) {
        // Fills an existing instance using the same layout as readEntity(Cursor, int). Keep the two in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNaziv(cursor.getString(offset + 1));
        entity.setNazivKratko(cursor.getString(offset + 2));
        entity.setStopaPdv(cursor.getInt(offset + 3));
        entity.setStopaPnp(cursor.getInt(offset + 4));
        entity.setDeleted(cursor.getShort(offset + 5) != 0);
        entity.setPdv0razlog(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setInserted(cursor.getShort(offset + 7) != 0);
        entity.setChanged(cursor.getShort(offset + 8) != 0);
        entity.setSifra(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset, giving null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    protected Long updateKeyAfterInsert(PorezneGrupe entity, long rowId) {
        // Stores the row id from the insert in the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True because the entity has setters, which updateKeyAfterInsert and the in-place
        // readEntity use.
        return true;
    }
}
