package co.torrafen.fiskal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import co.torrafen.fiskal.dao.Artikli;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Narudzbe;
import co.torrafen.fiskal.dao.NarudzbeHdr;
import co.torrafen.fiskal.dao.NarudzbeHdrDao;
import co.torrafen.fiskal.dao.PorezneGrupe;
import co.torrafen.fiskal.dao.Racuni;
import co.torrafen.fiskal.dao.RacuniDao;
import co.torrafen.fiskal.dao.RacuniPdv;
import co.torrafen.fiskal.dao.RacuniPnp;
import co.torrafen.fiskal.dao.RacuniStavke;
import co.torrafen.fiskal.ui.activity.BazniActivity;
import co.torrafen.fiskal.ui.activity.NarudzbaActivity;
import co.torrafen.fiskal.ui.fragment.StoloviOdabirFragment;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.versions.CountryEn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The sale: an order taken on NarudzbaActivity becomes a bill (Common.createRacun).
 */
@RunWith(RobolectricTestRunner.class)
public class SaleTest {

    private FiskalApplicationBase app;
    private DaoSession session;
    private PorezneGrupe pdv25, pdv13;

    @Before
    public void setUp() {
        app = (FiskalApplicationBase) RuntimeEnvironment.getApplication();
        FiskalPreferences prefs = FiskalPreferences.getInstance(app);
        prefs.getPreferences().edit().clear().commit();
        prefs.setBoolean(R.string.key_eula_prihvacena, true);
        prefs.setString(R.string.key_broj_stolova, "5");
        BazniActivity.mOperater = null;
        // the demo certificate asset (demo_cert.pfx) is missing: a country that does not fiscalise
        // issues the bill without a certificate
        FiskalApplicationBase.mCountry = new CountryEn();
        session = app.getDaoSession();
        pdv25 = porez(2500, 0);
        pdv13 = porez(1300, 0);
    }

    @Test
    public void orderOnATableBecomesTheNextBill() {
        racun(41, new Date(System.currentTimeMillis() - 60000));
        Artikli kava = artikl("Kava", 200, 0, pdv25);
        Artikli sok = artikl("Sok", 350, 0, pdv13);
        Artikli voda = artikl("Voda", 150, 0, pdv13);

        NarudzbaActivity narudzba = otvoriNarudzbu();
        stol(narudzba, R.id.buttonStol, 3);
        dodaj(narudzba, kava);
        dodaj(narudzba, kava);
        dodaj(narudzba, sok);
        dodaj(narudzba, voda);
        kolicina(narudzba, sok, "P", "1", "0");
        kolicina(narudzba, voda, "0");
        assertEquals(2, stavke(narudzba).getCount());
        naplati(narudzba, R.string.fiskalizacija_nacinPacanjaKartice);

        Racuni racun = zadnjiRacun();
        assertEquals(42L, (long) racun.getOznakaRacuna());
        assertEquals(715, racun.getUkupanIznos());
        assertEquals(715, racun.getUkupanIznosZaPlatiti());
        assertEquals(Common.NACINP_TIP_KARTICE, racun.getNacinPlacanja());
        assertEquals(BazniActivity.mOperater.getId(), racun.getIdOperateri());
        List<RacuniStavke> stavke = racun.getItems();
        assertEquals(2, stavke.size());
        assertStavka(stavke.get(0), kava, 200, 200, 2500, 0);
        assertStavka(stavke.get(1), sok, 100, 350, 1300, 10);
        List<RacuniPdv> pdv = racun.getPdvi();
        assertEquals(2, pdv.size());
        assertPdv(pdv.get(0), 1300, 279);
        assertPdv(pdv.get(1), 2500, 320);

        assertEquals(0, session.getNarudzbeDao().count());
        assertEquals(0, stavke(narudzba).getCount());
        assertEquals("Stol 3", ((TextView) narudzba.findViewById(R.id.stol)).getText().toString());
        assertTrue(ShadowToast.showedToast(String.format(app.getString(R.string.NarudzbaActivity_racun_izdan_toast), racun.getInvoiceNumber())));
    }

    @Test
    public void tooLargeQuantityIsRefused() {
        Artikli kava = artikl("Kava", 200, 0, pdv25);
        NarudzbaActivity narudzba = otvoriNarudzbu();
        dodaj(narudzba, kava);
        otvoriKolicinu(narudzba, kava);
        View numpad = ((DialogFragment) narudzba.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        for (int i = 0; i < 11; i++) {
            numpad.findViewWithTag("1").performClick();
        }
        assertEquals(app.getString(R.string.KolicinaDialogFragment_prevelik_broj_toast), ShadowToast.getTextOfLatestToast());
        assertEquals("1111111111", ((TextView) numpad.findViewById(R.id.kolicina)).getText().toString());
    }

    @Test
    public void billDatedBeforeTheLastOneIsRefused() {
        // the clock was set back: the last bill is later than now
        racun(7, new Date(System.currentTimeMillis() + 3600000));
        Artikli kava = artikl("Kava", 200, 0, pdv25);
        NarudzbaActivity narudzba = otvoriNarudzbu();
        dodaj(narudzba, kava);
        naplati(narudzba, R.string.fiskalizacija_nacinPacanjaKartice);

        assertEquals(app.getString(R.string.datum_vrijeme_prije_zadnjeg_racuna),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, session.getRacuniDao().count());
        assertEquals(1, session.getNarudzbeDao().count());
    }

    @Test
    public void movingAnOrderToAnotherTableKeepsItsLines() {
        Artikli kava = artikl("Kava", 200, 0, pdv25);
        Artikli sok = artikl("Sok", 350, 0, pdv13);
        NarudzbaActivity narudzba = otvoriNarudzbu();
        stol(narudzba, R.id.buttonStol, 2);
        dodaj(narudzba, kava);
        dodaj(narudzba, sok);
        NarudzbeHdr stol2 = stol(2);
        stol2.setDiscount(10);
        stol2.update();
        stol(narudzba, R.id.buttonPremjesti, 4);

        assertEquals("Stol 4", ((TextView) narudzba.findViewById(R.id.stol)).getText().toString());
        assertEquals(2, stavke(narudzba).getCount());
        stol(narudzba, R.id.buttonStol, 2);
        assertEquals(0, stavke(narudzba).getCount());
        stol(narudzba, R.id.buttonStol, 4);
        assertEquals(2, stavke(narudzba).getCount());
        assertEquals(kava.getId(), ((Narudzbe) stavke(narudzba).getItemAtPosition(0)).getArticleId());
        assertEquals(10, stol(4).getDiscount(), 0); // the empty table takes the order's discount
    }

    /** The numpad's decimal part: Clear starts the number afresh, and a discount stays at most 100 %. */
    @Test
    public void numpadDecimalPartClearsAndKeepsTheDiscountLimit() {
        Artikli kava = artikl("Kava", 200, 0, pdv25);
        NarudzbaActivity narudzba = otvoriNarudzbu();
        dodaj(narudzba, kava);
        String zarez = String.valueOf(new DecimalFormatSymbols().getDecimalSeparator()); // the key's tag
        kolicina(narudzba, kava, "2", zarez, "5", "C", zarez, "5");
        kolicina(narudzba, kava, "P", "1", "0", "0", zarez, "5");

        Narudzbe stavka = (Narudzbe) stavke(narudzba).getItemAtPosition(0);
        assertEquals(50, stavka.getQuantity());
        assertEquals(100, stavka.getDiscount(), 0);
    }

    /**
     * The bill's totals: line discount, then the bill discount on all but the deposit; the deposit
     * is per unit; VAT bases are summed per rate, the consumption tax apart.
     */
    @Test
    public void billTotalsAndTaxesPerRate() throws Exception {
        PorezneGrupe pdv10pnp3 = porez(1000, 300);
        Artikli pivo = artikl("Pivo", 400, 150, pdv25);
        Artikli kava = artikl("Kava", 200, 0, pdv25);
        Artikli sendvic = artikl("Sendvic", 440, 0, pdv10pnp3);
        List<Narudzbe> stavke = Arrays.asList(stavka(pivo, 200, 10), stavka(kava, 100, 0), stavka(sendvic, 100, 0));

        Racuni racun = Common.createRacun(app, null, session, stavke, 1L, 1L, new Date(), null, 10, null, "1",
                false, Common.FormatRacuna.Maloprodajni, null, null, false, false);

        // 2 x (2.50 x 0.9 + 1.50) + 2.00 + 4.40 = 13.90, less 10% of 10.90 = 12.81
        assertEquals(300L, (long) racun.getPovratnaNaknada());
        assertEquals(1281, racun.getUkupanIznosZaPlatiti());
        // net amounts less line discounts, deposit once: 2 x 2.00 x 0.9 + 3.00 + 1.60 + 3.89
        assertEquals(1209, racun.getTotalTaxBase());
        List<RacuniPdv> pdv = racun.getPdvi();
        assertEquals(2, pdv.size());
        // 4.40 / 1.13 x 0.9 = 3.50; 2 x 2.00 x 0.9 x 0.9 + 1.60 x 0.9 = 3.24 + 1.44
        assertPdv(pdv.get(0), 1000, 350);
        assertPdv(pdv.get(1), 2500, 468);
        List<RacuniPnp> pnp = racun.getPnp();
        assertEquals(1, pnp.size());
        assertEquals(300, pnp.get(0).getStopa());
        assertEquals(350, pnp.get(0).getOsnovica());
        // the sandwich's line total on the invoice holds both taxes: 3.50 + 0.35 VAT + 0.11 PNP
        assertEquals(NumberFormat.getNumberInstance().format(3.96), racun.getItems().get(2).getFormattedTotal());
    }

    private PorezneGrupe porez(int pdv, int pnp) {
        PorezneGrupe pg = new PorezneGrupe(null, "PDV " + pdv, "", pdv, pnp, false, null, true, true, "" + pdv);
        session.getPorezneGrupeDao().insert(pg);
        return pg;
    }

    private Artikli artikl(String naziv, long cijena, long povratnaNaknada, PorezneGrupe pg) {
        Artikli a = new Artikli(null, naziv, naziv, naziv.toUpperCase(), cijena, "kom", naziv, 0, false, false,
                session.getArtikliDao().count(), null, null, true, true, povratnaNaknada, 1, pg.getId(), null, 0, false, false);
        session.getArtikliDao().insert(a);
        return a;
    }

    private Narudzbe stavka(Artikli a, long kolicina, double popust) {
        Narudzbe n = new Narudzbe(null, kolicina, a.getCijena(), 0, 1, null, false, 1L, a.getId(), a.getIdPorezneGrupe(), popust, 0);
        session.getNarudzbeDao().insert(n);
        return n;
    }

    private void racun(long broj, Date datum) {
        Racuni r = new Racuni();
        r.setOznakaRacuna(broj);
        r.setOznakaPP("PP1");
        r.setOznakaNpuString("1");
        r.setDatumVrijeme(datum);
        r.setValuta2("");
        session.getRacuniDao().insert(r);
    }

    private NarudzbeHdr stol(int broj) {
        return session.getNarudzbeHdrDao().queryBuilder().where(NarudzbeHdrDao.Properties.BrojStola.eq(broj)).unique();
    }

    private Racuni zadnjiRacun() {
        return session.getRacuniDao().queryBuilder().orderDesc(RacuniDao.Properties.Id).limit(1).list().get(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NarudzbaActivity otvoriNarudzbu() {
        BlagajnaActivity blagajna = Robolectric.buildActivity(BlagajnaActivity.class).setup().get();
        idle();
        ArrayList<View> gumbi = new ArrayList<View>();
        blagajna.getWindow().getDecorView().findViewsWithText(gumbi, app.getString(R.string.BlagajnaActivity_narudzba),
                View.FIND_VIEWS_WITH_TEXT);
        gumbi.get(0).performClick();
        Intent intent = shadowOf(blagajna).getNextStartedActivity();
        assertEquals(NarudzbaActivity.class.getName(), intent.getComponent().getClassName());
        NarudzbaActivity narudzba = Robolectric.buildActivity(NarudzbaActivity.class, intent).setup().get();
        idle();
        return narudzba;
    }

    private static ListView stavke(NarudzbaActivity narudzba) {
        return (ListView) narudzba.findViewById(R.id.stavke_narudzbe);
    }

    private static void dodaj(NarudzbaActivity narudzba, Artikli artikl) {
        ListView artikli = (ListView) narudzba.findViewById(R.id.artikli);
        for (int i = 0; i < artikli.getCount(); i++) {
            if (((Artikli) artikli.getItemAtPosition(i)).getId().equals(artikl.getId())) {
                artikli.performItemClick(null, i, i);
            }
        }
        idle();
    }

    private static void otvoriKolicinu(NarudzbaActivity narudzba, Artikli artikl) {
        ListView stavke = stavke(narudzba);
        for (int i = 0; i < stavke.getCount(); i++) {
            if (((Narudzbe) stavke.getItemAtPosition(i)).getArticleId().equals(artikl.getId())) {
                stavke.performItemClick(null, i, i);
            }
        }
        idle();
    }

    private static void kolicina(NarudzbaActivity narudzba, Artikli artikl, String... tipke) {
        otvoriKolicinu(narudzba, artikl);
        View numpad = ((DialogFragment) narudzba.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        for (String tipka : tipke) {
            numpad.findViewWithTag(tipka).performClick();
        }
        numpad.findViewById(R.id.buttonOk).performClick();
        idle();
    }

    private static void stol(NarudzbaActivity narudzba, int gumb, int brojStola) {
        narudzba.findViewById(gumb).performClick();
        idle();
        ListView stolovi = (ListView) ((DialogFragment) narudzba.getSupportFragmentManager().findFragmentByTag("stolovi")).getView();
        for (int i = 0; i < stolovi.getCount(); i++) {
            if (((StoloviOdabirFragment.Stol) stolovi.getItemAtPosition(i)).tableNumber == brojStola) {
                stolovi.performItemClick(null, i, i);
                break;
            }
        }
        idle();
    }

    private void naplati(NarudzbaActivity narudzba, int nacinPlacanja) {
        narudzba.findViewById(R.id.buttonNaplati).performClick();
        idle();
        ListView nacini = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < nacini.getCount(); i++) {
            if (app.getString(nacinPlacanja).equals(nacini.getItemAtPosition(i))) {
                nacini.performItemClick(null, i, i);
            }
        }
        idle();
        ListView npu = (ListView) ((DialogFragment) narudzba.getSupportFragmentManager().findFragmentByTag("npu")).getView();
        npu.performItemClick(null, 0, 0);
        idle();
    }

    private static void assertStavka(RacuniStavke s, Artikli artikl, long kolicina, long cijena, int stopaPdv, double popust) {
        assertEquals(artikl.getId(), s.getIdArtikli());
        assertEquals(kolicina, s.getKolicina());
        assertEquals(cijena, s.getCijena());
        assertEquals(stopaPdv, s.getStopaPdv());
        assertEquals(popust, s.getPopustPosto(), 0.0001);
    }

    private static void assertPdv(RacuniPdv p, long stopa, long osnovica) {
        assertEquals(stopa, p.getStopa());
        assertEquals(osnovica, p.getOsnovica());
    }
}
