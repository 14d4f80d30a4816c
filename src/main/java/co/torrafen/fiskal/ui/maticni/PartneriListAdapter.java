/*
 * Draws one list row per partner: the name, the address only when there is one, and a red
 * background for positions marked in the owning fragment's selectedPositions.
 */
package co.torrafen.fiskal.ui.maticni;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Partneri;

class PartneriListAdapter extends EditListFragmentBase.EntityListAdapter<Partneri> {

	PartneriEditListFragment fragment;

	PartneriListAdapter(PartneriEditListFragment fragment) {
		// EntityListAdapter is an inner class of EditListFragmentBase, so its constructor needs
		// the fragment as the enclosing instance.
		fragment.super();
		this.fragment = fragment;
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused as is; only a missing one is inflated.
		if (v == null) {
			v = View.inflate(fragment.getActivity(), R.layout.listitem_partner,
					null);
		}

		TextView view_naziv = (TextView) v.findViewById(R.id.naziv_partnera);
		TextView view_adresa = (TextView) v.findViewById(R.id.adresa_partnera);

		Partneri item = getItem(position);
		view_naziv.setText(item.getNaziv());
		view_adresa.setText(item.getAdresa());

		// Null and empty addresses both hide the line, so the row shrinks to the name alone.
		view_adresa.setVisibility(TextUtils.isEmpty(item.getAdresa()) ? View.GONE
				: View.VISIBLE);

		// Selection is tracked by position, so the colour follows the position, not the entity.
		if (fragment.selectedPositions.get(position)) {
			v.setBackgroundColor(Color.RED);
		} else {
			v.setBackgroundColor(Color.TRANSPARENT);
		}
		return v;
	}
}
