/*
 * Shows a numeric keypad dialog for editing one order item's quantity, unit price and percent
 * discount, plus a note. newInstance stores the starting values and the locale's decimal separator
 * in the arguments, and onCreate reads them back. onAttach takes the operator and the edit
 * listener from the host activity, and onCreateView formats the values into three text buffers.
 * Each key press goes through onClick into nextState, a state machine that edits one buffer at a
 * time and returns the next state; updateDisplay then redraws the values and the computed total.
 * OK parses the buffers and hands them to the listener, together with the order loaded in
 * onActivityCreated.
 */
package co.torrafen.fiskal.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Narudzbe;
import co.torrafen.fiskal.dao.Operateri;
import co.torrafen.fiskal.ui.activity.BazniActivity;
import co.torrafen.fiskal.util.Common;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class KolicinaDialogFragment extends DialogFragment implements android.view.View.OnClickListener {

	TextView amountView;
	TextView nameView;
	TextView totalView;
	TextView valueView;
	TextView discountView;
	EditText noteEdit;
	private String name, description;
	private long idNarudzbaItem;

	/**
	 * Text being edited for price, discount and quantity. All three are parsed back with
	 * default-locale NumberFormat instances. The quantity holds no sign; the sign is kept in
	 * negative.
	 */
	StringBuilder priceBuffer, discountBuffer, quantityBuffer;

	private Operateri operater;
	
	private NumberFormat numberFormat;

	/**
	 * Sign of the quantity, toggled by '-'. It is applied only when the total is displayed and
	 * when OK is pressed.
	 */
	private boolean negative = false;

	private double quantity, price, discount;
	private long artikliId;
	private int requestCode;
	DaoSession daoSession;
	private Narudzbe narudzba;
	
	private OnKolicinaEditListener editListener;

	public KolicinaDialogFragment() {
		
	}

	/**
	 * idNarudzbaItem is stored only when it is not null; otherwise onCreate reads its default of
	 * -1. The separator comes from the default locale at creation time, and the decimal key also
	 * sends it.
	 */
	public static KolicinaDialogFragment newInstance(int requestCode, Long idNarudzbaItem, long artikliID, double qty, double price, double discount, String name, String description){
		KolicinaDialogFragment f = new KolicinaDialogFragment();
		Bundle args = new Bundle();
		args.putInt("rc", requestCode);
		args.putLong("idArtikli", artikliID);
		if(idNarudzbaItem != null)
			args.putLong("idNarudzbaItem", idNarudzbaItem);
		args.putDouble("kolicina", qty);
		args.putDouble("cijena", price);
		args.putString("naziv", name);
		args.putString("opis", description);
		args.putDouble("popust", discount);
		args.putChar("comma", new DecimalFormatSymbols().getDecimalSeparator());
		f.setArguments(args);
		return f;
		
	}
	
	
	// Ovisno o stanju u automatu tj. sekvenci pozivanja numpad gumba
	int state = 0; // automat u tom stanju, stanje teče dalje nakon svake promjene
	/**
	 * Static, so every instance shares it and it holds whatever the most recent onCreate read.
	 */
	private static char decimalSeparator;
	
	
	/**
	 * The total is quantity × price × (1 − discount/100), negated for a negative quantity. For
	 * example, 2 × 10.00 with a discount of 15 gives 17.00, shown with two decimals, the locale's
	 * separator and the currency sign. If a buffer fails to parse, the stack trace is printed and
	 * the previous total stays on screen.
	 */
	private void updateDisplay() {
		amountView.setText((negative ? "-" : "") + quantityBuffer.toString());
		valueView.setText(priceBuffer);
		discountView.setText("-" + discountBuffer.toString() + "%");
		
		// update total
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		
		try {
			float qty = nf.parse(quantityBuffer.toString()).floatValue();
			float unitPrice = nf.parse(priceBuffer.toString()).floatValue();
			float discount = nf.parse(discountBuffer.toString()).floatValue();
			
			float value = qty
					* unitPrice
					* (1 - (discount / 100));
			if (negative)
				value = -value;
			totalView.setText(nf.format(value)+getString(R.string.valuta_oznaka));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Takes the current state and a key character, edits the buffers as a side effect and returns
	 * the new state. States 0, 4 and 5 edit the quantity (untouched, integer part, decimals);
	 * states 2, 6 and 7 do the same for the price; states 3, 8 and 9 for the discount. In the
	 * untouched states the first digit or separator replaces the whole buffer. X moves to price
	 * entry and P to discount entry. B deletes and C clears where a state handles them, and any
	 * key a state does not handle leaves the state unchanged.
	 */
	int nextState(int state, char x) throws ParseException {
		
		// refuziram unos broja duljeg od 10 mjesta (brisanje i ostale tipke i dalje rade)
		if((Character.isDigit(x) || x == ',' || x == '.') && (quantityBuffer.length() >= 10 || priceBuffer.length() > 10 || discountBuffer.length() > 10)) {
			Toast.makeText(getActivity(), getString(R.string.KolicinaDialogFragment_prevelik_broj_toast), Toast.LENGTH_SHORT).show();
			return state;
		}
		
		
		switch(state) {
			case 0: { // početno stanje, unos količine
				switch (x) {

				case '.':
				case ',':
					// A separator as the first key starts a fresh decimal, for example "0," in a
					// comma locale.
					quantityBuffer.setLength(0);
					quantityBuffer.append('0');
					quantityBuffer.append(decimalSeparator);

					return 5; // decimalni dio količine

				case 'B':
				case 'C':

					quantityBuffer.setLength(0);
					quantityBuffer.append('0');
					negative = false;

					return 0;
				case 'P': {
					// Shows the discount row before discount entry starts, because it is hidden
					// when the starting discount was zero.
					discountView.setVisibility(View.VISIBLE);
					return 3;
				}

				case 'X':
					return 2;

				case '-':
					negative = !negative;
					return state;

				case '0':
					quantityBuffer.setLength(0);
					quantityBuffer.append('0');
					negative = false;
					return 0;

				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
					// The first digit replaces the preloaded quantity instead of being appended to
					// it.
					quantityBuffer.setLength(0);
					quantityBuffer.append(x);
					return 4; // cijeli dio količine
				} // end switch

				break;
			} // end case 0

			
			case 1: // NIJE KORISTE
			break;

			// Price entry start, reached with X. As in state 0, the first digit or separator
			// replaces the old price; '0' resets it to "0" and stays in this state.
			case 2: { // [0] koraci za promjenu vrijednosti
				switch(x) {
				case '.':
				case ',':
					priceBuffer.setLength(0);      	
					priceBuffer.append('0');
					priceBuffer.append(decimalSeparator);
					return 7;
				case 'P':
					return 3;
					
				case '0':
					priceBuffer.setLength(0);
					priceBuffer.append('0');
					break;

				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
					priceBuffer.setLength(0);
					priceBuffer.append(x);
					return 6;
			
				}
				break;
			}

			case 3: { // [0] koraci za promjenu popusta
				
				switch(x) {
					
					// '0' as the first discount key removes the discount and hides its row.
					case '0':
						discountBuffer.setLength(0);      	
						discountBuffer.append('0');
						discountView.setVisibility(View.GONE);
						break;
						
					case '1':
					case '2':
					case '3':
					case '4':
					case '5':
					case '6':
					case '7':
					case '8':
					case '9':
						discountBuffer.setLength(0);      	
						discountBuffer.append(x);
						state = 8;
						discountView.setVisibility(View.VISIBLE);
						
						break;
						
					case ',':
					case '.':	
						discountBuffer.setLength(0);
						discountBuffer.append('0');
						discountBuffer.append(decimalSeparator);
						state = 9;	
				}
				
				 // IDEM provjetriti da li je popust veći od 100%, te eventualno izbaciti tu znamenku iz izbora

				NumberFormat nf = numberFormat;
				// This runs after any key in this state and drops the last character if the value
				// exceeds 100.
				double postotak = nf.parse(
						discountBuffer.toString()).floatValue();
				if (postotak > 100)
					discountBuffer.deleteCharAt(discountBuffer.length() - 1);
				return state;
	 		}
			
			case 4: { // cijeli dio količine; decimalna , ili . => 5

				if (x == ',' || x == '.') {
					quantityBuffer.append(decimalSeparator);
					return 5;
				} else if (x == 'B') {

					quantityBuffer
							.deleteCharAt(quantityBuffer.length() - 1);
					// Deleting the last digit turns the buffer into "0" and returns to state 0, so
					// the next digit replaces it again.
					if (quantityBuffer.length() == 0) {
						quantityBuffer.setLength(0);
						quantityBuffer.append('0');
						return 0;
					}
					return state;
				} else if (x=='C') {
					quantityBuffer.setLength(0);
					quantityBuffer.append('0');
					negative = false;
					return 0;
				} else if (x=='P') {
					return 3;
				} else if (x=='X') {
					return 2;
				} else {
					if (x == '-') {
						negative = !negative;
						return state;
					}

					switch (x) {
					case '0':
					case '1':
					case '2':
					case '3':
					case '4':
					case '5':
					case '6':
					case '7':
					case '8':
					case '9':
						quantityBuffer.append(x);
						return state;
					} // end switch

				}

				break;

			} // end case 4

		case 5: {
			switch (x) {
			case 'X':
				return 2;
				
			case 'P':
				return 3;
				
			// decimalni dio
			case 'B':

				// Backspace over the separator returns to integer entry, or to state 0 if only "0"
				// is left. For example, "12," gives "12" in state 4 and "0," gives "0" in state 0.
				// Deleting a decimal digit stays in state 5.
				int zadnjiIndex = quantityBuffer.length() - 1;
				if (zadnjiIndex >= 0) {
					char c = quantityBuffer.charAt(zadnjiIndex);
					quantityBuffer.deleteCharAt(zadnjiIndex);

					if (c == decimalSeparator) // pobrisan decimalni separator
						if ("0".equals(quantityBuffer.toString()))
							return 0; // automat se vraca u pocetno stanje
						else
							return 4; // nema vise decimalnih znamenki, a govorimo o unosu količine
				}
				break;
			case 'C':
				quantityBuffer.setLength(0);
				quantityBuffer.append("0");
				negative = false;
				return 0;

			case '-':
				negative = !negative;
				break;

			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				quantityBuffer.append(x);

				break;
			} // end switch

			break;

		} // end case 5

		

		// Unos cijelog dijela cijene
		case 6: {
			switch (x) {
			case 'B':
				// Emptying the price returns to state 2 with "0", so the next digit replaces it.
				priceBuffer.deleteCharAt(priceBuffer.length() - 1);
				if (priceBuffer.length() == 0) {
					priceBuffer.setLength(0);
					priceBuffer.append('0');
					return 2;
				}
				
				break;
			
			case 'P':
				return 3;
				
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				
			priceBuffer.append(x);
				break;
				
			case '.':
			case ',':
				priceBuffer.append(decimalSeparator);
				return 7;
				
			}

			break;
		}

		// decimalni dio cijene
		case 7: {
			switch (x) {
			case 'B': {
				// For example, "12,5" becomes "12," and stays in state 7; a second press gives
				// "12" and moves to state 6.
				char c = priceBuffer.charAt(priceBuffer
						.length() - 1);
				priceBuffer.deleteCharAt(priceBuffer.length() - 1);

				if (c == decimalSeparator
						|| priceBuffer.length() == 0)
					/*
					 * pobrisan decimalni separator, nazad na cijeli dio cijene
					 */
					return 6;
				return state;
			}
			
			case 'P':
				return 3;
				
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				priceBuffer.append(x);
				break;
			}
			break;
		}

		// cijeli dio popusta
		case 8: {
			switch (x) {
			// Clearing returns to the discount start state, where '0' would also hide the row.
			case 'C': {
				discountBuffer.setLength(0);
				discountBuffer.append('0');
				state = 3;
			} break;

			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				discountBuffer.append(x);
				break;
				
			case 'B': {
				discountBuffer.deleteCharAt(discountBuffer.length() - 1);

				if (discountBuffer.length() == 0) {
					discountBuffer.setLength(0);
					discountBuffer.append('0');
					state = 3;
				}
				break;
			}

			case ',':
			case '.':
				discountBuffer.append(decimalSeparator);
				state = 9;
			}

			// IDEM
			// provjetriti
			// da
			// li
			// je
			// popust
			// veći
			// od
			// 100%,
			// te
			// eventualno
			// izbaciti
			// tu
			// znamenku iz
			// izbora

			NumberFormat nf = numberFormat;
			// Caps the discount at 100. For example, "10" plus the key 5 gives "105", which is
			// trimmed back to "10", while "100" itself stays.
			double postotak = nf.parse(discountBuffer.toString()).floatValue();
			if (postotak > 100)
				discountBuffer.deleteCharAt(discountBuffer.length() - 1);
			return state;

		}

			case 9: {
				switch (x) {
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
					discountBuffer.append(x);
					// The same cap applies to decimals: "100," plus the key 5 parses as 100.5, so
					// that digit is removed.
					if (numberFormat.parse(discountBuffer.toString()).doubleValue() > 100)
						discountBuffer.deleteCharAt(discountBuffer.length() - 1);
					break;
				case 'B': {
					char c = discountBuffer.charAt(discountBuffer.length() - 1);
					discountBuffer.deleteCharAt(discountBuffer.length() - 1);

					// Deleting the separator or emptying the buffer returns to integer discount
					// entry.
					if (c == decimalSeparator
							|| discountBuffer.length() == 0) {
						return 8;
					} else
						return state;
				}

			}
		}

		}

		return state;
	}

	@Override
	public void onActivityCreated(android.os.Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		BazniActivity ma = (BazniActivity) getActivity();
		daoSession = ma.mDaoSession;
		// Loads the order through the host's DAO session, which is read here once the activity has
		// been created.
		narudzba = daoSession.getNarudzbeDao().load(idNarudzbaItem);
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host must be a BazniActivity that implements OnKolicinaEditListener; otherwise these
		// casts throw ClassCastException.
		editListener = (OnKolicinaEditListener) activity;

		BazniActivity ma = (BazniActivity) activity;
		operater = ma.mOperater;

	};

	@Override
	public void onClick(View v) {
		
		try {
			
			v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
			
			if (v.getTag() != null) {
				String s = (String) v.getTag();
				
				// Keypad keys carry their symbol in the view tag, and only the tag's first
				// character drives the state machine.
				state = nextState(state, s.charAt(0));
	
			}

			if (v.getId() == R.id.buttonOk) {

				// Parses with a fresh default-locale format. A ParseException here skips the
				// listener and dismiss and shows the error instead.
				NumberFormat nf = NumberFormat.getNumberInstance(Locale
						.getDefault());
				
				float kolicina = nf.parse(quantityBuffer.toString()).floatValue();
				
				float novaCijena = nf.parse(priceBuffer.toString()).floatValue();
				float novPopust = nf.parse(discountBuffer.toString()).floatValue();

				if (negative)
					kolicina *= -1.0f;

				if (editListener != null) {
					// An empty note is passed as null.
					String napomena = noteEdit.getText().length() > 0 ? noteEdit.getText().toString()
							: null;

					editListener.onKolicinaEdited(requestCode, narudzba, artikliId, kolicina, novaCijena, novPopust, napomena);
				}

				dismiss();
			} else if (v.getId() == R.id.buttonOdustani) {
				dismiss();
			}

		} catch (ParseException ex) {
			Common.showError(getActivity(), ex);
		}

		// Runs after every click, including OK and cancel, so the display matches the current
		// buffers.
		updateDisplay();

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		double q = args.getDouble("kolicina");
		
		// Sign and magnitude are split so that the quantity buffer never holds a minus.
		negative = q < 0;
		quantity = Math.abs(q);
		price = args.getDouble("cijena");
		name = args.getString("naziv");
		idNarudzbaItem = args.getLong("idNarudzbaItem", -1);
		artikliId = args.getLong("idArtikli");
		requestCode = args.getInt("rc");
		description = args.getString("opis");
		discount = args.getDouble("popust");
		decimalSeparator = args.getChar("comma");
		
		// Only the maximum is set here; onCreateView adds the two-digit minimum after the quantity
		// is formatted.
		numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
		numberFormat.setMaximumFractionDigits(2);
	
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {	
		Dialog d = super.onCreateDialog(savedInstanceState);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);

		return d;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.kolicina_numpad, container);
		
		View viewIks = root.findViewById(R.id.buttonMnozi);
		// The X key, which switches to price entry, is enabled only for admins or for operators
		// allowed to change prices.
		viewIks.setEnabled((operater.isAdmin() || 
				operater.canChangePrice()));
		
		Button decimalCommaButton = (Button) root.findViewById(R.id.decimal_comma);
		// The decimal key shows and sends the locale's separator, which is the character the state
		// machine compares against.
		decimalCommaButton.setText(Character.toString(decimalSeparator));
		decimalCommaButton.setTag(Character.toString(decimalSeparator));

		final ViewGroup vgNumpad = (ViewGroup) root.findViewById(R.id.numkeys);
		for (int i = 0; i < vgNumpad.getChildCount(); i++) {
			ViewGroup vgRow = (ViewGroup) vgNumpad.getChildAt(i);
			
			for (int j = 0; j < vgRow.getChildCount(); j++) {
				
				vgRow.getChildAt(j).setOnClickListener(this);
			}

			// The minus key is enabled only when the configured country allows negative
			// quantities.
			vgNumpad.findViewById(R.id.buttonMinus).setEnabled(FiskalApplicationBase.mCountry.allowsNegativeQuantity());

		}

		amountView = (TextView) root.findViewById(R.id.kolicina);
		valueView = (TextView) root.findViewById(R.id.vijednost);
		totalView = (TextView) root.findViewById(R.id.ukupnoArtikl);
		discountView = (TextView) root.findViewById(R.id.popustArtikl);
		// Hidden when there is no discount; P shows it again.
		discountView.setVisibility(discount == 0.0 ? View.GONE : View.VISIBLE);
		nameView = (TextView) root.findViewById(R.id.naziv1);

		noteEdit = (EditText) root.findViewById(R.id.dodatne_napomene);

		root.findViewById(R.id.buttonOdustani).setOnClickListener(this);
		root.findViewById(R.id.buttonOk).setOnClickListener(this);

		nameView.setText(name);
		
		// Formatted before the two-digit minimum is set, so a quantity of 2 reads "2" while a
		// price of 10 reads "10,00" in a comma locale.
		String sQty = numberFormat.format(quantity);
		quantityBuffer = new StringBuilder(sQty);
		
		numberFormat.setMinimumFractionDigits(2);
		String sPrice = numberFormat.format(price);
		priceBuffer = new StringBuilder(sPrice);
		
		if(description != null)
			noteEdit.setText(description);
		
		// Formatted with two decimals, so 15 reads "15,00"; the first discount key replaces it
		// anyway.
		String sDiscount = numberFormat.format(discount);
		discountBuffer = new StringBuilder(sDiscount);
		

		updateDisplay();

		return root;
	}

	

	@Override
	public void onDetach() {
		super.onDetach();
		editListener =null;
	}
	
	/**
	 * Receives the parsed results on OK: the signed quantity, the price and the discount percent.
	 * It also gets the loaded order, the article id and the note, which is null when empty.
	 */
	public interface OnKolicinaEditListener {
		public void onKolicinaEdited(int requestCode, Narudzbe narudzba, long idArtikla, float novaKolicina, float novaCijena, float novPostotak, String napomena);
	}

}
