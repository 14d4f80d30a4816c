/*
 * Lists payment methods that are not flagged as deleted and lets the shared edit-list base remove
 * or reload them. Removal is a hard delete that falls back to a soft delete when the database
 * refuses it.
 */
package co.torrafen.fiskal.ui.maticni;

import android.database.sqlite.SQLiteConstraintException;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.NaciniPlacanja;
import co.torrafen.fiskal.dao.NaciniPlacanjaDao;

import de.greenrobot.dao.query.QueryBuilder;

public class NaciniPlacanjaEditListFragment extends EditListFragmentBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rows with Deleted set are filtered out, so soft-deleted methods disappear from the list.
		QueryBuilder<NaciniPlacanja> qb = daoSession.getNaciniPlacanjaDao().queryBuilder();
		qb.where(NaciniPlacanjaDao.Properties.Deleted.notEq(true));
		items = qb.build();
	}

	@Override
	void deleteEntity(Object item) {
		NaciniPlacanja arc = (NaciniPlacanja) item;
		try {
			daoSession.delete(arc);
		} catch (SQLiteConstraintException e) {
			arc.setDeleted(true);
			daoSession.update(arc);
		}
		// Both flags are set on the in-memory instance whichever branch ran above.
		arc.setDeleted(true);
		arc.setChanged(true);
	}

	@Override
	ArrayAdapter createAdapter(DaoSession session) {
		return new HighlightAdapter<NaciniPlacanja>() {
			@Override
			public long getItemId(int position) {
				return getItem(position).getId();
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				NaciniPlacanja item = getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(item.getOznaka() );
				return view;
			}
		};
	}
	@Override
	Object findById(long selectedId) {
		return daoSession.getNaciniPlacanjaDao()
				.load(selectedId);
	}

}
