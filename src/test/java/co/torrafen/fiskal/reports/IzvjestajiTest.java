package co.torrafen.fiskal.reports;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.job.JobWorkItem;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;

import co.torrafen.fiskal.BlagajnaActivity;
import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Artikli;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Grupe;
import co.torrafen.fiskal.dao.Narudzbe;
import co.torrafen.fiskal.dao.Npu;
import co.torrafen.fiskal.dao.Operateri;
import co.torrafen.fiskal.dao.PorezneGrupe;
import co.torrafen.fiskal.dao.PrijavePp;
import co.torrafen.fiskal.dao.PrintJobs;
import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.dao.Racuni;
import co.torrafen.fiskal.dao.Z;
import co.torrafen.fiskal.ui.activity.BazniActivity;
import co.torrafen.fiskal.fiskalizacija.FiskalCertificate;
import co.torrafen.fiskal.jobs.ProcessMailQueueJob;
import co.torrafen.fiskal.jobs.UploadXMLJob;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.uvoz_izvoz.Export;
import co.torrafen.fiskal.uvoz_izvoz.ExportIntentService;
import co.torrafen.fiskal.versions.CountryEn;

import androidx.startup.InitializationProvider;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.zebra.sdk.comm.BluetoothConnection;

import fiskal.standin.SmtpServer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

/**
 * The reports from the launcher (X, periodic, stock) and the day's close (Z).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IzvjestajiTest.Poslovi.class)
public class IzvjestajiTest {

    private FiskalApplicationBase app;
    private FiskalPreferences prefs;
    private DaoSession session;
    private Artikli kava;
    private Artikli sok;
    private long marko;

    @Before
    public void setUp() {
        // the preferences singleton outlives each test's Application: start every test from empty settings
        FiskalPreferences.getInstance(RuntimeEnvironment.getApplication()).getPreferences().edit().clear().commit();
        BazniActivity.mOperater = null;
        app = (FiskalApplicationBase) RuntimeEnvironment.getApplication();
        prefs = FiskalPreferences.getInstance(app);
        prefs.setBoolean(R.string.key_eula_prihvacena, true);
        prefs.setLong(R.string.key_operater_aktivni_id, 1L); // admin was the last to log in
        session = app.getDaoSession();

        // coffee at 9.5 % VAT in one group, juice at 22 % (the seed's tax group 4) in another
        PorezneGrupe snizena = new PorezneGrupe(null, "PDV 9,5", "", 950, 0, false, null, true, true, "5");
        session.getPorezneGrupeDao().insert(snizena);
        Grupe topli = new Grupe(null, "1", "Topli napitci", false, 1, null, null, true, true);
        Grupe sokovi = new Grupe(null, "2", "Sokovi", false, 2, null, null, true, true);
        session.getGrupeDao().insert(topli);
        session.getGrupeDao().insert(sokovi);
        kava = new Artikli(null, "Kava", "Kava", "KAVA", 219, "kom", "K1", 0, false, false, 1, null, null, true, true, 0,
                topli.getId(), snizena.getId(), null, 10, false, false);
        sok = new Artikli(null, "Sok", "Sok", "SOK", 366, "kom", "S1", 0, false, false, 2, null, null, true, true, 0,
                sokovi.getId(), 4L, null, 20, false, false);
        session.getArtikliDao().insert(kava);
        session.getArtikliDao().insert(sok);
        Operateri op = new Operateri(null, false, "", "marko", false, true, false, false, false, 0, "1234", true, true, false, "2");
        session.getOperateriDao().insert(op);
        marko = op.getId();
    }

    /** Bills of two operators and two payment methods over two days. */
    private void prodaja() throws Exception {
        racun(1, 9, 15, 1L, 1L, 0, kava, 200);            // admin, cash: 2 x 2.19
        racun(1, 10, 30, marko, 2L, 0, sok, 100, kava, 100); // marko, card: 3.66 + 2.19
        racun(0, 9, 45, marko, 1L, 0, sok, 300);          // marko, cash: 3 x 3.66
    }

    @Test
    public void xReportShowsTheTotalsOfTheBills() throws Exception {
        prefs.setBoolean(R.string.key_dnevno_artikli, true);
        prefs.setBoolean(R.string.key_dnevno_grupe, true);
        prefs.setBoolean(R.string.key_dnevno_sati, true);
        prodaja();

        String x = izvjestaj(app.getString(R.string.BlagajnaActivity_x_izvjestaj));
        sadrzi(x, "Od računa 1", "Do računa 3",
                "Kava K1 3,00 6,57", "Sok S1 4,00 14,64", "Ukupno 21,21",          // articles
                "Sokovi 4,00 14,64", "Topli napitci 3,00 6,57",                   // groups
                "09-10 2,00 15,36", "10-11 1,00 5,85",                            // hours
                "admin 4,38", "marko 16,83",                                      // operators
                "9,50 % 6,00 0,57", "22,00 % 12,00 2,64", "Ukupno 3,21",          // VAT
                "Gotovina 15,36", "Kartice 5,85");                                // payment methods
    }

    @Test
    public void periodicReportCoversTheChosenDaysAndStockReportTheSales() throws Exception {
        prodaja();
        BlagajnaActivity blagajna = Robolectric.buildActivity(BlagajnaActivity.class).setup().get();
        tap(blagajna, app.getString(R.string.BlagajnaActivity_periodicki_izvjestaj));
        DnevniIzvjestajActivity activity = Robolectric.buildActivity(DnevniIzvjestajActivity.class,
                shadowOf(blagajna).getNextStartedActivity()).setup().get();
        String prije = procitaj(activity, null);
        // yesterday only
        Calendar jucer = Calendar.getInstance();
        jucer.add(Calendar.DATE, -1);
        for (int gumb : new int[] {R.id.datumOd, R.id.datumDo}) {
            activity.findViewById(gumb).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
            dialog.updateDate(jucer.get(Calendar.YEAR), jucer.get(Calendar.MONTH), jucer.get(Calendar.DAY_OF_MONTH));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(R.id.refresh).performClick();
        String period = procitaj(activity, prije);
        sadrzi(period, "Od računa 1", "Do računa 2", "Kava K1 3,00 6,57", "Sok S1 1,00 3,66", "Gotovina 4,38", "Kartice 5,85");
        assertFalse(period, period.contains("Do računa 3"));

        // stock after the sales: starting stock less what was sold
        sadrzi(izvjestaj(app.getString(R.string.BlagajnaActivity_zalihe)), "Kava 10,0000 3,0000 7,0000", "Sok 20,0000 4,0000 16,0000");
    }

    @Test
    public void zCloseClosesTheDayPrintsTextsMailsAndExports() throws Exception {
        for (String oznaka : new String[] {"0", prefs.getOznakaNpu()}) { // the device's row is not the first
            Npu npu = new Npu();
            npu.setOznakaNpu(oznaka);
            npu.setOpis(oznaka);
            npu.setNazivDokumenta("Račun");
            session.getNpuDao().insert(npu);
        }
        // a bottle with a 0.10 deposit at half price: the discount is not taken on the deposit
        Artikli pivo = new Artikli(null, "Pivo", "Pivo", "PIVO", 200, "kom", "P1", 0, false, false, 3, null, null, true, true, 10,
                sok.getIdGrupe(), 4L, null, 20, false, false);
        session.getArtikliDao().insert(pivo);
        racun(2, 9, 0, 1L, 1L, 50, pivo, 100);
        prodaja();
        for (Racuni r : session.getRacuniDao().loadAll()) { // Slovenia closes the day only when every bill is fiscalised
            FiskalCertificate.markSuccess(r, "eor-" + r.getId(), r.getDatumVrijeme());
        }
        String adresa = "00:11:22:33:44:" + (System.nanoTime() % 90 + 10);
        File printer = BluetoothConnection.deviceFile(adresa);
        printer.delete();
        Printeri zebra = new Printeri(null, "Zebra", Common.DriverPrinterTip.ZEBRA.getId(), adresa, 32, false, true, 0, 0, "");
        session.getPrinteriDao().insert(zebra);
        prefs.setString(R.string.key_default_printer_racuna, String.valueOf(zebra.getId()));
        prefs.setString(R.string.key_mobitel_z1, "091 111 2222");
        prefs.setString(R.string.key_mail_z1, "sef@localhost");
        prefs.setBoolean(R.string.key_google_login, true); // mail and the database backup go with the Google account
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        // the phone's SMS service, with the SIM card that sends
        Binder binder = new Binder();
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
                new Class<?>[] {ISms.class}, (proxy, method, args) -> method.getName().equals("asBinder") ? binder
                        : method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? false : null)); // subscription 1, GSM

        DnevniIzvjestajActivity activity = zakljuci();
        assertTrue(activity.isFinishing());
        // the day is closed: one Z holding every bill
        List<Z> z = session.getZDao().loadAll();
        assertEquals(1, z.size());
        for (Racuni r : session.getRacuniDao().loadAll()) {
            assertEquals((long) z.get(0).getId(), r.getIdZ());
        }
        // printed, texted
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        for (int i = 0; i < 200 && (printer.length() == 0 || sms.getLastSentMultipartTextMessageParams() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String ispis = new String(Files.readAllBytes(printer.toPath()), "ISO-8859-1");
        assertTrue(ispis, ispis.contains("(Z)") && ispis.contains("22,26"));
        assertEquals("091 111 2222", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
        String poruka = String.join("", sms.getLastSentMultipartTextMessageParams().getParts());
        assertTrue(poruka, poruka.startsWith(app.getString(R.string.report_ukupno) + "22,26") && poruka.contains("Gotov 16,41"));
        assertTrue(poruka, poruka.contains("#" + prefs.getOznakaNpu() + "\n"));

        // the database backup, gzipped, is handed to the export service
        try (InputStream backup = new GZIPInputStream(new FileInputStream((File) izvoz(Export.FOLDER_BACKUP).getSerializableExtra(ExportIntentService.KEY_FILE)))) {
            assertEquals("SQLite format 3", new String(backup.readNBytes(15), "US-ASCII"));
        }

        try (SmtpServer smtp = new SmtpServer(Integer.parseInt(app.getString(R.string.smtp_port)))) {
            // the mail job delivers the queued report with the Z file attached
            assertEquals(1, session.getMailQueueDao().count());
            assertEquals(ListenableWorker.Result.success(), new ProcessMailQueueJob(app, parametri()).doWork());
            assertEquals(1, smtp.messages.size());
            assertEquals(Arrays.asList("<sef@localhost>"), smtp.messages.get(0).to);
            assertTrue(smtp.messages.get(0).data.contains("Content-Type: text/xml"));
            assertEquals(0, session.getMailQueueDao().count());
        }

        // the Z file for FTP: while the server is down the export is kept, and UploadXMLJob sends it later
        Intent ftp = izvoz(Export.FOLDER_FTP);
        File zFile = (File) ftp.getSerializableExtra(ExportIntentService.KEY_FILE);
        Method onHandleWork = ExportIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        onHandleWork.invoke(Robolectric.setupService(ExportIntentService.class), ftp);
        List<PrintJobs> cekaju = session.getPrintJobsDao().loadAll();
        assertEquals(1, cekaju.size());
        assertEquals(zFile.getPath(), cekaju.get(0).getPath());

        File ftpRoot = Files.createTempDirectory("ftp").toFile();
        FtpServer ftpServer = ftpServer(app, ftpRoot);
        try {
            assertEquals(ListenableWorker.Result.success(), new UploadXMLJob(app, parametri()).doWork());
        } finally {
            ftpServer.stop();
        }
        List<Path> poslano = Files.walk(ftpRoot.toPath()).filter(Files::isRegularFile).collect(Collectors.toList());
        assertEquals(1, poslano.size());
        assertTrue(poslano.get(0).toString(), poslano.get(0).endsWith(Paths.get("Z", zFile.getName())));
        assertArrayEquals(Files.readAllBytes(zFile.toPath()), Files.readAllBytes(poslano.get(0)));
        assertEquals(0, session.getPrintJobsDao().count());
    }

    @Test
    public void zListAndTurnoverPerDayOpenTheClosedDaysAndRegistrationsShow() throws Exception {
        racun(1, 9, 15, 1L, 1L, 0, kava, 200);
        racun(1, 10, 30, marko, 2L, 0, sok, 100, kava, 100);
        new ZakljucakBlagajne(session).computeZ(); // yesterday's close
        racun(0, 9, 45, marko, 1L, 0, sok, 300);
        new ZakljucakBlagajne(session).computeZ(); // today's close

        BlagajnaActivity blagajna = Robolectric.buildActivity(BlagajnaActivity.class).setup().get();
        tap(blagajna, app.getString(R.string.BlagajnaActivity_z_izvjestaji));
        ZizvjestajiListActivity zList = Robolectric.buildActivity(ZizvjestajiListActivity.class,
                shadowOf(blagajna).getNextStartedActivity()).setup().get();
        ListView list = lista(zList, 2);
        assertEquals("10,98", text(red(list, 0), R.id.ukupno)); // newest first
        assertEquals("10,23", text(red(list, 1), R.id.ukupno));
        list.performItemClick(red(list, 0), 0, list.getAdapter().getItemId(0));
        String z = procitaj(Robolectric.buildActivity(DnevniIzvjestajActivity.class,
                shadowOf(zList).getNextStartedActivity()).setup().get(), null);
        sadrzi(z, "(Z)", "Od računa 3", "Gotovina 10,98");
        assertFalse(z, z.contains("Kartice"));

        tap(blagajna, app.getString(R.string.BlagajnaActivity_promet_po_danima));
        ZDnevniPrometListActivity dani = Robolectric.buildActivity(ZDnevniPrometListActivity.class,
                shadowOf(blagajna).getNextStartedActivity()).setup().get();
        list = lista(dani, 2);
        assertEquals("10,23", text(red(list, 1), R.id.ukupno));
        list.performItemClick(red(list, 1), 1, list.getAdapter().getItemId(1));
        String jucer = procitaj(Robolectric.buildActivity(DnevniIzvjestajActivity.class,
                shadowOf(dani).getNextStartedActivity()).setup().get(), null);
        sadrzi(jucer, "Gotovina 4,38", "Kartice 5,85");
        assertFalse(jucer, jucer.contains("10,98"));

        Date sada = new Date();
        session.getPrijavePpDao().insert(new PrijavePp(null, "12345678901", "PP1", "Glavna ulica", "1", "", "1000", "Ljubljana",
                "Ljubljana", null, "8-16", sada, null, null, sada, sada, null, null, null));
        session.getPrijavePpDao().insert(new PrijavePp(null, "12345678901", "PP1", "Trg", "2", "", "1000", "Ljubljana",
                "Ljubljana", null, "8-20", sada, null, null, sada, null, null, null, null));
        tap(blagajna, app.getString(R.string.BlagajnaActivity_prijave_pp));
        PrijavePpListActivity prijave = Robolectric.buildActivity(PrijavePpListActivity.class,
                shadowOf(blagajna).getNextStartedActivity()).setup().get();
        list = lista(prijave, 2);
        assertEquals("Glavna ulica 1 Ljubljana Ljubljana", text(red(list, 0), R.id.adresa_prijavljena));
        assertEquals(View.INVISIBLE, red(list, 0).findViewById(R.id.alert1).getVisibility());
        assertEquals("Trg 2 Ljubljana Ljubljana", text(red(list, 1), R.id.adresa_prijavljena));
        assertEquals(View.VISIBLE, red(list, 1).findViewById(R.id.alert1).getVisibility()); // not registered yet
    }

    @Test
    public void aZLowersTheStockOnlyForBillsNoEarlierZCounted() throws Exception {
        prefs.setBoolean(R.string.key_zalihe_prati, true);
        racun(1, 10, 0, 1L, 1L, 0, kava, 200);
        new ZakljucakBlagajne(session).computeZ();
        racun(1, 9, 0, 1L, 1L, 0, kava, 100); // entered after the close, dated before its bill: the next Z covers both
        new ZakljucakBlagajne(session).computeZ();

        session.getArtikliDao().refresh(kava);
        assertEquals(7.0, kava.getStock(), 0);
    }

    @Test
    public void reportSumsTakeDiscountsAndStornoBills() throws Exception {
        prefs.setBoolean(R.string.key_dnevno_artikli, true);
        prefs.setBoolean(R.string.key_dnevno_grupe, true);
        prefs.setBoolean(R.string.key_dnevno_sati, true);
        racun(2, 9, 15, 1L, 1L, 0, kava, 200, 10.0);        // 10 % off the item
        racun(2, 10, 30, marko, 2L, 50, sok, 100);          // 50 % off the bill
        Racuni r3 = racun(1, 9, 45, marko, 1L, 0, sok, 300);
        Calendar kasnije = Calendar.getInstance();
        kasnije.setTime(r3.getDatumVrijeme());
        kasnije.add(Calendar.MINUTE, 5);
        Common.stornoRacun(app, null, session, marko, kasnije.getTime(), r3, "kriva stavka");

        // each section nets the discounts and the storno bill cancels its original
        String x = izvjestaj(app.getString(R.string.BlagajnaActivity_x_izvjestaj));
        sadrzi(x, "Kava K1 2,00 3,94", "Sok S1 1,00 1,83", "Ukupno 5,77",
                "Sokovi 1,00 1,83", "Topli napitci 2,00 3,94",
                "09-10 3,00 3,94", "10-11 1,00 1,83",
                "admin 3,94 ± \u22120,44", "marko 1,83 ± \u22121,83",
                "9,50 % 3,60 0,34", "22,00 % 1,50 0,33",
                "Gotovina 4,38 ± \u22120,44", "Kartice 3,66 ± \u22121,83");
    }

    @Test
    public void withoutFiscalisationTheZFileStillHoldsTheBills() throws Exception {
        FiskalApplicationBase.mCountry = new CountryEn(); // no fiscalisation: the bills carry no JIR
        prodaja();

        assertTrue(zakljuci().isFinishing());
        File zFile = (File) izvoz(Export.FOLDER_FTP).getSerializableExtra(ExportIntentService.KEY_FILE);
        String xml = new String(Files.readAllBytes(zFile.toPath()), "UTF-8");
        assertTrue(xml, xml.contains("<ukupno_racuna>3</ukupno_racuna>"));
    }

    /** Opens the X report from the launcher and closes the day (menu Z, answer yes), with the Z file exported. */
    private DnevniIzvjestajActivity zakljuci() throws Exception {
        prefs.setBoolean(R.string.key_backup_txt_export_z, true);
        Poslovi.rad.clear();
        try {
            WorkManager.getInstance(app);
        } catch (IllegalStateException e) { // a device creates the manifest's providers at start, Robolectric on demand
            Robolectric.setupContentProvider(InitializationProvider.class);
        }
        BlagajnaActivity blagajna = Robolectric.buildActivity(BlagajnaActivity.class).setup().get();
        tap(blagajna, app.getString(R.string.BlagajnaActivity_x_izvjestaj));
        DnevniIzvjestajActivity activity = Robolectric.buildActivity(DnevniIzvjestajActivity.class,
                shadowOf(blagajna).getNextStartedActivity()).setup().get();
        procitaj(activity, null);
        shadowOf(activity).clickMenuItem(R.id.menu_z);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog pitanje = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.DnevniIzvjestajActivity_zakljucivanjeBlagajne_dialog_message), shadowOf(pitanje).getMessage().toString());
        pitanje.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The export to the folder (FTP, backup, ...) handed to ExportIntentService. */
    private static Intent izvoz(String folder) {
        for (Intent posao : Poslovi.rad) {
            if (folder.equals(posao.getStringExtra(ExportIntentService.KEY_SUBFOLDER))) {
                return posao;
            }
        }
        throw new AssertionError("no export to " + folder);
    }

    /** The FTP server of the resources ftp_port, ftp_user and ftp_password, keeping its files in root; started. */
    public static FtpServer ftpServer(Context app, File root) throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(app.getResources().getInteger(R.integer.ftp_port));
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName(app.getString(R.string.ftp_user));
        user.setPassword(app.getString(R.string.ftp_password));
        user.setHomeDirectory(root.getAbsolutePath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(user);
        FtpServer server = factory.createServer();
        server.start();
        return server;
    }

    /** What WorkManager hands a worker that it runs. */
    private static WorkerParameters parametri() {
        return new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
    }

    /** Keeps the work that the app hands its JobIntentServices (the job scheduler runs none of it here). */
    @Implements(JobWorkItem.class)
    public static class Poslovi {
        static final List<Intent> rad = new ArrayList<>();
        @RealObject
        JobWorkItem item;

        @Implementation
        protected void __constructor__(Intent intent) {
            rad.add(intent);
            Shadow.invokeConstructor(JobWorkItem.class, item, ReflectionHelpers.ClassParameter.from(Intent.class, intent));
        }
    }

    private Racuni racun(int danaPrije, int sat, int minuta, long operater, long placanje, double popust, Object... stavke) throws Exception {
        Calendar kada = Calendar.getInstance();
        kada.add(Calendar.DATE, -danaPrije);
        kada.set(Calendar.HOUR_OF_DAY, sat);
        kada.set(Calendar.MINUTE, minuta);
        List<Narudzbe> narudzbe = new ArrayList<>();
        for (int i = 0; i < stavke.length; i++) { // article, quantity in hundredths[, discount %]
            Artikli a = (Artikli) stavke[i];
            long kolicina = (Integer) stavke[++i];
            double rabat = i + 1 < stavke.length && stavke[i + 1] instanceof Double ? (Double) stavke[++i] : 0;
            Narudzbe n = new Narudzbe(null, kolicina, a.getCijena(), 1, i, a.getNaziv(), true,
                    operater, a.getId(), a.getIdPorezneGrupe(), rabat, 0);
            session.getNarudzbeDao().insert(n);
            narudzbe.add(n);
        }
        Racuni r = Common.createRacun(app, null, session, narudzbe, operater, placanje, kada.getTime(), null, popust,
                null, prefs.getOznakaNpu(), false, Common.FormatRacuna.Maloprodajni, null, null, false, null);
        session.getNarudzbeDao().deleteInTx(narudzbe);
        return r;
    }

    /** Taps the launcher button and returns the report's text as the screen shows it. */
    private String izvjestaj(String gumb) throws Exception {
        BlagajnaActivity blagajna = Robolectric.buildActivity(BlagajnaActivity.class).setup().get();
        tap(blagajna, gumb);
        Intent intent = shadowOf(blagajna).getNextStartedActivity();
        DnevniIzvjestajActivity activity = Robolectric.buildActivity(DnevniIzvjestajActivity.class, intent).setup().get();
        return procitaj(activity, null);
    }

    /** The report's text, once the screen shows one other than {@code prije}; tags and line breaks become single spaces. */
    static String procitaj(DnevniIzvjestajActivity activity, String prije) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            WebView web = activity.findViewById(R.id.webview);
            if (web != null) {
                String text = Uri.decode(shadowOf(web).getLastLoadData().data).replaceAll("<[^>]*>", " ").replaceAll("[\\s\u00a0]+", " ");
                if (!text.equals(prije)) {
                    return text;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the report does not show");
    }

    /** The activity's list once it shows the given number of rows (up to 250 x 20 ms). */
    public static ListView lista(android.app.Activity activity, int redova) throws InterruptedException {
        for (int i = 0; i < 250; i++) { // the lists load in the background
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = activity.findViewById(android.R.id.list);
            if (list != null && list.getAdapter() != null && list.getAdapter().getCount() == redova) {
                return list;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the list does not show " + redova + " rows");
    }

    private static View red(ListView list, int pozicija) {
        return list.getAdapter().getView(pozicija, null, list);
    }

    public static String text(View red, int id) {
        return ((TextView) red.findViewById(id)).getText().toString();
    }

    static void sadrzi(String izvjestaj, String... redovi) {
        for (String red : redovi) {
            assertTrue("no \"" + red + "\" in: " + izvjestaj, izvjestaj.contains(red));
        }
    }

    /** Taps the launcher's menu button with the given text. */
    public static void tap(BlagajnaActivity activity, String naziv) {
        ScrollView scroll = (ScrollView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        LinearLayout izbornik = (LinearLayout) scroll.getChildAt(0);
        for (int i = 0; i < izbornik.getChildCount(); i++) {
            View v = izbornik.getChildAt(i);
            if (v instanceof Button && naziv.equals(((Button) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + naziv);
    }
}
