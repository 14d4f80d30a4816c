package co.torrafen.fiskal.uvoz_izvoz;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Artikli;
import co.torrafen.fiskal.dao.ArtikliDao;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Grupe;
import co.torrafen.fiskal.dao.GrupeDao;
import co.torrafen.fiskal.dao.PorezneGrupe;
import co.torrafen.fiskal.dao.PorezneGrupeDao;
import co.torrafen.fiskal.dao.Z;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.uvoz_izvoz.xml.SyncXmlNative;
import co.torrafen.fiskal.versions.Flavours;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Osnovna klasa za uvoz i izvoz podataka
 */
public abstract class SyncData {
    protected DaoSession session;

    public enum FileSetType {
        FISKALPHONE_NATIVE_XML,
        SYNESIS
    }

    /**
     * Objekt za serijalizaciju i deserijalizaciju iz datoteka koje cine FileSet
     *
     * @param fst         Vrsta fileset-a koji se koristi
     * @param mDaoSession sesija baze
     * @return implementacija za zadanu vrstu
     */
    public static SyncData create(FileSetType fst, DaoSession mDaoSession) {
        // The cekincek partner gets the same XML format as the native one, only with a different
        // file name.
        switch (fst) {
            case SYNESIS:
                return new SyncSynesis(mDaoSession);
            case FISKALPHONE_NATIVE_XML:
                if (FiskalApplicationBase.flavourPartner == Flavours.Partner.cekincek) {
                    return new SyncCekincek(mDaoSession);
                } else {
                    return new SyncXmlNative(mDaoSession);
                }
            default:
                throw new UnsupportedOperationException();
        }
    }

    public SyncData(DaoSession session) {
        this.session = session;
    }

    public String getFileName() {
        return getFilePrefix() + getFileExtension();
    }

    /**
     * Pretrazi bazu artikala po sifri ili napravi novi ako ne postoji
     */
    public Artikli findOrCreateArticle(String sifraArtikla) {
        Artikli article = null;
        AbstractDao<Artikli, Long> artikliDao = session.getArtikliDao();

        // An empty code skips the search and always inserts a new article with that empty code.
        if (!TextUtils.isEmpty(sifraArtikla)) {
            QueryBuilder<Artikli> qb = artikliDao.queryBuilder();
            qb.where(ArtikliDao.Properties.Sifra.eq(sifraArtikla));
            List<Artikli> list = qb.list();
            if (list.size() > 0)
                article = list.get(0);
        }

        if (article == null) {
            article = new Artikli();
            article.setSifra(sifraArtikla);
            article.setNaziv("");
            artikliDao.insert(article);
        }

        // These flags are set only on the returned object and are not persisted here; the caller
        // must save the article.
        article.setDeleted(false);
        article.setModified(false);
        article.setAdded(false);

        return article;
    }

    /**
     * Pretrazi bazu grupa po sifri ili napravi novu ako ne postoji
     */
    public Grupe findOrCreateGroup(String sifraGrupe) {
        Grupe group = null;
        AbstractDao<Grupe, Long> grupeDao = session.getGrupeDao();
        if (!TextUtils.isEmpty(sifraGrupe)) {
            QueryBuilder<Grupe> qb = grupeDao.queryBuilder();
            qb.where(GrupeDao.Properties.Sifra.eq(sifraGrupe));
            List<Grupe> list = qb.list();
            if (list.size() > 0) group = list.get(0);
        }

        if (group == null) {
            group = new Grupe();
            group.setSifra(sifraGrupe);
            group.setNaziv("");
            grupeDao.insert(group);
        }

        group.setDeleted(false);
        group.setModified(false);
        group.setAdded(false);

        return group;
    }

    /**
     * Stvori poreznu grupu u bazi ako taj set stopa i opciono pdv0razloga ne postoji,
     * u suprotnom vrati id postojece grupe
     *
     * @param taxGroupName  - ime grupe; ako je null ime se generira
     * @param stopaPdv       - stopa PDV-a
     * @param stopaPnp       - stopa PNP-a
     * @param pdv0razlog    - razlog nulte stope PDV-a, moze biti null
     */
    public Long findOrCreateTaxGroup(String taxGroupName, int stopaPdv, int stopaPnp, Integer pdv0razlog) {
        Long taxGroupId;
        AbstractDao<PorezneGrupe, Long> porezneGrupeDao = session.getPorezneGrupeDao();

        //Definicija kriterija pretrage
        WhereCondition pdv0razlogWhere;
        // A null reason must match rows where the column IS NULL, because an equality test against
        // null would never match.
        if (pdv0razlog == null)
            pdv0razlogWhere = PorezneGrupeDao.Properties.Pdv0razlog.isNull();
        else
            pdv0razlogWhere = PorezneGrupeDao.Properties.Pdv0razlog.eq(pdv0razlog);

        QueryBuilder<PorezneGrupe> queryPorezneGrupe = porezneGrupeDao.queryBuilder();
        queryPorezneGrupe.where(
                pdv0razlogWhere,
                PorezneGrupeDao.Properties.StopaPdv.eq(stopaPdv),
                PorezneGrupeDao.Properties.StopaPnp.eq(stopaPnp),
                PorezneGrupeDao.Properties.Deleted.notEq(true)
        );
        List<PorezneGrupe> lista = queryPorezneGrupe.list();

        PorezneGrupe porezneGrupe;
        if (lista.size() == 0) { //ako ne postoji kreiraj novu u bazi
            porezneGrupe = new PorezneGrupe();
            porezneGrupe.setStopaPdv(stopaPdv);
            porezneGrupe.setStopaPnp(stopaPnp);
            porezneGrupe.setPdv0razlog(pdv0razlog);
            if (taxGroupName == null) {
                if (pdv0razlog == null) {
                    porezneGrupe.setNaziv("pdvList " + stopaPdv + " pnpList " + stopaPnp); //generirano ime
                } else {
                    // pdv0razlog is used as an index into the enum's ordinals; a value outside
                    // that range throws.
                    porezneGrupe.setNaziv(Common.Pdv0Razlozi.values()[pdv0razlog].toString());
                }
            } else {
                porezneGrupe.setNaziv(taxGroupName);
            }
            porezneGrupe.setOpis(porezneGrupe.getNaziv());
            taxGroupId = porezneGrupeDao.insert(porezneGrupe);
        } else { //ako postoji vrati id postojece
            porezneGrupe = lista.get(0);
            taxGroupId = porezneGrupe.getId();
        }

        porezneGrupe.setDeleted(false);
        porezneGrupe.setModified(false);
        porezneGrupe.setAdded(false);
        // The update persists the cleared flags, so reusing a group also marks it as not deleted.
        porezneGrupeDao.update(porezneGrupe);

        return taxGroupId;
    }

    /**
     * Uvezi podatke iz streama unutar jedne transakcije
     *
     * @throws Exception
     */
    public void importStream(InputStream inputStream, boolean addExtra) throws Exception {
        SQLiteDatabase db = session.getDatabase();

        try {
            // The whole import runs in one transaction, so a failure rolls back every row, and the
            // first-import flag is set only on success.
            db.beginTransaction();
            importData(inputStream, addExtra);
            FiskalApplicationBase.getPreferences().setBoolean(R.string.key_prvi_xml_import_uspjesan, true);
            db.setTransactionSuccessful();
            // The caches are cleared because the entities loaded during import were changed
            // directly in the database.
            session.clearAllCaches();
        } catch (Exception ex) {
            throw ex;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * @param z            - podaci za export
     * @param outputStream - stream u koji se pise sadrzaj
     * @throws IOException ako se dogodila greska prilikom pisanja
     */
    public abstract void writeZ(Z z, OutputStream outputStream) throws IOException;

    /**
     * Import podataka iz streama
     *
     * @param inputStream stream podataka
     * @throws Exception
     */
    protected abstract void importData(InputStream inputStream, boolean addExtra) throws Exception;

    /**
     * Vrati ime direktorija u kojem se nalaze podatci
     */
    public abstract String getFolderName();

    /**
     * Vrati prefix imena datoteke
     */
    public abstract String getFilePrefix();

    /**
     * Vrati nastavak u imenu datoteke
     */
    public abstract String getFileExtension();
}
