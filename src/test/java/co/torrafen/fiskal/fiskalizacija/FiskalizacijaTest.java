/*
 * Issues a one-article bill through the sale screen under Robolectric and checks how it is
 * fiscalised. In Slovenian mode it goes to a local FursServer, and in Croatian mode, after
 * FiskalApplicationBase.mCountry is swapped for CountryHr, to a local CisServer. setUp clears
 * preferences, writes the demo PKCS12 certificate where the app reads it, and seeds a group, a
 * 2.50 article and the operator's tax number. Each test starts the server it needs, issues the
 * bill, then polls the database until the bill is fiscalised or holds an error. tearDown restores
 * the country and stops any server that was started.
 */
package co.torrafen.fiskal.fiskalizacija;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Artikli;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Grupe;
import co.torrafen.fiskal.dao.Operateri;
import co.torrafen.fiskal.dao.Racuni;
import co.torrafen.fiskal.dao.RacuniDao;
import co.torrafen.fiskal.ui.activity.BazniActivity;
import co.torrafen.fiskal.ui.activity.NarudzbaActivity;
import co.torrafen.fiskal.fiskalizacija.events.EchoResponseEvent;
import co.torrafen.fiskal.fiskalizacija.hr.FiskalCertificateHr;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.util.SimpleProtector;
import co.torrafen.fiskal.versions.Country;
import co.torrafen.fiskal.versions.CountryHr;

import com.squareup.otto.Subscribe;

import fiskal.standin.CisServer;
import fiskal.standin.FursServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Fiscalisation of a bill issued on the sale screen, against the FURS and CIS stand-ins at the services' addresses.
 */
@RunWith(RobolectricTestRunner.class)
public class FiskalizacijaTest {

    private FiskalApplicationBase app;
    private FiskalPreferences prefs;
    private DaoSession session;
    /**
     * The country global is saved here so tests that switch to CountryHr can put it back in
     * tearDown; without that, later tests in the same JVM would run in Croatian mode.
     */
    private Country country;
    /**
     * Stays null unless a test starts this server, which is why tearDown stops each server only
     * when non-null.
     */
    private FursServer furs;
    private CisServer cis;

    @Before
    public void setUp() throws Exception {
        app = (FiskalApplicationBase) RuntimeEnvironment.getApplication();
        prefs = FiskalPreferences.getInstance(app);
        // Wipes every preference a previous test left, such as mode or certificate password.
        // commit() is synchronous, so the clear lands before the setString calls below.
        prefs.getPreferences().edit().clear().commit();
        // The static operator is reset so that issuing a bill does not reuse one cached by an
        // earlier test.
        BazniActivity.mOperater = null;
        country = FiskalApplicationBase.mCountry;
        session = app.getDaoSession();

        // normal mode, fiscalisation on, the user's certificate (the demo certificate) installed as the wizard does
        prefs.setString(R.string.key_mode, Common.MODE_NORMAL);
        prefs.setBoolean(R.string.key_fiskalizacija, true);
        // Null keeps the certificate's own private key; only the refusal test passes a different
        // one.
        installCertificate(null);
        // The insert assigns the group its id, and the article needs that id on the next lines.
        Grupe grupa = new Grupe(null, "1", "Pića", false, 0, null, null, false, false);
        session.getGrupeDao().insert(grupa);
        Artikli kava = new Artikli();
        kava.setNazivAndUpper("Kava");
        // The price is in hundredths: 250 is signed and sent as the amount 2.50 in the ZOI check
        // below.
        kava.setCijena(250);
        kava.setIdGrupe(grupa.getId());
        kava.setIdPorezneGrupe(4L);
        session.getArtikliDao().insert(kava);
        // Operator 1 must carry this number, because the FURS request is asserted to contain it as
        // OperatorTaxNumber.
        setOperatorTaxNumber("87654326");
    }

    @After
    public void tearDown() {
        FiskalApplicationBase.mCountry = country;
        if (furs != null) furs.stop();
        if (cis != null) cis.stop();
    }

    @Test
    public void billIsFiscalisedWithFursAndGetsItsEor() throws Exception {
        app.updateLocale(app); // Slovenian: a decimal comma
        furs = startFurs(app);

        Racuni racun = issueBill();

        // Refreshes racun in place from the DAO, so the assertions below read what was stored
        // after the server answered.
        awaitFiscalised(session, racun);
        assertTrue(racun.getFiskaliziran());
        assertEquals(1, furs.received.size());
        String sent = furs.received.get(0);
        // The request is matched as raw JSON text, so these numbers must be sent unquoted and with
        // no spacing around the colon.
        assertTrue(sent, sent.contains("\"TaxNumber\":12345679"));
        assertTrue(sent, sent.contains("\"OperatorTaxNumber\":87654326"));
        // the EOR is the bill's JIR, and the ZOI sent with it stays on the bill
        assertEquals(furs.issuedEors.get(0), racun.getJir());
        assertTrue(sent, sent.contains("\"ProtectedID\":\"" + racun.getZki() + "\""));
        // the ZOI: MD5 of the RSA-SHA256 signature of the bill's fields, the amount with a dot
        Signature sha256rsa = Signature.getInstance("SHA256withRSA");
        sha256rsa.initSign((PrivateKey) FiskalCertificate.fromPreferences(app).getPrivateKey());
        // The fields are concatenated as tax number, issue date as day.month.yearTtime, sequence
        // number, prefix, device code and amount. The amount is 2.50 with a dot even though the
        // locale uses a decimal comma.
        sha256rsa.update(("12345679" + new SimpleDateFormat("dd.MM.yyyy'T'HH:mm:ss").format(racun.getIssueDate())
                + racun.getSequenceNumber() + racun.getSequencePrefix() + racun.getDeviceCode() + "2.50").getBytes(StandardCharsets.UTF_8));
        assertEquals(new String(Hex.encodeHex(DigestUtils.md5(sha256rsa.sign()))), racun.getZki());
    }

    @Test
    public void withFursDownTheBillWaitsForDeferredFiscalisation() throws Exception {
        furs = startFurs(app);
        // The port is remembered before stopping, so the bill meets a refused connection and the
        // server can later return on the same port.
        int port = furs.getPort();
        furs.stop();

        Racuni racun = issueBill();
        // Waits until an error text is stored, which marks the failed attempt as finished.
        awaitGreska(racun);
        assertFalse(racun.getFiskaliziran());
        // Until the deferred attempt succeeds, the JIR holds the replacement text, not a real JIR.
        assertEquals(app.getString(R.string.Fiskalizacija_jir_nedostupan_jir_replacement_text), racun.getJir());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.Fiskalizacija_naknadnaFiskalizacija_notification),
                shadowOf(shadowOf(nm).getNotification(7)).getContentTitle());

        furs = startFurs(app, port);
        NaknadnoFiskalizirajService service = Robolectric.buildService(NaknadnoFiskalizirajService.class).create().get();
        // onHandleWork is called directly, so the deferred run happens on the test thread and
        // needs no extras in the intent.
        service.onHandleWork(new Intent());
        awaitFiscalised(session, racun);

        assertTrue(racun.getFiskaliziran());
        assertEquals(furs.issuedEors.get(0), racun.getJir());
        // A successful deferred run must also cancel the notification with id 7 that was checked
        // above.
        assertNull(shadowOf(nm).getNotification(7));
    }

    @Test
    public void croatianBillGetsZkiAndJirFromCis() throws Exception {
        // Switching the global changes which certificate subclass and server the app uses;
        // tearDown restores it.
        FiskalApplicationBase.mCountry = new CountryHr();
        // The Croatian request uses the operator's 11-digit OIB, so the operator is re-seeded
        // after the country switch.
        setOperatorTaxNumber("98765432106");
        cis = startCis(app);

        Racuni racun = issueBill();

        awaitFiscalised(session, racun);
        assertTrue(racun.getFiskaliziran());
        assertEquals(cis.issuedJirs.get(0), racun.getJir());
        // A ZKI is the MD5 digest as 32 lowercase hex characters.
        assertTrue(racun.getZki().matches("[0-9a-f]{32}"));
        String sent = cis.received.get(0);
        assertTrue(sent, sent.contains("<f73:ZastKod>" + racun.getZki() + "</f73:ZastKod>"));
        assertTrue(sent, sent.contains("<f73:Oib>12345678903</f73:Oib>"));
    }

    @Test
    public void echoIsAnsweredByFursAndCis() throws Exception {
        furs = startFurs(app);
        // Echo runs first while the country is still Slovenian, so it goes to FURS; after the
        // switch it goes to CIS.
        EchoResponseEvent si = echo();
        assertTrue(String.valueOf(si.getException()), si.getSuccess());

        FiskalApplicationBase.mCountry = new CountryHr();
        cis = startCis(app);
        EchoResponseEvent hr = echo();
        assertTrue(String.valueOf(hr.getException()), hr.getSuccess());
    }

    @Test
    public void billSignedWithAnotherKeyIsRefusedAndTheErrorKept() throws Exception {
        // A fresh RSA key replaces the certificate's key while the certificate chain is kept, so
        // signatures no longer match the certificate's public key and both servers reject them.
        installCertificate(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
        furs = startFurs(app);

        Racuni racun = issueBill();
        awaitGreska(racun);
        assertFalse(racun.getFiskaliziran());
        // The server's error code and message are stored on the bill verbatim.
        assertEquals("S004 Neveljaven podpis sporočila", racun.getGreske());
        assertTrue(furs.issuedEors.isEmpty());

        FiskalApplicationBase.mCountry = new CountryHr();
        setOperatorTaxNumber("98765432106");
        cis = startCis(app);
        // A second bill is issued in Croatian mode with the same mismatched key.
        racun = issueBill();
        awaitGreska(racun);
        assertFalse(racun.getFiskaliziran());
        assertEquals("s004 Neispravan digitalni potpis.", racun.getGreske());
        assertTrue(cis.issuedJirs.isEmpty());
    }

    @Test
    public void zkiIsMd5OfTheRsaSha1SignatureOfTheBillsFields() throws Exception {
        FiskalApplicationBase.mCountry = new CountryHr();
        app.updateLocale(app);
        FiskalCertificate cert = FiskalCertificate.fromPreferences(app);
        // Parsing with Locale.US keeps the test date independent of the device's default locale.
        Date izdan = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US).parse("05.03.2024 14:07:09");

        Signature sha1rsa = Signature.getInstance("SHA1withRSA");
        sha1rsa.initSign((PrivateKey) cert.getPrivateKey());
        // The fields are concatenated as OIB, date with T, sequence 42, prefix PP1, device NPU2,
        // and amount 1234.5 written with two decimals and a dot.
        sha1rsa.update("1234567890305.03.2024T14:07:0942PP1NPU21234.50".getBytes(StandardCharsets.UTF_8));
        String expected = new String(Hex.encodeHex(DigestUtils.md5(sha1rsa.sign())));

        // The cast relies on fromPreferences returning the Croatian certificate class once
        // mCountry is CountryHr.
        assertEquals(expected, ((FiskalCertificateHr) cert).computeZki("12345678903", izdan, 42, "PP1", "NPU2", 1234.5));
    }

    // ---------------------------------------------------------------------------------------------

    /** The FURS stand-in, knowing the demo certificate, at the demo certificate's server. */
    public static FursServer startFurs(Context app) throws Exception {
        // the demo certificate's server: https://blagajne-test.fu.gov.si:9002
        return startFurs(app, 9002);
    }

    public static FursServer startFurs(Context app, int port) throws Exception {
        // The server is built around the demo certificate, so it accepts requests signed with it.
        // The server.p12 keystore from the test resources supplies its TLS identity.
        FursServer server = new FursServer(demoCertificate(app));
        server.start(FiskalizacijaTest.class.getResourceAsStream("/standin/server.p12"), "lozinka".toCharArray(), port);
        return server;
    }

    /** The CIS stand-in, knowing the demo certificate. */
    public static CisServer startCis(Context app) throws Exception {
        CisServer server = new CisServer(demoCertificate(app));
        // https://cistest.apis-it.hr:8449
        server.start(FiskalizacijaTest.class.getResourceAsStream("/standin/server.p12"), "lozinka".toCharArray(), 8449);
        return server;
    }

    /** The certificate's echo (sendEcho), answered on the app's bus. */
    private EchoResponseEvent echo() throws Exception {
        // A one-element array lets the anonymous listener hand the event back to this method.
        final EchoResponseEvent[] answer = new EchoResponseEvent[1];
        // Otto finds the @Subscribe method on whatever object is registered, so a plain anonymous
        // Object works as the listener.
        Object listener = new Object() {
            @Subscribe
            public void onEcho(EchoResponseEvent event) {
                answer[0] = event;
            }
        };
        FiskalApplicationBase.getBus().register(listener);
        try {
            FiskalCertificate.fromPreferences(app).sendEcho(session);
            // Polls for up to 200 × 50 ms, which is 10 s. Idling the main looper lets events
            // posted to the main thread reach the listener.
            for (int i = 0; i < 200 && answer[0] == null; i++) {
                Thread.sleep(50);
                idle();
            }
        } finally {
            // Unregistering in finally stops this listener from catching events in later tests,
            // even when sendEcho throws.
            FiskalApplicationBase.getBus().unregister(listener);
        }
        // A null answer here means the 10 s wait ran out.
        assertNotNull(answer[0]);
        return answer[0];
    }

    /** The demo certificate (asset demo_cert.pfx, password R.string.password_demo_cert). */
    public static X509Certificate demoCertificate(Context app) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = app.getAssets().open("demo_cert.pfx")) {
            ks.load(in, app.getString(R.string.password_demo_cert).toCharArray());
        }
        // Only the first alias is used, on the assumption that the demo file holds a single entry.
        return (X509Certificate) ks.getCertificate(ks.aliases().nextElement());
    }

    /** The certificate file and its password as the wizard stores them; a key replaces the certificate's own. */
    private void installCertificate(PrivateKey otherKey) throws Exception {
        // One password protects both the keystore and the key entry, as store and setKeyEntry
        // below expect.
        char[] lozinka = app.getString(R.string.password_demo_cert).toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = app.getAssets().open("demo_cert.pfx")) {
            ks.load(in, lozinka);
        }
        if (otherKey != null) {
            String alias = ks.aliases().nextElement();
            // setKeyEntry overwrites the entry under the same alias, so the app still finds the
            // key where it looks.
            ks.setKeyEntry(alias, otherKey, lozinka, ks.getCertificateChain(alias));
        }
        // The keystore is written to the file name the app reads the certificate from.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), Common.CERTIFIKAT_FILE_NAME))) {
            ks.store(out, lozinka);
        }
        // The password is stored encrypted with SimpleProtector, the form in which the app reads
        // it back.
        prefs.setString(R.string.key_password, SimpleProtector.encrypt(app.getString(R.string.password_demo_cert)));
    }

    private void setOperatorTaxNumber(String oib) {
        // Relies on operator 1 already existing; load would return null otherwise and the next
        // line would throw.
        Operateri admin = session.getOperateriDao().load(1L);
        admin.setOib(oib);
        session.getOperateriDao().update(admin);
    }

    /** The sale screen: tap the article, Naplati, cash, the default device. */
    private Racuni issueBill() {
        // setup() takes the activity through create, start and resume before the views are used.
        NarudzbaActivity activity = Robolectric.buildActivity(NarudzbaActivity.class).setup().get();
        idle();
        ListView artikli = activity.findViewById(R.id.artikli);
        // Item 0 is the only article seeded in setUp; clicking it adds that article to the order.
        artikli.performItemClick(artikli.getAdapter().getView(0, null, artikli), 0, 0);
        activity.findViewById(R.id.buttonNaplati).performClick();
        idle();
        // Naplati opens a dialog of payment methods, and item 0 is chosen from it.
        AlertDialog nacini = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView lista = nacini.getListView();
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        idle();
        // The device list is the fragment tagged "npu", and its first entry is taken as the
        // default device.
        DialogFragment npu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("npu");
        ListView npus = (ListView) npu.getView();
        npus.performItemClick(npus.getAdapter().getView(0, null, npus), 0, 0);
        idle();
        // The newest bill is taken by id, descending, limit 1, so bills left from earlier in the
        // same test are ignored.
        List<Racuni> racuni = session.getRacuniDao().queryBuilder().orderDesc(RacuniDao.Properties.Id).limit(1).list();
        assertEquals(1, racuni.size());
        return racuni.get(0);
    }

    private void awaitGreska(Racuni racun) throws InterruptedException {
        // Stops once an error is stored or after 10 s; it never fails on its own, so the caller's
        // assertions catch a timeout.
        for (int i = 0; i < 200 && racun.getGreske() == null; i++) {
            Thread.sleep(50);
            idle();
            session.getRacuniDao().refresh(racun);
        }
    }

    /** Waits (up to 200 x 50 ms) until the bill is fiscalised, refreshing it from the session. */
    public static void awaitFiscalised(DaoSession session, Racuni racun) throws InterruptedException {
        // Like awaitGreska, a timeout does not fail here, and the caller's assertTrue on
        // getFiskaliziran reports it.
        for (int i = 0; i < 200 && !racun.getFiskaliziran(); i++) {
            Thread.sleep(50);
            idle();
            session.getRacuniDao().refresh(racun);
        }
    }

    private static void idle() {
        // Runs the tasks queued on the paused main looper, such as callbacks posted back from
        // fiscalisation work.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
