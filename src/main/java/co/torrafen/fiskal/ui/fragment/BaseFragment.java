package co.torrafen.fiskal.ui.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import net.openid.appauth.AuthorizationService;

import co.torrafen.fiskal.FiskalApplicationBase;

/**
 * Fragment that owns an AppAuth service for the Google credential of its subclasses: created in
 * onCreate, disposed in onDestroy.
 */
public class BaseFragment extends Fragment {

    protected AuthorizationService auth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One service per fragment instance, usable by subclasses between onCreate and onDestroy.
        auth = FiskalApplicationBase.createAuthService(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (auth != null) {
            auth.dispose();
            // Nulled after dispose, so it is never disposed twice or used after disposal.
            auth = null;
        }
    }
}
