/*
 * List screen for articles. onCreate builds the base class's query of non-deleted articles sorted
 * by name and then price. For search, the base class's cursor field is assigned a cursor of _id
 * and naziv for non-deleted rows before the menu is built. createSuggestionsAdapter wraps that
 * cursor, and runQuery returns filtered cursors for the typed text. Deletion first tries a hard
 * delete and falls back to marking the row deleted.
 */
package co.torrafen.fiskal.ui.maticni;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Artikli;
import co.torrafen.fiskal.dao.ArtikliDao;
import co.torrafen.fiskal.dao.DaoSession;

import de.greenrobot.dao.query.QueryBuilder;

public class ArtikliEditListFragment extends EditListFragmentBase {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        QueryBuilder<Artikli> query = daoSession.getArtikliDao().queryBuilder();
        query.orderAsc(ArtikliDao.Properties.Naziv,ArtikliDao.Properties.Cijena);
		query.where(ArtikliDao.Properties.Deleted.notEq(Boolean.TRUE));
        items = query.build();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	// The cursor is opened before super.onCreateOptionsMenu runs, and deleted rows are
    	// excluded by matching the column against "0".
    	cursor = daoSession.getDatabase().query("ARTIKLI", new String[]{"_id","naziv"}, ArtikliDao.Properties.Deleted.columnName+"=?", new String[]{"0"}, null, null, null);
    	super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.itemSearch).setVisible(true);
    }
    
	@Override
	Object findById(long id) {
		return daoSession.getArtikliDao().load(id);
	}

	@Override
	ArrayAdapter createAdapter(DaoSession daoSession) {
	    ArrayAdapter<Artikli> adapter = new ArtikliListAdapter(ArtikliEditListFragment.this);
	    return adapter;
	}

	@Override
	public Cursor runQuery(CharSequence constraint) {
	    // AutoCompleteTextView filters with null when the search text is emptied
	    if (constraint == null) constraint = "";
	    // The upper-cased text is matched anywhere in Naziv_upper and the raw text anywhere in
	    // Sifra, so typing "mil" finds a name stored upper-case as "MILK". Percent and underscore
	    // typed by the user act as LIKE wildcards.
	    Cursor cursor = daoSession.getDatabase().query (
	    		"ARTIKLI", 
	    		new String[]{
	    				ArtikliDao.Properties.Id.columnName,
	    				ArtikliDao.Properties.Naziv.columnName,
	    				ArtikliDao.Properties.UvijekUnosKolicine.columnName,
	    				ArtikliDao.Properties.Cijena.columnName},	    		
	    		ArtikliDao.Properties.Deleted.columnName + "=? and (" + ArtikliDao.Properties.Naziv_upper.columnName + " like ? or " + ArtikliDao.Properties.Sifra.columnName + " like ?" + " )",
	    		new String[]{"0", "%" + constraint.toString().toUpperCase() + "%", "%" + constraint + "%"},
	    		null, null, null);
	    Log.v("FiskalPhone", "constraint " +constraint+ " reccount=" + cursor.getCount());
	    return cursor;
	}
	
	@Override
	public CursorAdapter createSuggestionsAdapter() {
	    return new CursorAdapter(getActivity(), cursor) {
            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                TextView textView_name = (TextView) view.findViewById(R.id.naziv);
                // Column 1 is naziv in both the menu cursor and runQuery's cursor.
                textView_name.setText(cursor.getString(1));
            }

            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());

                View view = inflater.inflate(R.layout.item_search_artikli, null);
                View view_price = view.findViewById(R.id.cijena);
                view_price.setVisibility(View.GONE);
                return view;
            }
	    };
	}

	@Override
	void deleteEntity(Object itemToDelete) {
		Artikli artikl = (Artikli) itemToDelete;
		try{
	    	// A foreign-key or other constraint failure turns the hard delete into a soft delete:
	    	// the deleted flag is set and the row is updated.
	    	daoSession.delete(artikl);
	    }catch(SQLiteConstraintException e){
	    	artikl.setDeleted(true);
	    	daoSession.update(artikl);
	    }
		artikl.setChanged(true);
	}


}
