/*
 * Hosts one EditFragmentBase subclass, chosen from the LIST_FRAGMENT_CLASS extra, with a custom
 * action bar that has done and discard buttons. Done saves through saveIfChanged and returns the
 * saved id and the list position with RESULT_OK. Discard finishes at once, or asks a yes/no dialog
 * when the fragment reports changes, and the answer arrives in onDaNeOdgovor. Any exception during
 * saving is shown as a toast with its message, and the activity stays open.
 */
package co.torrafen.fiskal.ui.maticni;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.ui.activity.BazniActivity;
import co.torrafen.fiskal.ui.fragment.DaNeDialogFragment;
import co.torrafen.fiskal.util.Common;

public class EditActivity extends BazniActivity implements DaNeDialogFragment.OnDaNeDialogListener {
    EditFragmentBase fragment;
    public static final String EXTRA_ID = "ID";
    public static final String EXTRA_POSITION = "POSITION";

    private int position;

    void setupActionBar() {
        LayoutInflater inflator = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.actionbar_custom_view_done_discard, null);
        
        ((View)v.findViewById(R.id.actionbar_done)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            	try{
	                Intent intent = new Intent();
	                // If saving throws, for example when no group is selected, the toast is shown,
	                // finish is skipped, and the user can correct the form.
	                intent.putExtra(EXTRA_ID, fragment.saveIfChanged());
	                intent.putExtra(EXTRA_POSITION,position);
	                setResult(RESULT_OK, intent);
	                
	                //closes the activity
	                finish();
            	}catch(Exception ex){
            		Toast.makeText(EditActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            	}
            }
        });

        ((View)v.findViewById(R.id.actionbar_discard)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (fragment.isChanged()){
                    // The dialog id is 0, and the user's answer comes back through onDaNeOdgovor.
                    DaNeDialogFragment.newInstance(getString(R.string.EditActivity_spremanjePromjena_dialog_title),getString(R.string.EditActivity_spremitiPromjene_dialog_message),0)
                            .show(getSupportFragmentManager(), "dialog");
                }else{
                    finish();
                }
            }
        });

        final ActionBar actionBar = getSupportActionBar();
        // The mask turns on the custom view and turns off the home icon and the title.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM 
                                                                | ActionBar.DISPLAY_SHOW_HOME 
                                                                | ActionBar.DISPLAY_SHOW_TITLE);  
        actionBar.setCustomView(v,new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT));		
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		Long id = null;
		// The launching intent must carry extras. Without EXTRA_ID, the id stays null.
		if (extras.containsKey(EXTRA_ID)){
			id = extras.getLong(EXTRA_ID);
		}
		position = extras.getInt(EXTRA_POSITION);
		Class fragmentClass = (Class) extras.getSerializable("LIST_FRAGMENT_CLASS");

        // A fragment the fragment manager has already restored is reused, so a recreated activity
        // does not add a second one.
        fragment = (EditFragmentBase)getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
			try {
				fragment = EditFragmentBase.create(id,fragmentClass);
	            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	            transaction.add(android.R.id.content, fragment); 
	            transaction.commit();
			} catch (Exception e) {
				Common.showError(this, e);
			}
        }
        
        ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		
		setupActionBar();
	}

	@Override
	public void onDaNeOdgovor(int id, boolean odgovorDa) {
		try {
			// Yes saves and returns the id and position. No returns RESULT_CANCELED without
			// saving. If saving throws, the message is toasted and finish is not reached.
			if (odgovorDa){
			    Intent intent = new Intent();
			    intent.putExtra(EXTRA_ID, fragment.saveIfChanged());
			    intent.putExtra(EXTRA_POSITION,position);
			    setResult(RESULT_OK, intent);
			}else{
				setResult(RESULT_CANCELED);
			}
			finish();
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
