/*
 * Lists tax groups that are not deleted, sorted by name. A deleted group is removed from the table
 * outright, and each row shows only the group's name.
 */
package co.torrafen.fiskal.ui.maticni;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.PorezneGrupe;
import co.torrafen.fiskal.dao.PorezneGrupeDao;

import de.greenrobot.dao.query.QueryBuilder;

public class PorezneGrupeEditListFragment extends EditListFragmentBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QueryBuilder<PorezneGrupe> query = daoSession.getPorezneGrupeDao().queryBuilder();
		query.orderAsc(PorezneGrupeDao.Properties.Naziv);
		// Rows flagged as deleted are left out even though deleteEntity here removes rows instead
		// of flagging them.
		query.where(PorezneGrupeDao.Properties.Deleted.notEq(true));
		items = query.build();
	}

	@Override
	void deleteEntity(Object item) {
		PorezneGrupe grupe = (PorezneGrupe) item;
		// Unlike partners, there is no fallback to the deleted flag, so a database error from the
		// delete reaches the caller.
		daoSession.delete(grupe);
		grupe.setChanged(true);
	}

	@Override
	ArrayAdapter createAdapter(DaoSession daoSession) {
		ArrayAdapter adapter = new EntityListAdapter<PorezneGrupe>() {

			@Override
			public long getItemId(int position) {
				return getItem(position).getId();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The row comes from the base adapter, and its text1 view is overwritten with the
				// group's name.
				View v = super.getView(position, convertView, parent);
				
				PorezneGrupe item = getItem(position);
				TextView text_naziv = v.findViewById(android.R.id.text1);
				text_naziv.setText(item.getNaziv());
				return v;
			}
		};
		return adapter;
	}

	@Override
	Object findById(long id) {
		return daoSession.getPorezneGrupeDao().load(id);
	}
}
