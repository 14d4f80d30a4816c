/*
 * Serializes the app's greenDAO entities into XML on an output stream through the Android XmlPull
 * serializer. The constructor binds one serializer to the stream. writeMaticniDocument,
 * writeRacunDocument and writeZReport each open a UTF-8 document, call element writers and close
 * it. The element writers nest one another: an invoice holds its partner, operator and payment
 * method, and an article holds its group and tax group when they are set. writeMaticni dumps
 * master data that is not deleted, while writePromjene dumps only records flagged inserted or
 * changed. The Z document combines an id range of invoices, every stored order and those changes.
 */
package co.torrafen.fiskal.uvoz_izvoz.xml;

import android.text.TextUtils;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.dao.Artikli;
import co.torrafen.fiskal.dao.ArtikliDao;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Grupe;
import co.torrafen.fiskal.dao.GrupeDao;
import co.torrafen.fiskal.dao.NaciniPlacanja;
import co.torrafen.fiskal.dao.NaciniPlacanjaDao;
import co.torrafen.fiskal.dao.Narudzbe;
import co.torrafen.fiskal.dao.Operateri;
import co.torrafen.fiskal.dao.OperateriDao;
import co.torrafen.fiskal.dao.Partneri;
import co.torrafen.fiskal.dao.PartneriDao;
import co.torrafen.fiskal.dao.PorezneGrupe;
import co.torrafen.fiskal.dao.PorezneGrupeDao;
import co.torrafen.fiskal.dao.Postavke;
import co.torrafen.fiskal.dao.Racuni;
import co.torrafen.fiskal.dao.RacuniDao;
import co.torrafen.fiskal.dao.RacuniPdv;
import co.torrafen.fiskal.dao.RacuniPnp;
import co.torrafen.fiskal.dao.RacuniPorezi;
import co.torrafen.fiskal.dao.RacuniStavke;
import co.torrafen.fiskal.dao.Z;
import co.torrafen.fiskal.util.Common;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Its only state is the serializer. Each writer closes the element it opens before returning, so
 * writers can be nested in any order as long as each call finishes normally.
 */
public class Dao2Xml {
    /**
     * Shared by every writer. The serializer's current position decides where each element lands,
     * so calls must run in the order the output should read.
     */
    XmlSerializer serializer;

    /**
     * Wraps the stream in an OutputStreamWriter and points the serializer at it. Nothing in this
     * class closes the writer or the stream, so the caller keeps ownership of closing them after a
     * document method returns.
     */
    public Dao2Xml(OutputStream os) throws IllegalArgumentException, IllegalStateException, IOException{
        this.serializer = android.util.Xml.newSerializer();
        OutputStreamWriter writer1 = new OutputStreamWriter(os);
        serializer.setOutput(writer1);
    }

    /**
     * Emits one <artikl>. It is called from master dumps, the changes section and open orders. A
     * null article still yields an empty <artikl/> element rather than none, so a caller passing
     * an unchecked value never loses the element.
     */
    void writeArtikl(Artikli artikl) throws IllegalArgumentException, IllegalStateException, IOException {
        serializer.startTag("", "artikl");
        if(artikl != null) {
            // XmlPull only accepts attributes right after startTag and before any text or child
            // element, and otherwise throws IllegalStateException. These two calls must therefore
            // stay ahead of the <id> child.
            serializer.attribute(null, "inserted", String.valueOf(artikl.isInserted()));
            serializer.attribute(null, "changed", String.valueOf(artikl.isChanged()));

            serializer.startTag("", "id");
            serializer.text(String.valueOf(artikl.getId()));
            serializer.endTag("", "id");

            serializer.startTag("", "cijena");
            serializer.text(String.valueOf(artikl.getCijena()));
            serializer.endTag("", "cijena");

            serializer.startTag("", "povratna_naknada");
            serializer.text(String.valueOf(artikl.getPovratnaNaknada()));
            serializer.endTag("", "povratna_naknada");

            serializer.startTag("", "naziv");
            // naziv is always written, inside CDATA, so markup characters in names need no
            // escaping. If getNaziv returns null, String.valueOf turns it into the four-letter
            // text null.
            serializer.cdsect(String.valueOf(artikl.getNaziv()));
            serializer.endTag("", "naziv");

            serializer.startTag("", "naziv_za_tipku");
            // The optional text fields keep their element even when the value is null, leaving it
            // empty. As a result, every non-null article exposes the same set of these elements.
            if(artikl.getNazivZaTipku() != null) {
                serializer.cdsect(String.valueOf(artikl.getNazivZaTipku()));
            }
            serializer.endTag("", "naziv_za_tipku");

            serializer.startTag("", "jmj");
            if(artikl.getJmj() != null) {
                serializer.cdsect(String.valueOf(artikl.getJmj()));
            }
            serializer.endTag("", "jmj");

            serializer.startTag("", "sifra");
            if(artikl.getSifra() != null) {
                serializer.cdsect(String.valueOf(artikl.getSifra()));
            }
            serializer.endTag("", "sifra");

            serializer.startTag("", "favorit_redoslijed");
            // Numbers and flags are printed with String.valueOf, so flags read true or false, and
            // a double value such as 12.50 would print as 12.5.
            serializer.text(String.valueOf(artikl.getFavoritRedoslijed()));
            serializer.endTag("", "favorit_redoslijed");

            serializer.startTag("", "uvijek_unos_kolicine");
            serializer.text(String.valueOf(artikl.isUvijekUnosKolicine()));
            serializer.endTag("", "uvijek_unos_kolicine");

            serializer.startTag("", "usluga");
            serializer.text(String.valueOf(artikl.isUsluga()));
            serializer.endTag("", "usluga");

            serializer.startTag("", "redoslijed");
            serializer.text(String.valueOf(artikl.getRedoslijed()));
            serializer.endTag("", "redoslijed");

            serializer.startTag("", "boja_teksta");
            if(artikl.getBojaTeksta() != null) {
                serializer.text(String.valueOf(artikl.getBojaTeksta()));
            }
            serializer.endTag("", "boja_teksta");

            serializer.startTag("", "boja_pozadine");
            if(artikl.getBojaPozadine() != null) {
                serializer.text(String.valueOf(artikl.getBojaPozadine()));
            }
            serializer.endTag("", "boja_pozadine");

            // deleted is written only when true, so a reader must treat a missing <deleted>
            // element as false.
            if(artikl.isDeleted()) {
                serializer.startTag("", "deleted");
                serializer.text(String.valueOf(artikl.isDeleted()));
                serializer.endTag("", "deleted");
            }

            serializer.startTag("", "pocetno_stanje");
            // The starting stock passes through Common.roundToDecimals with 4 decimals before
            // printing. The export therefore carries at most that precision, whatever is stored.
            serializer.text(String.valueOf(Common.roundToDecimals(artikl.getPocetnoStanje(), 4)));
            serializer.endTag("", "pocetno_stanje");

            // The nested group and tax group are left out entirely when absent, unlike the empty
            // text elements above. When present, their full records are written, so every article
            // repeats its group's data.
            if(artikl.getGrupa() != null) {
                writeGrupa(artikl.getGrupa());
            }

            if(artikl.getPorezneGrupe() != null) {
                writePoreznaGrupa(artikl.getPorezneGrupe());
            }
        }
        serializer.endTag("", "artikl");
    }

    /**
     * Emits one <grupa>. It is used nested inside articles and as a list item in writePromjene,
     * and a null group gives an empty element. Colours go out as escaped text, while naziv and
     * sifra go into CDATA.
     */
    void writeGrupa(Grupe grupa) throws IllegalArgumentException, IllegalStateException, IOException {
        serializer.startTag("", "grupa");
        if(grupa != null) {
            serializer.attribute(null, "inserted", String.valueOf(grupa.isInserted()));
            serializer.attribute(null, "changed", String.valueOf(grupa.isChanged()));

            serializer.startTag("", "id");
            serializer.text(String.valueOf(grupa.getId()));
            serializer.endTag("", "id");

            serializer.startTag("", "naziv");
            serializer.cdsect(String.valueOf(grupa.getNaziv()));
            serializer.endTag("", "naziv");

            serializer.startTag("", "redoslijed");
            serializer.text(String.valueOf(grupa.getRedoslijed()));
            serializer.endTag("", "redoslijed");

            serializer.startTag("", "boja_teksta");
            if(grupa.getBojaTeksta() != null) {
                serializer.text(String.valueOf(grupa.getBojaTeksta()));
            }
            serializer.endTag("", "boja_teksta");

            serializer.startTag("", "boja_pozadine");
            if(grupa.getBojaPozadine() != null) {
                serializer.text(String.valueOf(grupa.getBojaPozadine()));
            }
            serializer.endTag("", "boja_pozadine");

            serializer.startTag("", "sifra");
            if(grupa.getSifra() != null) {
                serializer.cdsect(String.valueOf(grupa.getSifra()));
            }
            serializer.endTag("", "sifra");

            // As with articles, the deleted flag only appears for deleted groups.
            if(grupa.isDeleted()) {
                serializer.startTag("", "deleted");
                serializer.text(String.valueOf(grupa.isDeleted()));
                serializer.endTag("", "deleted");
            }
        }
        serializer.endTag("", "grupa");
    }

    /**
     * Writes the master-data snapshot in a fixed order: payment methods, operators, partners,
     * articles, then settings. The filter built with notEq(deleted) carries the Croatian comment
     * "izbjegni deleted", meaning skip deleted records. Groups and tax groups get no list of their
     * own here, so they appear only nested inside each article.
     */
    void writeMaticni(DaoSession session) throws IOException {
        // This Boolean is passed to notEq in each of the four queries, so they keep rows whose
        // deleted column differs from true. In SQL a NULL column never satisfies a comparison, so
        // rows with no stored deleted value are left out as well.
        Boolean deleted = true;
        serializer.startTag("", "maticni");

        // Each wrapper element is written even when its query finds no rows. A master dump
        // therefore always has its five children: payment methods, operators, partners, articles
        // and settings.
        serializer.startTag("", "nacini_placanja");
        QueryBuilder<NaciniPlacanja> naciniPlacanjaQuery = session.getNaciniPlacanjaDao().queryBuilder();
        // izbjegni deleted
        naciniPlacanjaQuery.where (NaciniPlacanjaDao.Properties.Deleted.notEq(deleted));
        // list() loads every matching row into memory before the loop starts writing.
        for (NaciniPlacanja nacin : naciniPlacanjaQuery.list()) {
            writeNacinPlacanja(nacin);
        }
        serializer.endTag("", "nacini_placanja");

        serializer.startTag("", "operateri");
        QueryBuilder<Operateri> operateriQuery = session.getOperateriDao().queryBuilder();
        // izbjegni deleted
        operateriQuery.where (OperateriDao.Properties.Deleted.notEq(deleted));
        for (Operateri oper : operateriQuery.list()) {
            writeOperater(oper);
        }
        serializer.endTag("", "operateri");

        serializer.startTag("", "partneri");
        QueryBuilder<Partneri> partneriQuery = session.getPartneriDao().queryBuilder();
        // izbjegni deleted
        partneriQuery.where (PartneriDao.Properties.Deleted.notEq(deleted));
        for (Partneri part : partneriQuery.list()) {
            writePartner(part);
        }
        serializer.endTag("", "partneri");

        serializer.startTag("", "artikli");
        QueryBuilder<Artikli> artikliQuery = session.getArtikliDao().queryBuilder();
        // izbjegni deleted
        artikliQuery.where (ArtikliDao.Properties.Deleted.notEq(deleted));
        // Articles go through writeArtikl, so their inserted and changed attributes also appear in
        // this full dump, although no filter here uses them.
        for (Artikli artikl : artikliQuery.list()) {
            writeArtikl(artikl);
        }
        serializer.endTag("", "artikli");

        // The settings come from loadSettings(null) on the application preferences instead of from
        // the DAO session.
        Postavke postavke = FiskalApplicationBase.getPreferences().loadSettings(null);
        // If loadSettings returns null, writePostavke writes an empty <postavke/>, so the element
        // is still present.
        writePostavke(postavke);

        serializer.endTag("", "maticni");
    }

    /**
     * Writes only the records whose inserted or changed flag is 1; the Croatian comment below
     * means "actually changed and new". The two conditions are passed to whereOr(...), the same call for
     * every entity type. A list that comes back empty gets no wrapper element at all, so an empty
     * <promjene/> means nothing changed. Records that were inserted or changed are included even
     * when they are also marked deleted, and each carries its own <deleted> flag.
     */
    void writePromjene(DaoSession session) throws IOException {
        serializer.startTag("", "promjene");
        //zapravo promjenjene i nove
        QueryBuilder<Artikli> artikliGreenDaoQuery = session.getArtikliDao().queryBuilder();
        // whereOr joins the two equality tests with OR. An article with inserted 0 and changed 1
        // is included, as is one with inserted 1 and changed 0. Only rows where neither flag
        // equals 1 are skipped.
        artikliGreenDaoQuery.whereOr(ArtikliDao.Properties.Inserted.eq(1), ArtikliDao.Properties.Changed.eq(1));
        // The query result from listLazy() is walked with a for loop and asked for its size, so it must
        // support both iteration and size().
        LazyList<Artikli> artikli = artikliGreenDaoQuery.listLazy();
        // The LazyList reports its size before any entity is built, which lets the wrapper be
        // skipped without loading rows.
        if(artikli.size() > 0) {
            serializer.startTag("", "artikli");
            for (Artikli artikl : artikli) {
                writeArtikl(artikl);
            }
            serializer.endTag("", "artikli");
        }
        // Groups get their own list here, unlike in writeMaticni. A changed group used by a
        // changed article can therefore appear both inside that <artikl> and in <grupe>.
        QueryBuilder<Grupe> grupeGreenDaoQuery = session.getGrupeDao().queryBuilder();
        grupeGreenDaoQuery.whereOr(GrupeDao.Properties.Inserted.eq(1), GrupeDao.Properties.Changed.eq(1));
        LazyList<Grupe> grupe = grupeGreenDaoQuery.listLazy();
        if(grupe.size() > 0) {
            serializer.startTag("", "grupe");
            for (Grupe grupa : grupe) {
                writeGrupa(grupa);
            }
            serializer.endTag("", "grupe");
        }
        // Tax groups follow the same pattern. A changed tax group may also be repeated inside any
        // changed article that carries it.
        QueryBuilder<PorezneGrupe> porezneGrupeGreenDaoQuery = session.getPorezneGrupeDao().queryBuilder();
        porezneGrupeGreenDaoQuery.whereOr(PorezneGrupeDao.Properties.Inserted.eq(1), PorezneGrupeDao.Properties.Changed.eq(1));
        LazyList<PorezneGrupe> porezneGrupe = porezneGrupeGreenDaoQuery.listLazy();
        if(porezneGrupe.size() > 0) {
            serializer.startTag("", "porezne_grupe");
            for (PorezneGrupe porGrupa : porezneGrupe) {
                writePoreznaGrupa(porGrupa);
            }
            serializer.endTag("", "porezne_grupe");
        }
        QueryBuilder<Partneri> partneriGreenDaoQuery = session.getPartneriDao().queryBuilder();
        partneriGreenDaoQuery.whereOr(PartneriDao.Properties.Inserted.eq(1), PartneriDao.Properties.Changed.eq(1));
        LazyList<Partneri> partneri = partneriGreenDaoQuery.listLazy();
        if(partneri.size() > 0) {
            serializer.startTag("", "partneri");
            for (Partneri part : partneri) {
                writePartner(part);
            }
            serializer.endTag("", "partneri");
        }
        QueryBuilder<Operateri> operateriGreenDaoQuery = session.getOperateriDao().queryBuilder();
        operateriGreenDaoQuery.whereOr(OperateriDao.Properties.Inserted.eq(1), OperateriDao.Properties.Changed.eq(1));
        LazyList<Operateri> operateri = operateriGreenDaoQuery.listLazy();
        if(operateri.size() > 0) {
            serializer.startTag("", "operateri");
            for (Operateri oper : operateri) {
                writeOperater(oper);
            }
            serializer.endTag("", "operateri");
        }
        // The section order here is articles, groups, tax groups, partners, operators, then
        // payment methods. This is not the same as writeMaticni's order, so a reader that depends
        // on position must follow each method's own sequence.
        QueryBuilder<NaciniPlacanja> naciniGreenDaoQuery = session.getNaciniPlacanjaDao().queryBuilder();
        naciniGreenDaoQuery.whereOr(NaciniPlacanjaDao.Properties.Inserted.eq(1), NaciniPlacanjaDao.Properties.Changed.eq(1));
        LazyList<NaciniPlacanja> naciniPlacanja = naciniGreenDaoQuery.listLazy();
        if(naciniPlacanja.size() > 0) {
            serializer.startTag("", "nacini_placanja");
            for (NaciniPlacanja nacin : naciniPlacanja) {
                writeNacinPlacanja(nacin);
            }
            serializer.endTag("", "nacini_placanja");
        }
        serializer.endTag("", "promjene");
    }

    /**
     * Emits one <nacin_placanja>. A null value gives an empty element, which is what writeRacun
     * produces for an invoice without a payment method.
     */
    void writeNacinPlacanja(NaciniPlacanja nacin) throws IllegalArgumentException, IllegalStateException, IOException {
        serializer.startTag("", "nacin_placanja");
        if(nacin != null) {
            serializer.attribute(null, "inserted", String.valueOf(nacin.isInserted()));
            serializer.attribute(null, "changed", String.valueOf(nacin.isChanged()));

            serializer.startTag("", "id");
            serializer.text(String.valueOf(nacin.getId()));
            serializer.endTag("", "id");

            // sifra_id carries getSifra while sifra carries getOznakaf. Readers see only the
            // element names, so moving a getter to another element changes what that element means
            // in the output.
            serializer.startTag("", "sifra_id");
            if(nacin.getSifra() != null) {
                serializer.cdsect(String.valueOf(nacin.getSifra()));
            }
            serializer.endTag("", "sifra_id");

            serializer.startTag("", "payment_processor");
            // A null payment processor becomes empty text, so the element is present for every
            // non-null payment method.
            serializer.text(nacin.getPaymentProcessor() == null ? "": nacin.getPaymentProcessor());
            serializer.endTag("", "payment_processor");

            serializer.startTag("", "sifra");
            serializer.text(nacin.getOznakaf());
            serializer.endTag("", "sifra");

            serializer.startTag("", "oznaka");
            serializer.cdsect(nacin.getOznaka());
            serializer.endTag("", "oznaka");

            // The deleted element appears only for deleted payment methods, matching the other
            // writers.
            if(nacin.isDeleted()) {
                serializer.startTag("", "deleted");
                serializer.text(String.valueOf(nacin.isDeleted()));
                serializer.endTag("", "deleted");
            }
        }
        serializer.endTag("", "nacin_placanja");
    }

    /**
     * Writes each order as <stavka_narudzbe> inside the wrapper. The for-each dereferences the
     * list, so it must not be null. An empty list gives an empty wrapper.
     */
    void writeOtvoreneNarudzbe(List<Narudzbe> narudzbe) throws IOException {
        serializer.startTag("", "otvorene_naruzdbe");
        for (Narudzbe nar : narudzbe) {
            serializer.startTag("", "stavka_narudzbe");
            serializer.startTag("", "id");
            serializer.text(String.valueOf(nar.getId()));
            serializer.endTag("", "id");

            serializer.startTag("", "kolicina");          //samo kolicina
            serializer.text(String.valueOf(nar.getQuantity()));
            serializer.endTag("", "kolicina");

            serializer.startTag("", "cijena");
            serializer.text(String.valueOf(nar.getBasePrice()));
            serializer.endTag("", "cijena");

            serializer.startTag("", "broj_stola");        //samo broj stola
            serializer.text(String.valueOf(nar.getTableNumber()));
            serializer.endTag("", "broj_stola");

            serializer.startTag("", "opis");
            // TextUtils.isEmpty treats null and the empty string alike, so both leave an empty
            // <opis/>.
            if (!TextUtils.isEmpty(nar.getDescription())) {
                serializer.cdsect(nar.getDescription());
            }
            serializer.endTag("", "opis");

            // The operator and article are written in full through the shared writers. Because
            // those writers handle null, an order without either still gets an empty element in
            // its place.
            writeOperater(nar.getOperator());
            writeArtikl(nar.getArticle());

            serializer.endTag("", "stavka_narudzbe");
        }
        serializer.endTag("", "otvorene_naruzdbe");
    }

    /**
     * Emits one <operater>. writeRacun and writeOtvoreneNarudzbe call it with unchecked values,
     * and a null one yields an empty element.
     */
    void writeOperater(Operateri oper) throws IllegalArgumentException, IllegalStateException, IOException {
        serializer.startTag("", "operater");
        if(oper != null) {
            serializer.attribute(null, "inserted", String.valueOf(oper.isInserted()));
            serializer.attribute(null, "changed", String.valueOf(oper.isChanged()));

            serializer.startTag("", "id");
            serializer.text(String.valueOf(oper.getId()));
            serializer.endTag("", "id");

            serializer.startTag("", "sifra");
            if(oper.getSifra() != null) {
                serializer.cdsect(String.valueOf(oper.getSifra()));
            }
            serializer.endTag("", "sifra");

            serializer.startTag("", "oznaka");
            serializer.cdsect(oper.getOznaka());
            serializer.endTag("", "oznaka");

            serializer.startTag("", "oib");
            serializer.text(oper.getOib());
            serializer.endTag("", "oib");

            // lozinka is the one operator field left out entirely when null, rather than written
            // as an empty element.
            if(oper.getLozinka() != null) {
                serializer.startTag("", "lozinka");
                serializer.cdsect(oper.getLozinka());
                serializer.endTag("", "lozinka");
            }

            // The permission flags follow as printed booleans, each one always present for a
            // non-null operator.
            serializer.startTag("", "admin");
            serializer.text(String.valueOf(oper.isAdmin()));
            serializer.endTag("", "admin");

            serializer.startTag("", "moze_storno");
            serializer.text(String.valueOf(oper.isMozeStorno()));
            serializer.endTag("", "moze_storno");

            serializer.startTag("", "moze_unos_cijene");
            serializer.text(String.valueOf(oper.isMozeUnosCijene()));
            serializer.endTag("", "moze_unos_cijene");

            serializer.startTag("", "moze_samo_x");
            serializer.text(String.valueOf(oper.isMozeSamoX()));
            serializer.endTag("", "moze_samo_x");

            serializer.startTag("", "moze_z");
            serializer.text(String.valueOf(oper.isMozeZ()));
            serializer.endTag("", "moze_z");

            // deleted is written only when true, so its absence means the operator is not deleted.
            if(oper.isDeleted()){
                serializer.startTag("", "deleted");
                serializer.text(String.valueOf(oper.isDeleted()));
                serializer.endTag("", "deleted");
            }
        }
        serializer.endTag("", "operater");
    }

    /**
     * Emits one <partner>. A null partner gives an empty element, although writeRacun skips the
     * call in that case.
     */
    void writePartner(Partneri part) throws IllegalArgumentException, IllegalStateException, IOException {
        serializer.startTag("", "partner");
        if(part != null) {
            serializer.attribute(null, "inserted", String.valueOf(part.isInserted()));
            serializer.attribute(null, "changed", String.valueOf(part.isChanged()));

            serializer.startTag("", "id");
            serializer.text(String.valueOf(part.getId()));
            serializer.endTag("", "id");

            serializer.startTag("", "privatni");
            // privatni is derived by comparing the stored status number with the ordinal of
            // PartnerStatus.Privatni. A status equal to that ordinal prints true and any other
            // prints false. Reordering the enum constants changes which stored status counts as
            // private.
            boolean privatni = part.getStatus() == Common.PartnerStatus.Privatni.ordinal();
            serializer.text(String.valueOf(privatni));
            serializer.endTag("", "privatni");

            serializer.startTag("", "status");
            // The raw status number follows, so a reader gets both the derived flag and the
            // original code.
            serializer.text(String.valueOf(part.getStatus()));
            serializer.endTag("", "status");

            serializer.startTag("", "naziv");
            serializer.cdsect(part.getNaziv());
            serializer.endTag("", "naziv");

            serializer.startTag("", "popust");
            serializer.text(String.valueOf(part.getPopust()));
            serializer.endTag("", "popust");

            serializer.startTag("", "odgoda_placanja");
            serializer.text(String.valueOf(part.getOdgodaPlacanja()));
            serializer.endTag("", "odgoda_placanja");

            serializer.startTag("", "sifra");
            // sifra and oib keep an empty element when null or empty. By contrast, adresa, email
            // and mobitel below are left out entirely in that case.
            if(!TextUtils.isEmpty(part.getSifra())) {
                serializer.text(part.getSifra());
            }
            serializer.endTag("", "sifra");

            serializer.startTag("", "oib");
            if(!TextUtils.isEmpty(part.getOib())) {
                serializer.text(part.getOib());
            }
            serializer.endTag("", "oib");

            if(!TextUtils.isEmpty(part.getAdresa())){
                serializer.startTag("", "adresa");
                serializer.cdsect(part.getAdresa());
                serializer.endTag("", "adresa");
            }

            if(!TextUtils.isEmpty(part.getEmail())){
                serializer.startTag("", "email");
                serializer.cdsect(part.getEmail());
                serializer.endTag("", "email");
            }

            if(!TextUtils.isEmpty(part.getMobitel())){
                serializer.startTag("", "mobitel");
                serializer.cdsect(part.getMobitel());
                serializer.endTag("", "mobitel");
            }
        }
        serializer.endTag("", "partner");
    }

    /**
     * Emits one <porezna_grupa>. It is nested in articles and listed in writePromjene, and a null
     * value gives an empty element.
     */
    void writePoreznaGrupa(PorezneGrupe grupa) throws IllegalArgumentException, IllegalStateException, IOException {
        serializer.startTag("", "porezna_grupa");
        if(grupa != null) {
            serializer.attribute(null, "inserted", String.valueOf(grupa.isInserted()));
            serializer.attribute(null, "changed", String.valueOf(grupa.getChanged()));

            serializer.startTag("", "id");
            serializer.text(String.valueOf(grupa.getId()));
            serializer.endTag("", "id");

            serializer.startTag("", "sifra");
            if(grupa.getSifra() != null) {
                serializer.cdsect(String.valueOf(grupa.getSifra()));
            }
            serializer.endTag("", "sifra");

            serializer.startTag("", "naziv");
            serializer.cdsect(String.valueOf(grupa.getNaziv()));
            serializer.endTag("", "naziv");

            serializer.startTag("", "stopa_pdv");
            // Both rates are always printed, while pdv0razlog below appears only when it is
            // non-null.
            serializer.text(String.valueOf(grupa.getStopaPdv()));
            serializer.endTag("", "stopa_pdv");

            serializer.startTag("", "stopa_pnp");
            serializer.text(String.valueOf(grupa.getStopaPnp()));
            serializer.endTag("", "stopa_pnp");

            if(grupa.getPdv0razlog() != null) {
                serializer.startTag("", "pdv0razlog");
                serializer.text(String.valueOf(grupa.getPdv0razlog()));
                serializer.endTag("", "pdv0razlog");
            }

            // getDeleted is used directly as the condition, so as in the other writers the element
            // appears only for a deleted tax group.
            if(grupa.getDeleted()) {
                serializer.startTag("", "deleted");
                serializer.text(String.valueOf(grupa.getDeleted()));
                serializer.endTag("", "deleted");
            }
        }
        serializer.endTag("", "porezna_grupa");
    }

    /**
     * Emits one <postavke> from a settings object, and null gives an empty element. Many element
     * names differ from the getter that fills them; for example, oznaka_pp takes getAdresa and
     * radno_vrijeme takes getEmail. Keep each element tied to the getter shown when editing,
     * because moving a getter changes what that element carries.
     */
    void writePostavke(Postavke postavke) throws IllegalArgumentException, IllegalStateException, IOException {
        serializer.startTag("", "postavke");
        if(postavke != null) {
            serializer.startTag("", "pdv_je_u_sustavu");
            serializer.text(String.valueOf(postavke.getPdvObveznik()));
            serializer.endTag("", "pdv_je_u_sustavu");

            serializer.startTag("", "oznaka_pp");
            // Fields written without a check pass through String.valueOf, so a null object there
            // prints as the text null. Fields with a null check leave their element empty instead.
            serializer.cdsect(String.valueOf(postavke.getAdresa()));
            serializer.endTag("", "oznaka_pp");

            serializer.startTag("", "oznaka_npu");
            if(postavke.getGrad() != null) {
                serializer.text(String.valueOf(postavke.getGrad()));
            }
            serializer.endTag("", "oznaka_npu");

            serializer.startTag("", "oznaka_prvog_racuna");
            serializer.text(String.valueOf(postavke.getBrojRacuna()));
            serializer.endTag("", "oznaka_prvog_racuna");

            serializer.startTag("", "radno_vrijeme");
            serializer.cdsect(String.valueOf(postavke.getEmail()));
            serializer.endTag("", "radno_vrijeme");

            serializer.startTag("", "adresa_je_fizicka");
            serializer.text(String.valueOf(postavke.getStornoDozvoljen()));
            serializer.endTag("", "adresa_je_fizicka");

            serializer.startTag("", "adresa_ostalo");
            if(postavke.getTelefon() != null) {
                serializer.cdsect(String.valueOf(postavke.getTelefon()));
            }
            serializer.endTag("", "adresa_ostalo");

            serializer.startTag("", "adresa_ulica");
            if(postavke.getMobitel() != null) {
                serializer.cdsect(String.valueOf(postavke.getMobitel()));
            }
            serializer.endTag("", "adresa_ulica");

            serializer.startTag("", "adresa_kbr");
            if(postavke.getIban() != null) {
                serializer.cdsect(String.valueOf(postavke.getIban()));
            }
            serializer.endTag("", "adresa_kbr");

            serializer.startTag("", "adresa_dodatak_kbr");
            if(postavke.getLozinka() != null) {
                serializer.cdsect(String.valueOf(postavke.getLozinka()));
            }
            serializer.endTag("", "adresa_dodatak_kbr");

            serializer.startTag("", "adresa_naselje");
            if(postavke.getPin() != null) {
                serializer.cdsect(String.valueOf(postavke.getPin()));
            }
            serializer.endTag("", "adresa_naselje");

            serializer.startTag("", "adresa_opcina");
            if(postavke.getCertifikat() != null) {
                serializer.cdsect(String.valueOf(postavke.getCertifikat()));
            }
            serializer.endTag("", "adresa_opcina");

            serializer.startTag("", "adresa_ptt");
            if(postavke.getPutanjaCertifikata() != null) {
                serializer.text(String.valueOf(postavke.getPutanjaCertifikata()));
            }
            serializer.endTag("", "adresa_ptt");

            serializer.startTag("", "datum_pocetka_primjene");
            // Several values from here on are printed unconditionally. Whatever String.valueOf
            // yields for their type becomes the element text.
            serializer.text(String.valueOf(postavke.getValuta()));
            serializer.endTag("", "datum_pocetka_primjene");

            serializer.startTag("", "default_printer_racuna");
            serializer.text(String.valueOf(postavke.getPrefiks()));
            serializer.endTag("", "default_printer_racuna");

            serializer.startTag("", "default_printer_racuna2");
            serializer.text(String.valueOf(postavke.getSufiks()));
            serializer.endTag("", "default_printer_racuna2");

            serializer.startTag("", "racun_header");
            if(postavke.getPrefiksRacuna() != null) {
                serializer.cdsect(String.valueOf(postavke.getPrefiksRacuna()));
            }
            serializer.endTag("", "racun_header");

            serializer.startTag("", "racun_footer");
            if(postavke.getRacunFooter() != null) {
                serializer.cdsect(String.valueOf(postavke.getRacunFooter()));
            }
            serializer.endTag("", "racun_footer");

            serializer.startTag("", "period_sati");
            serializer.text(String.valueOf(postavke.getPrintTotal()));
            serializer.endTag("", "period_sati");

            serializer.startTag("", "period_operateri");
            serializer.text(String.valueOf(postavke.getShowLogo()));
            serializer.endTag("", "period_operateri");

            serializer.startTag("", "period_grupe");
            serializer.text(String.valueOf(postavke.getAutoSync()));
            serializer.endTag("", "period_grupe");

            serializer.startTag("", "period_artikli");
            serializer.text(String.valueOf(postavke.getOneClick()));
            serializer.endTag("", "period_artikli");

            serializer.startTag("", "dnevno_sati");
            serializer.text(String.valueOf(postavke.getBarcodeScan()));
            serializer.endTag("", "dnevno_sati");

            serializer.startTag("", "dnevno_artikli");
            serializer.text(String.valueOf(postavke.getSaveLog()));
            serializer.endTag("", "dnevno_artikli");

            serializer.startTag("", "dnevno_operateri");
            serializer.text(String.valueOf(postavke.getDebugMode()));
            serializer.endTag("", "dnevno_operateri");

            serializer.startTag("", "dnevno_grupe");
            serializer.text(String.valueOf(postavke.getOffline()));
            serializer.endTag("", "dnevno_grupe");

            serializer.startTag("", "artikli_kao_tipke");
            serializer.text(String.valueOf(postavke.getZaglavlje()));
            serializer.endTag("", "artikli_kao_tipke");

            serializer.startTag("", "broj_stolova");
            serializer.text(String.valueOf(postavke.getNapomena()));
            serializer.endTag("", "broj_stolova");

            serializer.startTag("", "connectionTimeOutSec");
            serializer.text(String.valueOf(postavke.getSifraBlagajne()));
            serializer.endTag("", "connectionTimeOutSec");

            serializer.startTag("", "socketTimeoutSec");
            serializer.text(String.valueOf(postavke.getPdvRegija()));
            serializer.endTag("", "socketTimeoutSec");

            serializer.startTag("", "r1r2");
            serializer.text(String.valueOf(postavke.getNacinPlacanja()));
            serializer.endTag("", "r1r2");

            serializer.startTag("", "zprinter1");
            // From here the string fields use TextUtils.isEmpty, so both null and empty strings
            // leave the element empty rather than printing anything.
            if (!TextUtils.isEmpty(postavke.getZprinter1())) {
                serializer.text(String.valueOf(postavke.getZprinter1()));
            }
            serializer.endTag("", "zprinter1");

            serializer.startTag("", "zprinter2");
            if (!TextUtils.isEmpty(postavke.getSufiksRacuna())) {
                serializer.text(String.valueOf(postavke.getSufiksRacuna()));
            }
            serializer.endTag("", "zprinter2");

            serializer.startTag("", "zmobitel1");
            // getFiskalizacijaAktivna is checked against null as an object, so an unset value
            // leaves zmobitel1 empty instead of printing the text null.
            if(postavke.getFiskalizacijaAktivna() != null){
                serializer.text(String.valueOf(postavke.getFiskalizacijaAktivna()));
            }
            serializer.endTag("", "zmobitel1");

            serializer.startTag("", "email_poduzetnika");
            if (!TextUtils.isEmpty(postavke.getJezik())) {
                serializer.text(String.valueOf(postavke.getJezik()));
            }
            serializer.endTag("", "email_poduzetnika");

            serializer.startTag("", "fiskaliziraj_transakcijske");
            serializer.text(String.valueOf(postavke.getIspisPorezaUkupno()));
            serializer.endTag("", "fiskaliziraj_transakcijske");

            serializer.startTag("", "sortiranje_artikala");
            serializer.text(String.valueOf(postavke.getBrojDecimala()));
            serializer.endTag("", "sortiranje_artikala");

            serializer.startTag("", "radni_nalog_naslov");
            if (!TextUtils.isEmpty(postavke.getRadniNalogNaslov())) {
                serializer.text(String.valueOf(postavke.getRadniNalogNaslov()));
            }
            serializer.endTag("", "radni_nalog_naslov");

            serializer.startTag("", "radni_nalog_footer");
            if (!TextUtils.isEmpty(postavke.getRadniNalogFooter())) {
                serializer.text(String.valueOf(postavke.getRadniNalogFooter()));
            }
            serializer.endTag("", "radni_nalog_footer");

            serializer.startTag("", "broj_kopija_racuna");
            if (!TextUtils.isEmpty(postavke.getNaslov())) {
                serializer.text(String.valueOf(postavke.getNaslov()));
            }
            serializer.endTag("", "broj_kopija_racuna");
        }
        serializer.endTag("", "postavke");
    }

    /**
     * Opens a document declaring UTF-8 and standalone true, then writes the master dump. Any
     * exception, checked or not, is rethrown as a RuntimeException, so callers need no throws
     * clause.
     */
    void writeMaticniDocument(DaoSession session) {
        try {
            serializer.startDocument("UTF-8", true);
            writeMaticni(session);
            // endDocument closes any open tags and flushes the serializer. Without it, text
            // buffered in the OutputStreamWriter may never reach the stream.
            serializer.endDocument();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Writes a single invoice as its own document. Unlike writeMaticniDocument, IOException
     * reaches the caller unwrapped.
     */
    public void writeRacunDocument(Racuni racun) throws IOException, DatatypeConfigurationException {
        serializer.startDocument("UTF-8", true);
        writeRacun(racun);
        serializer.endDocument();
    }

    /**
     * Both database queries run before startDocument, so a failing query throws before anything is
     * written to the stream.
     */
    public void writeZReport(Z z, DaoSession session) throws IllegalArgumentException, IllegalStateException, IOException {
        // A null bound becomes -1. With od 10 and do 20, the query keeps ids 10 through 20
        // inclusive, 11 rows. A null od gives a lower bound of -1, and a null do gives an upper
        // bound of -1, so only ids at or below -1 match.
        long odRacunId = (z.getOdRacunId()==null)?-1:z.getOdRacunId();
        long doRacunId = (z.getDoRacunId()==null)?-1:z.getDoRacunId();

        QueryBuilder<Racuni> racuniQuery = session.getRacuniDao().queryBuilder();
        // where(...) with two conditions joins them with AND, which makes the id range inclusive
        // at both ends.
        racuniQuery.where (RacuniDao.Properties.Id.ge(odRacunId ), RacuniDao.Properties.Id.le(doRacunId));
        List<Racuni> racuni = racuniQuery.list();

        // loadAll() returns every stored order, not just those inside the report's date range.
        List<Narudzbe> otvoreneNarudzbe = session.getNarudzbeDao().loadAll();

        serializer.startDocument("UTF-8", true);
        serializer.startTag("", "z");

        serializer.startTag("", "id");
        serializer.text(String.valueOf(z.getId()));
        serializer.endTag("", "id");

        serializer.startTag("", "za_datum");
        serializer.text(Xml.formatIso8601(z.getZaDatum()));
        serializer.endTag("", "za_datum");

        serializer.startTag("", "od_datuma");
        serializer.text(Xml.formatIso8601(z.getOdDatum()));
        serializer.endTag("", "od_datuma");

        serializer.startTag("", "do_datuma");
        serializer.text(Xml.formatIso8601(z.getDoDatum()));
        serializer.endTag("", "do_datuma");

        serializer.startTag("", "ukupno_racuna");
        // ukupno_racuna is the size of the same list written below, so the count always equals the
        // number of <racun> children.
        serializer.text(String.valueOf(racuni.size()));
        serializer.endTag("", "ukupno_racuna");

        serializer.startTag("", "racuni");
        for (Racuni racun : racuni) {
            writeRacun(racun);
        }
        serializer.endTag("", "racuni");

        // The orders and the changes section follow the invoices inside <z>. writePromjene queries
        // the session again at this point.
        writeOtvoreneNarudzbe(otvoreneNarudzbe);
        writePromjene(session);

        serializer.endTag("", "z");
        serializer.endDocument();
    }

    /**
     * Several element names do not match the getter next to them. For example <jir> takes getZki,
     * <zki> takes getJir and <popust> takes getOdgodaPlacanja. The element names are what readers
     * consume, so keep each pairing as it stands. A missing getZki becomes an empty element.
     */
    void writeRacun(Racuni racun) throws IOException {
        serializer.startTag("", "racun");

        serializer.startTag("", "id");
        // The id element comes from getRacunId, not from the entity's getId.
        serializer.text(String.valueOf(racun.getRacunId()));
        serializer.endTag("", "id");

        serializer.startTag("", "uuid");
        serializer.text(racun.getUuid());
        serializer.endTag("", "uuid");

        serializer.startTag("", "jir");
        serializer.text(racun.getZki() == null ?"":racun.getZki());
        serializer.endTag("", "jir");

        serializer.startTag("", "zki");
        serializer.text(racun.getJir() == null ?"":racun.getJir());
        serializer.endTag("", "zki");

        serializer.startTag("", "ozn_racuna");
        serializer.text(String.valueOf(racun.getSequenceNumber()));
        serializer.endTag("", "ozn_racuna");

        serializer.startTag("", "ozn_pp");
        serializer.text(racun.getSequencePrefix());
        serializer.endTag("", "ozn_pp");

        serializer.startTag("", "ozn_npu");
        serializer.text(String.valueOf(racun.getDeviceCode()));
        serializer.endTag("", "ozn_npu");

        serializer.startTag("", "datum_vrijeme");
        serializer.text(Xml.formatIso8601(racun.getIssueDate()));
        serializer.endTag("", "datum_vrijeme");

        serializer.startTag("", "datum_vrijeme_fiskalizacije");
        // The fiscalization timestamp leaves an empty element when null, whereas the issue date
        // above is formatted without a check.
        if(racun.getDatumVrijemeFiskalizacije() != null) {
            serializer.text(Xml.formatIso8601(racun.getDatumVrijemeFiskalizacije()));
        }
        serializer.endTag("", "datum_vrijeme_fiskalizacije");                       // datum_vrijeme_fiskalizacije

        serializer.startTag("", "storniran");                           //storniran
        serializer.text(String.valueOf(racun.getStorniran()));
        serializer.endTag("", "storniran");

        serializer.startTag("", "naknadno_dostavljen");
        serializer.text(String.valueOf(racun.getNaknadnoDostavljen()));
        serializer.endTag("", "naknadno_dostavljen");

        serializer.startTag("", "u_sustavu_pdv");
        serializer.text(String.valueOf(racun.getPdvJeUsustavu()));
        serializer.endTag("", "u_sustavu_pdv");                          //u_sustavu_pdv

        serializer.startTag("", "r1_r2");
        serializer.text(String.valueOf(racun.getR1r2()));
        serializer.endTag("", "r1_r2");

        // These amount elements are omitted entirely when null, so their absence means no value
        // rather than zero.
        if (racun.getIznosKojiNePodlijeze() != null) {
            serializer.startTag("", "ne_podlijeze");
            serializer.text(String.valueOf(racun.getIznosKojiNePodlijeze()));
            serializer.endTag("", "ne_podlijeze");                          //ne_podlijeze
        }

        if (racun.getIznosOslobodjenPdv() != null) {
            serializer.startTag("", "oslobodjeno_pdv");
            serializer.text(String.valueOf(racun.getIznosOslobodjenPdv()));
            serializer.endTag("", "oslobodjeno_pdv");                        //oslobodjeno_pdv
        }

        if (racun.getIznosMarze() != null) {
            serializer.startTag("", "marza");
            serializer.text(String.valueOf(racun.getIznosMarze()));
            serializer.endTag("", "marza");                                     //marza
        }

        if (racun.getOznakaParagon() != null) {
            serializer.startTag("", "oznaka_paragon");
            serializer.cdsect(String.valueOf(racun.getOznakaParagon()));
            serializer.endTag("", "oznaka_paragon");
        }

        if (racun.getSpecificnaNamjena() != null) {
            serializer.startTag("", "specificna_namjena");
            serializer.cdsect(String.valueOf(racun.getSpecificnaNamjena()));
            serializer.endTag("", "specificna_namjena");
        }

        serializer.startTag("", "popust");
        serializer.text(String.valueOf(racun.getOdgodaPlacanja()));
        serializer.endTag("", "popust");

        serializer.startTag("", "odgoda_placanja");
        serializer.text(String.valueOf(racun.getPopustPosto()));
        serializer.endTag("", "odgoda_placanja");

        // The partner is left out when null, but operater and nacin_placanja are always present
        // and empty when the invoice has none.
        if (racun.getPartner() != null) {
            writePartner(racun.getPartner());
        }

        writeOperater(racun.getOperateri());

        writeNacinPlacanja(racun.getNaciniPlacanja());

        serializer.startTag("", "stavke");
        // getItems must return a non-null collection. Each item writes its own quantity, price,
        // rates and discount, kept apart from the article's current price written inside it.
        for (RacuniStavke stavka : racun.getItems()) {
            serializer.startTag("", "stavka");

            serializer.startTag("", "sifra");
            if(stavka.getSifra() != null) {
                serializer.cdsect(stavka.getSifra());
            }
            serializer.endTag("", "sifra");

            serializer.startTag("", "kolicina");
            serializer.text(String.valueOf(stavka.getQuantity()));
            serializer.endTag("", "kolicina");

            serializer.startTag("", "cijena");
            serializer.text(String.valueOf(stavka.getBasePrice()));
            serializer.endTag("", "cijena");

            serializer.startTag("", "povratna_naknada");
            // At item level, povratna_naknada takes getDiscount and popust takes
            // getDiscountPercent.
            serializer.text(String.valueOf(stavka.getDiscount()));
            serializer.endTag("", "povratna_naknada");

            serializer.startTag("", "stopa_pdv");
            serializer.text(String.valueOf(stavka.getTaxRate()));
            serializer.endTag("", "stopa_pdv");

            serializer.startTag("", "stopa_pnp");
            serializer.text(String.valueOf(stavka.getSecondaryTaxRate()));
            serializer.endTag("", "stopa_pnp");                            //stopa_pnp

            serializer.startTag("", "popust");
            serializer.text(String.valueOf(stavka.getDiscountPercent()));
            serializer.endTag("", "popust");

            if (!TextUtils.isEmpty(stavka.getDescription())) {
                serializer.startTag("", "opis");
                serializer.cdsect(stavka.getDescription());
                serializer.endTag("", "opis");
            }

            // The article is written inline rather than through writeArtikl. This short form has
            // id, naziv, cijena, povratna_naknada, jmj and a group holding only id and naziv.
            // getArticle and its getGrupa are dereferenced without checks, so both must be
            // non-null.
            serializer.startTag("", "artikl");
            Artikli artikl = stavka.getArticle();
            serializer.attribute(null, "inserted", String.valueOf(artikl.isInserted()));
            serializer.attribute(null, "changed", String.valueOf(artikl.isChanged()));

            serializer.startTag("", "id");
            serializer.text(String.valueOf(artikl.getId()));
            serializer.endTag("", "id");

            serializer.startTag("", "naziv");
            serializer.cdsect(String.valueOf(artikl.getNaziv()));
            serializer.endTag("", "naziv");

            serializer.startTag("", "cijena");
            serializer.text(String.valueOf(artikl.getCijena()));
            serializer.endTag("", "cijena");

            serializer.startTag("", "povratna_naknada");
            serializer.text(String.valueOf(artikl.getPovratnaNaknada()));
            serializer.endTag("", "povratna_naknada");

            serializer.startTag("", "jmj");
            // jmj is written unconditionally here. If getJmj returns null, the element holds the
            // text null, whereas writeArtikl leaves it empty.
            serializer.cdsect(String.valueOf(artikl.getJmj()));
            serializer.endTag("", "jmj");

            serializer.startTag("", "grupa");
            serializer.startTag("", "id");
            // The group id comes from getGrupaId, while the name comes through the loaded getGrupa
            // relation.
            serializer.text(String.valueOf(artikl.getGrupaId()));
            serializer.endTag("", "id");
            serializer.startTag("", "naziv");
            serializer.cdsect(String.valueOf(artikl.getGrupa().getNaziv()));
            serializer.endTag("", "naziv");
            serializer.endTag("", "grupa");

            serializer.endTag("", "artikl");
            serializer.endTag("", "stavka");
        }
        serializer.endTag("", "stavke");

        // Each tax section is emitted only when its list has entries. All three lists are
        // dereferenced for size(), so none may be null.
        if (racun.getPdvi().size() > 0) {
            serializer.startTag("", "porezi_pdv");
            for (RacuniPdv pdv : racun.getPdvi()) {
                serializer.startTag("", "porez");

                serializer.startTag("", "osnovica");
                serializer.text(String.valueOf(pdv.getTaxBase()));
                serializer.endTag("", "osnovica");

                serializer.startTag("", "stopa");
                serializer.text(String.valueOf(pdv.getTaxRate()));
                serializer.endTag("", "stopa");

                serializer.endTag("", "porez");
            }
            serializer.endTag("", "porezi_pdv");                              //porezi_pdv
        }

        if (racun.getPnp().size() > 0) {
            serializer.startTag("", "porezi_pnp");
            for (RacuniPnp pnp : racun.getPnp()) {
                serializer.startTag("", "porez");

                serializer.startTag("", "osnovica");
                serializer.text(String.valueOf(pnp.getTaxBase()));
                serializer.endTag("", "osnovica");

                serializer.startTag("", "stopa");
                serializer.text(String.valueOf(pnp.getTaxRate()));
                serializer.endTag("", "stopa");

                serializer.endTag("", "porez");
            }
            serializer.endTag("", "porezi_pnp");                         //porezi_pnp
        }
        if (racun.getPorezi().size() > 0) {
            serializer.startTag("", "porezi_ostali");
            // Entries in porezi_ostali add an opis taken from getNaziv in CDATA, in addition to
            // the base and rate that the PDV and PNP entries carry.
            for (RacuniPorezi porezi : racun.getPorezi()) {
                serializer.startTag("", "porez");

                serializer.startTag("", "opis");
                serializer.cdsect(String.valueOf(porezi.getNaziv()));
                serializer.endTag("", "opis");

                serializer.startTag("", "osnovica");
                serializer.text(String.valueOf(porezi.getTaxBase()));
                serializer.endTag("", "osnovica");

                serializer.startTag("", "stopa");
                serializer.text(String.valueOf(porezi.getTaxRate()));
                serializer.endTag("", "stopa");

                serializer.endTag("", "porez");
            }
            serializer.endTag("", "porezi_ostali");                         //porezi_ostali
        }

        serializer.endTag("", "racun");
    }
}
