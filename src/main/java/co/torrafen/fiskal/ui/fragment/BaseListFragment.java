/*
 * Subclasses may use authService only between onCreate and onDestroy; outside that window it is
 * null.
 */
package co.torrafen.fiskal.ui.fragment;

import android.os.Bundle;

import androidx.fragment.app.ListFragment;

import net.openid.appauth.AuthorizationService;

import co.torrafen.fiskal.FiskalApplicationBase;

/**
 * List fragment that owns an AppAuth service for the Google credential of its subclasses: created
 * in onCreate, disposed in onDestroy.
 */
public class BaseListFragment extends ListFragment {

    protected AuthorizationService authService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authService = FiskalApplicationBase.createAuthService(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null after dispose means subclasses see null instead of a disposed
        // instance.
        if (authService != null) {
            authService.dispose();
            authService = null;
        }
    }
}
