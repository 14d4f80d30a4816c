/*
 * Central greenDAO schema definition. It lists 22 DAO classes, creates or drops all their tables
 * in one fixed order, and registers each DAO, so the configuration map it builds can be handed to
 * new DaoSession instances. SCHEMA_VERSION is passed both to the open helper and to the master, so
 * raising it makes Android call onUpgrade on an existing database. OpenHelper creates the schema
 * on a fresh database, and DevOpenHelper rebuilds it on upgrade.
 */
package co.torrafen.fiskal.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    public final static int SCHEMA_VERSION = 116;

    /**
     * Creates the tables in the same order in which the constructor registers their DAOs. ZDao and
     * RacuniStavkeDao expose differently named methods but are called at the same point. With
     * ifNotExists false, the first table that already exists aborts the run.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        PrijavePpDao.createTable(db, ifNotExists);
        NpuDao.createTable(db, ifNotExists);
        PrinteriDao.createTable(db, ifNotExists);
        PrintJobsDao.createTable(db, ifNotExists);
        PartneriDao.createTable(db, ifNotExists);
        NaciniPlacanjaDao.createTable(db, ifNotExists);
        GrupeDao.createTable(db, ifNotExists);
        PorezneGrupeDao.createTable(db, ifNotExists);
        ArtikliDao.createTable(db, ifNotExists);
        OperateriDao.createTable(db, ifNotExists);
        MonetaDao.createTable(db, ifNotExists);
        NarudzbeDao.createTable(db, ifNotExists);
        NarudzbeHdrDao.createTable(db, ifNotExists);
        ZDao.createZTable(db, ifNotExists);
        RacuniStavkeDao.createRacuniStavkeTable(db, ifNotExists);
        RacuniDao.createTable(db, ifNotExists);
        RacuniPoreziDao.createTable(db, ifNotExists);
        RacuniPdvDao.createTable(db, ifNotExists);
        RacuniPnpDao.createTable(db, ifNotExists);
        PostavkeDao.createTable(db, ifNotExists);
        MailQueueDao.createTable(db, ifNotExists);
        KopijeRacunaDao.createTable(db, ifNotExists);
    }
    
    /**
     * With ifExists true, a table missing from an older schema is skipped instead of failing the
     * whole drop.
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        PrijavePpDao.dropTable(db, ifExists);
        NpuDao.dropTable(db, ifExists);
        PrinteriDao.dropTable(db, ifExists);
        PrintJobsDao.dropTable(db, ifExists);
        PartneriDao.dropTable(db, ifExists);
        NaciniPlacanjaDao.dropTable(db, ifExists);
        GrupeDao.dropTable(db, ifExists);
        PorezneGrupeDao.dropTable(db, ifExists);
        ArtikliDao.dropTable(db, ifExists);
        OperateriDao.dropTable(db, ifExists);
        MonetaDao.dropTable(db, ifExists);
        NarudzbeDao.dropTable(db, ifExists);
        NarudzbeHdrDao.dropTable(db, ifExists);
        ZDao.dropZTable(db, ifExists);
        RacuniStavkeDao.dropRacuniStavkeTable(db, ifExists);
        RacuniDao.dropTable(db, ifExists);
        RacuniPoreziDao.dropTable(db, ifExists);
        RacuniPdvDao.dropTable(db, ifExists);
        RacuniPnpDao.dropTable(db, ifExists);
        PostavkeDao.dropTable(db, ifExists);
        MailQueueDao.dropTable(db, ifExists);
        KopijeRacunaDao.dropTable(db, ifExists);
    }
    
    /**
     * onUpgrade is left to subclasses. onCreate runs only on a database without a schema, so
     * creating the tables without IF NOT EXISTS is expected to succeed.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Deletes all tables on upgrade */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with IF EXISTS and then reuses onCreate, so after an upgrade the tables match
            // the current definitions and start empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each registered class gets an entry in daoConfigMap; a DAO class left out here has no
     * configuration to pass to new sessions.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(PrijavePpDao.class);
        registerDaoClass(NpuDao.class);
        registerDaoClass(PrinteriDao.class);
        registerDaoClass(PrintJobsDao.class);
        registerDaoClass(PartneriDao.class);
        registerDaoClass(NaciniPlacanjaDao.class);
        registerDaoClass(GrupeDao.class);
        registerDaoClass(PorezneGrupeDao.class);
        registerDaoClass(ArtikliDao.class);
        registerDaoClass(OperateriDao.class);
        registerDaoClass(MonetaDao.class);
        registerDaoClass(NarudzbeDao.class);
        registerDaoClass(NarudzbeHdrDao.class);
        registerDaoClass(ZDao.class);
        registerDaoClass(RacuniStavkeDao.class);
        registerDaoClass(RacuniDao.class);
        registerDaoClass(RacuniPoreziDao.class);
        registerDaoClass(RacuniPdvDao.class);
        registerDaoClass(RacuniPnpDao.class);
        registerDaoClass(PostavkeDao.class);
        registerDaoClass(MailQueueDao.class);
        registerDaoClass(KopijeRacunaDao.class);
    }
    
    public DaoSession newSession() {
        // The Session identity scope keeps one instance per key within a session, so loading the
        // same row twice returns the same object; the overload below lets a caller choose another
        // scope type.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
