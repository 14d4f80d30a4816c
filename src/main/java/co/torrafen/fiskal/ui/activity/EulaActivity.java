/*
 * Shows the bundled EULA from a raw resource in a WebView, with an accept button that returns
 * RESULT_OK. The button is shown unless the intent's POKAZI_PRIHVATI extra is false. The text is
 * loaded in onStart, so it is read again each time the activity becomes visible.
 */
package co.torrafen.fiskal.ui.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.util.Common;

import java.io.IOException;
import java.io.InputStream;

/**
 * Prikaz ugovora o korištenju.
 */
public class EulaActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String EXTRA_POKAZI_PRIHVATI = "POKAZI_PRIHVATI";
    private WebView webView;
    private Button acceptButton;

    @Override
    public void onClick(View p0) {
        // Only the accept button sets RESULT_OK; leaving through home or Back keeps the default
        // RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eula_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.EulaActivity_title_uvjeti_koristenja));

        // With no extras the button shows. With extras that lack this key, getBoolean returns
        // false and hides it.
        boolean pokazi_prihvati = true;
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            pokazi_prihvati = bundle.getBoolean(EXTRA_POKAZI_PRIHVATI);
        }

        webView = (WebView) findViewById(R.id.webview);
        acceptButton = (Button) findViewById(R.id.prihvacam);
        acceptButton.setOnClickListener(this);
        acceptButton.setVisibility(pokazi_prihvati ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, and the super call still runs afterwards because the case
        // breaks rather than returning.
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        String rezultat = "";
        InputStream is = getResources().openRawResource(R.raw.eula);

        try {
            // The whole resource is read with one read into a buffer sized by available().
            int duljina = is.available();
            byte[] bytes = new byte[duljina];
            is.read(bytes);
            rezultat = new String(bytes);

            // The client shows the window's progress spinner while the page loads and hides it
            // when loading finishes.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    setSupportProgressBarIndeterminateVisibility(false);
                    super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    setSupportProgressBarIndeterminateVisibility(true);
                    super.onPageStarted(view, url, favicon);
                }
            });
            // loadData takes the data as URL-encoded unless it is base64, so the HTML is
            // percent-encoded first; otherwise characters such as # or % would change how it is
            // read.
            webView.loadData(Uri.encode(rezultat), "text/html; charset=utf-8", "utf-8");
            webView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        } catch (IOException e) {
            Common.showError(this, e);
        } finally {
            // Errors while closing the stream are also shown to the user.
            try {
                if(is != null) {
                    is.close();
                }
            } catch (Exception e) {
                Common.showError(this, e);
            }
        }
    }
}
