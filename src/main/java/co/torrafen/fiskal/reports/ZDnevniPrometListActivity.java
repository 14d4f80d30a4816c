/*
 * Hosts the daily turnover list under a titled action bar. It passes the DAO session's database
 * path to ZDnevniPrometListFragment.newInstance.
 */
package co.torrafen.fiskal.reports;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.ui.activity.BazniActivity;

/**
 * Pregled dnevnog prometa
 */
public class ZDnevniPrometListActivity extends BazniActivity {

    Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.ZDnevniPrometListActivity_promet_po_danima_title));

        // Looking the fragment up by tag lets a recreated activity reuse it, so a new one is added
        // only when absent.
        fragment = getSupportFragmentManager().findFragmentByTag("ZDnevniPrometListActivity");

        if (fragment == null) {
            // mDaoSession comes from the base activity and must be ready before this call.
            fragment = ZDnevniPrometListFragment.newInstance(mDaoSession.getDatabase().getPath());

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(android.R.id.content, fragment, "ZDnevniPrometListActivity");
            ft.commit();
        }
    }
}
