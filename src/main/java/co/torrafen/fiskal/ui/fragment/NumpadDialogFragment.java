package co.torrafen.fiskal.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.util.Common;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Numericka tipkovnica za unos jednog broja (npr. rok placanja u danima). Koristi raspored
 * kolicina_numpad od KolicinaDialogFragment, bez cijene, popusta i napomene.
 * Rezultat ide ciljnom fragmentu (setTargetFragment), roditeljskom fragmentu ili aktivnosti, prvom
 * koji implementira OnNumpadEditListener.
 */
public class NumpadDialogFragment extends DialogFragment implements View.OnClickListener {

	TextView amountView;
	TextView nameView;

	StringBuilder buffer;

	private String title;
	private int requestCode;
	private float value;
	private char decimalSeparator;

	private OnNumpadEditListener editListener;

	public NumpadDialogFragment() {

	}

	/**
	 * The decimal separator is captured from the default locale here and kept in the arguments, so
	 * the key label and the parsing agree.
	 */
	public static NumpadDialogFragment newInstance(int requestCode, String title, float value) {
		NumpadDialogFragment f = new NumpadDialogFragment();
		Bundle args = new Bundle();
		args.putInt("rc", requestCode);
		args.putString("naziv", title);
		args.putFloat("vrijednost", value);
		args.putChar("comma", new DecimalFormatSymbols().getDecimalSeparator());
		f.setArguments(args);
		return f;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The target fragment has priority over the parent fragment, and the parent over the
		// activity. If none implements the listener, the result is dropped.
		Fragment target = getTargetFragment();
		if (target instanceof OnNumpadEditListener) {
			editListener = (OnNumpadEditListener) target;
		} else if (getParentFragment() instanceof OnNumpadEditListener) {
			editListener = (OnNumpadEditListener) getParentFragment();
		} else if (context instanceof OnNumpadEditListener) {
			editListener = (OnNumpadEditListener) context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		requestCode = args.getInt("rc");
		title = args.getString("naziv");
		value = args.getFloat("vrijednost");
		decimalSeparator = args.getChar("comma");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog d = super.onCreateDialog(savedInstanceState);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return d;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// One shared layout is used, with quantity-only parts hidden and keys disabled below.
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.kolicina_numpad, container);

		// samo jedan broj: cijena, popust, predznak i napomena se ne koriste
		root.findViewById(R.id.vijednost).setVisibility(View.GONE);
		root.findViewById(R.id.popustArtikl).setVisibility(View.GONE);
		root.findViewById(R.id.ukupnoArtikl).setVisibility(View.GONE);
		root.findViewById(R.id.dodatne_napomene).setVisibility(View.GONE);

		Button decimalCommaButton = (Button) root.findViewById(R.id.decimal_comma);
		decimalCommaButton.setText(Character.toString(decimalSeparator));
		decimalCommaButton.setTag(Character.toString(decimalSeparator));

		ViewGroup vgNumpad = (ViewGroup) root.findViewById(R.id.numkeys);
		for (int i = 0; i < vgNumpad.getChildCount(); i++) {
			ViewGroup vgRow = (ViewGroup) vgNumpad.getChildAt(i);
			for (int j = 0; j < vgRow.getChildCount(); j++) {
				View key = vgRow.getChildAt(j);
				String tag = (String) key.getTag();
				// X (cijena), P (popust) i - (predznak) nemaju smisla za jedan broj
				if ("X".equals(tag) || "P".equals(tag) || "-".equals(tag)) {
					key.setEnabled(false);
				} else {
					key.setOnClickListener(this);
				}
			}
		}

		amountView = (TextView) root.findViewById(R.id.kolicina);
		nameView = (TextView) root.findViewById(R.id.naziv1);
		nameView.setText(title);

		root.findViewById(R.id.buttonOdustani).setOnClickListener(this);
		root.findViewById(R.id.buttonOk).setOnClickListener(this);

		NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
		nf.setMaximumFractionDigits(2);
		nf.setGroupingUsed(false);
		// Without grouping and with at most two decimals, 30f shows as "30" and 7.5f as "7.5" or
		// "7,5", depending on the locale.
		buffer = new StringBuilder(nf.format(value));

		updateDisplay();

		return root;
	}

	private void updateDisplay() {
		amountView.setText(buffer.toString());
	}

	/**
	 * Tag tipke: znamenka, decimalni separator, B (brisi zadnji znak) ili C (ponisti).
	 */
	void onKey(char x) {
		switch (x) {
			case 'B':
				// The buffer is never empty, since 'B' and 'C' both leave "0", so deleting the
				// last character is always possible.
				buffer.deleteCharAt(buffer.length() - 1);
				if (buffer.length() == 0) {
					buffer.append('0');
				}
				break;
			case 'C':
				buffer.setLength(0);
				buffer.append('0');
				break;
			case '.':
			case ',':
				// A second decimal separator is ignored. Only '.' or ',' tags reach this case.
				if (buffer.indexOf(Character.toString(decimalSeparator)) < 0) {
					buffer.append(decimalSeparator);
				}
				break;
			default:
				if (Character.isDigit(x)) {
					// refuziram unos broja duljeg od 10 mjesta
					if (buffer.length() >= 10) {
						Toast.makeText(getActivity(), getString(R.string.KolicinaDialogFragment_prevelik_broj_toast), Toast.LENGTH_SHORT).show();
						return;
					}
					// A lone "0" is replaced rather than extended, so pressing 0 then 5 gives "5".
					if ("0".equals(buffer.toString())) {
						buffer.setLength(0);
					}
					buffer.append(x);
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// Keys carry a one-character tag. OK and Cancel are handled by their ids afterwards.
			if (v.getTag() != null) {
				onKey(((String) v.getTag()).charAt(0));
			}

			if (v.getId() == R.id.buttonOk) {
				NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
				// Parsed with the default locale, the same locale whose separator was put in the
				// buffer.
				float broj = nf.parse(buffer.toString()).floatValue();
				if (editListener != null) {
					editListener.onNumpadEdit(requestCode, broj);
				}
				dismiss();
			} else if (v.getId() == R.id.buttonOdustani) {
				dismiss();
			}
		} catch (ParseException ex) {
			Common.showError(getActivity(), ex);
		}

		updateDisplay();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the dialog holds no reference to a fragment or activity it is no longer
		// attached to.
		editListener = null;
	}

	public interface OnNumpadEditListener {
		public void onNumpadEdit(int requestCode, float value);
	}

}
