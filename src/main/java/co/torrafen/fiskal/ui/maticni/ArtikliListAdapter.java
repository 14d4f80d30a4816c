/*
 * List adapter for articles that shows each name with its price. Rows whose position is flagged in
 * the fragment's selectedPositions are highlighted in red. Recycled row views are reused.
 */
package co.torrafen.fiskal.ui.maticni;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Artikli;

import java.text.NumberFormat;

class ArtikliListAdapter extends EditListFragmentBase.HighlightAdapter<Artikli>{
	final ArtikliEditListFragment listFragment;
	
	ArtikliListAdapter(ArtikliEditListFragment parent){
		// The qualified super call is required because HighlightAdapter is an inner class of
		// EditListFragmentBase and needs an enclosing instance.
		parent.super();
		listFragment = parent;
	}
	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			convertView = View.inflate (listFragment.getActivity(), R.layout.listitem_artikl, null);
		}
		
		TextView name = (TextView) convertView.findViewById (R.id.nazivartikla);
		TextView desc = (TextView) convertView.findViewById (R.id.cijena);

		Artikli item = getItem (position);
		
		name.setText(item.getNaziv());
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMinimumFractionDigits(2);
		// Prices are stored in hundredths, so 1999 shows as 19.99 in the default locale with at
		// least two fraction digits.
		desc.setText (formatter.format(item.getCijena()/(float)100));
		
		// The background is reset explicitly on unselected rows, because a recycled view may still
		// carry red from an earlier position.
		if (listFragment.selectedPositions.get(position)){
			convertView.setBackgroundColor(Color.RED);
		}else{
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}

		return convertView;
	}
	
}
