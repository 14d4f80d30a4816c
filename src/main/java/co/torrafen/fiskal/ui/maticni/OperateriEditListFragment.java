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

public class OperateriEditListFragment extends EditListFragmentBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		g.a.a.j.g_2<Operateri> qb = daoSession.getOperateriDao()
				.J();
		qb.r(OperateriDao.Properties.Oznaka);
		qb.u(OperateriDao.Properties.Deleted.k(true));
		items = qb.d();
	}

	@Override
	void deleteEntity(Object item) {
		Operateri entity = (Operateri) item;
		if (entity.isAdmin()) {
			g.a.a.j.g_2<Operateri> qb = daoSession.getOperateriDao()
					.J();
			qb.u(OperateriDao.Properties.Deleted.a(false),
					OperateriDao.Properties.Admin.a(true));
			if (qb.j() == 1) {
				Toast.makeText(getActivity(),
						getString(R.string.errMoraPostojatiAdmin),
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					daoSession.a(entity);
				} catch (SQLiteConstraintException e) {
					entity.setDeleted(true);
					daoSession.h(entity);
				}
			}
		} else {
			try {
				daoSession.a(entity);
			} catch (SQLiteConstraintException e) {
				entity.setDeleted(true);
				daoSession.h(entity);
			}
		}
		entity.setChanged(true);
	}

	@Override
	ArrayAdapter createAdapter(DaoSession session) {
		return new HighlightAdapter<Operateri>() {
			@Override
			public long getItemId(int position) {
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
		return daoSession.getOperateriDao().A(selectedId);
	}
}
