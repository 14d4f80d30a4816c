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

import com.google.android.gms.common.f_2;
import com.google.firebase.crashlytics.c_2;

import e.f.b.b_2;

import g.a.a.j.g_2;

import java.util.Calendar;
import java.util.List;

import net.openid.appauth.h_2;

/**
 * Roditelj svih aktivnosti.
 */
public class BazniActivity extends AppCompatActivity implements OperaterLoginFragment.OnOperaterLoginListener {
    protected FiskalPreferences mPrefs;
    public volatile DaoSession mDaoSession;
    /**
     * Static, so every activity in the process shares one active operator; login and logout in one
     * activity are seen by all, and onStart re-runs login only while this is null.
     */
    public static Operateri mOperater;
    public long mIdOperatera;
    /**
     * AppAuth.
     */
    protected h_2 authService;
    private b_2 bus = FiskalApplicationBase.getBus();

    /**
     * Any availability result other than 0 counts as unsupported; the message is logged, false is
     * returned and registration is skipped.
     */
    private boolean checkPlayServices() {
        f_2 apiAvailability = f_2.m();
        int resultCode = apiAvailability.g(this);
        if (resultCode != 0) {
            m.a.a.c("This device is not supported by Google Play Services.");
            c_2.a().c("This device is not supported by Google Play Services.");
            return false;
        }
        return true;
    }

    /**
     * Operater se promijenio; spremi ga u preferences.
     */
    private void promijeniOperatera(Operateri operater) {

        // A null operator stores -1, the same default login() reads, so after logout the saved-id
        // lookup finds no operator.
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
        // Step 1: look up the saved id among non-deleted operators, taking at most one row.
        mIdOperatera = mPrefs.getLong(R.string.key_operater_aktivni_id, -1L);
        g_2<Operateri> qb = mDaoSession.getOperateriDao().J();
        qb.u(OperateriDao.Properties.Deleted.a(false), OperateriDao.Properties.Id.a(mIdOperatera));
        qb.l(1);
        List<Operateri> lista = qb.d().f();

        if (!lista.isEmpty()) {
            mOperater = lista.get(0);
        } else {
            /**
             * 0. Operater ne postoji. Vidimo koliko operatera je definirano.
             * Ako ih je više od jednog, pitaj korisnika tko se želi logirati.
             * Ako postoji točno jedan, uzmi njega; ako ne postoji nijedan, greška.
             */
            g_2<Operateri> qb2 = mDaoSession.getOperateriDao().J();
            qb2.u(OperateriDao.Properties.Deleted.a(false));
            lista = qb2.d().f();
            // More than one operator: ask who logs in. The "dialog" tag check stops duplicate
            // dialogs, because login runs from both onCreate and onStart. mOperater stays null
            // until onOperaterSeLogirao.
            if (lista.size() > 1) {
                if (getSupportFragmentManager().e("dialog") == null) {
                    OperaterLoginFragment
                            .newInstance()
                            .show(getSupportFragmentManager(), "dialog");
                }
            } else if (lista.size() > 0) {
                // Exactly one operator: take it and save its id, so the next start finds it in
                // step 1.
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
        FiskalApplicationBase.getAnalytics().logEvent("OPERATER_LOGOUT ");
        promijeniOperatera(null);
    }

    /**
     * The locale is switched before super.onCreate so the activity is set up with it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // prebaci locale.
        ((FiskalApplicationBase) getApplication()).updateLocale(this);

        super.onCreate(savedInstanceState);
        authService = FiskalApplicationBase.createAuthService(this);

        mPrefs = FiskalPreferences.getInstance(getApplicationContext());
        c_2 cr = c_2.a();
        cr.f(mPrefs.getString(R.string.key_oib_poduzetnika, "?"));
        cr.e("POS", mPrefs.getString(R.string.key_oib_poduzetnika, "?") + "/" + mPrefs.getString(R.string.key_oznaka_pp, "?") + "/" + mPrefs.getOznakaNpu());
        cr.e("email", mPrefs.getString(R.string.key_email, "?"));
        cr.e("način rada", mPrefs.getString(R.string.key_mode, "?"));
        Log.d("FiskalPhone", "BazniActivity onCreate");

        // postavi nove vrijednosti preferenci koje nisu postavljene
        PreferenceManager.setDefaultValues(this, R.xml.pref_sve, false);

        // Needed by the cleanup and by login() below, so it must be set before both.
        mDaoSession = ((FiskalApplicationBase) getApplication()).getDaoSession();

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.B(R.mipmap.ic_launcher);
            bar.x(false);
            bar.z(true);
            bar.u(true);
            bar.y(true);
        }

        // A cleanup failure is shown but does not stop login() from running.
        try {
            // napravi cleanup.
            Calendar c = Calendar.getInstance();
            // -24 * 7 hours = 168 hours, so cache files older than one week are deleted.
            c.add(Calendar.HOUR, -24 * 7);
            Common.deleteOldCacheFiles(this, mDaoSession, c.getTimeInMillis());

            // Orphan spool files are removed only in normal mode; a missing mode setting counts as
            // training.
            if (FiskalApplicationBase.getPreferences().getString(R.string.key_mode, Common.MODE_TRAINING).equals(Common.MODE_NORMAL)) {
                Common.deleteOrphanSpoolFiles(this, mDaoSession);
            }

            mPrefs.getString(R.string.key_oib_poduzetnika, "?");
        } catch (final Exception e) {
            Common.showError(this, e);
        }

        // login.
        login();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any exception is caught so onDestroy never throws.
            authService.d();
        } catch (Exception e) {
            c_2.a().d(e);
        }
    }

    @Override
    public void onOperaterSeLogirao(Operateri operater) {
        // promijeniOperatera sets mOperater again and also saves the id.
        mOperater = operater;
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
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        bus.l(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bus.j(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mOperater == null) {
            login();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void registerWithNotificationHubs() {
        m.a.a.c("Registering with Notification Hubs");
        if (checkPlayServices()) {
            RegistrationIntentService.start(this);
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    /**
     * @return true ako nije ispunjen uvjet da se može raditi u produkcijskom načinu.
     */
    protected boolean zabraniRadAkoNemaUvjeta() {
        // Both checks apply only in normal mode. Returns true with a toast at the first failure:
        // fiscalization not set up where the country requires it, or an invalid OIB.
        if (mPrefs.getStringWithDefaultRes(R.string.key_mode, R.string.default_mode).equals(Common.MODE_NORMAL)) {
            if (FiskalApplicationBase.mCountry.requiresFiscalization()) {
                if (!mPrefs.getBoolean(R.string.key_fiskalizacija, false)) {
                    Toast.makeText(this, getString(R.string.BlagajnaActivityBase_fiskalizacijaNijePodesena_toast), Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
        }

        if (mPrefs.getStringWithDefaultRes(R.string.key_mode, R.string.default_mode).equals(Common.MODE_NORMAL)) {
            // Needs mOperater to be non-null in normal mode.
            if (!FiskalApplicationBase.mCountry.isValidOib(mOperater.getOib())) {
                Toast.makeText(this, getString(R.string.BlagajnaActivityBase_aktivni_operater_nema_ispravan_oib_toast), Toast.LENGTH_SHORT).show();
                return true;
            }
        }

        return false;
    }

}
