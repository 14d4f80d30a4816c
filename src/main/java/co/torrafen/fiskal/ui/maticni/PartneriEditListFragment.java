/*
 * Lists partners that are not deleted, sorted by name and then address, and serves search
 * suggestions from raw cursors on the PARTNERI table. onCreate builds the greenDAO query kept in
 * items. onCreateOptionsMenu opens the cursor that createSuggestionsAdapter wraps, and runQuery
 * returns new cursors filtered on the typed text. Deleting a partner falls back to setting its
 * deleted flag when the row cannot be removed.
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
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Partneri;
import co.torrafen.fiskal.dao.PartneriDao;

import de.greenrobot.dao.query.QueryBuilder;

public class PartneriEditListFragment extends EditListFragmentBase {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QueryBuilder<Partneri> query = daoSession.getPartneriDao().queryBuilder();
		// Sorted by name, with address breaking ties. Rows flagged as deleted are left out.
		query.orderAsc(PartneriDao.Properties.Naziv, PartneriDao.Properties.Adresa);
		query.where(PartneriDao.Properties.Deleted.notEq(true));
		items=query.build();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// This is assigned before the super call, so any use of cursor during the base menu setup
		// sees this query. The value "0" keeps rows whose deleted flag is stored as 0.
		cursor = daoSession
				.getDatabase()
				.query("PARTNERI",
						new String[] { 
							PartneriDao.Properties.Id.columnName,
							PartneriDao.Properties.Naziv.columnName},
						PartneriDao.Properties.Deleted.columnName + "=?",
						new String[] { "0" }, null, null, null);
		
		super.onCreateOptionsMenu(menu, inflater);
		menu.findItem(R.id.itemSearch).setVisible(true);
	}

	@Override
	void deleteEntity(Object item) {
		Partneri partner = (Partneri) item;
		try {
			// The row is removed outright first. If that breaks a database constraint, the partner
			// stays in the table with its deleted flag set, which drops it from the list and
			// search queries.
			daoSession.delete(partner);
		} catch (SQLiteConstraintException e) {
			// on a constraint violation, only flag the partner as deleted
			partner.setDeleted(true);
			daoSession.update(partner);
		}

		// The entity is marked changed on both paths, hard delete and flag.
		partner.setChanged(true);

	}

	@Override
	public CursorAdapter createSuggestionsAdapter() {

		// Each suggestion row reads column 1 as the name and column 2 as the address, matching the
		// column order id, name, address that runQuery selects.
		return new CursorAdapter(getActivity(), cursor) {
			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				TextView text_naziv = (TextView) view
						.findViewById(R.id.naziv_partnera);
				TextView text_adresa = (TextView) view
						.findViewById(R.id.adresa_partnera);

				text_naziv.setText(cursor.getString(1));
				text_adresa.setText(cursor.getString(2));
			}

			@Override
			public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
				// Drop-down rows use the same layout as ordinary rows.
				return newView(context, cursor, parent);
			}

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				final LayoutInflater inflater = LayoutInflater.from(getActivity());
				final View view = inflater.inflate(R.layout.item_search_partneri, null);

				return view;
			}
		};
	}

	@Override
	Object findById(long id) {
		return daoSession.getPartneriDao().load(id);
	}

	@Override
	public Cursor runQuery(CharSequence constraint) {
		// AutoCompleteTextView filters with null when the search text is emptied
		if (constraint == null) constraint = "";
		// The name is matched against the upper-case column using upper-cased input, and the code
		// is matched using the input as typed. Both are substring matches. For example, "ana"
		// searches "%ANA%" in the name and "%ana%" in the code. Empty input gives "%%", which
		// matches every non-deleted row with a non-null value.
		Cursor c = daoSession.getDatabase().query("PARTNERI",
				new String[] { PartneriDao.Properties.Id.columnName,
						PartneriDao.Properties.Naziv.columnName,
						PartneriDao.Properties.Adresa.columnName },
				PartneriDao.Properties.Deleted.columnName + "=? and ("
						+ PartneriDao.Properties.Naziv_upper.columnName + " like ? or " 
						+ PartneriDao.Properties.Sifra.columnName + " like ?)",
				new String[] {
						"0",
						"%" + constraint.toString().toUpperCase() + "%",
						"%" + constraint + "%" }, null, null, null);
		// getCount forces the query to run, so the logged count is the real number of matches.
		Log.v("FiskalPhone", "constraint " + constraint + " reccount="
				+ c.getCount());
		return c;
	}

	@Override
	ArrayAdapter createAdapter(DaoSession daoSession) {
		return new PartneriListAdapter(this);
		
	}


}
