/*
 * Builds one session over a single SQLiteDatabase. The constructor copies each table's DaoConfig
 * from the supplied map and gives each copy an identity scope of the requested type. It then
 * creates one DAO per copy bound to this session and registers each DAO under its entity class.
 * Callers reach a table either through the typed getters or through the generic entity methods
 * that the base session resolves by entity class. The configs stay in fields so that
 * clearAllCaches can later empty every table's identity scope.
 */
package co.torrafen.fiskal.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * One DaoConfig per table, each a private copy of the template in the constructor's map; a
     * copy holds that table's column metadata and the identity scope its DAO uses within this
     * session.
     */
    private final DaoConfig prijavePpConfig;
    private final DaoConfig npuConfig;
    private final DaoConfig printeriConfig;
    private final DaoConfig printJobsConfig;
    private final DaoConfig partneriConfig;
    private final DaoConfig naciniPlacanjaConfig;
    private final DaoConfig grupeConfig;
    private final DaoConfig porezneGrupeConfig;
    private final DaoConfig artikliConfig;
    private final DaoConfig operateriConfig;
    private final DaoConfig monetaConfig;
    private final DaoConfig narudzbeConfig;
    private final DaoConfig narudzbeHdrConfig;
    private final DaoConfig zConfig;
    private final DaoConfig racuniStavkeConfig;
    private final DaoConfig racuniConfig;
    private final DaoConfig racuniPoreziConfig;
    private final DaoConfig racuniPdvConfig;
    private final DaoConfig racuniPnpConfig;
    private final DaoConfig postavkeConfig;
    private final DaoConfig mailQueueConfig;
    private final DaoConfig kopijeRacunaConfig;

    /**
     * One DAO per table, created once in the constructor from the matching config field and this
     * session; the getters hand out these same instances.
     */
    private final PrijavePpDao prijavePpDao;
    private final NpuDao npuDao;
    private final PrinteriDao printeriDao;
    private final PrintJobsDao printJobsDao;
    private final PartneriDao partneriDao;
    private final NaciniPlacanjaDao naciniPlacanjaDao;
    private final GrupeDao grupeDao;
    private final PorezneGrupeDao porezneGrupeDao;
    private final ArtikliDao artikliDao;
    private final OperateriDao operateriDao;
    private final MonetaDao monetaDao;
    private final NarudzbeDao narudzbeDao;
    private final NarudzbeHdrDao narudzbeHdrDao;
    private final ZDao zDao;
    private final RacuniStavkeDao racuniStavkeDao;
    private final RacuniDao racuniDao;
    private final RacuniPoreziDao racuniPoreziDao;
    private final RacuniPdvDao racuniPdvDao;
    private final RacuniPnpDao racuniPnpDao;
    private final PostavkeDao postavkeDao;
    private final MailQueueDao mailQueueDao;
    private final KopijeRacunaDao kopijeRacunaDao;

    /**
     * daoConfigMap must hold an entry for every DAO class used below; a missing entry makes get
     * return null and the following clone call throws NullPointerException, so no session is
     * built. The same identityScopeType is applied to every table.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType identityScopeType, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        // Stores the database that every DAO created below runs its statements against.
        super(db);

        // Cloning leaves the map's template untouched, so several sessions built from the same map
        // each get their own identity scope instead of sharing cached entities; initIdentityScope
        // must run on the copy before the DAO below is built from it.
        prijavePpConfig = daoConfigMap.get(PrijavePpDao.class).clone();
        prijavePpConfig.initIdentityScope(identityScopeType);

        npuConfig = daoConfigMap.get(NpuDao.class).clone();
        npuConfig.initIdentityScope(identityScopeType);

        printeriConfig = daoConfigMap.get(PrinteriDao.class).clone();
        printeriConfig.initIdentityScope(identityScopeType);

        printJobsConfig = daoConfigMap.get(PrintJobsDao.class).clone();
        printJobsConfig.initIdentityScope(identityScopeType);

        partneriConfig = daoConfigMap.get(PartneriDao.class).clone();
        partneriConfig.initIdentityScope(identityScopeType);

        naciniPlacanjaConfig = daoConfigMap.get(NaciniPlacanjaDao.class).clone();
        naciniPlacanjaConfig.initIdentityScope(identityScopeType);

        grupeConfig = daoConfigMap.get(GrupeDao.class).clone();
        grupeConfig.initIdentityScope(identityScopeType);

        porezneGrupeConfig = daoConfigMap.get(PorezneGrupeDao.class).clone();
        porezneGrupeConfig.initIdentityScope(identityScopeType);

        artikliConfig = daoConfigMap.get(ArtikliDao.class).clone();
        artikliConfig.initIdentityScope(identityScopeType);

        operateriConfig = daoConfigMap.get(OperateriDao.class).clone();
        operateriConfig.initIdentityScope(identityScopeType);

        monetaConfig = daoConfigMap.get(MonetaDao.class).clone();
        monetaConfig.initIdentityScope(identityScopeType);

        narudzbeConfig = daoConfigMap.get(NarudzbeDao.class).clone();
        narudzbeConfig.initIdentityScope(identityScopeType);

        narudzbeHdrConfig = daoConfigMap.get(NarudzbeHdrDao.class).clone();
        narudzbeHdrConfig.initIdentityScope(identityScopeType);

        zConfig = daoConfigMap.get(ZDao.class).clone();
        zConfig.initIdentityScope(identityScopeType);

        racuniStavkeConfig = daoConfigMap.get(RacuniStavkeDao.class).clone();
        racuniStavkeConfig.initIdentityScope(identityScopeType);

        racuniConfig = daoConfigMap.get(RacuniDao.class).clone();
        racuniConfig.initIdentityScope(identityScopeType);

        racuniPoreziConfig = daoConfigMap.get(RacuniPoreziDao.class).clone();
        racuniPoreziConfig.initIdentityScope(identityScopeType);

        racuniPdvConfig = daoConfigMap.get(RacuniPdvDao.class).clone();
        racuniPdvConfig.initIdentityScope(identityScopeType);

        racuniPnpConfig = daoConfigMap.get(RacuniPnpDao.class).clone();
        racuniPnpConfig.initIdentityScope(identityScopeType);

        postavkeConfig = daoConfigMap.get(PostavkeDao.class).clone();
        postavkeConfig.initIdentityScope(identityScopeType);

        mailQueueConfig = daoConfigMap.get(MailQueueDao.class).clone();
        mailQueueConfig.initIdentityScope(identityScopeType);

        kopijeRacunaConfig = daoConfigMap.get(KopijeRacunaDao.class).clone();
        kopijeRacunaConfig.initIdentityScope(identityScopeType);

        // DAOs are created only after all configs are ready, because each constructor takes its
        // config; passing this lets a DAO reach the session, as KopijeRacunaDao does when it
        // attaches entities.
        prijavePpDao = new PrijavePpDao(prijavePpConfig, this);
        npuDao = new NpuDao(npuConfig, this);
        printeriDao = new PrinteriDao(printeriConfig, this);
        printJobsDao = new PrintJobsDao(printJobsConfig, this);
        partneriDao = new PartneriDao(partneriConfig, this);
        naciniPlacanjaDao = new NaciniPlacanjaDao(naciniPlacanjaConfig, this);
        grupeDao = new GrupeDao(grupeConfig, this);
        porezneGrupeDao = new PorezneGrupeDao(porezneGrupeConfig, this);
        artikliDao = new ArtikliDao(artikliConfig, this);
        operateriDao = new OperateriDao(operateriConfig, this);
        monetaDao = new MonetaDao(monetaConfig, this);
        narudzbeDao = new NarudzbeDao(narudzbeConfig, this);
        narudzbeHdrDao = new NarudzbeHdrDao(narudzbeHdrConfig, this);
        zDao = new ZDao(zConfig, this);
        racuniStavkeDao = new RacuniStavkeDao(racuniStavkeConfig, this);
        racuniDao = new RacuniDao(racuniConfig, this);
        racuniPoreziDao = new RacuniPoreziDao(racuniPoreziConfig, this);
        racuniPdvDao = new RacuniPdvDao(racuniPdvConfig, this);
        racuniPnpDao = new RacuniPnpDao(racuniPnpConfig, this);
        postavkeDao = new PostavkeDao(postavkeConfig, this);
        mailQueueDao = new MailQueueDao(mailQueueConfig, this);
        kopijeRacunaDao = new KopijeRacunaDao(kopijeRacunaConfig, this);

        // Registration keys each DAO by its entity class, so the base session's generic entity
        // methods can find, for example, grupeDao when given a Grupe object; an entity class not
        // registered here has no DAO in this session.
        registerDao(PrijavePp.class, prijavePpDao);
        registerDao(Npu.class, npuDao);
        registerDao(Printeri.class, printeriDao);
        registerDao(PrintJobs.class, printJobsDao);
        registerDao(Partneri.class, partneriDao);
        registerDao(NaciniPlacanja.class, naciniPlacanjaDao);
        registerDao(Grupe.class, grupeDao);
        registerDao(PorezneGrupe.class, porezneGrupeDao);
        registerDao(Artikli.class, artikliDao);
        registerDao(Operateri.class, operateriDao);
        registerDao(Moneta.class, monetaDao);
        registerDao(Narudzbe.class, narudzbeDao);
        registerDao(NarudzbeHdr.class, narudzbeHdrDao);
        registerDao(Z.class, zDao);
        registerDao(RacuniStavke.class, racuniStavkeDao);
        registerDao(Racuni.class, racuniDao);
        registerDao(RacuniPorezi.class, racuniPoreziDao);
        registerDao(RacuniPdv.class, racuniPdvDao);
        registerDao(RacuniPnp.class, racuniPnpDao);
        registerDao(Postavke.class, postavkeDao);
        registerDao(MailQueue.class, mailQueueDao);
        registerDao(KopijeRacuna.class, kopijeRacunaDao);
    }

    /**
     * Returns the DAO built in the constructor; repeated calls give the same instance.
     */
    public RacuniPdvDao getRacuniPdvDao() {
        return racuniPdvDao;
    }

    public RacuniPnpDao getRacuniPnpDao() {
        return racuniPnpDao;
    }

    public RacuniPoreziDao getRacuniPoreziDao() {
        return racuniPoreziDao;
    }

    public RacuniStavkeDao getRacuniStavkeDao() {
        return racuniStavkeDao;
    }

    public ZDao getZDao() {
        return zDao;
    }
    
    /**
     * Empties the identity scope of every table's config, so the next load of a row builds a fresh
     * object from the database instead of returning a cached one; this matters when rows were
     * changed without going through these DAOs. Objects already handed out keep their state, but
     * later loads no longer return them.
     */
    public void clearAllCaches(){
        prijavePpConfig.getIdentityScope().clear();
        npuConfig.getIdentityScope().clear();
        printeriConfig.getIdentityScope().clear();
        printJobsConfig.getIdentityScope().clear();
        partneriConfig.getIdentityScope().clear();
        naciniPlacanjaConfig.getIdentityScope().clear();
        grupeConfig.getIdentityScope().clear();
        porezneGrupeConfig.getIdentityScope().clear();
        artikliConfig.getIdentityScope().clear();
        operateriConfig.getIdentityScope().clear();
        monetaConfig.getIdentityScope().clear();
        narudzbeConfig.getIdentityScope().clear();
        narudzbeHdrConfig.getIdentityScope().clear();
        zConfig.getIdentityScope().clear();
        racuniStavkeConfig.getIdentityScope().clear();
        racuniConfig.getIdentityScope().clear();
        racuniPoreziConfig.getIdentityScope().clear();
        racuniPdvConfig.getIdentityScope().clear();
        racuniPnpConfig.getIdentityScope().clear();
        postavkeConfig.getIdentityScope().clear();
        mailQueueConfig.getIdentityScope().clear();
        kopijeRacunaConfig.getIdentityScope().clear();
    }

    public ArtikliDao getArtikliDao() {
        return artikliDao;
    }

    public GrupeDao getGrupeDao() {
        return grupeDao;
    }

    public KopijeRacunaDao getKopijeRacunaDao() {
        return kopijeRacunaDao;
    }

    public MailQueueDao getMailQueueDao() {
        return mailQueueDao;
    }

    public MonetaDao getMonetaDao() {
        return monetaDao;
    }

    public NaciniPlacanjaDao getNaciniPlacanjaDao() {
        return naciniPlacanjaDao;
    }

    public NarudzbeDao getNarudzbeDao() {
        return narudzbeDao;
    }

    public NarudzbeHdrDao getNarudzbeHdrDao() {
        return narudzbeHdrDao;
    }

    public NpuDao getNpuDao() {
        return npuDao;
    }

    public OperateriDao getOperateriDao() {
        return operateriDao;
    }

    public PartneriDao getPartneriDao() {
        return partneriDao;
    }

    public PorezneGrupeDao getPorezneGrupeDao() {
        return porezneGrupeDao;
    }

    public PostavkeDao getPostavkeDao() {
        return postavkeDao;
    }

    public PrijavePpDao getPrijavePpDao() {
        return prijavePpDao;
    }

    public PrintJobsDao getPrintJobsDao() {
        return printJobsDao;
    }

    public PrinteriDao getPrinteriDao() {
        return printeriDao;
    }

    /**
     * Like the other getters, returns the single RacuniDao built in the constructor, which is set
     * for the whole life of the session.
     */
    public RacuniDao getRacuniDao() {
        return racuniDao;
    }
}
