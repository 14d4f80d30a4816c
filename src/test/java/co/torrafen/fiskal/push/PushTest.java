package co.torrafen.fiskal.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.torrafen.fiskal.BlagajnaActivity;
import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.ui.activity.BazniActivity;

/**
 * A push message (GCM broadcast through the Azure notifications receiver) opens PushActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() {
        // The preferences singleton outlives each test's Application, and the operator field is
        // static. Both are reset so the launcher starts from the same state in every test.
        FiskalPreferences.getInstance(RuntimeEnvironment.getApplication()).getPreferences().edit().clear().commit();
        BazniActivity.mOperater = null;
    }

    @Test
    public void pushMessageOpensPushActivityWithItsTextAndLink() {
        FiskalApplicationBase app = (FiskalApplicationBase) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(BlagajnaActivity.class).setup();

        // setPackage limits the GCM receive broadcast to this app's receivers. The DataLink.KEY
        // extra carries the JSON payload with the title, message, button label and link.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra(DataLink.KEY, "{\"title\":\"Novosti\",\"message\":\"Nova verzija je spremna\","
                        + "\"button\":\"Pogledaj\",\"url\":\"http://localhost/novosti\"}");
        app.sendBroadcast(push);
        // The broadcast is only delivered when the main looper runs. Without idling, no activity
        // would have been started yet.
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PushActivity.class.getName(), opened.getComponent().getClassName());
        PushActivity activity = Robolectric.buildActivity(PushActivity.class, opened).setup().get();
        assertEquals("Nova verzija je spremna", ((TextView) activity.findViewById(R.id.push_message)).getText().toString());
        Button button = activity.findViewById(R.id.push_button);
        assertEquals("Pogledaj", button.getText().toString());

        // The button opens the payload's url as an ACTION_VIEW intent, which the test reads back.
        button.performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://localhost/novosti", link.getDataString());
    }
}
