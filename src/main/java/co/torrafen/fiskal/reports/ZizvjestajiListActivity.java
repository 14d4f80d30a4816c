/*
 * Screen listing Z reports by day: sets the title and up navigation, then hosts a
 * ZizvjestajiListFragment opened on the inherited DAO session's database file.
 */
package co.torrafen.fiskal.reports;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.ui.activity.BazniActivity;

public class ZizvjestajiListActivity extends BazniActivity {
	
	Fragment listFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		getSupportActionBar().setTitle(getString(R.string.ZizvjestajiListActivity_z_po_danima_title));
		
		// A fragment restored under this tag after recreation is reused, so a second list is never
		// stacked over android.R.id.content.
		if( (listFragment = getSupportFragmentManager().findFragmentByTag("ZizvjestajiListActivity")) == null)
		{
			listFragment = ZizvjestajiListFragment.newInstance( mDaoSession.getDatabase().getPath());
			
			FragmentTransaction t = getSupportFragmentManager().beginTransaction();
			t.add(android.R.id.content, listFragment, "ZizvjestajiListActivity");
			t.commit();		
		}
		
	}


}
