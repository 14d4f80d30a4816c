/*
 * A Spinner whose entries are fixed background and text colour pairs, each drop-down row drawn in
 * its own colours. Both constructors install the same adapter over a shared colors array. Entry 0
 * is labelled as the default. setInitialColors can overwrite entry 0 in place, so a colour pair
 * outside the palette can still be shown and selected. ArtikliEditFragment reads the selected Boje
 * back through getSelectedItem and treats position 0 as default colours.
 */
package co.torrafen.fiskal.ui.maticni;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import co.torrafen.fiskal.R;

public class ColorPickerSpinner extends Spinner {
    private Boje[] colors;
    private ArrayAdapter<Boje> adapter;
	public static class Boje {
        /**
         * Colours are held as long so ARGB literals with an L suffix fit. Literals without the
         * suffix are negative ints widened with sign extension, so an int cast returns the
         * original bits in both cases.
         */
        long textColor, backgroundColor;
        
        public Boje(long backgroundColor, long textColor) {
            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
        }
    }

	public ColorPickerSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupAdapter(context);
	}

	private void setupAdapter(final Context context){
    	// The colors array is the adapter's backing list, so changing colors[0] changes what the
    	// adapter shows at position 0.
    	setAdapter((adapter = new ArrayAdapter<Boje>(context, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, (colors = new Boje[]{
    			new Boje(0xFF888888, 0xFFFFFFFF),
                new Boje(0xFF996600L, 0xFFEEEEEEL),
                new Boje(0xFFCC9900L, 0xFFEEEEEEL),
                new Boje(0xFF85004BL, 0xFFEEEEEEL),
                new Boje(0xFFA30000L, 0xFFEEEEEEL),
                new Boje(0xFF990033L, 0xFFEEEEEEL),
                new Boje(0xFF406618L, 0xFFEEEEEEL),
                new Boje(0xFF1B1464, 0xFFEEEEEEL),
                new Boje(0xFF0054A6, 0xFFEEEEEEL),
                new Boje(0xFF007236, 0xFFEEEEEEL),
                new Boje(0xFF9E0039, 0xFFEEEEEEL),
                new Boje(0xFF464646, 0xFFEEEEEEL),
                new Boje(0xFF603913, 0xFFEEEEEEL),
                new Boje(0xFF362F2D, 0xFFEEEEEEL)})) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return getView(position, convertView, parent);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                Boje boje = getItem(position);

                TextView tv = (TextView) v.findViewById(android.R.id.text1);
                tv.setTextColor((int)boje.textColor);
                tv.setBackgroundColor((int) boje.backgroundColor);

                if (position==0){
                	tv.setText (context.getString(R.string.ColorPickerSpinner_boja_zadana_text));
                }else{
                	// Other entries show sample text numbered from 2, so position 3 is labelled 4.
                	tv.setText (context.getString(R.string.ColorPickerSpinner_nazivArtikla_sample_text)+" "+(position+1));
                }
                return v;
            }
        }));
	}
	
	/**
	 * The shared slot-0 object is changed in place, and notifyDataSetChanged redraws the rows.
	 */
	public void setInitialColors(long backgroundColor, long textColor){
		colors[0].backgroundColor = backgroundColor;
		colors[0].textColor = textColor;
		adapter.notifyDataSetChanged();
	}

	public ColorPickerSpinner(Context context) {
		super(context);
		setupAdapter(context);
	}
}
