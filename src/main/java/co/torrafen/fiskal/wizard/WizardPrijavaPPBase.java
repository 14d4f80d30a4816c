/*
 * Submits the wizard in three steps. First it saves page settings to preferences. Then, for
 * countries that register premises, it builds a PrijavePp from the saved preferences and sends it
 * through FiskalCertificate; elsewhere it posts a success event at once. Finally, in both cases,
 * it starts a background web-service registration that marks itself as pending when it fails. The
 * registration response comes back as a PrijavaPoslovnogProstoraResponseEvent. The base class's
 * listener uses it to finish the activity or show the error, and this class's listener uses it to
 * toast failures and dismiss the progress dialog.
 */
package co.torrafen.fiskal.wizard;

import android.os.Bundle;
import android.widget.Toast;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.PrijavePp;
import co.torrafen.fiskal.fiskalizacija.FiskalCertificate;
import co.torrafen.fiskal.fiskalizacija.events.PrijavaPoslovnogProstoraResponseEvent;
import co.torrafen.fiskal.fiskalizacija.events.PrijavaPoslovnogProstoraResponseEventHrBezPrijavePp;
import co.torrafen.fiskal.versions.Flavours;
import co.torrafen.fiskal.webservice.WebService;

import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public abstract class WizardPrijavaPPBase extends WizardBaseActivity {
    /**
     * Registered only between onStart and onStop.
     */
    private Object registrationListener;

    @Override
    void submitWizard() throws Exception {
        // Settings are saved first because registerBusinessPremises reads them back from
        // FiskalPreferences.
        savePageConfig();

        if (FiskalApplicationBase.mCountry.hasPremisesRegistration()) {
            registerBusinessPremises();
        } else {
            // Bez prijave PP-a odmah javljamo uspjeh
            FiskalApplicationBase.getBus().post(new PrijavaPoslovnogProstoraResponseEventHrBezPrijavePp());
        }

        final FiskalPreferences preferences = FiskalPreferences.getInstance(this);

        // Registracija na web servisu u zasebnoj niti
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!WebService.register(preferences, WizardPrijavaPPBase.this)) {
                    // Ako registracija nije uspjela, označavamo da registracija čeka
                    preferences.setBoolean(R.string.key_registracija_ceka, true);
                }
            }
        }).start();
    }

    protected void registerBusinessPremises() throws Exception {
        boolean demoCert = mPrefs.getBoolean(R.string.key_demo_cert, true);

        FiskalPreferences fp = FiskalPreferences.getInstance(this);
        String uuid = UUID.randomUUID().toString();
        String email = fp.getString(R.string.key_email, null);
        String kbr = fp.getString(R.string.key_adresa_kbr, null);
        // The house-number suffix defaults to an empty string, unlike the other address fields,
        // which default to null.
        String kbrd = fp.getString(R.string.key_adresa_dodatak_kbr, "");
        String ptt = fp.getString(R.string.key_adresa_ptt, null);
        String naselje = fp.getString(R.string.key_adresa_naselje, null);
        String opcina = fp.getString(R.string.key_adresa_opcina, null);
        String ulica = fp.getString(R.string.key_adresa_ulica, null);
        String ostalo = fp.getString(R.string.key_adresa_ostalo, null);
        String oibPoduzetnika = fp.getString(R.string.key_oib_poduzetnika, null);
        String oznakaPp = fp.getStringWithDefaultRes(R.string.key_oznaka_pp, R.string.default_oznaka_pp);
        String radnoVrijeme = fp.getString(R.string.key_radno_vrijeme, null);
        // A missing start date is 0, which becomes the epoch when wrapped in a Date below.
        long datumPocetkaPrimjene = fp.getLong(R.string.key_datum_pocetka_primjene, 0);
        boolean adresaJeFizicka = fp.getBooleanWithDefaultRes(R.string.key_adresa_je_fizicka, R.string.default_adresa_je_fizicka);
        StringBuilder sb = new StringBuilder();

        double buildingNumber = mPrefs.getDouble(R.string.key_adresa_BuildingNumber, 0);
        double buildingSectionNumber = mPrefs.getDouble(R.string.key_adresa_BuildingSectionNumber, 0);
        double cadastralNumber = mPrefs.getDouble(R.string.key_adresa_CadastralNumber, 0);

        // For a physical address the header is street and number, then postcode and municipality
        // on a second line, e.g. "Ilica 1\n10000 Zagreb", and ostalo is cleared so it is not sent;
        // otherwise the header is ostalo alone.
        if (adresaJeFizicka) {
            sb.append(ulica);
            sb.append(" ");
            sb.append(kbr);
            sb.append("\n");
            sb.append(ptt);
            sb.append(" ");
            sb.append(opcina);
            ostalo = null;
        } else {
            sb.append(ostalo);
        }
        String racunHeader = fp.getString(R.string.key_racun_header, null);
        // The header is written only when none is stored, so an existing receipt header is kept.
        if (racunHeader == null) {
            fp.setString(R.string.key_racun_header, sb.toString());
        }
        try {
            // The base class's bus listener switches this indicator off when the response event
            // arrives.
            setSupportProgressBarIndeterminateVisibility(true);
            FiskalCertificate cert = FiskalCertificate.create(this, false);

            PrijavePp pp = new PrijavePp(null, oibPoduzetnika, oznakaPp, ulica, kbr, kbrd, ptt, naselje, opcina, ostalo,
                    radnoVrijeme, new Date(datumPocetkaPrimjene), null, null, Calendar.getInstance().getTime(), null,
                    buildingNumber, buildingSectionNumber, cadastralNumber);

            if (FiskalApplicationBase.flavourCountry == Flavours.Country.hr) {
                // Specifična namjena se postavlja samo u hrvatskom flavouru
                pp.setSpecificnaNamjena(getString(R.string.developer_id));
            }

            // Dismissed by registrationListener when the response arrives, or by onPause.
            progressDialog.show();
            cert.registerPremise(mDaoSession, pp);
        } catch (Exception e) {
            // On failure the activity still finishes with RESULT_OK, and the rethrown exception
            // goes back through submitWizard to the click handler, which shows it.
            setResult(RESULT_OK);
            finish();
            setSupportProgressBarIndeterminateVisibility(false);
            throw e;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs alongside the base class's listener: it toasts the exception message on failure and
        // dismisses the progress dialog on every response.
        registrationListener = new Object() {

            @Subscribe
            public void onPrijavaPoslovnogProstoraResponseEvent(PrijavaPoslovnogProstoraResponseEvent event) {
                if (!event.isSuccess()) {
                    Toast.makeText(WizardPrijavaPPBase.this, event.getException().getMessage(), Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // While the activity is stopped this listener misses responses, but the base class's
        // listener stays registered until onDestroy.
        FiskalApplicationBase.getBus().register(registrationListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FiskalApplicationBase.getBus().unregister(registrationListener);
    }
}
