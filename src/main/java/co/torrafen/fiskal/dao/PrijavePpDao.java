/*
 * Maps PrijavePp objects to the PRIJAVE_PP SQLite table through greenDAO's AbstractDao with a Long
 * key. createTable and dropTable manage the table, bindValues writes an entity's fields into a
 * prepared insert or update statement, the readEntity overloads rebuild an entity from a cursor
 * row, and updateKeyAfterInsert stores the row id SQLite generated. All of these share one column
 * order, _id first and CADASTRAL_NUMBER last, so the SQL in createTable, the bind indexes, the
 * cursor offsets and the Properties ordinals must change together.
 */
package co.torrafen.fiskal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

public class PrijavePpDao extends AbstractDao<PrijavePp, Long> {
    /**
     * createTable and dropTable spell the same table name as literals in their SQL instead of
     * using this constant, so changing it alone does not rename the table.
     */
    public static final String TABLENAME = "PRIJAVE_PP";

    /**
     * With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing when
     * the table is present; with false, execSQL throws an SQLException if the table already
     * exists.
     */
    public static void createTable(SQLiteDatabase database, boolean ifNotExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(ifNotExists ? "IF NOT EXISTS " : "");
        // Dates are INTEGER columns holding milliseconds and the building and cadastral numbers
        // are REAL; _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it when the bound
        // value is NULL.
        sb.append("'PRIJAVE_PP' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT ,'OIB' TEXT,'OZNAKA_POSL_PROSTORA' TEXT,'ULICA' TEXT,'KUCNI_BROJ' TEXT,'KUCNI_BROJ_DODATAK' TEXT,'BROJ_POSTE' TEXT,'NASELJE' TEXT,'OPCINA' TEXT,'OSTALI_TIPOVI_PP' TEXT,'RADNO_VRIJEME' TEXT,'DATUM_POCETKA_PRIMJENE' INTEGER,'SPECIFICNA_NAMJENA' TEXT,'OZNAKA_ZATVARANJA' TEXT,'DATUM_VRIJEME_SLANJA' INTEGER,'DATUM_VRIJEME_PRIJAVE' INTEGER,'BUILDING_NUMBER' REAL,'BUILDING_SECTION_NUMBER' REAL,'CADASTRAL_NUMBER' REAL);");
        database.execSQL(sb.toString());
    }

    /**
     * Without IF EXISTS the DROP fails with an SQLException when the table is absent; a successful
     * drop removes every stored row.
     */
    public static void dropTable(SQLiteDatabase database, boolean ifExists) {
        database.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRIJAVE_PP'");
    }

    public PrijavePpDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement statement, PrijavePp prijavePp) {
        // The same prepared statement may be bound for many entities, so earlier bindings must be
        // cleared; otherwise a field that is null now would keep the previous entity's value
        // instead of becoming NULL.
        statement.clearBindings();
        // SQLite parameters are 1-based, so each bind index is the Properties ordinal plus one:
        // ulica has ordinal 3 and binds at 4. A null id leaves parameter 1 NULL so the row gets a
        // generated _id.
        Long id = prijavePp.getId();
        if (id != null) {
            statement.bindLong(1, id.longValue());
        }
        String oib = prijavePp.getOib();
        if (oib != null) {
            statement.bindString(2, oib);
        }
        String oznakaPoslProstora = prijavePp.getOznakaPoslProstora();
        if (oznakaPoslProstora != null) {
            statement.bindString(3, oznakaPoslProstora);
        }
        String ulica = prijavePp.getUlica();
        if (ulica != null) {
            statement.bindString(4, ulica);
        }
        String kucniBroj = prijavePp.getKucniBroj();
        if (kucniBroj != null) {
            statement.bindString(5, kucniBroj);
        }
        String kucniBrojDodatak = prijavePp.getKucniBrojDodatak();
        if (kucniBrojDodatak != null) {
            statement.bindString(6, kucniBrojDodatak);
        }
        String brojPoste = prijavePp.getBrojPoste();
        if (brojPoste != null) {
            statement.bindString(7, brojPoste);
        }
        String naselje = prijavePp.getNaselje();
        if (naselje != null) {
            statement.bindString(8, naselje);
        }
        String opcina = prijavePp.getOpcina();
        if (opcina != null) {
            statement.bindString(9, opcina);
        }
        String ostaliTipoviPP = prijavePp.getOstaliTipoviPP();
        if (ostaliTipoviPP != null) {
            statement.bindString(10, ostaliTipoviPP);
        }
        String radnoVrijeme = prijavePp.getRadnoVrijeme();
        if (radnoVrijeme != null) {
            statement.bindString(11, radnoVrijeme);
        }
        // Dates bind as Date.getTime milliseconds into the INTEGER column; readEntity reverses
        // this with new Date(long).
        Date datumPocetkaPrimjene = prijavePp.getDatumPocetkaPrimjene();
        if (datumPocetkaPrimjene != null) {
            statement.bindLong(12, datumPocetkaPrimjene.getTime());
        }
        String specificnaNamjena = prijavePp.getSpecificnaNamjena();
        if (specificnaNamjena != null) {
            statement.bindString(13, specificnaNamjena);
        }
        String oznakaZatvaranja = prijavePp.getOznakaZatvaranja();
        if (oznakaZatvaranja != null) {
            statement.bindString(14, oznakaZatvaranja);
        }
        Date datumVrijemeSlanja = prijavePp.getDatumVrijemeSlanja();
        if (datumVrijemeSlanja != null) {
            statement.bindLong(15, datumVrijemeSlanja.getTime());
        }
        Date datumVrijemePrijave = prijavePp.getDatumVrijemePrijave();
        if (datumVrijemePrijave != null) {
            statement.bindLong(16, datumVrijemePrijave.getTime());
        }
        // Doubles bind with bindDouble into the REAL columns; a null Double leaves the parameter
        // NULL, not 0.0.
        Double buildingNumber = prijavePp.getBuildingNumber();
        if (buildingNumber != null) {
            statement.bindDouble(17, buildingNumber.doubleValue());
        }
        Double buildingSectionNumber = prijavePp.getBuildingSectionNumber();
        if (buildingSectionNumber != null) {
            statement.bindDouble(18, buildingSectionNumber.doubleValue());
        }
        Double cadastralNumber = prijavePp.getCadastralNumber();
        if (cadastralNumber != null) {
            statement.bindDouble(19, cadastralNumber.doubleValue());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset + 0, the _id; a NULL there gives a null key instead of
        // the 0 that getLong would return.
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public Long getKey(PrijavePp prijavePp) {
        // A null entity yields a null key rather than an exception, and an entity not yet inserted
        // yields null through its null id.
        if (prijavePp != null) {
            return prijavePp.getId();
        }
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Reports that PrijavePp objects can be changed in place, as the in-place readEntity and
        // updateKeyAfterInsert both do.
        return true;
    }

    @Override
    public PrijavePp readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of _id, so table column k is read at offset + k and the
        // entity can come from a result whose columns start later; with offset 2, ULICA is read
        // from cursor index 5. Each column is checked with isNull first because getLong or
        // getDouble would return 0 for NULL.
        return new PrijavePp(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)), cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), cursor.isNull(offset + 14) ? null : new Date(cursor.getLong(offset + 14)), cursor.isNull(offset + 15) ? null : new Date(cursor.getLong(offset + 15)), cursor.isNull(offset + 16) ? null : Double.valueOf(cursor.getDouble(offset + 16)), cursor.isNull(offset + 17) ? null : Double.valueOf(cursor.getDouble(offset + 17)), cursor.isNull(offset + 18) ? null : Double.valueOf(cursor.getDouble(offset + 18)));
    }

    @Override
    public void readEntity(Cursor cursor, PrijavePp prijavePp, int offset) {
        // Overwrites every field of the given object, id included, with the same offsets and null
        // handling as the constructing overload, so a column that is NULL in the row clears a
        // field that was set before.
        prijavePp.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        prijavePp.setOib(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        prijavePp.setOznakaPoslProstora(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        prijavePp.setUlica(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        prijavePp.setKucniBroj(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        prijavePp.setKucniBrojDodatak(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        prijavePp.setBrojPoste(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        prijavePp.setNaselje(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        prijavePp.setOpcina(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        prijavePp.setOstaliTipoviPP(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        prijavePp.setRadnoVrijeme(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        prijavePp.setDatumPocetkaPrimjene(cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)));
        prijavePp.setSpecificnaNamjena(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        prijavePp.setOznakaZatvaranja(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        prijavePp.setDatumVrijemeSlanja(cursor.isNull(offset + 14) ? null : new Date(cursor.getLong(offset + 14)));
        prijavePp.setDatumVrijemePrijave(cursor.isNull(offset + 15) ? null : new Date(cursor.getLong(offset + 15)));
        prijavePp.setBuildingNumber(cursor.isNull(offset + 16) ? null : Double.valueOf(cursor.getDouble(offset + 16)));
        prijavePp.setBuildingSectionNumber(cursor.isNull(offset + 17) ? null : Double.valueOf(cursor.getDouble(offset + 17)));
        prijavePp.setCadastralNumber(cursor.isNull(offset + 18) ? null : Double.valueOf(cursor.getDouble(offset + 18)));
    }

    @Override
    protected Long updateKeyAfterInsert(PrijavePp prijavePp, long rowId) {
        // rowId is the id SQLite returned for the new row; it is written into the entity and also
        // returned as the key. Inserting with id null into a table that never held rows gives
        // rowId 1, so getId() then returns 1.
        prijavePp.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    /**
     * Property descriptors used for query building, each giving ordinal, Java type, property name,
     * primary-key flag and column name; the ordinals must match the cursor offsets used in
     * readEntity.
     */
    public static class Properties {
        /**
         * Only Id is flagged as the primary key, and its column is _id, matching createTable.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Oib = new Property(1, String.class, "oib", false, "OIB");
        public static final Property OznakaPoslProstora = new Property(2, String.class, "oznakaPoslProstora", false, "OZNAKA_POSL_PROSTORA");
        public static final Property Ulica = new Property(3, String.class, "ulica", false, "ULICA");
        public static final Property KucniBroj = new Property(4, String.class, "kucniBroj", false, "KUCNI_BROJ");
        public static final Property KucniBrojDodatak = new Property(5, String.class, "kucniBrojDodatak", false, "KUCNI_BROJ_DODATAK");
        public static final Property BrojPoste = new Property(6, String.class, "brojPoste", false, "BROJ_POSTE");
        public static final Property Naselje = new Property(7, String.class, "naselje", false, "NASELJE");
        public static final Property Opcina = new Property(8, String.class, "opcina", false, "OPCINA");
        public static final Property OstaliTipoviPP = new Property(9, String.class, "ostaliTipoviPP", false, "OSTALI_TIPOVI_PP");
        public static final Property RadnoVrijeme = new Property(10, String.class, "radnoVrijeme", false, "RADNO_VRIJEME");
        /**
         * Declared as Date.class while the column holds the INTEGER milliseconds written by
         * bindValues.
         */
        public static final Property DatumPocetkaPrimjene = new Property(11, Date.class, "datumPocetkaPrimjene", false, "DATUM_POCETKA_PRIMJENE");
        public static final Property SpecificnaNamjena = new Property(12, String.class, "specificnaNamjena", false, "SPECIFICNA_NAMJENA");
        public static final Property OznakaZatvaranja = new Property(13, String.class, "oznakaZatvaranja", false, "OZNAKA_ZATVARANJA");
        public static final Property DatumVrijemeSlanja = new Property(14, Date.class, "datumVrijemeSlanja", false, "DATUM_VRIJEME_SLANJA");
        public static final Property DatumVrijemePrijave = new Property(15, Date.class, "datumVrijemePrijave", false, "DATUM_VRIJEME_PRIJAVE");
        public static final Property BuildingNumber = new Property(16, Double.class, "BuildingNumber", false, "BUILDING_NUMBER");
        public static final Property BuildingSectionNumber = new Property(17, Double.class, "BuildingSectionNumber", false, "BUILDING_SECTION_NUMBER");
        public static final Property CadastralNumber = new Property(18, Double.class, "CadastralNumber", false, "CADASTRAL_NUMBER");
    }
}
