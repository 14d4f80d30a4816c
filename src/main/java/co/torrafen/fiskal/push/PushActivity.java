/*
 * Shows a push message. onStart reads the bundle under EXTRA_DATA, parses its DataLink JSON with
 * Gson, and fills the optional title, the message text and the button label. The button then opens
 * the link's URL, or closes the screen when there is no URL.
 */
package co.torrafen.fiskal.push;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.ui.activity.BazniActivity;

import com.google.gson.Gson;
import timber.log.Timber;

public class PushActivity extends BazniActivity {

    public static final String EXTRA_DATA = "data";

    @BindView(R.id.push_button) Button button;
    @BindView(R.id.push_message) TextView tvMessage;

    private DataLink dataLink;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_activity);
        // Make text view scrolling
        tvMessage.setMovementMethod(new ScrollingMovementMethod());
    }

    @OnClick(R.id.push_button)
    void onClick() {
        // dataLink stays null if onStart found no JSON, and then a click only finishes the
        // activity.
        if (dataLink != null && !TextUtils.isEmpty(dataLink.url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(dataLink.url));
            startActivity(intent);
        } else {
            Timber.w("URL is empty");
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Bundle b = getIntent().getParcelableExtra(EXTRA_DATA);
        // The link data travels as a JSON string under DataLink.KEY; without it the screen closes
        // at once.
        String jsonLink = b.getString(DataLink.KEY);

        if (jsonLink != null) {
            dataLink = new Gson().fromJson(jsonLink, DataLink.class);
            // The action bar title changes only when the payload has a non-empty title.
            if (!TextUtils.isEmpty(dataLink.title)) {
                // Nese je sa title, pokazi go
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setTitle(dataLink.title);
            }
            // Concatenating with "" turns a missing message or button label into the text "null"
            // instead of passing null to setText.
            tvMessage.setText("" + dataLink.message);
            button.setText("" + dataLink.button);
        } else {
            finish();
        }
    }
}
