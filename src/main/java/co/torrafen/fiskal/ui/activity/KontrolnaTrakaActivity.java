package co.torrafen.fiskal.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Operateri;
import co.torrafen.fiskal.ui.fragment.KontrolnaTrakaFragment;

/**
 * Kontrolna traka: popis racuna (KontrolnaTrakaFragment); klik na racun otvara RacunActivity.
 */
public class KontrolnaTrakaActivity extends BazniActivity implements KontrolnaTrakaFragment.OnRacunSelected {

    /**
     * The fragment is found again by this tag after recreation, so it is not added twice.
     */
    private static final String TAG_TRAKA = "kontrolnatraka";
    private static final int REQUEST_RACUN = 1;

    /**
     * Fiskalizacija (i naknadna) salje ovaj broadcast kad se racuni promijene; popis se ponovo ucitava.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            KontrolnaTrakaFragment f = getTrakaFragment();
            // isAdded skips a fragment that is found but not attached.
            if (f != null && f.isAdded()) {
                f.reloadCursor();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // login() in BazniActivity.onCreate sets mOperater, or shows the login dialog when there are
        // several operators; then the list is added in onOperaterSeLogirao.
        dodajTraku();
    }

    private KontrolnaTrakaFragment getTrakaFragment() {
        Fragment f = getSupportFragmentManager().findFragmentByTag(TAG_TRAKA);
        return (KontrolnaTrakaFragment) f;
    }

    private void dodajTraku() {
        Operateri operater = mOperater;
        // With no operator yet, this waits for onOperaterSeLogirao. A fragment restored by the
        // FragmentManager is kept.
        if (operater == null || getTrakaFragment() != null) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, KontrolnaTrakaFragment.newInstance(operater), TAG_TRAKA)
                .commitAllowingStateLoss();
    }

    @Override
    public void onOperaterSeLogirao(Operateri operater) {
        super.onOperaterSeLogirao(operater);
        dodajTraku();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so the list refreshes only while visible.
        // The two calls must stay paired, or unregisterReceiver throws.
        registerReceiver(refreshReceiver, new IntentFilter(getString(R.string.key_broadcast_action_fiskalizacija_refresh)));
    }

    @Override
    protected void onStop() {
        unregisterReceiver(refreshReceiver);
        super.onStop();
    }

    @Override
    public void onRacunClicked(long id) {
        Intent intent = new Intent(this, RacunActivity.class);
        intent.putExtra(RacunActivity.EXTRA_IDRACUNA, id);
        KontrolnaTrakaFragment f = getTrakaFragment();
        // Started from the fragment, so its onActivityResult reloads the list after a storno.
        if (f != null) {
            f.startActivityForResult(intent, REQUEST_RACUN);
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onFirstRacunLoaded(long id) {
        // Single-pane layout: no bill is shown next to the list.
    }
}
