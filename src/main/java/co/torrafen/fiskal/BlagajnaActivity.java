package co.torrafen.fiskal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import co.torrafen.fiskal.dao.Operateri;
import co.torrafen.fiskal.login.LoginAppAuthActivity;
import co.torrafen.fiskal.push.MyHandler;
import co.torrafen.fiskal.reports.DnevniIzvjestajActivity;
import co.torrafen.fiskal.reports.PrijavePpListActivity;
import co.torrafen.fiskal.reports.ZDnevniPrometListActivity;
import co.torrafen.fiskal.reports.ZizvjestajiListActivity;
import co.torrafen.fiskal.test.TestActivity;
import co.torrafen.fiskal.ui.activity.BazniActivity;
import co.torrafen.fiskal.ui.activity.DursExportActivity;
import co.torrafen.fiskal.ui.activity.EulaActivity;
import co.torrafen.fiskal.ui.activity.KontrolnaTrakaActivity;
import co.torrafen.fiskal.ui.activity.NarudzbaActivity;
import co.torrafen.fiskal.ui.activity.SettingsActivity;
import co.torrafen.fiskal.ui.fragment.OperaterLoginFragment;
import co.torrafen.fiskal.ui.maticni.ArtikliEditFragment;
import co.torrafen.fiskal.ui.maticni.ArtikliEditListFragment;
import co.torrafen.fiskal.ui.maticni.EditListActivity;
import co.torrafen.fiskal.ui.maticni.GrupeEditFragment;
import co.torrafen.fiskal.ui.maticni.GrupeEditListFragment;
import co.torrafen.fiskal.ui.maticni.NaciniPlacanjaEditFragment;
import co.torrafen.fiskal.ui.maticni.NaciniPlacanjaEditListFragment;
import co.torrafen.fiskal.ui.maticni.NpuEditFragment;
import co.torrafen.fiskal.ui.maticni.NpuEditListFragment;
import co.torrafen.fiskal.ui.maticni.OperateriEditFragment;
import co.torrafen.fiskal.ui.maticni.OperateriEditListFragment;
import co.torrafen.fiskal.ui.maticni.PartneriEditFragment;
import co.torrafen.fiskal.ui.maticni.PartneriEditListFragment;
import co.torrafen.fiskal.ui.maticni.PorezneGrupeEditFragment;
import co.torrafen.fiskal.ui.maticni.PorezneGrupeEditListFragment;
import co.torrafen.fiskal.ui.maticni.PrinteriEditFragment;
import co.torrafen.fiskal.ui.maticni.PrinteriEditListFragment;
import co.torrafen.fiskal.util.backup.BackupWorker;
import co.torrafen.fiskal.webservice.CheckLicenseIntentService;
import co.torrafen.fiskal.wizard.WizardInstalacijaCertifikata;
import co.torrafen.fiskal.wizard.WizardPromjenaAdrese;
import co.torrafen.fiskal.wizard.QuickSetupActivity;
import co.torrafen.fiskal.wizard.WizardUvozPodataka;

import com.microsoft.windowsazure.notifications.NotificationsManager;

/**
 * Glavni ekran blagajne: prikazuje aktivnog operatera; iz njega se otvaraju ostali ekrani.
 * Dok uvjeti koristenja nisu prihvaceni, prvo se prikazuje EulaActivity.
 */
public class BlagajnaActivity extends BazniActivity {
    /**
     * Identifies the EULA result in onActivityResult.
     */
    private static final int REQ_EULA = 1;

    private TextView operater;
    private LinearLayout izbornik;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The menu is built in code. The order of the calls below is the order of the buttons,
        // with the operator label at the top.
        izbornik = new LinearLayout(this);
        izbornik.setOrientation(LinearLayout.VERTICAL);
        operater = new TextView(this);
        izbornik.addView(operater);
        dodaj(R.string.BlagajnaActivity_narudzba, new Intent(this, NarudzbaActivity.class));
        dodaj(R.string.BlagajnaActivity_kontrolna_traka, new Intent(this, KontrolnaTrakaActivity.class));
        // Each master data entry opens EditListActivity with its list and edit fragment classes.
        dodajMaticne(R.string.BlagajnaActivity_artikli, ArtikliEditListFragment.class, ArtikliEditFragment.class);
        dodajMaticne(R.string.BlagajnaActivity_grupe, GrupeEditListFragment.class, GrupeEditFragment.class);
        dodajMaticne(R.string.BlagajnaActivity_nacini_placanja, NaciniPlacanjaEditListFragment.class, NaciniPlacanjaEditFragment.class);
        dodajMaticne(R.string.BlagajnaActivity_npu, NpuEditListFragment.class, NpuEditFragment.class);
        dodajMaticne(R.string.BlagajnaActivity_operateri, OperateriEditListFragment.class, OperateriEditFragment.class);
        dodajMaticne(R.string.BlagajnaActivity_partneri, PartneriEditListFragment.class, PartneriEditFragment.class);
        dodajMaticne(R.string.BlagajnaActivity_porezne_grupe, PorezneGrupeEditListFragment.class, PorezneGrupeEditFragment.class);
        dodajMaticne(R.string.BlagajnaActivity_printeri, PrinteriEditListFragment.class, PrinteriEditFragment.class);
        // Each report opens DnevniIzvjestajActivity with only the report kind changing.
        dodajIzvjestaj(R.string.BlagajnaActivity_x_izvjestaj, DnevniIzvjestajActivity.enumIzvjestaj.X);
        dodajIzvjestaj(R.string.BlagajnaActivity_periodicki_izvjestaj, DnevniIzvjestajActivity.enumIzvjestaj.periodicki);
        dodajIzvjestaj(R.string.BlagajnaActivity_dnevni_promet, DnevniIzvjestajActivity.enumIzvjestaj.dnevni_promet);
        dodajIzvjestaj(R.string.BlagajnaActivity_zalihe, DnevniIzvjestajActivity.enumIzvjestaj.zalihe);
        dodaj(R.string.BlagajnaActivity_z_izvjestaji, new Intent(this, ZizvjestajiListActivity.class));
        dodaj(R.string.BlagajnaActivity_promet_po_danima, new Intent(this, ZDnevniPrometListActivity.class));
        dodaj(R.string.BlagajnaActivity_prijave_pp, new Intent(this, PrijavePpListActivity.class));
        dodaj(R.string.BlagajnaActivity_durs_export, new Intent(this, DursExportActivity.class));
        dodaj(R.string.BlagajnaActivity_certifikat, new Intent(this, WizardInstalacijaCertifikata.class));
        dodaj(R.string.BlagajnaActivity_promjena_adrese, new Intent(this, WizardPromjenaAdrese.class));
        dodaj(R.string.BlagajnaActivity_uvoz_podataka, new Intent(this, WizardUvozPodataka.class));
        dodaj(R.string.BlagajnaActivity_postavke, new Intent(this, SettingsActivity.class));
        dodaj(R.string.BlagajnaActivity_test, new Intent(this, TestActivity.class));
        dodaj(R.string.BlagajnaActivity_brzo_postavljanje, new Intent(this, QuickSetupActivity.class));
        dodaj(R.string.BlagajnaActivity_google_prijava, new Intent(this, LoginAppAuthActivity.class));
        // Logging out shows the login again at once.
        Button odjava = new Button(this);
        odjava.setText(R.string.BlagajnaActivity_odjava_operatera);
        odjava.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is refreshed right away. A later login updates it again through
                // onOperaterSeLogirao.
                logout(0);
                login();
                prikaziOperatera();
            }
        });
        izbornik.addView(odjava);
        // The menu is taller than most screens, so it scrolls.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(izbornik);
        setContentView(scroll);
        // Sets the label for an operator already logged in when the screen is created.
        prikaziOperatera();

        // The EULA opens on every creation of this screen until it is accepted. The rest of
        // onCreate still runs meanwhile.
        if (!mPrefs.getBoolean(R.string.key_eula_prihvacena, false)) {
            startActivityForResult(new Intent(this, EulaActivity.class), REQ_EULA);
        }

        // provjera licence, backup i push poruke rade u pozadini
        CheckLicenseIntentService.start(this);
        // Runs on every creation of this screen, not only on first start.
        BackupWorker.schedule(this, false);
        NotificationsManager.handleNotifications(this, getString(R.string.push_gcm_sender_id), MyHandler.class);
        registerWithNotificationHubs();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the base class.
        if (requestCode == REQ_EULA) {
            if (resultCode == RESULT_OK) {
                mPrefs.setBoolean(R.string.key_eula_prihvacena, true);
            } else {
                // Any result other than RESULT_OK, including back, closes the main screen. The app
                // cannot be used until the terms are accepted.
                finish();
            }
        }
    }

    /**
     * The same intent object is started on every click of the button.
     */
    private void dodaj(int naziv, final Intent intent) {
        Button button = new Button(this);
        button.setText(naziv);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
        izbornik.addView(button);
    }

    private void dodajMaticne(int naziv, Class listFragment, Class editFragment) {
        Intent intent = new Intent(this, EditListActivity.class);
        // Class objects go in as Serializable extras.
        intent.putExtra(EditListActivity.EXTRA_LIST_FRAGMENT_CLASS, listFragment);
        intent.putExtra(EditListActivity.EXTRA_EDIT_FRAGMENT_CLASS, editFragment);
        dodaj(naziv, intent);
    }

    private void dodajIzvjestaj(int naziv, DnevniIzvjestajActivity.enumIzvjestaj izvjestaj) {
        Intent intent = new Intent(this, DnevniIzvjestajActivity.class);
        // Passed as an ordinal. The reader must map it back with the same constant order, so
        // reordering enumIzvjestaj changes which report a button opens.
        intent.putExtra(DnevniIzvjestajActivity.EXTRA_IZVJESTAJ, izvjestaj.ordinal());
        dodaj(naziv, intent);
    }

    @Override
    public void onOperaterSeLogirao(Operateri operater) {
        super.onOperaterSeLogirao(operater);
        prikaziOperatera();
    }

    @Override
    public void onPogresnaLozina() {
        // After a wrong password, the login dialog is shown again so the user can retry.
        Toast.makeText(this, R.string.OperaterLoginFragment_pogresna_lozinka, Toast.LENGTH_SHORT).show();
        OperaterLoginFragment.newInstance().show(getSupportFragmentManager(), "dialog");
    }

    private void prikaziOperatera() {
        // Empty while no operator is logged in.
        operater.setText(mOperater != null ? mOperater.getOznaka() : "");
    }
}
