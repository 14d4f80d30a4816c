/*
 * Lists the Npu records in ascending id order and blocks their removal. Both a long press and
 * deleteEntity only show an error toast, so no Npu row is ever deleted from here. Each row shows
 * the oznaka and opis joined by a space. The item id is the entity's primary key, which is the id
 * findById later loads.
 */
package co.torrafen.fiskal.ui.maticni;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Npu;
import co.torrafen.fiskal.dao.NpuDao;

import de.greenrobot.dao.query.QueryBuilder;

public class NpuEditListFragment extends EditListFragmentBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QueryBuilder<Npu> qb = daoSession.getNpuDao().queryBuilder();
		qb.orderAsc(NpuDao.Properties.Id);
		items = qb.build();
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Toast.makeText(getActivity(), getString(R.string.errNemaBrisanjaNpu),
				Toast.LENGTH_SHORT).show();
		// Returning true consumes the long press, so nothing else acts on it.
		return true;
	}
	
	@Override
	void deleteEntity(Object item) {
		// Only a message is shown; the item is neither deleted nor flagged.
		Toast.makeText(getActivity(), getString(R.string.errBrisanjeNpuNijeDozvoljeno),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	ArrayAdapter createAdapter(DaoSession session) {
		return new HighlightAdapter<Npu>() {
			@Override
			public long getItemId(int position) {
				// Using the primary key as the item id lets the selected id go straight to
				// findById.
				return getItem(position).getId();
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				Npu item = getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(item
						.getOznaka() + " " + item.getOpis());
				return view;
			}
		};
	}
	
	@Override
	Object findById(long selectedId) {
		return daoSession.getNpuDao().load(selectedId);
	}

}
