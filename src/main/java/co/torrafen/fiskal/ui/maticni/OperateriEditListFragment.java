/*
 * Lists operators whose Deleted flag is not true, sorted by oznaka, and handles their deletion.
 * Deleting an admin is refused when the count of admins with Deleted false is exactly one.
 * Otherwise a hard delete is tried, and a constraint failure turns it into a soft delete that the
 * list query then filters out. The adapter shows each operator's oznaka, and findById loads the
 * operator by the id the adapter reports.
 */
package co.torrafen.fiskal.ui.maticni;

import android.database.sqlite.SQLiteConstraintException;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Operateri;
import co.torrafen.fiskal.dao.OperateriDao;

import de.greenrobot.dao.query.QueryBuilder;

public class OperateriEditListFragment extends EditListFragmentBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QueryBuilder<Operateri> qb = daoSession.getOperateriDao()
				.queryBuilder();
		qb.orderAsc(OperateriDao.Properties.Oznaka);
		qb.where(OperateriDao.Properties.Deleted.notEq(true));
		items = qb.build();
	}

	@Override
	void deleteEntity(Object item) {
		Operateri entity = (Operateri) item;
		if (entity.isAdmin()) {
			QueryBuilder<Operateri> qb = daoSession.getOperateriDao()
					.queryBuilder();
			qb.where(OperateriDao.Properties.Deleted.eq(false),
					OperateriDao.Properties.Admin.eq(true));
			// A count of one is taken to be this operator, so the last admin is kept; with two
			// such admins the count is 2 and the delete goes ahead.
			if (qb.count() == 1) {
				Toast.makeText(getActivity(),
						getString(R.string.errMoraPostojatiAdmin),
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					daoSession.delete(entity);
				} catch (SQLiteConstraintException e) {
					// When the row cannot be removed because of a constraint, it is kept but
					// flagged deleted, which drops it from the list query in onCreate.
					entity.setDeleted(true);
					daoSession.update(entity);
				}
			}
		} else {
			try {
				daoSession.delete(entity);
			} catch (SQLiteConstraintException e) {
				entity.setDeleted(true);
				daoSession.update(entity);
			}
		}
		// This runs on every path, including the refused last-admin case, and is set on the
		// in-memory entity after any delete or update call has already been made.
		entity.setChanged(true);
	}

	@Override
	ArrayAdapter createAdapter(DaoSession session) {
		return new HighlightAdapter<Operateri>() {
			@Override
			public long getItemId(int position) {
				// The item id is the operator's primary key, the same id findById loads.
				return getItem(position).getId();
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				Operateri item = getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(item
						.getOznaka());
				return view;
			}
		};
	}

	@Override
	Object findById(long selectedId) {
		return daoSession.getOperateriDao().load(selectedId);
	}
}
