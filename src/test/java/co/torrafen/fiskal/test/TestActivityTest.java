package co.torrafen.fiskal.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import co.torrafen.fiskal.BlagajnaActivity;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Artikli;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Grupe;
import co.torrafen.fiskal.dao.PorezneGrupe;
import co.torrafen.fiskal.dao.Racuni;
import co.torrafen.fiskal.dao.RacuniDao;
import co.torrafen.fiskal.ui.activity.BazniActivity;
import co.torrafen.fiskal.ui.activity.DriveFilePickerActivity;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.util.SimpleProtector;
import co.torrafen.fiskal.wizard.QuickSetupActivity;
import co.torrafen.fiskal.wizard.WizardInstalacijaCertifikata;
import fiskal.standin.GoogleServer;

/**
 * The developer screen, opened from the launcher's menu: each button on data made here.
 */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Before
    public void setUp() {
        FiskalPreferences.getInstance(RuntimeEnvironment.getApplication()).getPreferences().edit().clear().commit();
        BazniActivity.mOperater = null;
    }

    @Test
    public void eachButtonDoesItsJob() throws Exception {
        FiskalPreferences.getInstance(RuntimeEnvironment.getApplication()).setBoolean(R.string.key_eula_prihvacena, true);
        BlagajnaActivity launcher = Robolectric.buildActivity(BlagajnaActivity.class).setup().get();
        idle();
        DaoSession db = launcher.mDaoSession;
        PorezneGrupe pdv25 = new PorezneGrupe(null, "PDV 25%", "25", 2500, 0, false, null, false, false, "1");
        db.getPorezneGrupeDao().insert(pdv25);
        Grupe pice = new Grupe(null, "1", "Piće", false, 0, null, null, false, false);
        db.getGrupeDao().insert(pice);
        Artikli kava = artikl(db, "Kava", 150, false, pice, pdv25);
        Artikli stari = artikl(db, "Stari sok", 200, true, pice, pdv25);

        certificate(launcher);

        TestActivity activity = open(launcher);
        ShadowActivity screen = shadowOf(activity);
        ViewGroup botuni = activity.findViewById(R.id.botuni);
        for (int i = 0; i < botuni.getChildCount(); i++) {
            View button = botuni.getChildAt(i);
            button.performClick();
            idle();
            int id = button.getId();
            if (id == R.id.buttonImportCsv) {
                // the button has no action
                assertNull(screen.getNextStartedActivity());
            } else if (id == R.id.buttonRacunIzXmlLoga) {
                ShadowActivity.IntentForResult picker = screen.getNextStartedActivityForResult();
                assertEquals(DriveFilePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
                assertEquals(21, picker.requestCode);
                assertEquals("text/xml", picker.intent.getStringArrayExtra("mimetypes")[0]);
                racunIzXmlLoga(activity, picker.intent, db);
            } else if (id == R.id.buttonTest1) {
                // reset: the article marked deleted and used nowhere goes, the active one stays
                assertNull(db.getArtikliDao().load(stari.getId()));
                assertNotNull(db.getArtikliDao().load(kava.getId()));
            } else if (id == R.id.buttonTest2) {
                assertEquals("nema printera", ShadowToast.getTextOfLatestToast());
                UsbManager usb = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
                shadowOf(usb).addOrUpdateUsbDevice(new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1504, 6, 0, 0, 0,
                        "BIXOLON", "SRP-350", "1.00", new UsbConfiguration[0], "1", false, false, false, false, false)
                        .build(new IUsbSerialReader.Default()), false);
                button.performClick();
                idle();
                assertEquals("printer nađen", ShadowToast.getTextOfLatestToast());
            } else if (id == R.id.buttonTest3) {
                String items = read(new File(Environment.getExternalStorageDirectory(), "ppitems.txt"));
                assertTrue(items, items.startsWith(String.format("%-13.13s%-25.25s", "K1", "Kava")));
                assertTrue(new File(Environment.getExternalStorageDirectory(), "Itemdisc.txt").length() > 0);
            } else if (id == R.id.buttonTest4) {
                // test bills for three days (30 to 39 a day), each day closed with a Z report
                AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
                ((EditText) shadowOf(dialog).getView()).setText("3");
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                idle();
                for (int t = 0; t < 600 && db.getZDao().count() < 3; t++) {
                    Thread.sleep(50);
                }
                assertEquals(3, db.getZDao().count());
                assertTrue(db.getRacuniDao().count() >= 90);
                for (Racuni r : db.getRacuniDao().loadAll()) {
                    r.setFiskaliziran(true);
                    r.update();
                }
            } else if (id == R.id.buttonDefiskaliziraj) {
                // about one bill in five is opened again
                db.clearAllCaches();
                List<Racuni> racuni = db.getRacuniDao().loadAll();
                int otvoreni = 0;
                for (Racuni r : racuni) {
                    otvoreni += r.getFiskaliziran() ? 0 : 1;
                }
                assertTrue(otvoreni > 0 && otvoreni < racuni.size());
            } else if (id == R.id.buttonCopyDb) {
                File copy = new File(Environment.getExternalStorageDirectory(), new File(db.getDatabase().getPath()).getName());
                long size = new File(db.getDatabase().getPath()).length();
                for (int t = 0; t < 100 && copy.length() < size; t++) {
                    Thread.sleep(50);
                }
                assertEquals(size, copy.length());
            }
        }

        // no button shows the "clear the database" question: answered yes, the certificate wizard
        // runs, then quick setup
        activity.onDaNeOdgovor(0, true);
        assertEquals(0, db.getArtikliDao().count());
        ShadowActivity.IntentForResult wizard = screen.getNextStartedActivityForResult();
        assertEquals(WizardInstalacijaCertifikata.class.getName(), wizard.intent.getComponent().getClassName());
        screen.receiveResult(wizard.intent, Activity.RESULT_OK, null);
        assertEquals(QuickSetupActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
    }

    /** The XML log picked on Drive: the bill is made again from it, fiscalised. */
    private static void racunIzXmlLoga(TestActivity activity, Intent picker, DaoSession db) throws Exception {
        FiskalPreferences prefs = FiskalPreferences.getInstance(activity);
        GoogleServer google = new GoogleServer(activity.getString(R.string.google_client_id))
                .start(TestActivityTest.class.getResourceAsStream("/standin/server.p12"), "lozinka".toCharArray());
        try {
            prefs.setBoolean(R.string.key_google_login, true);
            prefs.setString(R.string.key_refresh_token, google.issueRefreshToken());
            String xml = "<racun><zki>0123456789abcdef</zki><ozn_racuna>77</ozn_racuna><ozn_pp>PP1</ozn_pp><ozn_npu>1</ozn_npu>"
                    + "<datum_vrijeme>2026-12-01T10:00:00+01:00</datum_vrijeme><storniran>false</storniran>"
                    + "<u_sustavu_pdv>true</u_sustavu_pdv><r1_r2>0</r1_r2><popust>0</popust><operater><id>1</id><oznaka>admin</oznaka></operater>"
                    + "<nacin_placanja><id>1</id><oznaka>G</oznaka><sifra>G</sifra></nacin_placanja><stavke><stavka>"
                    + "<artikl><naziv>Kava</naziv><cijena>150</cijena></artikl><cijena>150</cijena><kolicina>200</kolicina><popust>0</popust>"
                    + "</stavka></stavke></racun>";
            String fileId = google.addFile("racun.xml", "text/xml", null, xml.getBytes(StandardCharsets.UTF_8)).id;
            ShadowToast.reset();
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("fileid", fileId));
            for (int t = 0; t < 200 && ShadowToast.getTextOfLatestToast() == null; t++) {
                Thread.sleep(50);
                idle();
            }
            assertEquals("Uspjeh!!!", ShadowToast.getTextOfLatestToast());
            Racuni racun = db.getRacuniDao().queryBuilder().orderDesc(RacuniDao.Properties.Id).limit(1).unique();
            assertEquals("račun je kreiran iz XML", racun.getNapomena2());
            assertEquals(300, racun.getUkupanIznosZaPlatiti());
            assertTrue(racun.getFiskaliziran());
        } finally {
            prefs.setBoolean(R.string.key_google_login, false);
            google.stop();
        }
    }

    /** Normal mode and the user's certificate (its bills need one): a test key pair whose subject carries a tax number. */
    public static void certificate(Context context) throws Exception {
        File p12 = new File(context.getFilesDir(), Common.CERTIFIKAT_FILE_NAME);
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", p12.getPath(), "-storetype", "PKCS12", "-storepass", "tajna123", "-alias", "fiskal",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=Test d.o.o., OU=12345678, C=SI")
                .redirectErrorStream(true).start();
        assertEquals(0, keytool.waitFor());
        FiskalPreferences.getInstance(context).setString(R.string.key_password, SimpleProtector.encrypt("tajna123"));
        FiskalPreferences.getInstance(context).setString(R.string.key_mode, Common.MODE_NORMAL);
    }

    private static Artikli artikl(DaoSession db, String naziv, long cijena, boolean obrisan, Grupe grupa, PorezneGrupe pg) {
        Artikli a = new Artikli(null, naziv, naziv, naziv.toUpperCase(), cijena, "kom", "K" + (db.getArtikliDao().count() + 1),
                0, obrisan, false, 0, null, null, false, false, 0, grupa.getId(), pg.getId(), null, 0, false, false);
        db.getArtikliDao().insert(a);
        return a;
    }

    /** Taps the launcher's "test" entry and opens the screen it starts. */
    private static TestActivity open(BlagajnaActivity launcher) {
        String naziv = launcher.getString(R.string.BlagajnaActivity_test);
        ViewGroup izbornik = (ViewGroup) ((ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < izbornik.getChildCount(); i++) {
            View v = izbornik.getChildAt(i);
            if (v instanceof Button && naziv.contentEquals(((Button) v).getText())) {
                v.performClick();
            }
        }
        Intent intent;
        do {
            intent = shadowOf(launcher).getNextStartedActivity();
        } while (!TestActivity.class.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(TestActivity.class, intent).setup().get();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), Charset.forName("windows-1250"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
