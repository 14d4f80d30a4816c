/*
 * Shows each printer record as a two-line list row, with the name on the first line and the driver
 * label plus address on the second. Each row's item id is the record's database id, and inactive
 * records are drawn in a dimmer colour.
 */
package co.torrafen.fiskal.ui.maticni;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.util.Common;

class PrinteriAdapter extends EditListFragmentBase.EntityListAdapter<Printeri> {

    final PrinteriEditListFragment fragment;

    PrinteriAdapter(PrinteriEditListFragment fragment, int textViewResourceId) {
        // EntityListAdapter is an inner class of EditListFragmentBase, so its constructor needs
        // the enclosing fragment instance, passed through this qualified super call.
        fragment.super(textViewResourceId);
        this.fragment = fragment;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        Printeri printer = getItem(position);
        if (printer != null)
        {
            // Active records use the primary text colour and inactive ones the secondary, on both
            // lines.
            int color;
            if (printer.getAktivan())
                color = fragment.getResources().getColor(
                        android.R.color.primary_text_dark);
            else
                color = fragment.getResources().getColor(
                        android.R.color.secondary_text_dark);

            ((TextView)view.findViewById(android.R.id.text1))
                    .setTextColor(color);
            ((TextView)view.findViewById(android.R.id.text1)).setText(printer
                    .getNaziv());

            ((TextView)view.findViewById(android.R.id.text2))
                    .setTextColor(color);
            ((TextView)view.findViewById(android.R.id.text2)).setText(Common.DriverPrinterTip
                    .fromId(printer.getDriver()).toString()
                    + " "
                    + printer.getAdresa());
        }

        return view;
    }

}
