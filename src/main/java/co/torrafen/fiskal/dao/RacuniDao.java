/*
 * Maps Racuni entities to and from the SQLite table RACUNI for greenDAO's AbstractDao. createTable
 * and dropTable build and remove the table and its five indexes. bindValues writes an entity's 44
 * fields into a prepared statement for insert or update, and the two readEntity methods rebuild
 * those fields from a cursor row. readKey, getKey and updateKeyAfterInsert handle the _id key. The
 * DaoSession passed to the constructor is kept and given to entities through attachEntity.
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
 * DAO for table "RACUNI".
*/
public class RacuniDao extends AbstractDao<Racuni, Long> {

    /**
     * Names the table that createTable builds, but the SQL strings in createTable and dropTable
     * spell the name out instead of reading this constant, so renaming the table means editing
     * those strings as well.
     */
    public static final String TABLENAME = "RACUNI";

    /**
     * Properties of entity Racuni.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. Only Id has the primary-key flag, and it maps to _id, which is declared
         * INTEGER PRIMARY KEY and so is the SQLite rowid. The ordinal is the cursor offset used by
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * QrCode is a boxed Boolean, so it may be null. Fiskaliziran and the other boolean.class
         * properties are primitives, and each primitive-typed property here matches a NOT NULL
         * column in createTable and is bound and read without a null check.
         */
        public final static Property QrCode = new Property(1, Boolean.class, "qrCode", false, "QR_CODE");
        public final static Property Uuid = new Property(2, String.class, "uuid", false, "UUID");
        public final static Property ZastitniKod = new Property(3, String.class, "zastitniKod", false, "ZASTITNI_KOD");
        public final static Property Jir = new Property(4, String.class, "jir", false, "JIR");
        public final static Property Fiskaliziran = new Property(5, boolean.class, "fiskaliziran", false, "FISKALIZIRAN");
        public final static Property Greske = new Property(6, String.class, "greske", false, "GRESKE");
        public final static Property Storniran = new Property(7, boolean.class, "storniran", false, "STORNIRAN");
        public final static Property NaknadnoDostavljen = new Property(8, boolean.class, "naknadnoDostavljen", false, "NAKNADNO_DOSTAVLJEN");
        /**
         * UkupanIznos and the other amount properties are whole-number longs in INTEGER columns,
         * so a fractional value cannot be stored in them.
         */
        public final static Property UkupanIznos = new Property(9, long.class, "ukupanIznos", false, "UKUPAN_IZNOS");
        public final static Property IznosKojiNePodlijeze = new Property(10, Long.class, "iznosKojiNePodlijeze", false, "IZNOS_KOJI_NE_PODLIJEZE");
        public final static Property IznosOslobodjenPdv = new Property(11, Long.class, "iznosOslobodjenPdv", false, "IZNOS_OSLOBODJEN_PDV");
        public final static Property IznosMarze = new Property(12, Long.class, "iznosMarze", false, "IZNOS_MARZE");
        public final static Property OznakaParagon = new Property(13, String.class, "oznakaParagon", false, "OZNAKA_PARAGON");
        public final static Property SpecificnaNamjena = new Property(14, String.class, "specificnaNamjena", false, "SPECIFICNA_NAMJENA");
        public final static Property OznakaRacuna = new Property(15, Long.class, "oznakaRacuna", false, "OZNAKA_RACUNA");
        public final static Property OznakaPP = new Property(16, String.class, "oznakaPP", false, "OZNAKA_PP");
        public final static Property OznakaNpu = new Property(17, Long.class, "oznakaNpu", false, "OZNAKA_NPU");
        public final static Property NacinPlacanja = new Property(18, String.class, "nacinPlacanja", false, "NACIN_PLACANJA");
        /**
         * Date properties map to INTEGER columns holding epoch milliseconds. Raw SQL on
         * DATUM_VRIJEME must therefore compare millisecond values: a Date one second after the
         * epoch is stored as 1000.
         */
        public final static Property DatumVrijeme = new Property(19, java.util.Date.class, "datumVrijeme", false, "DATUM_VRIJEME");
        public final static Property DatumVrijemeFiskalizacije = new Property(20, java.util.Date.class, "datumVrijemeFiskalizacije", false, "DATUM_VRIJEME_FISKALIZACIJE");
        public final static Property PdvJeUsustavu = new Property(21, boolean.class, "pdvJeUsustavu", false, "PDV_JE_USUSTAVU");
        public final static Property R1r2 = new Property(22, Integer.class, "r1r2", false, "R1R2");
        /**
         * PopustPosto is the only double property and the only REAL column, so it is the one field
         * bound with bindDouble and read with getDouble.
         */
        public final static Property PopustPosto = new Property(23, double.class, "popustPosto", false, "POPUST_POSTO");
        public final static Property OdgodaPlacanja = new Property(24, long.class, "odgodaPlacanja", false, "ODGODA_PLACANJA");
        public final static Property PovratnaNaknada = new Property(25, Long.class, "povratnaNaknada", false, "POVRATNA_NAKNADA");
        public final static Property ReverseCharge = new Property(26, boolean.class, "reverseCharge", false, "REVERSE_CHARGE");
        public final static Property RazlogStorna = new Property(27, String.class, "razlogStorna", false, "RAZLOG_STORNA");
        public final static Property Napomena2 = new Property(28, String.class, "napomena2", false, "NAPOMENA2");
        public final static Property IzdanihKopija = new Property(29, int.class, "izdanihKopija", false, "IZDANIH_KOPIJA");
        public final static Property UkupanIznosZaPlatiti = new Property(30, long.class, "ukupanIznosZaPlatiti", false, "UKUPAN_IZNOS_ZA_PLATITI");
        public final static Property BackupTime = new Property(31, Long.class, "backupTime", false, "BACKUP_TIME");
        public final static Property PaymentJson = new Property(32, String.class, "paymentJson", false, "PAYMENT_JSON");
        /**
         * IdZ is a primitive long, so ID_Z is NOT NULL and every row has a value. The other Id*
         * references are boxed Longs that may be null.
         */
        public final static Property IdZ = new Property(33, long.class, "idZ", false, "ID_Z");
        public final static Property IdOperateri = new Property(34, Long.class, "idOperateri", false, "ID_OPERATERI");
        public final static Property IdPartneri = new Property(35, Long.class, "idPartneri", false, "ID_PARTNERI");
        public final static Property IdNaciniPlacanja = new Property(36, Long.class, "idNaciniPlacanja", false, "ID_NACINI_PLACANJA");
        public final static Property IdStorna = new Property(37, Long.class, "idStorna", false, "ID_STORNA");
        public final static Property Format_racuna = new Property(38, int.class, "format_racuna", false, "FORMAT_RACUNA");
        public final static Property IdMoneta = new Property(39, Long.class, "idMoneta", false, "ID_MONETA");
        public final static Property IdStorniranog = new Property(40, Long.class, "idStorniranog", false, "ID_STORNIRANOG");
        public final static Property OznakaNpuString = new Property(41, String.class, "oznakaNpuString", false, "OZNAKA_NPU_STRING");
        public final static Property UkupanIznosZaPlatitiValuta2 = new Property(42, long.class, "ukupanIznosZaPlatitiValuta2", false, "UKUPAN_IZNOS_ZA_PLATITI_VALUTA2");
        /**
         * Valuta2 is a String property, yet its column is TEXT NOT NULL. That makes it the only
         * String field that bindValues binds without a null check.
         */
        public final static Property Valuta2 = new Property(43, String.class, "Valuta2", false, "VALUTA2");
    }

    /**
     * The same session object the base class receives; it is assigned once in the constructor and
     * never reassigned.
     */
    private DaoSession daoSession;


    /**
     * The session is kept here as well as passed to the base class, because attachEntity hands it to every
     * loaded entity.
     */
    public RacuniDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // One prefix serves the table and all five indexes. With ifNotExists true, a repeated call
        // leaves existing objects untouched. With false, an existing table makes execSQL throw
        // android.database.SQLException before any index is created.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, the bind slots in bindValues and the cursor
        // offsets in both readEntity methods. Booleans and dates are stored as INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "'RACUNI' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'QR_CODE' INTEGER," + // 1: qrCode
                "'UUID' TEXT," + // 2: uuid
                "'ZASTITNI_KOD' TEXT," + // 3: zastitniKod
                "'JIR' TEXT," + // 4: jir
                "'FISKALIZIRAN' INTEGER NOT NULL ," + // 5: fiskaliziran
                "'GRESKE' TEXT," + // 6: greske
                "'STORNIRAN' INTEGER NOT NULL ," + // 7: storniran
                "'NAKNADNO_DOSTAVLJEN' INTEGER NOT NULL ," + // 8: naknadnoDostavljen
                "'UKUPAN_IZNOS' INTEGER NOT NULL ," + // 9: ukupanIznos
                "'IZNOS_KOJI_NE_PODLIJEZE' INTEGER," + // 10: iznosKojiNePodlijeze
                "'IZNOS_OSLOBODJEN_PDV' INTEGER," + // 11: iznosOslobodjenPdv
                "'IZNOS_MARZE' INTEGER," + // 12: iznosMarze
                "'OZNAKA_PARAGON' TEXT," + // 13: oznakaParagon
                "'SPECIFICNA_NAMJENA' TEXT," + // 14: specificnaNamjena
                "'OZNAKA_RACUNA' INTEGER," + // 15: oznakaRacuna
                "'OZNAKA_PP' TEXT," + // 16: oznakaPP
                "'OZNAKA_NPU' INTEGER," + // 17: oznakaNpu
                "'NACIN_PLACANJA' TEXT," + // 18: nacinPlacanja
                "'DATUM_VRIJEME' INTEGER," + // 19: datumVrijeme
                "'DATUM_VRIJEME_FISKALIZACIJE' INTEGER," + // 20: datumVrijemeFiskalizacije
                "'PDV_JE_USUSTAVU' INTEGER NOT NULL ," + // 21: pdvJeUsustavu
                "'R1R2' INTEGER," + // 22: r1r2
                "'POPUST_POSTO' REAL NOT NULL ," + // 23: popustPosto
                "'ODGODA_PLACANJA' INTEGER NOT NULL ," + // 24: odgodaPlacanja
                "'POVRATNA_NAKNADA' INTEGER," + // 25: povratnaNaknada
                "'REVERSE_CHARGE' INTEGER NOT NULL ," + // 26: reverseCharge
                "'RAZLOG_STORNA' TEXT," + // 27: razlogStorna
                "'NAPOMENA2' TEXT," + // 28: napomena2
                "'IZDANIH_KOPIJA' INTEGER NOT NULL ," + // 29: izdanihKopija
                "'UKUPAN_IZNOS_ZA_PLATITI' INTEGER NOT NULL ," + // 30: ukupanIznosZaPlatiti
                "'BACKUP_TIME' INTEGER," + // 31: backupTime
                "'PAYMENT_JSON' TEXT," + // 32: paymentJson
                "'ID_Z' INTEGER NOT NULL ," + // 33: idZ
                "'ID_OPERATERI' INTEGER," + // 34: idOperateri
                "'ID_PARTNERI' INTEGER," + // 35: idPartneri
                "'ID_NACINI_PLACANJA' INTEGER," + // 36: idNaciniPlacanja
                "'ID_STORNA' INTEGER," + // 37: idStorna
                "'FORMAT_RACUNA' INTEGER NOT NULL ," + // 38: format_racuna
                "'ID_MONETA' INTEGER," + // 39: idMoneta
                "'ID_STORNIRANOG' INTEGER," + // 40: idStorniranog
                "'OZNAKA_NPU_STRING' TEXT," + // 41: oznakaNpuString
                "'UKUPAN_IZNOS_ZA_PLATITI_VALUTA2' INTEGER NOT NULL ," + // 42: ukupanIznosZaPlatitiValuta2
                "'VALUTA2' TEXT NOT NULL );"); // 43: Valuta2
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_RACUNI_FISKALIZIRAN ON RACUNI" +
                " (FISKALIZIRAN);");
        // With an index on DATUM_VRIJEME, range filters or sorts on the stored milliseconds can
        // use the index instead of scanning every row.
        db.execSQL("CREATE INDEX " + constraint + "IDX_RACUNI_DATUM_VRIJEME ON RACUNI" +
                " (DATUM_VRIJEME);");
        // ID_Z and ID_OPERATERI are indexed for lookups by those values. None of the reference
        // columns is declared as a foreign key, and SQLite creates no index for such columns on
        // its own.
        db.execSQL("CREATE INDEX " + constraint + "IDX_RACUNI_ID_Z ON RACUNI" +
                " (ID_Z);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_RACUNI_ID_OPERATERI ON RACUNI" +
                " (ID_OPERATERI);");
        // OZNAKA_NPU_STRING gets an index, while the numeric OZNAKA_NPU column at ordinal 17 does
        // not.
        db.execSQL("CREATE INDEX " + constraint + "IDX_RACUNI_OZNAKA_NPU_STRING ON RACUNI" +
                " (OZNAKA_NPU_STRING);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // In SQLite, dropping a table also drops its indexes, so the five indexes need no DROP
        // INDEX of their own. All rows are lost. With ifExists false and no table present, execSQL
        // throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RACUNI'";
        db.execSQL(sql);
    }

    /**
     * This overrides the base-class hook. super.attachEntity runs first, and only then does the
     * entity get this DAO's session through setDaoSession.
     */
    @Override
    protected void attachEntity(Racuni entity) {
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Racuni entity) {
        // Null fields below are skipped rather than bound to NULL. Clearing first makes each
        // skipped slot NULL instead of keeping the value bound for the previous entity on this
        // statement.
        stmt.clearBindings();
 
        // Bind slots are 1-based and equal the property ordinal plus one, so property 0 (id) goes
        // to slot 1 and property 43 (Valuta2) goes to slot 44. Adding or reordering a column means
        // shifting every later slot here and every offset in both readEntity methods.
        Long id = entity.getId();
        // A null id leaves slot 1 unbound, so SQLite stores NULL into the INTEGER PRIMARY KEY
        // AUTOINCREMENT column and assigns the next rowid itself. updateKeyAfterInsert then writes that rowid back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Boolean qrCode = entity.getQrCode();
        if (qrCode != null) {
            // Nullable Booleans are written as 1 or 0 only when present, so the column can hold
            // three states: NULL, 0 or 1. Both readEntity methods keep NULL apart from false.
            stmt.bindLong(2, qrCode ? 1L: 0L);
        }
 
        // Nullable Strings follow the same pattern: they are bound only when non-null, so a null
        // field reaches the TEXT column as NULL, and readEntity turns it back into null.
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(3, uuid);
        }
 
        String zastitniKod = entity.getZastitniKod();
        if (zastitniKod != null) {
            stmt.bindString(4, zastitniKod);
        }
 
        String jir = entity.getJir();
        if (jir != null) {
            stmt.bindString(5, jir);
        }
        // Primitive booleans are always bound, true as 1 and false as 0, so the NOT NULL column
        // never gets NULL. readEntity reads any non-zero value back as true.
        stmt.bindLong(6, entity.getFiskaliziran() ? 1L: 0L);
 
        String greske = entity.getGreske();
        if (greske != null) {
            stmt.bindString(7, greske);
        }
        stmt.bindLong(8, entity.getStorniran() ? 1L: 0L);
        stmt.bindLong(9, entity.getNaknadnoDostavljen() ? 1L: 0L);
        // Primitive longs are bound unconditionally, so an amount of zero is stored as 0 and never
        // as NULL.
        stmt.bindLong(10, entity.getUkupanIznos());
 
        // A nullable Long amount is skipped when null, so a missing value stays NULL rather than
        // turning into 0. Both readEntity methods keep that difference by testing isNull first.
        Long iznosKojiNePodlijeze = entity.getIznosKojiNePodlijeze();
        if (iznosKojiNePodlijeze != null) {
            stmt.bindLong(11, iznosKojiNePodlijeze);
        }
 
        Long iznosOslobodjenPdv = entity.getIznosOslobodjenPdv();
        if (iznosOslobodjenPdv != null) {
            stmt.bindLong(12, iznosOslobodjenPdv);
        }
 
        Long iznosMarze = entity.getIznosMarze();
        if (iznosMarze != null) {
            stmt.bindLong(13, iznosMarze);
        }
 
        String oznakaParagon = entity.getOznakaParagon();
        if (oznakaParagon != null) {
            stmt.bindString(14, oznakaParagon);
        }
 
        String specificnaNamjena = entity.getSpecificnaNamjena();
        if (specificnaNamjena != null) {
            stmt.bindString(15, specificnaNamjena);
        }
 
        Long oznakaRacuna = entity.getOznakaRacuna();
        if (oznakaRacuna != null) {
            stmt.bindLong(16, oznakaRacuna);
        }
 
        String oznakaPP = entity.getOznakaPP();
        if (oznakaPP != null) {
            stmt.bindString(17, oznakaPP);
        }
 
        Long oznakaNpu = entity.getOznakaNpu();
        if (oznakaNpu != null) {
            stmt.bindLong(18, oznakaNpu);
        }
 
        String nacinPlacanja = entity.getNacinPlacanja();
        if (nacinPlacanja != null) {
            stmt.bindString(19, nacinPlacanja);
        }
 
        java.util.Date datumVrijeme = entity.getDatumVrijeme();
        if (datumVrijeme != null) {
            // Dates are stored as epoch milliseconds via getTime. Both readEntity methods rebuild them with new
            // Date(long), so the round trip keeps millisecond precision.
            stmt.bindLong(20, datumVrijeme.getTime());
        }
 
        java.util.Date datumVrijemeFiskalizacije = entity.getDatumVrijemeFiskalizacije();
        if (datumVrijemeFiskalizacije != null) {
            stmt.bindLong(21, datumVrijemeFiskalizacije.getTime());
        }
        stmt.bindLong(22, entity.getPdvJeUsustavu() ? 1L: 0L);
 
        // The Integer is unboxed and widened to long for bindLong, and readEntity narrows it back
        // with getInt. A value that started as an int therefore round-trips exactly, for example 2
        // is stored as 2 and read back as 2.
        Integer r1r2 = entity.getR1r2();
        if (r1r2 != null) {
            stmt.bindLong(23, r1r2);
        }
        // POPUST_POSTO is REAL NOT NULL, so the value is always bound. SQLite REAL is an 8-byte
        // IEEE float like Java double, so 12.5 is stored and read back as 12.5.
        stmt.bindDouble(24, entity.getPopustPosto());
        stmt.bindLong(25, entity.getOdgodaPlacanja());
 
        Long povratnaNaknada = entity.getPovratnaNaknada();
        if (povratnaNaknada != null) {
            stmt.bindLong(26, povratnaNaknada);
        }
        stmt.bindLong(27, entity.getReverseCharge() ? 1L: 0L);
 
        String razlogStorna = entity.getRazlogStorna();
        if (razlogStorna != null) {
            stmt.bindString(28, razlogStorna);
        }
 
        String napomena2 = entity.getNapomena2();
        if (napomena2 != null) {
            stmt.bindString(29, napomena2);
        }
        // The int copy count is widened to long here and read back with getInt in both readEntity
        // methods.
        stmt.bindLong(30, entity.getIzdanihKopija());
        stmt.bindLong(31, entity.getUkupanIznosZaPlatiti());
 
        // BACKUP_TIME holds a plain Long, not a Date, so the value is bound as given with no
        // getTime conversion.
        Long backupTime = entity.getBackupTime();
        if (backupTime != null) {
            stmt.bindLong(32, backupTime);
        }
 
        // The payment JSON is stored as TEXT exactly as the entity holds it; this DAO neither
        // parses nor checks it.
        String paymentJson = entity.getPaymentJson();
        if (paymentJson != null) {
            stmt.bindString(33, paymentJson);
        }
        // idZ is always bound, so a value of 0 is written as 0 and is not treated as a missing
        // reference.
        stmt.bindLong(34, entity.getIdZ());
 
        Long idOperateri = entity.getIdOperateri();
        if (idOperateri != null) {
            stmt.bindLong(35, idOperateri);
        }
 
        Long idPartneri = entity.getIdPartneri();
        if (idPartneri != null) {
            stmt.bindLong(36, idPartneri);
        }
 
        Long idNaciniPlacanja = entity.getIdNaciniPlacanja();
        if (idNaciniPlacanja != null) {
            stmt.bindLong(37, idNaciniPlacanja);
        }
 
        Long idStorna = entity.getIdStorna();
        if (idStorna != null) {
            stmt.bindLong(38, idStorna);
        }
        // Format_racuna is a primitive int and is always bound, matching its NOT NULL column.
        stmt.bindLong(39, entity.getFormat_racuna());
 
        Long idMoneta = entity.getIdMoneta();
        if (idMoneta != null) {
            stmt.bindLong(40, idMoneta);
        }
 
        Long idStorniranog = entity.getIdStorniranog();
        if (idStorniranog != null) {
            stmt.bindLong(41, idStorniranog);
        }
 
        String oznakaNpuString = entity.getOznakaNpuString();
        if (oznakaNpuString != null) {
            stmt.bindString(42, oznakaNpuString);
        }
        // ukupanIznosZaPlatitiValuta2 is a primitive long and is always bound, matching its NOT
        // NULL column.
        stmt.bindLong(43, entity.getUkupanIznosZaPlatitiValuta2());
        // getValuta2 must not return null. Unlike every other String field, this one is bound
        // without a check, and SQLiteStatement.bindString rejects null with
        // IllegalArgumentException. The statement then fails before it runs, which keeps the NOT
        // NULL column filled.
        stmt.bindString(44, entity.getValuta2());
    }

    @Override
    public Long getKey(Racuni entity) {
        // Returns null for a null entity. Otherwise it returns the entity's id, which is also null
        // for an entity that has not yet been inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override 
    public Racuni readEntity(Cursor cursor, int offset) {
        // Builds a new Racuni through its all-fields constructor, with arguments in ordinal order.
        // The offset shifts every column index, so this row's columns may start later in the
        // cursor: offset 3 puts id at column 3 and Valuta2 at column 46. Nullable columns are
        // tested with isNull so NULL becomes a Java null, while NOT NULL columns are read
        // directly.
        Racuni entity = new Racuni( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // qrCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uuid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // zastitniKod
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // jir
            cursor.getShort(offset + 5) != 0, // fiskaliziran
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // greske
            cursor.getShort(offset + 7) != 0, // storniran
            cursor.getShort(offset + 8) != 0, // naknadnoDostavljen
            cursor.getLong(offset + 9), // ukupanIznos
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // iznosKojiNePodlijeze
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // iznosOslobodjenPdv
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // iznosMarze
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // oznakaParagon
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // specificnaNamjena
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // oznakaRacuna
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // oznakaPP
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // oznakaNpu
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // nacinPlacanja
            cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)), // datumVrijeme
            cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)), // datumVrijemeFiskalizacije
            cursor.getShort(offset + 21) != 0, // pdvJeUsustavu
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // r1r2
            cursor.getDouble(offset + 23), // popustPosto
            cursor.getLong(offset + 24), // odgodaPlacanja
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // povratnaNaknada
            cursor.getShort(offset + 26) != 0, // reverseCharge
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // razlogStorna
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // napomena2
            cursor.getInt(offset + 29), // izdanihKopija
            cursor.getLong(offset + 30), // ukupanIznosZaPlatiti
            cursor.isNull(offset + 31) ? null : cursor.getLong(offset + 31), // backupTime
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // paymentJson
            cursor.getLong(offset + 33), // idZ
            cursor.isNull(offset + 34) ? null : cursor.getLong(offset + 34), // idOperateri
            cursor.isNull(offset + 35) ? null : cursor.getLong(offset + 35), // idPartneri
            cursor.isNull(offset + 36) ? null : cursor.getLong(offset + 36), // idNaciniPlacanja
            cursor.isNull(offset + 37) ? null : cursor.getLong(offset + 37), // idStorna
            cursor.getInt(offset + 38), // format_racuna
            cursor.isNull(offset + 39) ? null : cursor.getLong(offset + 39), // idMoneta
            cursor.isNull(offset + 40) ? null : cursor.getLong(offset + 40), // idStorniranog
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // oznakaNpuString
            cursor.getLong(offset + 42), // ukupanIznosZaPlatitiValuta2
            cursor.getString(offset + 43) // Valuta2
        );
        // The returned entity has no session yet; setDaoSession is called only from attachEntity.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Racuni entity, int offset) {
        // readEntity(Cursor, Racuni, int) uses the same offset layout as readEntity(Cursor, int), but it overwrites every field of an existing entity,
        // including setting nullable fields back to null, instead of creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQrCode(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setUuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setZastitniKod(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setJir(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // NOT NULL columns are read without isNull, and their setters take primitives, so no null
        // can reach these fields.
        entity.setFiskaliziran(cursor.getShort(offset + 5) != 0);
        entity.setGreske(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStorniran(cursor.getShort(offset + 7) != 0);
        entity.setNaknadnoDostavljen(cursor.getShort(offset + 8) != 0);
        entity.setUkupanIznos(cursor.getLong(offset + 9));
        entity.setIznosKojiNePodlijeze(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setIznosOslobodjenPdv(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setIznosMarze(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setOznakaParagon(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSpecificnaNamjena(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setOznakaRacuna(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setOznakaPP(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setOznakaNpu(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setNacinPlacanja(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        // Each read wraps the stored milliseconds in a new Date, so the entity never shares a Date
        // instance with an earlier load.
        entity.setDatumVrijeme(cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)));
        entity.setDatumVrijemeFiskalizacije(cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)));
        entity.setPdvJeUsustavu(cursor.getShort(offset + 21) != 0);
        entity.setR1r2(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setPopustPosto(cursor.getDouble(offset + 23));
        entity.setOdgodaPlacanja(cursor.getLong(offset + 24));
        entity.setPovratnaNaknada(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setReverseCharge(cursor.getShort(offset + 26) != 0);
        entity.setRazlogStorna(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setNapomena2(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setIzdanihKopija(cursor.getInt(offset + 29));
        entity.setUkupanIznosZaPlatiti(cursor.getLong(offset + 30));
        entity.setBackupTime(cursor.isNull(offset + 31) ? null : cursor.getLong(offset + 31));
        entity.setPaymentJson(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setIdZ(cursor.getLong(offset + 33));
        entity.setIdOperateri(cursor.isNull(offset + 34) ? null : cursor.getLong(offset + 34));
        entity.setIdPartneri(cursor.isNull(offset + 35) ? null : cursor.getLong(offset + 35));
        entity.setIdNaciniPlacanja(cursor.isNull(offset + 36) ? null : cursor.getLong(offset + 36));
        entity.setIdStorna(cursor.isNull(offset + 37) ? null : cursor.getLong(offset + 37));
        entity.setFormat_racuna(cursor.getInt(offset + 38));
        entity.setIdMoneta(cursor.isNull(offset + 39) ? null : cursor.getLong(offset + 39));
        entity.setIdStorniranog(cursor.isNull(offset + 40) ? null : cursor.getLong(offset + 40));
        entity.setOznakaNpuString(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setUkupanIznosZaPlatitiValuta2(cursor.getLong(offset + 42));
        // Valuta2 is read with getString and no isNull check. Because the column is NOT NULL, a
        // row written through bindValues always has a value here.
        entity.setValuta2(cursor.getString(offset + 43));
     }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the offset, so a caller can identify the row without
        // building the whole entity. A NULL _id comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    protected Long updateKeyAfterInsert(Racuni entity, long rowId) {
        // rowId is the rowid from the insert, and it equals _id because _id is the INTEGER PRIMARY
        // KEY. For example, if 41 is the highest id ever used in the table, AUTOINCREMENT assigns
        // 42 even when row 41 was deleted. setId(42) then gives the entity its key, and 42 is
        // returned.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class accept update operations on Racuni entities, which
        // use the same bindValues slot layout for the changed row.
        return true;
    }
    
}
