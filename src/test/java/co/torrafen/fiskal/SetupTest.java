package co.torrafen.fiskal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.app.AlertDialog;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import co.torrafen.fiskal.dao.PorezneGrupe;
import co.torrafen.fiskal.dao.Racuni;
import co.torrafen.fiskal.fiskalizacija.FiskalizacijaTest;
import co.torrafen.fiskal.test.TestActivity;
import co.torrafen.fiskal.test.TestActivityTest;
import co.torrafen.fiskal.ui.activity.BazniActivity;
import co.torrafen.fiskal.ui.activity.FilePickerActivity;
import co.torrafen.fiskal.ui.activity.NarudzbaActivity;
import co.torrafen.fiskal.ui.activity.SettingsActivity;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.webservice.LicenceCheckTest;
import co.torrafen.fiskal.util.SimpleProtector;
import co.torrafen.fiskal.versions.Country;
import co.torrafen.fiskal.versions.CountryHr;
import co.torrafen.fiskal.versions.Flavours;
import co.torrafen.fiskal.webservice.License;
import co.torrafen.fiskal.wizard.QuickSetupActivity;
import co.torrafen.fiskal.wizard.WizardInstalacijaCertifikata;
import co.torrafen.fiskal.wizard.WizardPromjenaAdrese;
import co.torrafen.fiskal.wizard.ui.SingleChoiceFragment;
import co.torrafen.fiskal.wizard.ui.fiskalphone.AdresaFizickaFragment;
import co.torrafen.fiskal.wizard.ui.fiskalphone.AdresaVirtualnaFragment;
import co.torrafen.fiskal.wizard.ui.fiskalphone.CertifikatPickerFragment;
import co.torrafen.fiskal.wizard.ui.fiskalphone.PoduzetnikFragment;

import example.vendor.service.VendorServer;

import fiskal.standin.CisServer;
import fiskal.standin.FursServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Setup from the launcher: the certificate wizard, the address change wizard, the quick setup and the
 * settings screen. The premises are registered at the FURS stand-in, the vendor registration goes to
 * the vendor stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    private static final String OIB = "12345679"; // the test certificate's tax number (OU)

    private FiskalApplicationBase app;
    private FiskalPreferences prefs;
    private VendorServer vendor;
    private FursServer furs;
    private CisServer cis;
    private List<String> primljeno; // the started tax stand-in's accepted requests
    private List<String> odbijeno; // and its refusals
    private String lozinka;
    private Flavours.Country flavour;
    private Country country;

    @Before
    public void setUp() throws Exception {
        app = (FiskalApplicationBase) RuntimeEnvironment.getApplication();
        // the FiskalPreferences singleton outlives each test's Application: bind it to this one's
        // store, which the settings screen writes
        FiskalPreferences.instance = null;
        FiskalApplicationBase.mPrefs = prefs = FiskalPreferences.getInstance(app);
        prefs.getPreferences().edit().clear().commit();
        prefs.setBoolean(R.string.key_eula_prihvacena, true);
        BazniActivity.mOperater = null;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        vendor = new VendorServer().start();
        lozinka = app.getString(R.string.password_demo_cert);
        flavour = FiskalApplicationBase.flavourCountry;
        country = FiskalApplicationBase.mCountry;
    }

    @After
    public void tearDown() {
        vendor.stop();
        if (furs != null) {
            furs.stop();
        }
        if (cis != null) {
            cis.stop();
        }
        FiskalApplicationBase.flavourCountry = flavour;
        FiskalApplicationBase.mCountry = country;
    }

    @Test
    public void certificateWizardSavesTheSettingsAndRegisters() throws Exception {
        startFurs();
        WizardInstalacijaCertifikata wizard = certifikatSaKartice();
        dalje(wizard);

        // company data: a wrong password or tax number keeps the wizard on this page
        PoduzetnikFragment poduzetnik = stranica(wizard, PoduzetnikFragment.class);
        upisi(poduzetnik, R.id.email, "info@firma.si");
        upisi(poduzetnik, R.id.lozinka, "kriva");
        assertEquals(app.getString(R.string.PoduzetnikFragment_certifikat_neispravan), tekst(poduzetnik, R.id.status));
        for (String oib : new String[]{"12345678", "1234567", "1234567X", ""}) {
            upisi(poduzetnik, R.id.oib, oib);
            assertFalse(oib, gumb(wizard, R.id.next_button).isEnabled());
        }
        upisi(poduzetnik, R.id.lozinka, lozinka);
        assertEquals(app.getString(R.string.PoduzetnikFragment_certifikat_ispravan), tekst(poduzetnik, R.id.status));
        assertEquals(OIB, tekst(poduzetnik, R.id.oib)); // taken from the certificate
        dalje(wizard);

        // physical premises (already chosen), then its address
        dalje(wizard);
        AdresaFizickaFragment adresa = stranica(wizard, AdresaFizickaFragment.class);
        upisi(adresa, R.id.ulica, "Slovenska cesta");
        upisi(adresa, R.id.kbr, "1");
        upisi(adresa, R.id.ptt, "1000");
        upisi(adresa, R.id.naselje, "Ljubljana");
        upisi(adresa, R.id.opcina, "Ljubljana");
        upisi(adresa, R.id.cadastral_number, "1234");
        upisi(adresa, R.id.building_number, "56");
        assertFalse(gumb(wizard, R.id.next_button).isEnabled());
        upisi(adresa, R.id.building_section_number, "7");
        dalje(wizard);

        // review and submit
        assertEquals(app.getString(R.string.WizardMainActivity_button_gotovo), gumb(wizard, R.id.next_button).getText().toString());
        dalje(wizard);
        assertEquals(OIB, prefs.getString(R.string.key_oib_poduzetnika, null));
        assertEquals("info@firma.si", prefs.getString(R.string.key_email, null));
        assertEquals("Slovenska cesta", prefs.getString(R.string.key_adresa_ulica, null));
        assertEquals(56.0, prefs.getDouble(R.string.key_adresa_BuildingNumber, 0), 0);
        assertEquals(lozinka, SimpleProtector.decrypt(prefs.getString(R.string.key_password, null)));
        assertEquals("Slovenska cesta 1\n1000 Ljubljana", prefs.getString(R.string.key_racun_header, null));

        // the premises are registered at FURS, the vendor registration reaches its server
        String prijava = prijavljeno(wizard);
        assertTrue(prijava, prijava.contains("\"TaxNumber\":" + OIB));
        assertTrue(prijava, prijava.contains("\"Street\":\"Slovenska cesta\""));
        assertTrue(prijava, prijava.contains("\"PropertyID\":{\"CadastralNumber\":1234,\"BuildingNumber\":56,\"BuildingSectionNumber\":7}"));
        assertEquals("Slovenska cesta", app.getDaoSession().getPrijavePpDao().loadAll().get(0).getUlica());
        for (int i = 0; i < 250 && vendor.getRequests().isEmpty(); i++) {
            Thread.sleep(20);
        }
        Map<String, String> registracija = vendor.getRequests().get(0);
        assertEquals("3", registracija.get("m"));
        assertEquals(OIB, registracija.get("o"));
        assertEquals("info@firma.si", registracija.get("email"));
    }

    @Test
    public void withCountryHrTheCertificateWizardRegistersThePremisesAtCis() throws Exception {
        FiskalApplicationBase.flavourCountry = Flavours.Country.hr;
        FiskalApplicationBase.mCountry = new CountryHr();
        startCis();
        WizardInstalacijaCertifikata wizard = certifikatSaKartice();
        dalje(wizard);
        PoduzetnikFragment poduzetnik = stranica(wizard, PoduzetnikFragment.class);
        upisi(poduzetnik, R.id.email, "info@firma.hr");
        upisi(poduzetnik, R.id.lozinka, lozinka);
        assertEquals("12345678903", tekst(poduzetnik, R.id.oib)); // the demo certificate's OIB
        dalje(wizard);
        dalje(wizard);
        AdresaFizickaFragment adresa = stranica(wizard, AdresaFizickaFragment.class);
        upisi(adresa, R.id.ulica, "Ilica & Frankopanska"); // '&' is escaped in the signed XML
        upisi(adresa, R.id.kbr, "1");
        upisi(adresa, R.id.ptt, "10000");
        upisi(adresa, R.id.naselje, "Zagreb");
        upisi(adresa, R.id.opcina, "Zagreb");
        dalje(wizard);
        dalje(wizard);

        String prijava = prijavljeno(wizard);
        assertTrue(prijava, prijava.contains("PoslovniProstorZahtjev"));
        assertTrue(prijava, prijava.contains("Oib>12345678903</"));
        assertTrue(prijava, prijava.contains("Ulica>Ilica &amp; Frankopanska</"));
        assertEquals("12345678903", app.getDaoSession().getPrijavePpDao().loadAll().get(0).getOib());
    }

    @Test
    public void addressChangeWizardRegistersTheNewPremises() throws Exception {
        startFurs();
        // a certificate is installed, as the certificate wizard leaves it
        kopiraj(new File(app.getFilesDir(), Common.CERTIFIKAT_FILE_NAME));
        prefs.setString(R.string.key_password, SimpleProtector.encrypt(lozinka));
        prefs.setString(R.string.key_oib_poduzetnika, OIB);

        WizardPromjenaAdrese wizard = Robolectric.buildActivity(WizardPromjenaAdrese.class,
                tapni(app, R.string.BlagajnaActivity_promjena_adrese)).setup().get();
        ListView vrsta = stranica(wizard, SingleChoiceFragment.class).getListView();
        vrsta.performItemClick(null, 1, 1); // virtual premises
        idle();
        dalje(wizard);
        RadioGroup tip = (RadioGroup) stranica(wizard, AdresaVirtualnaFragment.class).getView().findViewById(R.id.vrsta_prostora);
        ((RadioButton) tip.findViewWithTag("B")).performClick();
        dalje(wizard);
        dalje(wizard);

        assertFalse(prefs.getBoolean(R.string.key_adresa_je_fizicka, true));
        assertEquals("B", prefs.getString(R.string.key_adresa_ostalo, null));
        String prijava = prijavljeno(wizard);
        assertTrue(prijava, prijava.contains("\"PremiseType\":\"B\""));
        assertFalse(prijava, prijava.contains("RealEstateBP"));
        assertEquals("B", app.getDaoSession().getPrijavePpDao().loadAll().get(0).getOstaliTipoviPP());
    }

    @Test
    public void quickSetupAfterTheCertificateWizardAddsTheVatGroupOnce() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class, tapni(app, R.string.BlagajnaActivity_test)).setup().get();
        test.onDaNeOdgovor(0, true); // "yes" to a fresh installation: clears the data, opens the certificate wizard
        Intent wizard = shadowOf(test).getNextStartedActivityForResult().intent;
        assertEquals(WizardInstalacijaCertifikata.class.getName(), wizard.getComponent().getClassName());
        assertEquals(0, app.getDaoSession().getPorezneGrupeDao().count());
        shadowOf(test).receiveResult(wizard, Activity.RESULT_OK, null);
        Intent quick = shadowOf(test).getNextStartedActivity();
        assertEquals(QuickSetupActivity.class.getName(), quick.getComponent().getClassName());

        for (int i = 0; i < 2; i++) {
            if (i == 1) { // the second time from the launcher's own entry
                quick = tapni(app, R.string.BlagajnaActivity_brzo_postavljanje);
                assertEquals(QuickSetupActivity.class.getName(), quick.getComponent().getClassName());
            }
            QuickSetupActivity setup = Robolectric.buildActivity(QuickSetupActivity.class, quick).setup().get();
            assertEquals("22", ((EditText) setup.findViewById(R.id.stopa_pdv)).getText().toString());
            setup.findViewById(R.id.spremi).performClick();
            assertTrue(setup.isFinishing());
        }
        List<PorezneGrupe> grupe = app.getDaoSession().getPorezneGrupeDao().loadAll();
        assertEquals(1, grupe.size());
        assertEquals(2200, (int) grupe.get(0).getStopaPdv());
        assertEquals("PDV 22%", grupe.get(0).getNaziv());
        // new, so the next Z file carries it in <promjene>
        assertTrue(grupe.get(0).getInserted());
        assertTrue(grupe.get(0).getChanged());
    }

    @Test
    public void settingsShowThePreferencesAndKeepAChange() {
        Intent intent = tapni(app, R.string.BlagajnaActivity_postavke);
        SettingsActivity postavke = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        assertNotNull(postavke.findPreference(app.getString(R.string.key_oib_poduzetnika)));
        CheckBoxPreference pdv = (CheckBoxPreference) postavke.findPreference(app.getString(R.string.key_pdv_je_u_sustavu));
        assertTrue(pdv.isChecked());

        ListView lista = postavke.getListView();
        for (int i = 0; i < lista.getCount(); i++) {
            if (lista.getItemAtPosition(i) == pdv) {
                lista.performItemClick(lista.getAdapter().getView(i, null, lista), i, lista.getItemIdAtPosition(i));
            }
        }
        // the screen writes the default preferences that FiskalPreferences reads
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.key_pdv_je_u_sustavu), true));
        postavke.finish();
        SettingsActivity opet = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertFalse(((CheckBoxPreference) opet.findPreference(app.getString(R.string.key_pdv_je_u_sustavu))).isChecked());
    }

    @Test
    public void withTheLicenceRefusedNothingOnTheSettingsPrintsAndADemoModeOpensItsDatabase() throws Exception {
        // normal mode with the user's own certificate (not a demo one), the licence refused (LicenceCheckTest)
        TestActivityTest.certificate(app);
        prefs.setInt(R.string.key_licenca_tip, License.TIP_LICENCE_DEMO);

        SettingsActivity postavke = Robolectric.buildActivity(SettingsActivity.class, tapni(app, R.string.BlagajnaActivity_postavke)).setup().get();
        idle();
        // the certificate sets the demo flag; the mode is one of the app's; numbers take digits only
        assertNull(postavke.findPreference(app.getString(R.string.key_demo_cert)));
        ListPreference nacin = (ListPreference) postavke.findPreference(app.getString(R.string.key_mode));
        assertEquals(Arrays.asList(Common.MODE_NORMAL, Common.MODE_TRAINING, Common.MODE_DEMO_KAFIC,
                Common.MODE_DEMO_FRIZER, Common.MODE_DEMO_PLIN, Common.MODE_DEMO_AUTOPRAONA), Arrays.asList(nacin.getEntryValues()));
        EditTextPreference kopije = (EditTextPreference) postavke.findPreference(app.getString(R.string.key_broj_kopija));
        for (String upisano : new String[]{"dva", "2"}) {
            klikni(postavke, kopije);
            kopije.getEditText().setText(upisano);
            ((AlertDialog) kopije.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }
        assertEquals("2", kopije.getText());

        // Demo kafić: its database opens at once, and a bill there is fiscalised with the demo certificate
        furs = FiskalizacijaTest.startFurs(app);
        odaberi(postavke, nacin, "Demo kafić");
        assertEquals(Common.MODE_DEMO_KAFIC, prefs.getString(R.string.key_mode, null));
        for (int i = 0; i < 200 && app.getDaoSession().getArtikliDao().count() != 6; i++) {
            Thread.sleep(20);
            idle();
        }
        NarudzbaActivity narudzba = Robolectric.buildActivity(NarudzbaActivity.class, tapni(app, R.string.BlagajnaActivity_narudzba)).setup().get();
        idle();
        ListView artikli = narudzba.findViewById(R.id.artikli);
        assertEquals(6, artikli.getAdapter().getCount());
        artikli.performItemClick(artikli.getAdapter().getView(0, null, artikli), 0, 0);
        narudzba.findViewById(R.id.buttonNaplati).performClick();
        idle();
        ListView placanje = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        placanje.performItemClick(placanje.getAdapter().getView(0, null, placanje), 0, 0);
        idle();
        ListView npus = (ListView) ((DialogFragment) narudzba.getSupportFragmentManager().findFragmentByTag("npu")).getView();
        npus.performItemClick(npus.getAdapter().getView(0, null, npus), 0, 0);
        Racuni racun = app.getDaoSession().getRacuniDao().queryBuilder().unique();
        FiskalizacijaTest.awaitFiscalised(app.getDaoSession(), racun);
        assertEquals(racun.getGreske() + furs.refused, 1, furs.issuedEors.size());
        assertEquals(furs.issuedEors.get(0), racun.getJir());

        // back in normal mode the user's certificate is in force again: printing needs the licence
        odaberi(postavke, nacin, "Normalni rad");
        LicenceCheckTest.assertPrintingRefused(app);
    }

    /** Chooses an entry of a list preference on the settings screen. */
    private static void odaberi(SettingsActivity postavke, ListPreference preference, String naziv) {
        klikni(postavke, preference);
        ListView lista = ((AlertDialog) preference.getDialog()).getListView();
        for (int i = 0; i < lista.getCount(); i++) {
            if (naziv.equals(lista.getItemAtPosition(i).toString())) {
                lista.performItemClick(lista.getAdapter().getView(i, null, lista), i, i);
            }
        }
        idle();
    }

    /** Taps a preference on the settings screen. */
    private static void klikni(SettingsActivity postavke, Object preference) {
        ListView lista = postavke.getListView();
        for (int i = 0; i < lista.getCount(); i++) {
            if (lista.getItemAtPosition(i) == preference) {
                lista.performItemClick(lista.getAdapter().getView(i, null, lista), i, lista.getItemIdAtPosition(i));
            }
        }
        idle();
    }

    /**
     * Waits for the premises registration (a progress dialog while it runs): the wizard closes with
     * RESULT_OK, one premises request reached FURS; returns it.
     */
    private String prijavljeno(Activity wizard) throws InterruptedException {
        assertTrue(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog);
        for (int i = 0; i < 500 && !wizard.isFinishing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(odbijeno.toString(), wizard.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        assertEquals(1, primljeno.size());
        assertEquals(1, app.getDaoSession().getPrijavePpDao().count());
        return primljeno.get(0);
    }

    /**
     * Opens the certificate wizard from the launcher and picks the test certificate (the demo certificate's
     * file) from device storage through the file picker; the wizard is left on the certificate page.
     */
    private WizardInstalacijaCertifikata certifikatSaKartice() throws Exception {
        // the test certificate (the demo certificate's file) on the device's storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File p12 = new File(Environment.getExternalStorageDirectory(), "firma.p12");
        kopiraj(p12);
        WizardInstalacijaCertifikata wizard = Robolectric.buildActivity(WizardInstalacijaCertifikata.class,
                tapni(app, R.string.BlagajnaActivity_certifikat)).setup().get();
        assertFalse(gumb(wizard, R.id.next_button).isEnabled());

        // the certificate from device storage, through the file picker
        stranica(wizard, CertifikatPickerFragment.class).getView().findViewById(R.id.sdcard).performClick();
        Intent zahtjev = shadowOf(wizard).getNextStartedActivityForResult().intent;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, zahtjev).setup().get();
        idle();
        ListView lista = (ListView) picker.findViewById(R.id.lista);
        for (int i = 0; i < lista.getCount(); i++) {
            if (p12.equals(lista.getItemAtPosition(i))) {
                lista.performItemClick(null, i, 0);
            }
        }
        assertTrue(picker.isFinishing());
        shadowOf(wizard).receiveResult(zahtjev, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        for (int i = 0; i < 100 && !gumb(wizard, R.id.next_button).isEnabled(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(new File(app.getFilesDir(), Common.CERTIFIKAT_FILE_NAME).exists());
        return wizard;
    }

    private void startFurs() throws Exception {
        furs = FiskalizacijaTest.startFurs(app);
        primljeno = furs.received;
        odbijeno = furs.refused;
    }

    private void startCis() throws Exception {
        cis = FiskalizacijaTest.startCis(app);
        primljeno = cis.received;
        odbijeno = cis.refused;
    }

    /** The test certificate file (password R.string.password_demo_cert) copied to the given place. */
    private void kopiraj(File kamo) throws IOException {
        try (InputStream in = app.getAssets().open("demo_cert.pfx")) {
            Files.copy(in, kamo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Opens the launcher, taps the button whose text is the string (exactly; a Button anywhere in its
     * window) and returns the activity that it starts.
     */
    public static Intent tapni(Context app, int naziv) {
        BlagajnaActivity launcher = Robolectric.buildActivity(BlagajnaActivity.class).setup().get();
        idle();
        Button button = trazi(launcher.getWindow().getDecorView(), app.getString(naziv));
        assertNotNull("no button " + app.getString(naziv), button);
        button.performClick();
        return shadowOf(launcher).getNextStartedActivity();
    }

    private static Button trazi(View view, String tekst) {
        if (view instanceof Button && tekst.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = trazi(((ViewGroup) view).getChildAt(i), tekst);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static <T extends Fragment> T stranica(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " is not shown");
    }

    private static Button gumb(Activity activity, int id) {
        return (Button) activity.findViewById(id);
    }

    private static void dalje(Activity wizard) {
        Button next = gumb(wizard, R.id.next_button);
        assertTrue(next.isEnabled());
        next.performClick();
        idle();
    }

    private static void upisi(Fragment f, int id, String tekst) {
        ((EditText) f.getView().findViewById(id)).setText(tekst);
        idle();
    }

    private static String tekst(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

}
