/*
 * Base activity for screens such as DriveFilePickerActivity and DursExportActivity. onCreate sets
 * the locale, the auth service, crash-report keys, default preferences, the DAO session and the
 * action bar, prunes cache and spool files, and then calls login(). The active operator lives in
 * the static mOperater, shared by every instance, and its id is persisted under
 * key_operater_aktivni_id. login() restores the operator, promijeniOperatera writes it, and
 * onStart retries login() while it is still null. With several operators, OperaterLoginFragment
 * asks who is working, and onOperaterSeLogirao completes the choice. Bus registration follows
 * onResume and onPause, so events arrive only while the screen is in the foreground.
 */
package co.torrafen.fiskal.ui.activity;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalException;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Operateri;
import co.torrafen.fiskal.dao.OperateriDao;
import co.torrafen.fiskal.push.RegistrationIntentService;
import co.torrafen.fiskal.ui.fragment.OperaterLoginFragment;
import co.torrafen.fiskal.util.Common;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.squareup.otto.Bus;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Calendar;
import java.util.List;

import net.openid.appauth.AuthorizationService;

import timber.log.Timber;

/**
 * Roditelj svih aktivnosti.
 */
public class BazniActivity extends AppCompatActivity implements OperaterLoginFragment.OnOperaterLoginListener {
    protected FiskalPreferences mPrefs;
    /**
     * Obtained from the application in onCreate; login() and the cleanup steps query through it,
     * so it must be set before they run.
     */
    public volatile DaoSession mDaoSession;
    /**
     * Static, so one logged-in operator is seen by all activities in the process; null means
     * nobody is logged in and makes onStart call login() again.
     */
    public static Operateri mOperater;
    /**
     * Holds -1 when no operator is active, matching the default that login() reads from
     * preferences.
     */
    public long mIdOperatera;
    /**
     * AppAuth.
     */
    protected AuthorizationService authService;
    /**
     * Taken from the application when the activity is constructed; onResume registers this
     * activity on it and onPause unregisters it.
     */
    private Bus bus = FiskalApplicationBase.getBus();

    /**
     * Returns true only when Play services report SUCCESS. Any other result is logged to Timber
     * and Crashlytics and returns false, and registerWithNotificationHubs then skips registration.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            Timber.i("This device is not supported by Google Play Services.");
            FirebaseCrashlytics.getInstance().log("This device is not supported by Google Play Services.");
            return false;
        }
        return true;
    }

    /**
     * Operater se promijenio; spremi ga u preferences.
     */
    private void promijeniOperatera(Operateri operater) {

        // A null operator stores -1, the same default login() reads, so the next login() id lookup
        // finds no saved operator and falls back to counting operators.
        mIdOperatera = -1;
        if (operater != null) {
            mIdOperatera = operater.getId();
        }
        mPrefs.setLong(R.string.key_operater_aktivni_id, mIdOperatera);
        mOperater = operater;
    }

    /**
     * 0. dohvati operatera; ako ne postoji, uzmi prvog iz baze; ako postoji vise od jednog, prikazi dijalog za logiranje.
     */
    protected void login() {
        // Looks up the saved id among non-deleted operators only, so an operator marked deleted
        // since the last run counts as absent.
        mIdOperatera = mPrefs.getLong(R.string.key_operater_aktivni_id, -1L);
        QueryBuilder<Operateri> qb = mDaoSession.getOperateriDao().queryBuilder();
        qb.where(OperateriDao.Properties.Deleted.eq(false), OperateriDao.Properties.Id.eq(mIdOperatera));
        qb.limit(1);
        List<Operateri> lista = qb.build().list();

        if (!lista.isEmpty()) {
            mOperater = lista.get(0);
        } else {
            /**
             * 0. Operater ne postoji. Vidimo koliko operatera je definirano.
             * Ako ih je više od jednog, pitaj korisnika tko se želi logirati.
             * Ako postoji točno jedan, uzmi njega; ako ne postoji nijedan, greška.
             */
            QueryBuilder<Operateri> qb2 = mDaoSession.getOperateriDao().queryBuilder();
            qb2.where(OperateriDao.Properties.Deleted.eq(false));
            lista = qb2.build().list();
            // Example: three non-deleted operators open the chooser, one is taken and saved
            // silently, and zero shows errNema_nijednog_operatera. The "dialog" tag check stops a
            // second chooser when onStart calls login() while the first is still open.
            if (lista.size() > 1) {
                if (getSupportFragmentManager().findFragmentByTag("dialog") == null) {
                    OperaterLoginFragment
                            .newInstance()
                            .show(getSupportFragmentManager(), "dialog");
                }
            } else if (lista.size() > 0) {
                mOperater = lista.get(0);
                mIdOperatera = mOperater.getId();
                mPrefs.setLong(R.string.key_operater_aktivni_id, mIdOperatera);
            } else {
                Common.showError(this, new FiskalException(getString(R.string.errNema_nijednog_operatera)));
            }
        }
    }

    /**
     * Logout operatera.
     */
    protected void logout(int vrsta) {
        // Logs the analytics event, then clears both the saved id and the static operator.
        FiskalApplicationBase.getAnalytics().logEvent("OPERATER_LOGOUT ");
        promijeniOperatera(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // prebaci locale.
        ((FiskalApplicationBase) getApplication()).updateLocale(this);

        // The locale update just above runs before this call, so the activity is created with the
        // chosen locale.
        super.onCreate(savedInstanceState);
        // Disposed in onDestroy; a subclass that needs AppAuth uses this instance.
        authService = FiskalApplicationBase.createAuthService(this);

        mPrefs = FiskalPreferences.getInstance(getApplicationContext());
        FirebaseCrashlytics cr = FirebaseCrashlytics.getInstance();
        cr.setUserId(mPrefs.getString(R.string.key_oib_poduzetnika, "?"));
        // POS key is OIB/oznaka_pp/NPU, with "?" for a missing OIB or point-of-sale mark, e.g.
        // "12345/PP1/3".
        cr.setCustomKey("POS", mPrefs.getString(R.string.key_oib_poduzetnika, "?") + "/" + mPrefs.getString(R.string.key_oznaka_pp, "?") + "/" + mPrefs.getOznakaNpu());
        cr.setCustomKey("email", mPrefs.getString(R.string.key_email, "?"));
        cr.setCustomKey("način rada", mPrefs.getString(R.string.key_mode, "?"));
        Log.d("FiskalPhone", "BazniActivity onCreate");

        // postavi nove vrijednosti preferenci koje nisu postavljene
        PreferenceManager.setDefaultValues(this, R.xml.pref_sve, false);

        mDaoSession = ((FiskalApplicationBase) getApplication()).getDaoSession();

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setLogo(R.mipmap.ic_launcher);
            bar.setDisplayShowTitleEnabled(false);
            bar.setHomeButtonEnabled(true);
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayUseLogoEnabled(true);
        }

        try {
            // napravi cleanup.
            Calendar c = Calendar.getInstance();
            // Subtracts 168 hours, so the cutoff passed to deleteOldCacheFiles is exactly one week
            // before now.
            c.add(Calendar.HOUR, -24 * 7);
            Common.deleteOldCacheFiles(this, mDaoSession, c.getTimeInMillis());

            // Orphan spool files are removed only in normal mode; a missing mode reads as
            // training, which skips this step.
            if (FiskalApplicationBase.getPreferences().getString(R.string.key_mode, Common.MODE_TRAINING).equals(Common.MODE_NORMAL)) {
                Common.deleteOrphanSpoolFiles(this, mDaoSession);
            }

            mPrefs.getString(R.string.key_oib_poduzetnika, "?");
        } catch (final Exception e) {
            // A cleanup failure is shown but does not stop creation; login() below still runs.
            Common.showError(this, e);
        }

        // login.
        login();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // A failure while disposing is sent to Crashlytics instead of being thrown from
            // onDestroy.
            authService.dispose();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onOperaterSeLogirao(Operateri operater) {
        mOperater = operater;
        // promijeniOperatera also saves the chosen id, so the next login() finds this operator
        // without showing the chooser.
        promijeniOperatera(operater);
    }

    @Override
    public void onPogresnaLozina() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home finishes the activity instead of navigating up to a parent.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bus.register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Covers a first login() that left no operator, for example a chooser that was dismissed
        // or no operators yet.
        if (mOperater == null) {
            login();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Starts RegistrationIntentService only when checkPlayServices passes; otherwise it only logs.
     */
    public void registerWithNotificationHubs() {
        Timber.i("Registering with Notification Hubs");
        if (checkPlayServices()) {
            RegistrationIntentService.start(this);
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Binding right after the layout is inflated means subclass @BindView fields are filled as
        // soon as setContentView returns; DursExportActivity reads mSavetoGd on the next line.
        ButterKnife.bind(this);
    }

    /**
     * @return true ako nije ispunjen uvjet da se može raditi u produkcijskom načinu.
     */
    protected boolean zabraniRadAkoNemaUvjeta() {
        // Returns true to block production work, with a toast, when normal mode is on and either
        // the country requires fiscalization that is not configured or the active operator's OIB
        // fails the country's tax-id check. In training mode it returns false without checks. The
        // OIB check reads mOperater, so an operator must be logged in first.
        if (mPrefs.getStringWithDefaultRes(R.string.key_mode, R.string.default_mode).equals(Common.MODE_NORMAL)) {
            if (FiskalApplicationBase.mCountry.requiresFiscalization()) {
                if (!mPrefs.getBoolean(R.string.key_fiskalizacija, false)) {
                    Toast.makeText(this, getString(R.string.BlagajnaActivityBase_fiskalizacijaNijePodesena_toast), Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
        }

        if (mPrefs.getStringWithDefaultRes(R.string.key_mode, R.string.default_mode).equals(Common.MODE_NORMAL)) {
            if (!FiskalApplicationBase.mCountry.isValidTaxId(mOperater.getOib())) {
                Toast.makeText(this, getString(R.string.BlagajnaActivityBase_aktivni_operater_nema_ispravan_oib_toast), Toast.LENGTH_SHORT).show();
                return true;
            }
        }

        return false;
    }

}
