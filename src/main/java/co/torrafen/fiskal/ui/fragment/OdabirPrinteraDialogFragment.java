package co.torrafen.fiskal.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.dao.PrinteriDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * Dijalog za odabir jednog od aktivnih printera. Odabrani printer ide ciljnom fragmentu
 * (onActivityResult s extra "idprintera") ako je postavljen, inace aktivnosti koja implementira
 * OnOdabirPrinteraDialogListener.
 */
public class OdabirPrinteraDialogFragment extends DialogFragment implements
		AdapterView.OnItemClickListener {

	public static OdabirPrinteraDialogFragment newInstance(int requestCode) {
		OdabirPrinteraDialogFragment f = new OdabirPrinteraDialogFragment();
		Bundle args = new Bundle();
		args.putInt("requestCode", requestCode);
		f.setArguments(args);
		return f;
	}

	public interface OnOdabirPrinteraDialogListener {
		public void onPrinterSelected(Printeri printer);
	}

	ListView listView;
	OnOdabirPrinteraDialogListener listener;
	private int requestCode;
	private DaoSession daoSession;

	public OdabirPrinteraDialogFragment() {
	}

	/**
	 * The ListView is created in onCreateView, which runs before this method, so listView is set
	 * when the adapter is attached here.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		daoSession = ((FiskalApplicationBase) getActivity().getApplication()).getDaoSession();
		// Only active printers are offered, sorted by name in ascending order.
		QueryBuilder<Printeri> queryBuilder = daoSession.getPrinteriDao().queryBuilder();
		// samo aktivni printeri
		queryBuilder.where(PrinteriDao.Properties.Aktivan.eq(true));
		queryBuilder.orderAsc(PrinteriDao.Properties.Naziv);
		List<Printeri> printeri = queryBuilder.list();
		ArrayAdapter<Printeri> arrayAdapter = new ArrayAdapter<Printeri>(getActivity(),
				android.R.layout.simple_list_item_1, android.R.id.text1, printeri) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				// Padding is in raw pixels, but the text size below is in dip.
				v.setPadding(20, 50, 20, 50);
				Printeri printer = getItem(position);
				TextView textView = (TextView) v.findViewById(android.R.id.text1);
				// The row shows the printer's name instead of the adapter's default toString()
				// text.
				textView.setText(printer.getNaziv());
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
				return v;
			}
		};
		listView.setAdapter(arrayAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity is the listener only when it implements it; a target fragment gets
		// the result through onActivityResult instead.
		if (activity instanceof OnOdabirPrinteraDialogListener) {
			listener = (OnOdabirPrinteraDialogListener) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			requestCode = args.getInt("requestCode");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dlg = super.onCreateDialog(savedInstanceState);
		dlg.setTitle("Odaberite printer");
		return dlg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		listView = new ListView(inflater.getContext());
		listView.setLayoutParams(new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		return listView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropping the activity reference keeps a detached dialog from calling into it.
		listener = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Printeri printer = (Printeri) parent.getItemAtPosition(position);
		// A target fragment takes priority. It receives only the printer id as the long extra
		// "idprintera", and the activity listener is then skipped.
		Fragment target = getTargetFragment();
		if (target != null) {
			target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
					new Intent().putExtra("idprintera", printer.getId().longValue()));
		} else if (listener != null) {
			listener.onPrinterSelected(printer);
		}
		// The dialog closes after any click, even when nobody received the selection.
		dismiss();
	}

}
