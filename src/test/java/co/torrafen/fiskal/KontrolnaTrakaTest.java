package co.torrafen.fiskal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Narudzbe;
import co.torrafen.fiskal.dao.Operateri;
import co.torrafen.fiskal.dao.Partneri;
import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.dao.Racuni;
import co.torrafen.fiskal.fiskalizacija.FiskalCertificate;
import co.torrafen.fiskal.fiskalizacija.FiskalizacijaTest;
import co.torrafen.fiskal.fiskalizacija.RacunIspisNakonFiskalizacije;
import co.torrafen.fiskal.fiskalizacija.si.FiskalCertificateSi;
import co.torrafen.fiskal.reports.IzvjestajiTest;
import co.torrafen.fiskal.ui.activity.BazniActivity;
import co.torrafen.fiskal.ui.activity.KontrolnaTrakaActivity;
import co.torrafen.fiskal.ui.activity.RacunActivity;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.util.SimpleProtector;
import co.torrafen.fiskal.versions.CountryHr;
import co.torrafen.fiskal.versions.CountrySi;
import co.torrafen.fiskal.webservice.License;

import com.zebra.sdk.comm.BluetoothConnection;

import fiskal.standin.FursServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Date;

/**
 * The control tape (Kontrolna traka) and the bill view: copies, share, SMS and storno.
 */
@RunWith(RobolectricTestRunner.class)
public class KontrolnaTrakaTest {

    // seeded payment methods: 1 cash (G), 3 bank transfer (T)
    private static final long GOTOVINA = 1L, TRANSAKCIJSKI = 3L;

    private FiskalApplicationBase app;
    private DaoSession session;
    private FursServer furs;

    @Before
    public void setUp() {
        // the preferences singleton outlives each test's Application: start every test from empty settings
        FiskalPreferences.getInstance(RuntimeEnvironment.getApplication()).getPreferences().edit().clear().commit();
        // A static field outlives each test's Application, so the operator is cleared here.
        BazniActivity.mOperater = null;
        app = (FiskalApplicationBase) RuntimeEnvironment.getApplication();
        app.getPreferences().setBoolean(R.string.key_eula_prihvacena, true);
        session = app.getDaoSession();
    }

    @After
    public void tearDown() {
        // Only the storno test starts FURS, so furs is null in the other tests.
        if (furs != null) {
            furs.stop();
        }
        // the next test's Application opens the database of the mode left here
        app.getPreferences().getPreferences().edit().clear().commit();
    }

    @Test
    public void controlTapeListsTheBillsAndOpensOne() throws Exception {
        Partneri kupac = new Partneri(null, "12345678901", "Kupac d.o.o.", "KUPAC D.O.O.", "", "", "", 0, false, 0, "1", true, true, 0);
        session.getPartneriDao().insert(kupac);
        // Prices are in cents: 1250 is shown as 12.50 and 2000 as 20.00.
        Racuni gotovina = racun(1250, GOTOVINA, null);
        Racuni virman = racun(2000, TRANSAKCIJSKI, kupac.getId());

        BlagajnaActivity blagajna = Robolectric.buildActivity(BlagajnaActivity.class).setup().get();
        IzvjestajiTest.tap(blagajna, app.getString(R.string.BlagajnaActivity_kontrolna_traka));
        Intent intent = shadowOf(blagajna).getNextStartedActivity();
        assertEquals(KontrolnaTrakaActivity.class.getName(), intent.getComponent().getClassName());
        KontrolnaTrakaActivity traka = Robolectric.buildActivity(KontrolnaTrakaActivity.class, intent).setup().get();

        ListView list = IzvjestajiTest.lista(traka, 2);
        // newest first: the bank-transfer bill with its buyer (not fiscalised by default, so not
        // flagged), then the cash bill without a buyer, flagged while it is not fiscalised
        View red = list.getAdapter().getView(0, null, list);
        // The comma is replaced so the check holds whichever decimal separator the locale uses.
        assertEquals("20.00", IzvjestajiTest.text(red, R.id.subtotal).replace(',', '.'));
        assertEquals("Kupac d.o.o.", IzvjestajiTest.text(red, R.id.kupac));
        assertFalse(IzvjestajiTest.text(red, R.id.datumvrijeme).isEmpty());
        assertEquals(View.GONE, red.findViewById(R.id.alert).getVisibility());
        View red2 = list.getAdapter().getView(1, null, list);
        assertEquals("12.50", IzvjestajiTest.text(red2, R.id.subtotal).replace(',', '.'));
        assertEquals(View.GONE, red2.findViewById(R.id.kupac).getVisibility());
        assertEquals(View.VISIBLE, red2.findViewById(R.id.alert).getVisibility());
        // The item id is the bill's id. The cast makes both arguments long, so assertEquals(long,
        // long) is chosen.
        assertEquals((long) gotovina.getId(), list.getAdapter().getItemId(1));

        // Row 0 is the newest bill, the bank-transfer one, and its id must travel in the intent.
        list.performItemClick(red, 0, list.getAdapter().getItemId(0));
        Intent racunIntent = shadowOf(traka).getNextStartedActivityForResult().intent;
        assertEquals(RacunActivity.class.getName(), racunIntent.getComponent().getClassName());
        assertEquals((long) virman.getId(), racunIntent.getLongExtra(RacunActivity.EXTRA_IDRACUNA, -1));
        RacunActivity racunActivity = Robolectric.buildActivity(RacunActivity.class, racunIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView racunView = (WebView) racunActivity.getSupportFragmentManager().findFragmentByTag("racun").getView();
        assertEquals(View.VISIBLE, racunView.getVisibility());
        // The loaded HTML is URL-encoded, so it is decoded before searching for the amount.
        String html = Uri.decode(shadowOf(racunView).getLastLoadData().data);
        assertTrue(html, html.contains("20,00") || html.contains("20.00"));
        Menu menu = menu(racunActivity);
        assertTrue(menu.findItem(R.id.menu_print).isVisible());
        assertTrue(menu.findItem(R.id.menu_storno).isVisible());
    }

    @Test
    public void billViewPrintsACopySharesAndTexts() throws Exception {
        // Croatia lists the printed copies in the bill info; a PLUS licence allows the printer and SMS
        FiskalApplicationBase.mCountry = new CountryHr();
        app.getPreferences().setInt(R.string.key_licenca_tip, License.TIP_LICENCE_PLUS);
        smsApp();
        String adresa = "00:24:00:00:00:07";
        File uredjaj = BluetoothConnection.deviceFile(adresa);
        // Deleted so the file's content comes only from this test's print.
        uredjaj.delete();
        Printeri zebra = new Printeri(null, "Zebra", Common.DriverPrinterTip.ZEBRA.getId(), adresa, 32, false, true, 0, 0, "");
        session.getPrinteriDao().insert(zebra);
        Racuni racun = racun(1250, TRANSAKCIJSKI, null);

        RacunActivity activity = otvori(racun);
        shadowOf(activity).clickMenuItem(R.id.menu_print);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment odabir = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("printdialog");
        ListView printeri = (ListView) odabir.getView();
        assertEquals(1, printeri.getAdapter().getCount());
        printeri.performItemClick(printeri.getAdapter().getView(0, null, printeri), 0, 0);
        // Printing runs off the main thread. This polls for up to 5 s, idling the looper so posted
        // callbacks run.
        for (int i = 0; i < 100 && session.getKopijeRacunaDao().count() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, session.getKopijeRacunaDao().count());
        assertEquals(racun.getId(), session.getKopijeRacunaDao().loadAll().get(0).getIdRacuna());
        String ispis = new String(Files.readAllBytes(uredjaj.toPath()), "ISO-8859-1");
        assertTrue(ispis, ispis.contains("12,50") || ispis.contains("12.50"));

        shadowOf(activity).clickMenuItem(R.id.menu_racun_info);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(info).getMessage().toString().contains(app.getString(R.string.racuninfo_ispisane_su_kopije)));

        shadowOf(activity).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/html", share.getType());
        Uri html = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // the file behind the FileProvider uri, in the cache directory
        File datoteka = new File(Common.getCacheDirectory(app), html.getLastPathSegment());
        String sadrzaj = new String(Files.readAllBytes(datoteka.toPath()), "UTF-8");
        assertTrue(sadrzaj, sadrzaj.contains("12,50") || sadrzaj.contains("12.50"));

        assertTrue(menu(activity).findItem(R.id.menu_sms).isVisible());
        shadowOf(activity).clickMenuItem(R.id.menu_sms);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertTrue(sms.getStringExtra("sms_body").contains(String.valueOf(racun.getOznakaRacuna())));
    }

    @Test
    public void stornoWithAReasonMakesAFiscalisedOppositeBillShownOnTheTape() throws Exception {
        // Slovenia with the demo certificate as the user's own and the FURS stand-in, asking for a
        // storno reason as Croatia does
        FiskalApplicationBase.mCountry = new CountrySi() {
            @Override
            public boolean requiresStornoReason() {
                return true;
            }
        };
        instalirajDemoCertifikat();
        furs = FiskalizacijaTest.startFurs(app);
        FiskalCertificate certifikat = FiskalCertificate.fromPreferences(app);
        Racuni original = racun(1250, GOTOVINA, null, certifikat);
        // The original is fiscalised first, so the storno gets the second FURS request and its ZOI
        // can be compared with this one.
        certifikat.fiskalizeById(session, original.getId(), RacunIspisNakonFiskalizacije.RacunOdrediste.PRINTER1, null);
        FiskalizacijaTest.awaitFiscalised(session, original);
        // the storno receipt goes to the default printer
        String adresa = "00:24:00:00:00:08";
        File uredjaj = BluetoothConnection.deviceFile(adresa);
        uredjaj.delete();
        Printeri zebra = new Printeri(null, "Zebra", Common.DriverPrinterTip.ZEBRA.getId(), adresa, 32, false, true, 0, 0, "");
        session.getPrinteriDao().insert(zebra);
        // The default printer preference holds the printer id as a string.
        app.getPreferences().setString(R.string.key_default_printer_racuna, String.valueOf(zebra.getId()));

        KontrolnaTrakaActivity traka = Robolectric.buildActivity(KontrolnaTrakaActivity.class).setup().get();
        ListView list = IzvjestajiTest.lista(traka, 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, original.getId());
        RacunActivity activity = Robolectric.buildActivity(RacunActivity.class,
                shadowOf(traka).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(activity).clickMenuItem(R.id.menu_storno);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog razlog = ShadowAlertDialog.getLatestAlertDialog();
        // The reason field is found as the first EditText in the dialog's view.
        EditText tekst = findEditText(shadowOf(razlog).getView());
        tekst.setText("Kriva cijena");
        razlog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        session.getRacuniDao().refresh(original);
        assertTrue(original.getStorniran());
        Racuni storno = session.getRacuniDao().load(original.getIdStorna());
        assertEquals(original.getId(), storno.getIdStorniranog());
        // The storno bill carries the negative of the original amount.
        assertEquals(-1250, storno.getUkupanIznos());
        assertEquals("Kriva cijena", storno.getRazlogStorna());
        // its own ZOI, sent to FURS, and the EOR FURS answered
        FiskalizacijaTest.awaitFiscalised(session, storno);
        assertTrue(storno.getFiskaliziran());
        assertTrue(storno.getZki().matches("[0-9a-f]{32}"));
        assertFalse(storno.getZki().equals(original.getZki()));
        // Index 0 is the original's request and index 1 is the storno's.
        assertTrue(furs.received.get(1).contains("\"ProtectedID\":\"" + storno.getZki() + "\""));
        assertEquals(furs.issuedEors.get(1), storno.getJir());
        assertEquals(RacunActivity.RESULT_STORNIRAN, shadowOf(activity).getResultCode());
        // the bill view now shows the storno bill, which cannot be cancelled again
        assertFalse(menu(activity).findItem(R.id.menu_storno).isVisible());
        WebView racunView = (WebView) activity.getSupportFragmentManager().findFragmentByTag("racun").getView();
        String html = Uri.decode(shadowOf(racunView).getLastLoadData().data);
        assertTrue(html, html.contains("Razlog storna: Kriva cijena") && html.contains("data:image/png")); // its QR code
        // the receipt carries the EOR, the ZOI and the QR code
        for (int i = 0; i < 100 && !uredjaj.exists(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String ispis = new String(Files.readAllBytes(uredjaj.toPath()), "ISO-8859-1");
        String vrstice = ispis.replaceAll("[\r\n]", ""); // the printer's 32 columns wrap the codes
        assertTrue(ispis, vrstice.contains(storno.getJir()) && vrstice.contains(storno.getZki()));
        assertTrue(ispis, ispis.contains("B QR") && ispis.contains(FiskalCertificateSi.composeInvoiceCode(storno.getZki(),
                app.getPreferences().getString(R.string.key_oib_poduzetnika, "?"), storno.getIssueDate())));

        ListView nova = IzvjestajiTest.lista(traka, 2);
        // The minus sign may be U+2212 or a hyphen; both are accepted.
        assertEquals("-12.50", IzvjestajiTest.text(nova.getAdapter().getView(0, null, nova), R.id.subtotal).replace(',', '.').replace('\u2212', '-'));
        assertEquals("12.50", IzvjestajiTest.text(nova.getAdapter().getView(1, null, nova), R.id.subtotal).replace(',', '.'));
    }

    @Test
    public void smsItemOnlyWithPlusLicenceOrOutsideNormalMode() throws Exception {
        smsApp();
        Racuni racun = racun(1250, TRANSAKCIJSKI, null);
        // Normal mode without a PLUS licence must hide SMS. PLUS shows it, and so does training
        // mode even on a demo licence.
        app.getPreferences().setString(R.string.key_mode, Common.MODE_NORMAL);
        assertFalse(menu(otvori(racun)).findItem(R.id.menu_sms).isVisible());

        app.getPreferences().setInt(R.string.key_licenca_tip, License.TIP_LICENCE_PLUS);
        assertTrue(menu(otvori(racun)).findItem(R.id.menu_sms).isVisible());

        app.getPreferences().setInt(R.string.key_licenca_tip, License.TIP_LICENCE_DEMO);
        app.getPreferences().setString(R.string.key_mode, Common.MODE_TRAINING);
        assertTrue(menu(otvori(racun)).findItem(R.id.menu_sms).isVisible());
    }

    private Racuni racun(long cijena, long idNacinaPlacanja, Long idPartnera) throws Exception {
        return racun(cijena, idNacinaPlacanja, idPartnera, null);
    }

    /** A bill of one line (price in cents) made as the sale makes it. */
    private Racuni racun(long cijena, long idNacinaPlacanja, Long idPartnera, FiskalCertificate certifikat) throws Exception {
        // The single line is deleted once the bill is made, so no open order line is left behind.
        Narudzbe stavka = new Narudzbe(null, 100, cijena, 1, 1, "Kava", true, 1L, null, 4L, 0, 0);
        session.getNarudzbeDao().insert(stavka);
        Racuni r = Common.createRacun(app, certifikat, session, Collections.singletonList(stavka), 1L, idNacinaPlacanja,
                new Date(), idPartnera, 0, null, app.getPreferences().getOznakaNpu(), false,
                Common.FormatRacuna.Maloprodajni, null, null, false, null);
        session.getNarudzbeDao().delete(stavka);
        Thread.sleep(5); // the tape orders by time
        return r;
    }

    private RacunActivity otvori(Racuni racun) {
        // The cast stores the id as a long extra. A Long would bind to the Serializable overload,
        // and getLongExtra would not find it.
        Intent intent = new Intent(app, RacunActivity.class).putExtra(RacunActivity.EXTRA_IDRACUNA, (long) racun.getId());
        RacunActivity activity = Robolectric.buildActivity(RacunActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The options menu as the action bar builds and prepares it. */
    private static Menu menu(RacunActivity activity) {
        RoboMenu menu = new RoboMenu(activity);
        // Create and then prepare, so visibility set while preparing is applied to the items.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    /**
     * The demo certificate (which FURS knows) as the operator's own, stored as the certificate wizard
     * stores it, and the operator's tax number.
     */
    private void instalirajDemoCertifikat() throws Exception {
        String lozinka = app.getString(R.string.password_demo_cert);
        try (InputStream in = app.getAssets().open("demo_cert.pfx")) {
            // REPLACE_EXISTING overwrites a certificate file left from an earlier run.
            Files.copy(in, new File(app.getFilesDir(), Common.CERTIFIKAT_FILE_NAME).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The password is stored encrypted, the form the preference is read back in.
        app.getPreferences().setString(R.string.key_password, SimpleProtector.encrypt(lozinka));
        app.getPreferences().setString(R.string.key_mode, Common.MODE_NORMAL);
        // Operator 1 gets the tax number used when issuing bills.
        Operateri admin = session.getOperateriDao().load(1L);
        admin.setOib("87654326");
        session.getOperateriDao().update(admin);
    }

    /** An SMS app the device can hand messages to. */
    private void smsApp() throws Exception {
        // Registers an activity that answers ACTION_SENDTO with smsto data, so an SMS can be
        // handed to it.
        ComponentName sms = new ComponentName("com.example.sms", "com.example.sms.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("smsto");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sms);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sms, filter);
    }

    /**
     * Searches depth-first and returns the first EditText found, or null if there is none.
     */
    private static EditText findEditText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}
