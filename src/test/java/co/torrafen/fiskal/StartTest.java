package co.torrafen.fiskal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;

import co.torrafen.fiskal.dao.ArtikliDao;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Operateri;
import co.torrafen.fiskal.ui.activity.BazniActivity;
import co.torrafen.fiskal.ui.activity.EulaActivity;
import co.torrafen.fiskal.util.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The start: the Application seeds its database and the launcher logs the operator in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // the preferences singleton outlives each test's Application: start every test from empty settings
        FiskalPreferences.getInstance(RuntimeEnvironment.getApplication()).getPreferences().edit().clear().commit();
        // The logged-in operator is static and outlives each test, so it is cleared and each
        // launcher start logs in afresh.
        BazniActivity.mOperater = null;
    }

    @Test
    public void startSeedsDatabaseAndLogsTheOnlyOperatorIn() {
        BlagajnaActivity activity = Robolectric.buildActivity(BlagajnaActivity.class).setup().get();
        DaoSession session = activity.mDaoSession;
        assertEquals(1, session.getOperateriDao().count());
        assertEquals(5, session.getNaciniPlacanjaDao().count());
        assertEquals(1, session.getPostavkeDao().count());
        assertNotNull(BazniActivity.mOperater);
        assertEquals("admin", BazniActivity.mOperater.getOznaka());
    }

    @Test
    public void loginWithTwoOperatorsChecksThePassword() {
        FiskalApplicationBase app = (FiskalApplicationBase) RuntimeEnvironment.getApplication();
        Operateri marko = new Operateri(null, false, "", "marko", false, true, false, false, false, 0, "1234", true, true, false, "2");
        app.getDaoSession().getOperateriDao().insert(marko);

        BlagajnaActivity activity = Robolectric.buildActivity(BlagajnaActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(BazniActivity.mOperater);

        answer("marko", "0000");
        assertNull(BazniActivity.mOperater);
        assertEquals(app.getString(R.string.OperaterLoginFragment_pogresna_lozinka), ShadowToast.getTextOfLatestToast());

        answer("marko", "1234");
        assertEquals(marko.getId(), BazniActivity.mOperater.getId());
        // The launcher also keeps the operator's id as a long.
        assertEquals((long) marko.getId(), activity.mIdOperatera);
    }

    @Test
    public void logoutFromTheLauncherAsksWhoLogsInNext() {
        FiskalApplicationBase app = (FiskalApplicationBase) RuntimeEnvironment.getApplication();
        Operateri marko = new Operateri(null, false, "", "marko", false, true, false, false, false, 0, "1234", true, true, false, "2");
        app.getDaoSession().getOperateriDao().insert(marko);
        BlagajnaActivity activity = Robolectric.buildActivity(BlagajnaActivity.class).setup().get();
        answer("marko", "1234");
        assertEquals(marko.getId(), BazniActivity.mOperater.getId());

        ArrayList<View> odjava = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(odjava, app.getString(R.string.BlagajnaActivity_odjava_operatera), View.FIND_VIEWS_WITH_TEXT);
        odjava.get(0).performClick();
        assertNull(BazniActivity.mOperater);
        // The default of 0 differs from -1, so this passes only if logout wrote the value.
        assertEquals(-1L, app.getPreferences().getLong(R.string.key_operater_aktivni_id, 0L));

        // The seeded admin logs in with an empty password.
        answer("admin", "");
        assertEquals("admin", BazniActivity.mOperater.getOznaka());
    }

    @Test
    public void demoModeOpensItsDemoDatabase() throws Exception {
        FiskalApplicationBase app = (FiskalApplicationBase) RuntimeEnvironment.getApplication();
        app.getDaoSession();
        shadowOf(Looper.getMainLooper()).idle();
        final DaoSession[] demo = new DaoSession[1];
        app.switchDaoSession(Common.MODE_DEMO_KAFIC, new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                demo[0] = (DaoSession) msg.obj;
                return true;
            }
        }));
        // Waits up to 200 × 50 ms = 10 s, idling each turn so the handler's message is delivered.
        for (int i = 0; i < 200 && demo[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(6, demo[0].getArtikliDao().count());
        assertEquals("Kava", demo[0].getArtikliDao().queryBuilder().where(ArtikliDao.Properties.Sifra.eq("1")).unique().getNaziv());
        assertEquals(Common.OIB_DEMO, demo[0].getPostavkeDao().loadAll().get(0).getOib_poduzetnika());
    }

    @Test
    public void eulaShowsUntilAccepted() {
        BlagajnaActivity activity = Robolectric.buildActivity(BlagajnaActivity.class).setup().get();
        Intent eula = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EulaActivity.class.getName(), eula.getComponent().getClassName());
        shadowOf(activity).receiveResult(eula, Activity.RESULT_OK, null);

        BlagajnaActivity again = Robolectric.buildActivity(BlagajnaActivity.class).setup().get();
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivityForResult());
    }

    @Test
    public void refusingTheEulaClosesTheLauncher() {
        BlagajnaActivity activity = Robolectric.buildActivity(BlagajnaActivity.class).setup().get();
        Intent eula = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(eula, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    /**
     * The login dialog holds the operator spinner first and the password field second. The
     * operator is selected by name; if the name is missing, the selection is left as it was.
     */
    private static void answer(String operater, String lozinka) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        LinearLayout layout = (LinearLayout) shadowOf(dialog).getView();
        Spinner spinner = (Spinner) layout.getChildAt(0);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (operater.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        ((EditText) layout.getChildAt(1)).setText(lozinka);
        // OK, then idle, so the login result is handled before the asserts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
