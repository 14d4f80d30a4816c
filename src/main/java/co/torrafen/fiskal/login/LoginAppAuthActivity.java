package co.torrafen.fiskal.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.api.client.auth.oauth2.BearerToken;
import com.google.api.client.auth.oauth2.ClientParametersAuthentication;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.auth.oauth2.GoogleOAuthConstants;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.json.jackson2.JacksonFactory;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ResponseTypeValues;
import net.openid.appauth.TokenResponse;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import timber.log.Timber;

/**
 * Google sign-in screen. It starts an AppAuth authorization request, exchanges the returned code
 * for tokens and keeps the refresh token in the preferences (key_google_login, key_refresh_token,
 * key_expiration_time). The static methods build a google-oauth-client Credential from them.
 */
public class LoginAppAuthActivity extends AppCompatActivity {

    /**
     * Request code matched in onActivityResult to recognise the sign-in result.
     */
    private static final int RC_AUTH = 100;
    private static final String SCOPE_DRIVE = "https://www.googleapis.com/auth/drive";
    /**
     * Drive and Sheets are requested in one sign-in. The same credential serves Drive exports and
     * SpreadsheetUploadJob.
     */
    private static final String SCOPE_SPREADSHEETS = "https://www.googleapis.com/auth/spreadsheets";

    private AuthorizationService authService;

    /**
     * Credential from the stored refresh token, or null when the user has not signed in. The
     * access token is fetched from Google's token endpoint on first use.
     */
    public static Credential createCredential(Context context, AuthorizationService authService) {
        FiskalPreferences prefs = FiskalPreferences.getInstance(context);
        String refreshToken = prefs.getString(R.string.key_refresh_token, null);
        // Both the login flag and a stored refresh token are needed. The flag can be true with no
        // token, because the token exchange may return none; this still gives null.
        if (!prefs.getBoolean(R.string.key_google_login, false) || refreshToken == null) {
            return null;
        }
        // No client secret is sent, only the client id from resources.
        Credential credential = new Credential.Builder(BearerToken.authorizationHeaderAccessMethod())
                .setTransport(AndroidHttp.newCompatibleTransport())
                .setJsonFactory(JacksonFactory.getDefaultInstance())
                .setTokenServerUrl(new GenericUrl(GoogleOAuthConstants.TOKEN_SERVER_URL))
                .setClientAuthentication(new ClientParametersAuthentication(context.getString(R.string.google_client_id), null))
                .build();
        // Only the refresh token is set. The Credential obtains an access token from the token
        // server before its first request.
        credential.setRefreshToken(refreshToken);
        return credential;
    }

    /** Same as createCredential. */
    public static Credential getCredential(Context context, AuthorizationService authService) {
        return createCredential(context, authService);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before handleAuthorizationResult, which needs it for the token exchange. It is
        // disposed in onDestroy.
        authService = FiskalApplicationBase.createAuthService(this);

        // The activity may also be opened with the authorization result itself.
        if (AuthorizationResponse.fromIntent(getIntent()) != null || AuthorizationException.fromIntent(getIntent()) != null) {
            handleAuthorizationResult(getIntent());
        } else if (savedInstanceState == null) {
            AuthorizationServiceConfiguration config = new AuthorizationServiceConfiguration(
                    Uri.parse(GoogleOAuthConstants.AUTHORIZATION_SERVER_URL),
                    Uri.parse(GoogleOAuthConstants.TOKEN_SERVER_URL));
            AuthorizationRequest request = new AuthorizationRequest.Builder(config,
                    getString(R.string.google_client_id),
                    ResponseTypeValues.CODE,
                    Uri.parse(getString(R.string.google_redirect_uri)))
                    .setScopes(SCOPE_DRIVE, SCOPE_SPREADSHEETS)
                    .build();
            startActivityForResult(authService.getAuthorizationRequestIntent(request), RC_AUTH);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_AUTH) {
            // No data comes back when the user leaves the sign-in flow without an answer.
            if (data == null) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                handleAuthorizationResult(data);
            }
        }
    }

    private void handleAuthorizationResult(Intent data) {
        AuthorizationResponse response = AuthorizationResponse.fromIntent(data);
        // No response means the intent carries an AuthorizationException instead.
        if (response == null) {
            Timber.w(AuthorizationException.fromIntent(data), "Google login failed");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The exchange is asynchronous. finish() is called only from the callback, so the activity
        // stays open until it completes.
        authService.performTokenRequest(response.createTokenExchangeRequest(), new AuthorizationService.TokenResponseCallback() {
            @Override
            public void onTokenRequestCompleted(TokenResponse tokenResponse, AuthorizationException ex) {
                if (tokenResponse == null) {
                    Timber.w(ex, "Google token exchange failed");
                    setResult(RESULT_CANCELED);
                } else {
                    FiskalPreferences prefs = FiskalPreferences.getInstance(LoginAppAuthActivity.this);
                    // The flag is set on any successful exchange, even one without a refresh
                    // token.
                    prefs.setBoolean(R.string.key_google_login, true);
                    // A token response may omit the refresh token. In that case the one already
                    // stored is kept.
                    if (tokenResponse.refreshToken != null) {
                        prefs.setString(R.string.key_refresh_token, tokenResponse.refreshToken);
                    }
                    if (tokenResponse.accessTokenExpirationTime != null) {
                        // AppAuth gives the expiry as an absolute time in milliseconds.
                        prefs.setLong(R.string.key_expiration_time, tokenResponse.accessTokenExpirationTime);
                    }
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (authService != null) {
            authService.dispose();
        }
    }
}
