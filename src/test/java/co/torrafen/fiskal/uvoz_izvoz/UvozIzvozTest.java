/*
 * Drives the app's data import and export paths end to end under Robolectric. A local GoogleServer
 * answers OAuth, Drive and Sheets calls over TLS, and an Apache FtpServer serves a temporary
 * folder. Each test seeds preferences and the greenDAO session, walks the real screens with clicks
 * and looper idling, then checks the database, the files the servers hold or the queued jobs.
 * Background exports never run by themselves: the Poslovi shadow records every intent enqueued to
 * a JobIntentService, and the tests pick them out with poslovi and run them on the test thread
 * with obavi, in an order they choose.
 */
package co.torrafen.fiskal.uvoz_izvoz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.startup.InitializationProvider;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkManager;

import com.google.api.client.auth.oauth2.Credential;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;

import org.apache.ftpserver.FtpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.security.auth.x500.X500Principal;
import javax.xml.parsers.DocumentBuilderFactory;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.SetupTest;
import co.torrafen.fiskal.dao.Artikli;
import co.torrafen.fiskal.dao.ArtikliDao;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Grupe;
import co.torrafen.fiskal.dao.Narudzbe;
import co.torrafen.fiskal.dao.Operateri;
import co.torrafen.fiskal.dao.OperateriDao;
import co.torrafen.fiskal.dao.Partneri;
import co.torrafen.fiskal.dao.PorezneGrupe;
import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.dao.Racuni;
import co.torrafen.fiskal.fiskalizacija.RacunIspisNakonFiskalizacije;
import co.torrafen.fiskal.jobs.SpreadsheetUploadJob;
import co.torrafen.fiskal.login.LoginAppAuthActivity;
import co.torrafen.fiskal.printer_devices.PrinterDevice;
import co.torrafen.fiskal.reports.DnevniIzvjestajActivity;
import co.torrafen.fiskal.reports.IzvjestajiTest;
import co.torrafen.fiskal.service.NewVersionTest;
import co.torrafen.fiskal.test.TestActivity;
import co.torrafen.fiskal.ui.activity.BazniActivity;
import co.torrafen.fiskal.ui.activity.DriveFilePickerActivity;
import co.torrafen.fiskal.ui.activity.DursExportActivity;
import co.torrafen.fiskal.ui.activity.FilePickerActivity;
import co.torrafen.fiskal.ui.activity.NarudzbaActivity;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.util.SimpleProtector;
import co.torrafen.fiskal.uvoz_izvoz.xml.SyncXmlNative;
import co.torrafen.fiskal.versions.CountryEn;
import co.torrafen.fiskal.wizard.UvozErrorsActivity;
import co.torrafen.fiskal.wizard.WizardUvozPodataka;
import co.torrafen.fiskal.wizard.model.UvozMaticnihWizardModel;
import co.torrafen.fiskal.wizard.ui.SingleChoiceFragment;
import co.torrafen.fiskal.wizard.ui.fiskalphone.MaticniGdPickerFragment;
import co.torrafen.fiskal.wizard.ui.fiskalphone.MaticniGdXmlPickerFragment;
import co.torrafen.fiskal.wizard.ui.fiskalphone.MaticniLocalPickerFragment;
import fiskal.standin.GoogleServer;

/**
 * Google sign-in, import of master data (spreadsheet, native XML from Drive, device storage and FTP,
 * Synesis items), the exports to Drive and FTP, the DURS export, the receipts spreadsheet and the
 * Google Cloud printer. Google is the stand-in GoogleServer at Google's own host names, FTP is Apache FtpServer at R.string.ftp_server / R.integer.ftp_port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UvozIzvozTest.Poslovi.class})
// the JDK's TLS, which the stand-in serves and the app's HTTPS clients use here
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UvozIzvozTest {

    /** The job scheduler as the device has it, keeping the work handed to the app's JobIntentServices. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class Poslovi extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Intents handed to the scheduler, kept index for index with servisi, so entry i of both
         * lists comes from one enqueue call. The lists are static because Robolectric creates the
         * shadow, so setUp clears both before every test.
         */
        static final List<Intent> rad = new ArrayList<>();
        /**
         * Target service of each recorded enqueue; poslovi matches these by class name.
         */
        static final List<ComponentName> servisi = new ArrayList<>();

        /**
         * Records the work and then still delegates to the base shadow, so the scheduler's own
         * bookkeeping and the value returned to the app stay as they would be without the
         * recorder.
         */
        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            rad.add(work.getIntent());
            servisi.add(job.getService());
            return super.enqueue(job, work);
        }
    }

    // Company OIB that setUp puts in preferences. FTP and Drive folder names start with it, as the
    // paths built in nativeXmlFromFtp and mapaNaDisku show. The imported partner and the first
    // operator row carry it too.
    private static final String OIB = "12345679";
    // Business premises mark, which is the second segment of those folder paths.
    private static final String PP = "TRG1";

    // Gives pokreniFtp a fresh server root in each test, and JUnit deletes it afterwards.
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FiskalApplicationBase app;
    private FiskalPreferences prefs;
    private DaoSession session;
    // Started anew in setUp and stopped in tearDown, so its files, sheets, issued tokens and
    // request log belong to one test only.
    private GoogleServer google;
    // Null unless the test called pokreniFtp, and tearDown stops it only then.
    private FtpServer ftp;
    // Root folder of the FTP server, set by pokreniFtp. Tests write into it and read from it
    // directly to check what the app downloads or uploads.
    private File ftpRoot;

    @Before
    public void setUp() throws Exception {
        app = (FiskalApplicationBase) RuntimeEnvironment.getApplication();
        prefs = FiskalPreferences.getInstance(app);
        // Cleared first so nothing from an earlier test, such as a refresh token or a file id,
        // survives. The keys set after it are the least the screens below need to open past the
        // first-run flow, with the demo certificate turned off.
        prefs.getPreferences().edit().clear().commit();
        prefs.setBoolean(R.string.key_eula_prihvacena, true);
        prefs.setString(R.string.key_oib_poduzetnika, OIB);
        prefs.setString(R.string.key_oznaka_pp, PP);
        prefs.setBoolean(R.string.key_demo_cert, false);
        // Static logged-in operator shared by the app's activities; reset so each test starts with
        // none.
        BazniActivity.mOperater = null;
        session = app.getDaoSession();
        // JobIntentService keeps its work enqueuers statically per component. Clearing them here,
        // and the recorder's lists after, makes every enqueue in this test reach Poslovi afresh.
        NewVersionTest.clearJobIntentServiceEnqueuers();
        Poslovi.rad.clear();
        Poslovi.servisi.clear();

        // The server needs the app's OAuth client id to accept the app's requests. It also needs a
        // PKCS#12 keystore and its password for the TLS certificate it serves.
        google = new GoogleServer(app.getString(R.string.google_client_id))
                .start(getClass().getResourceAsStream("/standin/server.p12"), "lozinka".toCharArray());
    }

    @After
    public void tearDown() {
        // Stopped after every test so the next setUp can start it again.
        google.stop();
        if (ftp != null) {
            ftp.stop();
        }
    }

    // ---- sign-in ----

    @Test
    public void signInExchangesTheCodeAndKeepsTheRefreshToken() throws Exception {
        // Without an activity for VIEW on http/https, AppAuth finds no browser to open and sign-in
        // cannot start.
        instalirajPreglednik();
        // SetupTest.tapni returns the intent that tapping this home-screen button starts; it must
        // target LoginAppAuthActivity.
        Intent prijava = SetupTest.tapni(app, R.string.BlagajnaActivity_google_prijava);
        assertEquals(LoginAppAuthActivity.class.getName(), prijava.getComponent().getClassName());
        LoginAppAuthActivity login = Robolectric.buildActivity(LoginAppAuthActivity.class, prijava).setup().get();
        // The login screen starts the authorization request for a result. Its "authRequest" extra
        // holds the request as JSON, which supplies the client id, the endpoint and the state to
        // answer with.
        Intent zahtjev = shadowOf(login).getNextStartedActivityForResult().intent;
        AuthorizationRequest request = AuthorizationRequest.jsonDeserialize(zahtjev.getStringExtra("authRequest"));
        assertEquals(app.getString(R.string.google_client_id), request.clientId);
        assertEquals("https://accounts.google.com/o/oauth2/auth", request.configuration.authorizationEndpoint.toString());

        // the consent screen answers with a code, which the app exchanges at the token endpoint
        AuthorizationResponse odgovor = new AuthorizationResponse.Builder(request)
                .setAuthorizationCode(google.issueCode()).setState(request.state).build();
        // The browser step is skipped: the result goes straight to the login screen. That screen
        // then calls the token endpoint in the background, so the test waits until it finishes.
        shadowOf(login).receiveResult(zahtjev, Activity.RESULT_OK, odgovor.toIntent());
        cekaj(() -> login.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(prefs.getBoolean(R.string.key_google_login, false));
        // google.requests records "METHOD path" strings, so this proves the code was exchanged
        // against the local server.
        assertTrue(google.requests.contains("POST /token"));
        // the kept refresh token gives the app's credential an access token
        Credential credential = LoginAppAuthActivity.createCredential(app, null);
        assertTrue(credential.refreshToken());
        assertNotNull(credential.getAccessToken());
    }

    // ---- import from a spreadsheet ----

    @Test
    public void spreadsheetImportFillsEveryTable() throws Exception {
        // Skips the sign-in screens by setting the preferences the way a completed sign-in leaves
        // them.
        prijavljen();
        Map<String, List<List<Object>>> listovi = tablica();
        // The Drive picker finds the file by this name. The null argument is the parent folder, so
        // the file sits at the root.
        google.addSpreadsheet("Matični podaci", null, listovi);

        // No sheet is named for exclusion, so all six are imported.
        WizardUvozPodataka wizard = uvozIzTablice("Matični podaci");
        cekaj(() -> wizard.isFinishing());
        assertEquals(app.getString(R.string.WizardMainActivity_podaci_uspjesno_importirani_toast), ShadowToast.getTextOfLatestToast());

        // decimal comma, hex colours, headers by column or property name, any case
        assertEquals(950, (int) session.getPorezneGrupeDao().load(5L).getStopaPdv());
        // "FF0000" in the BojaPozadine column is read as hex, giving 0xFF0000.
        assertEquals(0xFF0000, (int) session.getGrupeDao().load(1L).getBojaPozadine());
        // Looked up by sifra through artikl(String), which clears the session caches first so the
        // values come from the database.
        Artikli sok = artikl("S1");
        assertEquals("Sok", sok.getNaziv());
        // "2.50" with a point gives 250, and "1,20" with a comma gives 120 below: prices are kept
        // in hundredths with either separator.
        assertEquals(250, sok.getCijena());
        // The sheet's property-style idPorezneGrupe column links this item to tax group 5.
        assertEquals(5L, sok.getIdPorezneGrupe());
        assertEquals(120, artikl("K1").getCijena());
        assertEquals("Kartica", session.getNaciniPlacanjaDao().load(2L).getOznaka());
        // The second operator row is found by its oznaka. Its empty admin cell gives false, while
        // "x" made the first row an admin.
        Operateri ana = session.getOperateriDao().queryBuilder().where(OperateriDao.Properties.Oznaka.eq("Ana")).unique();
        assertEquals("10000003", ana.getOib());
        assertEquals("1234", ana.getLozinka());
        assertFalse(ana.isAdmin());
        Partneri partner = session.getPartneriDao().load(1L);
        assertEquals("Firma d.o.o.", partner.getNaziv());
        assertEquals(OIB, partner.getOib());
    }

    @Test
    public void anUntickedSheetIsNotImported() throws Exception {
        prijavljen();
        google.addSpreadsheet("Matični podaci", null, tablica());

        // "Artikli" is the checkbox text that uvozIzTablice unticks. The other five sheets are
        // still imported, as the payment method check shows.
        WizardUvozPodataka wizard = uvozIzTablice("Matični podaci", "Artikli");
        cekaj(() -> wizard.isFinishing());
        // S1 would exist if the Artikli sheet had been read.
        assertNull(artikl("S1"));
        assertEquals("Kartica", session.getNaciniPlacanjaDao().load(2L).getOznaka());
    }

    @Test
    public void badSpreadsheetRowsAreListedAndNothingIsImported() throws Exception {
        prijavljen();
        Map<String, List<List<Object>>> listovi = tablica();
        // Counting the header as row 1 and the two base items as rows 2 and 3, this is row 4, with
        // the price "abc".
        listovi.get("Artikli").add(Arrays.<Object>asList("3", "Čaj", "abc", "1", "4", "C1"));
        // Row 5 has an empty id.
        listovi.get("Artikli").add(Arrays.<Object>asList("", "Voda", "1", "1", "4", "V1"));
        // Operators row 4: the OIB "12345678" is rejected as invalid.
        listovi.get("Operateri").add(Arrays.<Object>asList("3", "Ivo", "12345678", "", ""));
        // Operators row 5: the password "12a" holds a letter.
        listovi.get("Operateri").add(Arrays.<Object>asList("4", "Eva", "10000003", "", "12a"));
        google.addSpreadsheet("Matični podaci", null, listovi);
        // Counted before the import so the rollback can be checked against it.
        long artikala = session.getArtikliDao().count();

        WizardUvozPodataka wizard = uvozIzTablice("Matični podaci");
        // Instead of finishing, the wizard starts the error list screen. cekajPokretanje waits for
        // that start and takes its intent.
        Intent greske = cekajPokretanje(wizard);
        assertEquals(UvozErrorsActivity.class.getName(), greske.getComponent().getClassName());
        UvozErrorsActivity popis = Robolectric.buildActivity(UvozErrorsActivity.class, greske).setup().get();
        ListView lista = (ListView) popis.findViewById(android.R.id.list);
        List<Object> redovi = new ArrayList<>();
        // Copies the adapter's items, headings and rows alike, in the order shown.
        for (int i = 0; i < lista.getCount(); i++) {
            redovi.add(lista.getItemAtPosition(i));
        }
        // each sheet's heading, then its rows by their number in the sheet
        String tablica = app.getString(R.string.WizardMainActivity_tablica) + " ";
        String red = app.getString(R.string.UvozErrorsActivity_red) + " ";
        // Headings use lower-case sheet names, and a sheet's errors follow its heading directly,
        // so heading index + 1 and + 2 are rows 4 and 5.
        int artikli = redovi.indexOf(tablica + "artikli");
        // The message is the NumberFormatException text from parsing "abc".
        assertEquals(red + "4: For input string: \"abc\"", redovi.get(artikli + 1));
        assertEquals(red + "5: " + app.getString(R.string.errId_artikla_je_obavezan_) + "Voda", redovi.get(artikli + 2));
        int operateri = redovi.indexOf(tablica + "operateri");
        assertEquals(red + "4: " + app.getString(R.string.errNeispravan_oib) + " 12345678", redovi.get(operateri + 1));
        assertEquals(red + "5: " + app.getString(R.string.errLozinka_se_moze_sastojati_samo_od_brojeva_0_9), redovi.get(operateri + 2));
        // Two headings plus four rows, so no other sheet produced an error.
        assertEquals(6, redovi.size());

        // bad rows roll the whole import back
        assertFalse(wizard.isFinishing());
        assertEquals(artikala, session.getArtikliDao().count());
        // Partner 1 and tax group 5 come from sheets without bad rows, yet they are absent too.
        assertNull(session.getPartneriDao().load(1L));
        assertNull(session.getPorezneGrupeDao().load(5L));
    }

    // ---- native XML: export, then import from device storage, Drive and FTP ----

    @Test
    public void nativeXmlExportedIsReadBackFromDeviceStorage() throws Exception {
        // 2500 serves both as the rate and as the name suffix, giving "PDV 2500".
        PorezneGrupe pdv = porez(2500);
        artikl("Kava", "K1", 120, pdv);
        // Without a mounted state, external storage cannot be used by the export or by the file
        // picker.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File xml = new File(Environment.getExternalStorageDirectory(), "maticni.xml");
        // Writes all master data to the file the wizard is later pointed at.
        new SyncXmlNative(session).exportAll(new FileOutputStream(xml));
        // the data changes after the export
        Artikli kava = artikl("K1");
        kava.setNaziv("Kava velika");
        kava.setCijena(300);
        session.getArtikliDao().update(kava);

        WizardUvozPodataka wizard = otvoriUvoz();
        // Device storage takes these pages in turn: the source page, the format page left at its
        // default, then the picker page. There, browse starts FilePickerActivity for a result,
        // which odaberiDatoteku answers.
        izaberi(wizard, UvozMaticnihWizardModel.CHOICE_LOKALNI_SD_FILE);
        dalje(wizard);
        dalje(wizard); // format: FiskalPhone XML
        stranica(wizard, MaticniLocalPickerFragment.class).getView().findViewById(R.id.browse).performClick();
        odaberiDatoteku(wizard, xml);
        dalje(wizard);
        potvrdiUvoz(wizard);

        Artikli vracen = artikl("K1");
        assertEquals("Kava", vracen.getNaziv());
        assertEquals(120, vracen.getCijena());
        // Operator 1 is part of the export and reads back unchanged.
        assertEquals("admin", session.getOperateriDao().load(1L).getOznaka());
    }

    @Test
    public void nativeXmlFromDrive() throws Exception {
        prijavljen();
        // Exported with item K1 and then all items deleted, so K1 can come back only through the
        // import.
        byte[] xml = maticniBezArtikala();
        // A Drive folder with empty content. Its id becomes the XML file's parent, so the picker
        // must open the folder first.
        GoogleServer.DriveFile mapa = google.addFile("Fiskal", GoogleServer.MIME_FOLDER, null, new byte[0]);
        google.addFile("maticni.xml", "text/xml", mapa.id, xml);

        WizardUvozPodataka wizard = otvoriUvoz();
        izaberi(wizard, UvozMaticnihWizardModel.CHOICE_GOOGLE_DRIVE_FILE);
        dalje(wizard);
        dalje(wizard); // format: FiskalPhone XML
        stranica(wizard, MaticniGdXmlPickerFragment.class).getView().findViewById(R.id.browse).performClick();
        // Clicks "Fiskal" in the root listing, then "maticni.xml" in the folder listing.
        odaberiNaDisku(wizard, "Fiskal", "maticni.xml");
        dalje(wizard);
        potvrdiUvoz(wizard);

        assertEquals("Kava", artikl("K1").getNaziv());
    }

    @Test
    public void nativeXmlFromFtp() throws Exception {
        byte[] xml = maticniBezArtikala();
        pokreniFtp();
        // the device's folder on the server: OIB/PP/NPU
        File mapa = new File(ftpRoot, OIB + "/" + PP
                + "/" + prefs.getOznakaNpu());
        // mkdirs returns true only if it created the folders, which holds under the fresh root.
        assertTrue(mapa.mkdirs());
        // The wizard is given no path: the import has to find this name in the device's own
        // folder.
        Files.write(new File(mapa, "maticni.xml").toPath(), xml);

        WizardUvozPodataka wizard = otvoriUvoz();
        // FTP needs no file choice, so the next page is already the confirmation, which
        // potvrdiUvoz checks by its label.
        izaberi(wizard, UvozMaticnihWizardModel.CHOICE_FTP_FILE);
        dalje(wizard);
        potvrdiUvoz(wizard);

        assertEquals("Kava", artikl("K1").getNaziv());
    }

    // ---- Synesis items: export from the test screen, import from device storage ----

    @Test
    public void synesisItemsExportedAreReadBack() throws Exception {
        PorezneGrupe pdv = porez(2500);
        artikl("Kava", "K1", 120, pdv);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Opens the test screen from its home button; buttonTest3 on that screen writes
        // ppitems.txt to external storage.
        TestActivity test = Robolectric.buildActivity(TestActivity.class, SetupTest.tapni(app, R.string.BlagajnaActivity_test)).setup().get();
        test.findViewById(R.id.buttonTest3).performClick();
        File items = new File(Environment.getExternalStorageDirectory(), "ppitems.txt");
        // Read as windows-1250, the charset the line must be written in for the comparison to
        // match.
        String linija = new String(Files.readAllBytes(items.toPath()), Charset.forName("windows-1250"));
        // A fixed-width line ending in a carriage return: code padded to 13, name to 25, unit to
        // 5, price zero-padded to 10, then the literal and formatted fields. For K1 at 120 it
        // starts with "K1" and 11 spaces, "Kava" and 21 spaces, "kom  ", then "0000000120".
        assertEquals(String.format("%-13s%-25s%-5s%010d1%d%05d%04d1\r", "K1", "Kava", "kom", 120, 1, pdv.getId(), 2500), linija);

        // Changed after the export, as in the XML test.
        Artikli kava = artikl("K1");
        kava.setNaziv("Kava velika");
        kava.setCijena(300);
        session.getArtikliDao().update(kava);

        WizardUvozPodataka wizard = otvoriUvoz();
        izaberi(wizard, UvozMaticnihWizardModel.CHOICE_LOKALNI_SD_FILE);
        dalje(wizard);
        // On the format page this choice is picked by its list label instead of left at the
        // default.
        izaberi(wizard, "Synesis");
        dalje(wizard);
        stranica(wizard, MaticniLocalPickerFragment.class).getView().findViewById(R.id.browse).performClick();
        odaberiDatoteku(wizard, items);
        dalje(wizard);
        potvrdiUvoz(wizard);

        Artikli vracen = artikl("K1");
        assertEquals("Kava", vracen.getNaziv());
        assertEquals(120, vracen.getCijena());
        // The tax group is matched back from the file as well, not only the name and price.
        assertEquals(pdv.getId(), vracen.getPorezneGrupe().getId());
    }

    // ---- exports ----

    @Test
    public void zExportArrivesOnFtpAndDriveAsNativeXml() throws Exception {
        prijavljen();
        // Turned off so that closing the day queues only the exports this test counts.
        prefs.setBoolean(R.string.key_backup_sql_baze_z, false);
        pokreniFtp();
        // One fiscalised bill today gives the Z report something to list.
        Racuni racun = racun(new Date(), 200);
        // WorkManager.getInstance throws IllegalStateException until WorkManager has been
        // initialised. androidx.startup's InitializationProvider does that once it exists.
        try {
            WorkManager.getInstance(app);
        } catch (IllegalStateException e) { // a device creates the manifest's providers at start, Robolectric on demand
            Robolectric.setupContentProvider(InitializationProvider.class);
        }

        // the day is closed on the X report
        DnevniIzvjestajActivity izvjestaj = Robolectric.buildActivity(DnevniIzvjestajActivity.class,
                SetupTest.tapni(app, R.string.BlagajnaActivity_x_izvjestaj)).setup().get();
        // The X report loads into its WebView asynchronously, and menu_z is clicked only after
        // some data has loaded.
        cekaj(() -> {
            WebView web = izvjestaj.findViewById(R.id.webview);
            return web != null && shadowOf(web).getLastLoadData() != null;
        });
        // The confirmation dialog's positive button then actually closes the day.
        shadowOf(izvjestaj).clickMenuItem(R.id.menu_z);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // On failure, the message is the dialog text the screen showed instead of finishing.
        assertTrue(greska(), izvjestaj.isFinishing());
        // FTP sending of Z reports is on (R.bool.ftp_slanje_Z_izvjestaja): the file goes to Drive and to FTP
        List<Intent> izvozi = poslovi(ExportIntentService.class);
        assertEquals(2, izvozi.size());
        // in the app's order: the FTP copy first, as the Drive upload deletes the file
        Intent naFtp = izvozi.get(0);
        Intent izvoz = izvozi.get(1);
        // The subfolder extras tell the two jobs apart: FOLDER_Z goes to Drive, and FOLDER_FTP is
        // the copy that lands on the server under the same file name.
        assertEquals(Export.FOLDER_Z, izvoz.getStringExtra(ExportIntentService.KEY_SUBFOLDER));
        assertEquals(Export.FOLDER_FTP, naFtp.getStringExtra(ExportIntentService.KEY_SUBFOLDER));
        File datoteka = (File) izvoz.getSerializableExtra(ExportIntentService.KEY_FILE);
        // Read now, before the jobs run, because the file is gone after the Drive job, as checked
        // below.
        byte[] sadrzaj = Files.readAllBytes(datoteka.toPath());

        // Run in queue order, FTP first, so the FTP job still finds the file the Drive job later
        // removes.
        obavi(ExportIntentService.class, naFtp);
        obavi(ExportIntentService.class, izvoz);

        // On the server, the Z file lands in OIB/PP/NPU/Z under its own name, byte for byte.
        File ftpMapa = new File(ftpRoot, OIB + "/" + PP
                + "/" + prefs.getOznakaNpu() + "/Z");
        assertArrayEquals(sadrzaj, Files.readAllBytes(new File(ftpMapa, datoteka.getName()).toPath()));
        // Path as the app names it, the root folder then "12345679-TRG1-" plus the NPU, then the Z
        // subfolder. Exactly one file with the job's title is expected there.
        List<GoogleServer.DriveFile> naDisku = google.filesIn(mapaNaDisku(Export.FOLDER_Z));
        assertEquals(1, naDisku.size());
        assertEquals(izvoz.getStringExtra(ExportIntentService.KEY_TITLE), naDisku.get(0).name);
        assertArrayEquals(sadrzaj, naDisku.get(0).content);
        // The local file no longer exists once both jobs have run.
        assertFalse(datoteka.exists());

        // read back: the Z with its bill
        org.w3c.dom.Element z = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(naDisku.get(0).content)).getDocumentElement();
        // The root element is "z", and ukupno_racuna counts its bills, here the single one from
        // racun.
        assertEquals("z", z.getTagName());
        assertEquals("1", z.getElementsByTagName("ukupno_racuna").item(0).getTextContent());
        assertEquals(1, z.getElementsByTagName("racun").getLength());
        org.w3c.dom.Element r = (org.w3c.dom.Element) z.getElementsByTagName("racun").item(0);
        // The bill element carries the database id of the bill created above.
        assertEquals(String.valueOf(racun.getId()), r.getElementsByTagName("id").item(0).getTextContent());
    }

    @Test
    public void dursExportWritesThreeFilesForTheRangeAndUploadsThemToFurs() throws Exception {
        prijavljen();
        // the screen's default range is last month; its first and last day count, this month does not
        Calendar prvi = Calendar.getInstance();
        prvi.add(Calendar.MONTH, -1);
        prvi.set(Calendar.DAY_OF_MONTH, 1);
        prvi.set(Calendar.HOUR_OF_DAY, 9);
        // A clone moved to the last day of the same month at 18:00. getActualMaximum gives 28 to
        // 31 depending on the month.
        Calendar zadnji = (Calendar) prvi.clone();
        zadnji.set(Calendar.DAY_OF_MONTH, prvi.getActualMaximum(Calendar.DAY_OF_MONTH));
        zadnji.set(Calendar.HOUR_OF_DAY, 18);
        // Bills on both ends of the range and one today, at prices 200, 350 and 500. All of them
        // reuse item K1, which the first call creates.
        Racuni prviRacun = racun(prvi.getTime(), 200);
        racun(zadnji.getTime(), 350);
        racun(new Date(), 500);
        // Dated one hour after the first bill, at 10:00 on the first day, so the storno falls
        // inside the range too.
        Calendar storno = (Calendar) prvi.clone();
        storno.add(Calendar.HOUR_OF_DAY, 1);
        // Cancels the first bill with a reason text, which adds a storno bill that refers to it.
        Common.stornoRacun(app, null, session, 1L, storno.getTime(), prviRacun, "kriva stavka");

        DursExportActivity durs = Robolectric.buildActivity(DursExportActivity.class, SetupTest.tapni(app, R.string.BlagajnaActivity_durs_export)).setup().get();
        // Lets the screen finish loading its default range before the save button is checked.
        idle();
        assertTrue(durs.findViewById(R.id.save_to_gd).isEnabled());
        // This click writes the files and queues their uploads, and the toast confirms it.
        durs.findViewById(R.id.save_to_gd).performClick();
        assertEquals(app.getString(R.string.durs_podaci_poslani_na_gd), ShadowToast.getTextOfLatestToast());

        List<Intent> izvozi = poslovi(ExportIntentService.class);
        // One export job per file.
        assertEquals(3, izvozi.size());
        // LinkedHashMap keeps the jobs' order, so the name list below also checks the queue order.
        Map<String, byte[]> zapisano = new LinkedHashMap<>();
        for (Intent izvoz : izvozi) {
            File f = (File) izvoz.getSerializableExtra(ExportIntentService.KEY_FILE);
            zapisano.put(f.getName(), Files.readAllBytes(f.toPath()));
        }
        assertEquals(Arrays.asList("IZPIS RAČUNI GLAVE.TXT", "IZPIS RAČUNI POSTAVKE.TXT", "OVOJNICA.TXT"), new ArrayList<>(zapisano.keySet()));
        // The headers file is decoded as Cp1250.
        String glave = new String(zapisano.get("IZPIS RAČUNI GLAVE.TXT"), "Cp1250");
        SimpleDateFormat dan = new SimpleDateFormat("yyyyMMdd");
        // Dates appear as yyyyMMdd between semicolons, so this finds the first day's bill as a
        // whole field.
        assertTrue(glave, glave.contains(";" + dan.format(prvi.getTime()) + ";"));
        assertTrue(glave, glave.contains(";" + dan.format(zadnji.getTime()) + ";"));
        // Today's bill lies outside the default range and must not appear.
        assertFalse(glave, glave.contains(";" + dan.format(new Date()) + ";"));
        // every row has the header's columns; the storno names the bill it cancels, with its date
        String[] redovi = glave.split("\n\r");
        String[] stornoRed = null;
        for (int i = 1; i < redovi.length; i++) {
            // Limit -1 keeps trailing empty fields, so a row ending in blank columns still matches
            // the header's count.
            String[] polja = redovi[i].split(";", -1);
            assertEquals(redovi[i], redovi[0].split(";", -1).length, polja.length);
            // Only the storno row fills field 34. If several rows did, the last one would be kept.
            if (!polja[34].isEmpty()) stornoRed = polja;
        }
        // Field 34 holds the cancelled bill's oznaka and field 35 its yyyyMMdd date, the first day
        // of last month.
        assertEquals(String.valueOf(prviRacun.getOznakaRacuna()), stornoRed[34]);
        assertEquals(dan.format(prvi.getTime()), stornoRed[35]);

        // Each job uploads its file into the FOLDER_FURS folder on Drive.
        for (Intent izvoz : izvozi) {
            obavi(ExportIntentService.class, izvoz);
        }
        List<GoogleServer.DriveFile> furs = google.filesIn(mapaNaDisku(Export.FOLDER_FURS));
        assertEquals(3, furs.size());
        for (GoogleServer.DriveFile f : furs) {
            // Each upload is matched by name to the bytes written before it, so the content
            // arrives unchanged, and each is stored as text/plain.
            assertArrayEquals(f.name, zapisano.get(f.name), f.content);
            assertEquals("text/plain", f.mimeType);
        }
    }

    @Test
    public void billReachesTheReceiptsSpreadsheet() throws Exception {
        prijavljen();
        // a country without fiscalisation, with an installed certificate: the bill completes at once
        FiskalApplicationBase.mCountry = new CountryEn();
        // The app reads this certificate file and the encrypted password, and the password matches
        // the keystore's.
        Files.write(new File(app.getFilesDir(), Common.CERTIFIKAT_FILE_NAME).toPath(), certifikat("lozinka"));
        prefs.setString(R.string.key_password, SimpleProtector.encrypt("lozinka"));
        prefs.setString(R.string.key_mode, Common.MODE_NORMAL);
        // The receipts spreadsheet starts with one empty "Računi" sheet, so the header row seen at
        // the end is written by the upload.
        Map<String, List<List<Object>>> listovi = new LinkedHashMap<>();
        listovi.put("Računi", new ArrayList<List<Object>>());
        GoogleServer.DriveFile racuni = google.addSpreadsheet("Računi", null, listovi);
        // Id of the spreadsheet the app appends bills to.
        prefs.setString(R.string.key_racuni_data_file_id, racuni.id);
        // Price 200 in hundredths becomes the 2.0 expected in the sheet.
        Artikli kava = artikl("Kava", "K1", 200, porez(2500));

        // Order screen: tap the coffee, press charge, pick the first payment method, then the
        // first entry of the "npu" dialog. Each step idles the looper so the next dialog appears.
        NarudzbaActivity narudzba = Robolectric.buildActivity(NarudzbaActivity.class, SetupTest.tapni(app, R.string.BlagajnaActivity_narudzba)).setup().get();
        idle();
        ListView artikli = (ListView) narudzba.findViewById(R.id.artikli);
        for (int i = 0; i < artikli.getCount(); i++) {
            // Matched by id because the list holds Artikli entities and may show other items too.
            if (((Artikli) artikli.getItemAtPosition(i)).getId().equals(kava.getId())) {
                artikli.performItemClick(null, i, i);
            }
        }
        idle();
        narudzba.findViewById(R.id.buttonNaplati).performClick();
        idle();
        ListView nacini = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        nacini.performItemClick(null, 0, 0);
        idle();
        // The "npu" DialogFragment's root view is the list itself.
        ListView npu = (ListView) ((androidx.fragment.app.DialogFragment) narudzba.getSupportFragmentManager().findFragmentByTag("npu")).getView();
        npu.performItemClick(null, 0, 0);
        idle();

        // The only bill in the database is the one just charged.
        Racuni racun = session.getRacuniDao().loadAll().get(0);
        // Completing the bill queues exactly one SpreadsheetUploadJob.
        List<Intent> upis = poslovi(SpreadsheetUploadJob.class);
        assertEquals(1, upis.size());
        obavi(SpreadsheetUploadJob.class, upis.get(0));

        List<List<Object>> redovi = google.file(racuni.id).sheets.get("Računi");
        assertEquals(2, redovi.size());
        assertEquals(Arrays.<Object>asList("Datum", "Racun", "Iznos", "JIR/EOR"), redovi.get(0));
        // The bill column joins oznaka, PP and NPU with slashes.
        assertEquals(racun.getOznakaRacuna() + "/" + racun.getOznakaPP() + "/" + racun.getOznakaNpuString(), redovi.get(1).get(1));
        // 200 hundredths is written as "2.0".
        assertEquals("2.0", redovi.get(1).get(2));
    }

    @Test
    public void billPrintedOnTheGoogleCloudPrinterIsAPdfOnDrive() throws Exception {
        prijavljen();
        prefs.setString(R.string.key_mode, Common.MODE_DEMO_KAFIC);
        Racuni racun = racun(new Date(), 200);
        // A printer row of the GOOGLE_CLOUD driver type. The id that insert assigns is what print
        // selects it by.
        Printeri printer = new Printeri(null, "Google", Common.DriverPrinterTip.GOOGLE_CLOUD.getId(), "cloud", 32, false, true,
                PrinterDevice.Codepage.CP852.ordinal(), 2, null);
        session.getPrinteriDao().insert(printer);

        // Printing runs in the background, so the test polls until a file appears on the Drive
        // server.
        new RacunIspisNakonFiskalizacije(app, session, racun).print(RacunIspisNakonFiskalizacije.RacunOdrediste.PRINTER1, String.valueOf(printer.getId()));
        cekaj(() -> !google.files().isEmpty());

        GoogleServer.DriveFile pdf = google.files().get(0);
        assertEquals("application/pdf", pdf.mimeType);
        assertTrue(pdf.name.endsWith(".pdf"));
        // ISO-8859-1 maps every byte to one char, so the binary PDF can be searched for text
        // without decoding errors.
        String tekst = new String(pdf.content, StandardCharsets.ISO_8859_1);
        assertTrue(tekst.startsWith("%PDF-"));
        // Price 200 is printed as "2,00" with a decimal comma.
        assertTrue(tekst, tekst.contains("Kava") && tekst.contains("2,00"));
    }

    // ---- helpers: data ----

    private void prijavljen() {
        // as the sign-in leaves it
        prefs.setBoolean(R.string.key_google_login, true);
        // issueRefreshToken registers a token with the server, so the app's later refreshes
        // succeed.
        prefs.setString(R.string.key_refresh_token, google.issueRefreshToken());
    }

    // Six sheets in a LinkedHashMap, which fixes their order, and uvozIzTablice expects exactly
    // six checkboxes. Headers mix lower case, upper case, capitalised and property-style names.
    private static Map<String, List<List<Object>>> tablica() {
        Map<String, List<List<Object>>> t = new LinkedHashMap<>();
        // Tax groups 4 and 5; 5 is the "9,5" row checked as 950.
        t.put("Porezne_grupe", redovi(
                Arrays.<Object>asList("id", "NAZIV", "stopa_pdv"),
                Arrays.<Object>asList("4", "DDV 22%", "22"),
                Arrays.<Object>asList("5", "DDV 9,5%", "9,5")));
        t.put("Grupe", redovi(
                Arrays.<Object>asList("Id", "Naziv", "Sifra", "BojaPozadine"),
                Arrays.<Object>asList("1", "Pijače", "P", "FF0000")));
        // Prices "1,20" and "2.50" cover both decimal separators. The items refer to group 1 and
        // to tax groups 4 and 5 from the sheets above.
        t.put("Artikli", redovi(
                Arrays.<Object>asList("id", "naziv", "cijena", "id_grupe", "idPorezneGrupe", "sifra"),
                Arrays.<Object>asList("1", "Kava", "1,20", "1", "4", "K1"),
                Arrays.<Object>asList("2", "Sok", "2.50", "1", "5", "S1")));
        t.put("Nacini_placanja", redovi(
                Arrays.<Object>asList("id", "oznaka", "oznakaf", "sifra"),
                Arrays.<Object>asList("1", "Gotovina", "G", "G"),
                Arrays.<Object>asList("2", "Kartica", "K", "K")));
        // "x" in the admin column marks the first row as admin, and that row's OIB equals the
        // company's.
        t.put("Operateri", redovi(
                Arrays.<Object>asList("id", "oznaka", "oib", "admin", "lozinka"),
                Arrays.<Object>asList("1", "admin", OIB, "x", ""),
                Arrays.<Object>asList("2", "Ana", "10000003", "", "1234")));
        t.put("Partneri", redovi(
                Arrays.<Object>asList("id", "naziv", "oib", "adresa"),
                Arrays.<Object>asList("1", "Firma d.o.o.", OIB, "Ljubljana")));
        return t;
    }

    @SafeVarargs
    private static List<List<Object>> redovi(List<Object>... r) {
        // Arrays.asList alone is fixed-size; the ArrayList copy lets
        // badSpreadsheetRowsAreListedAndNothingIsImported append rows.
        return new ArrayList<>(Arrays.asList(r));
    }

    private PorezneGrupe porez(int stopa) {
        // The id is null so insert assigns one and sets it on pg. For example, stopa 2500 gives
        // the name "PDV 2500" and "2500" as the last value.
        PorezneGrupe pg = new PorezneGrupe(null, "PDV " + stopa, "", stopa, 0, false, null, true, true, "" + stopa);
        session.getPorezneGrupeDao().insert(pg);
        return pg;
    }

    private Artikli artikl(String naziv, String sifra, long cijena, PorezneGrupe pg) {
        // Group 1 is inserted only if absent, so repeated calls in one test do not insert it
        // twice.
        if (session.getGrupeDao().load(1L) == null) {
            Grupe pica = new Grupe();
            pica.setId(1L);
            pica.setNaziv("Pića");
            pica.setSifra("P");
            session.getGrupeDao().insert(pica);
        }
        // The name goes into three fields, upper-cased in the third, and pg must already be
        // inserted for its id to be set.
        Artikli a = new Artikli(null, naziv, naziv, naziv.toUpperCase(), cijena, "kom", sifra, 0, false, false,
                session.getArtikliDao().count(), null, null, true, true, 0, 1, pg.getId(), null, 0, false, false);
        session.getArtikliDao().insert(a);
        return a;
    }

    private Artikli artikl(String sifra) {
        // Clears the greenDAO identity scope so the entity reflects the database, not an instance
        // cached before an import. Only undeleted items count, and unique() returns null when none
        // match, which racun relies on.
        session.clearAllCaches();
        return session.getArtikliDao().queryBuilder().where(ArtikliDao.Properties.Sifra.eq(sifra), ArtikliDao.Properties.Deleted.eq(false)).unique();
    }

    /** The master data with one item exported as native XML; the items are then deleted. */
    private byte[] maticniBezArtikala() throws Exception {
        artikl("Kava", "K1", 120, porez(2500));
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        new SyncXmlNative(session).exportAll(xml);
        // Only items are deleted, while tax groups, groups and operators stay.
        session.getArtikliDao().deleteAll();
        return xml.toByteArray();
    }

    /** A bill of one coffee, issued at the given time, as fiscalisation leaves it. */
    private Racuni racun(Date kada, long cijena) throws Exception {
        // The first call creates K1 with the given price and tax group 4. Later calls reuse it,
        // but each order line still carries its own price.
        Artikli kava = artikl("K1");
        if (kava == null) {
            kava = artikl("Kava", "K1", cijena, session.getPorezneGrupeDao().load(4L));
        }
        // A one-line order for this item, which createRacun turns into the bill.
        Narudzbe n = new Narudzbe(null, 100, cijena, 1, 1, "Kava", true, 1L, kava.getId(), 4L, 0, 0);
        session.getNarudzbeDao().insert(n);
        Racuni racun = Common.createRacun(app, null, session, Collections.singletonList(n), 1L, 1L, kada, null, 0, null,
                prefs.getOznakaNpu(), false, Common.FormatRacuna.Maloprodajni, null, null, false, null);
        // The order row is only input to createRacun and is removed once the bill exists.
        session.getNarudzbeDao().delete(n);
        // createRacun has already inserted the bill, so the JIR, the fiscalised flag and the
        // fiscalisation time are stored with update.
        racun.setJir("0123456789abcdef0123456789abcdef");
        racun.setFiskaliziran(true);
        racun.setDatumVrijemeFiskalizacije(kada);
        session.getRacuniDao().update(racun);
        return racun;
    }

    private String mapaNaDisku(String podmapa) {
        // For example: the gd_root_folder string, then "/12345679-TRG1-" plus the NPU, then "/"
        // and podmapa. GoogleServer.filesIn resolves this path.
        return app.getString(R.string.gd_root_folder) + "/" + OIB + "-"
                + PP + "-" + prefs.getOznakaNpu() + "/" + podmapa;
    }

    /** A PKCS#12 certificate as the certificate wizard installs it. */
    @SuppressWarnings("deprecation")
    private static byte[] certifikat(String lozinka) throws Exception {
        // The certificate uses a 2048-bit RSA key.
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        KeyPair kp = kpg.generateKeyPair();
        org.bouncycastle.x509.X509V3CertificateGenerator gen = new org.bouncycastle.x509.X509V3CertificateGenerator();
        gen.setSerialNumber(BigInteger.ONE);
        // The issuer differs from the subject, yet the certificate is signed with its own key. The
        // OU carries the company OIB.
        gen.setIssuerDN(new X500Principal("CN=Test CA"));
        gen.setSubjectDN(new X500Principal("CN=FIRMA, OU=" + OIB));
        // Valid from one day (86400000 ms) before now until one day after.
        gen.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
        gen.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
        gen.setPublicKey(kp.getPublic());
        gen.setSignatureAlgorithm("SHA256WithRSAEncryption");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        // Key and certificate are stored under the alias "firma". The given password protects both
        // the entry and the store.
        ks.setKeyEntry("firma", kp.getPrivate(), lozinka.toCharArray(), new Certificate[]{gen.generate(kp.getPrivate())});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ks.store(out, lozinka.toCharArray());
        return out.toByteArray();
    }

    // ---- helpers: servers and devices ----

    private void pokreniFtp() throws Exception {
        // Only tests that need FTP call this; it sets ftp so tearDown stops it.
        ftpRoot = tmp.newFolder("ftp");
        // Server setup comes from IzvjestajiTest, serving this folder.
        ftp = IzvjestajiTest.ftpServer(app, ftpRoot);
    }

    /** A browser on the device, as AppAuth looks for one (it shows Google's consent screen). */
    private void instalirajPreglednik() throws Exception {
        // Only the intent filter matters for resolving a browser; the package and class names are
        // arbitrary.
        ComponentName preglednik = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        PackageInfo paket = new PackageInfo();
        paket.packageName = preglednik.getPackageName();
        paket.versionName = "1.0";
        // AppAuth reads a browser package's signatures when it describes it, so the package is
        // given one.
        paket.signatures = new Signature[]{new Signature("0102030405")};
        shadowOf(app.getPackageManager()).installPackage(paket);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(preglednik);
        // The activity together with this filter makes a BROWSABLE VIEW intent for http or https
        // resolve to it.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(preglednik, filter);
    }

    /** The work queued for one JobIntentService. */
    private static List<Intent> poslovi(Class<? extends JobIntentService> servis) {
        List<Intent> za = new ArrayList<>();
        // Walks the two parallel lists by index, so the result keeps enqueue order.
        for (int i = 0; i < Poslovi.rad.size(); i++) {
            if (Poslovi.servisi.get(i).getClassName().equals(servis.getName())) {
                za.add(Poslovi.rad.get(i));
            }
        }
        return za;
    }

    /** Hands work the app queued to its JobIntentService, as the job scheduler does. */
    private static void obavi(Class<? extends JobIntentService> servis, Intent posao) throws Exception {
        // Only create() is called and onStartCommand never is, so the service's own work queue
        // stays unused.
        JobIntentService s = Robolectric.buildService(servis).create().get();
        // onHandleWork is protected. getDeclaredMethod finds it only if the given class declares
        // it itself.
        Method onHandleWork = servis.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        // Runs synchronously on the test thread, and any exception surfaces wrapped in
        // InvocationTargetException.
        onHandleWork.invoke(s, posao);
        s.onDestroy();
    }

    // ---- helpers: screens ----

    private WizardUvozPodataka otvoriUvoz() {
        // Started from the home button's intent, then idled so the first page's fragment is
        // attached.
        WizardUvozPodataka wizard = Robolectric.buildActivity(WizardUvozPodataka.class, SetupTest.tapni(app, R.string.BlagajnaActivity_uvoz_podataka)).setup().get();
        idle();
        return wizard;
    }

    /** The spreadsheet branch up to the import: the file from the Drive picker, every sheet ticked but those named. */
    private WizardUvozPodataka uvozIzTablice(String naziv, String... bez) throws Exception {
        WizardUvozPodataka wizard = otvoriUvoz();
        izaberi(wizard, UvozMaticnihWizardModel.CHOICE_GOOGLE_DRIVE_XLS);
        dalje(wizard);
        MaticniGdPickerFragment stranica = stranica(wizard, MaticniGdPickerFragment.class);
        stranica.getView().findViewById(R.id.browse).performClick();
        odaberiNaDisku(wizard, naziv);
        // The sheet checkboxes appear only after the spreadsheet has been fetched.
        ViewGroup listovi = (ViewGroup) stranica.getView().findViewById(R.id.worksheetsHolder);
        cekaj(() -> listovi.getChildCount() > 0);
        // One checkbox for each of tablica's six sheets, and every one starts ticked.
        assertEquals(6, listovi.getChildCount());
        for (int i = 0; i < listovi.getChildCount(); i++) {
            CheckBox list = (CheckBox) listovi.getChildAt(i);
            assertTrue(list.isChecked());
            // Clicking toggles a named sheet off.
            if (Arrays.asList(bez).contains(list.getText().toString())) list.performClick();
        }
        dalje(wizard);
        dalje(wizard); // review: Gotovo
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The import starts after this confirmation, and callers wait for its outcome.
        idle();
        return wizard;
    }

    /** Confirms the import and waits until the wizard closes with the success toast. */
    private void potvrdiUvoz(WizardUvozPodataka wizard) throws Exception {
        // The next button shows the finish label only on the last page, so this checks that the
        // wizard reached the confirmation.
        assertEquals(app.getString(R.string.WizardMainActivity_button_gotovo), ((Button) wizard.findViewById(R.id.next_button)).getText().toString());
        dalje(wizard);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Stops waiting on success, on a started activity such as the error list, or once the
        // progress dialog has given way to another dialog.
        cekaj(() -> wizard.isFinishing() || shadowOf(wizard).peekNextStartedActivity() != null
                || !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        // The failure message shows the dialog text and the requests the app made.
        assertTrue(greska() + google.requests, wizard.isFinishing());
        assertEquals(app.getString(R.string.WizardMainActivity_podaci_uspjesno_importirani_toast), ShadowToast.getTextOfLatestToast());
    }

    /** The Drive picker the wizard opened: through the folders to the file, then back to the wizard. */
    private void odaberiNaDisku(FragmentActivity wizard, String... put) throws Exception {
        // The same start is also taken off the plain started-activity queue, so cekajPokretanje
        // and the peek in potvrdiUvoz see only newer starts.
        Intent zahtjev = shadowOf(wizard).getNextStartedActivityForResult().intent;
        shadowOf(wizard).getNextStartedActivity();
        assertEquals(DriveFilePickerActivity.class.getName(), zahtjev.getComponent().getClassName());
        // The picker shows one folder listing at a time. Each name in put is clicked in the
        // listing where it appears.
        DriveFilePickerActivity picker = Robolectric.buildActivity(DriveFilePickerActivity.class, zahtjev).setup().get();
        for (String naziv : put) {
            ListView lista = cekajListu(picker, naziv);
            for (int i = 0; i < lista.getCount(); i++) {
                if (naziv.equals(((com.google.api.services.drive.model.File) lista.getItemAtPosition(i)).getName())) {
                    lista.performItemClick(null, i, i);
                    // Only the first match is clicked.
                    break;
                }
            }
            idle();
        }
        // Clicking the file ends the picker, whose result is then handed back to the wizard.
        assertTrue(picker.isFinishing());
        shadowOf(wizard).receiveResult(zahtjev, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private ListView cekajListu(DriveFilePickerActivity picker, String naziv) throws Exception {
        // A one-element array, because the lambda can only assign through an effectively final
        // reference.
        final ListView[] lista = new ListView[1];
        cekaj(() -> {
            List<Fragment> fragmenti = picker.getSupportFragmentManager().getFragments();
            // The newest fragment is the folder listing currently shown.
            Fragment zadnji = fragmenti.get(fragmenti.size() - 1);
            lista[0] = zadnji.getView() == null ? null : (ListView) zadnji.getView().findViewById(R.id.lista);
            // The listing has not loaded yet.
            if (lista[0] == null || lista[0].getAdapter() == null) {
                return false;
            }
            for (int i = 0; i < lista[0].getCount(); i++) {
                if (naziv.equals(((com.google.api.services.drive.model.File) lista[0].getItemAtPosition(i)).getName())) {
                    return true;
                }
            }
            return false;
        });
        return lista[0];
    }

    /** The file picker the wizard opened answers with the file the user chose. */
    private void odaberiDatoteku(FragmentActivity wizard, File datoteka) {
        // As in odaberiNaDisku, the start is taken from both queues, then answered with RESULT_OK
        // and the file's absolute path.
        Intent zahtjev = shadowOf(wizard).getNextStartedActivityForResult().intent;
        shadowOf(wizard).getNextStartedActivity();
        assertEquals(FilePickerActivity.class.getName(), zahtjev.getComponent().getClassName());
        shadowOf(wizard).receiveResult(zahtjev, Activity.RESULT_OK,
                new Intent().putExtra(FilePickerActivity.EXTRA_CHOSEN_FILE, datoteka.getAbsolutePath()));
        idle();
    }

    /** What the wizard shows instead of closing: the error dialog's message or the activity it started. */
    private static String greska() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Any other dialog is shown by its toString, and with no dialog at all this gives "null".
        return dialog instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) dialog).getMessage()) : String.valueOf(dialog);
    }

    private Intent cekajPokretanje(Activity activity) throws Exception {
        // Peeks until a start appears, and only then takes it.
        cekaj(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void izaberi(FragmentActivity wizard, String izbor) {
        // The current page must be a SingleChoiceFragment. Items are matched by toString, and
        // every match is clicked.
        ListView lista = stranica(wizard, SingleChoiceFragment.class).getListView();
        for (int i = 0; i < lista.getCount(); i++) {
            if (izbor.equals(lista.getItemAtPosition(i).toString())) {
                lista.performItemClick(null, i, i);
            }
        }
        idle();
    }

    /** The fragment of the wizard page on screen. */
    private static <T extends Fragment> T stranica(FragmentActivity activity, Class<T> cls) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // instantiateItem at the current position hands back the page's fragment. If it is another
        // type, the assertion names the page actually shown.
        Object f = pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        assertTrue(cls.getSimpleName() + " is not shown: " + f, cls.isInstance(f));
        return cls.cast(f);
    }

    private static void dalje(Activity wizard) {
        Button next = (Button) wizard.findViewById(R.id.next_button);
        // A disabled button would ignore the click silently, so the assertion fails at this step
        // instead.
        assertTrue(next.isEnabled());
        next.performClick();
        idle();
    }

    private static void idle() {
        // Runs everything posted to the main looper so far, since tasks posted to the main thread
        // run only when idled here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void cekaj(Callable<Boolean> uvjet) throws Exception {
        // Up to 500 rounds of idling, checking and sleeping 20 ms, about 10 s in all. The sleeps
        // let background threads such as HTTP calls post their results.
        for (int i = 0; i < 500; i++) {
            idle();
            if (uvjet.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("waited 10 s in vain");
    }
}
