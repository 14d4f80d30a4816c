/*
 * Shows a dialog that cannot be cancelled, lists the non-deleted operators by oznaka in a spinner,
 * and compares the typed number with the chosen operator's stored password. The result goes to the
 * host activity, which must implement OnOperaterLoginListener: onOperaterSeLogirao on a match,
 * onPogresnaLozina otherwise.
 */
package co.torrafen.fiskal.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Operateri;
import co.torrafen.fiskal.dao.OperateriDao;

import java.util.List;

/**
 * Dijalog za logiranje operatera: odabir operatera i provjera lozinke.
 */
public class OperaterLoginFragment extends DialogFragment {

	public interface OnOperaterLoginListener {
		void onOperaterSeLogirao(Operateri operater);

		void onPogresnaLozina();
	}

	private OnOperaterLoginListener listener;

	public static OperaterLoginFragment newInstance() {
		return new OperaterLoginFragment();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast makes attaching to a host that does not implement the listener fail with
		// ClassCastException.
		listener = (OnOperaterLoginListener) context;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// With cancel disabled, OK is the only way out, so the host always gets one of the two
		// callbacks.
		setCancelable(false);
		// The spinner entries come from this same list in the same order, so the selected position
		// indexes it directly; at least one operator must exist for a selection.
		List<Operateri> operateri = ((FiskalApplicationBase) getActivity().getApplication()).getDaoSession()
				.getOperateriDao().queryBuilder().where(OperateriDao.Properties.Deleted.eq(false)).list();

		final Spinner spinner = new Spinner(getActivity());
		spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item,
				android.R.id.text1, oznake(operateri)));
		final EditText lozinka = new EditText(getActivity());
		// Numeric keyboard with masked input.
		lozinka.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(spinner);
		layout.addView(lozinka);

		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.OperaterLoginFragment_title)
				.setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Operateri operater = operateri.get(spinner.getSelectedItemPosition());
						// A stored null password counts as empty, so such an operator logs in with
						// an empty field.
						String zadana = operater.getLozinka() == null ? "" : operater.getLozinka();
						if (zadana.equals(lozinka.getText().toString())) {
							listener.onOperaterSeLogirao(operater);
						} else {
							// The positive button closes the dialog in both cases, so another try
							// needs the host to show it again.
							listener.onPogresnaLozina();
						}
					}
				})
				.create();
	}

	/**
	 * Builds the spinner labels in list order, which keeps positions aligned with operateri.
	 */
	private static String[] oznake(List<Operateri> operateri) {
		String[] oznake = new String[operateri.size()];
		for (int i = 0; i < oznake.length; i++) {
			oznake[i] = operateri.get(i).getOznaka();
		}
		return oznake;
	}
}
