/*
 * Shows PrijavePpListFragment full-screen under a titled action bar. onCreate adds a new fragment
 * only when none is already attached to android.R.id.content, so a recreated activity reuses the
 * restored fragment instead of stacking a second one.
 */
package co.torrafen.fiskal.reports;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.ui.activity.BazniActivity;

public class PrijavePpListActivity extends BazniActivity {

    PrijavePpListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.PrijavePpListActivity_pregled_prijava_pp));

        fragment = (PrijavePpListFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);

        if (fragment == null) {
            fragment = new PrijavePpListFragment();

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(android.R.id.content, fragment);
            ft.commit();
        }
    }

}
