/*
 * Shows a dialog for picking a business premises device (NPU) for a payment method and passes the
 * choice, with the caller's payment method id, partner, moneta flag and pp, back to the host.
 * onCreate reads the arguments and preferences, onCreateView makes a bare ListView, and
 * onActivityCreated fills it from the database. It lists active entries whose allowed payment
 * types match the method's mark or are unset, and may put an unsaved default entry, built from
 * preferences, first. The host must implement OnNpuOdabranListener; a click reports the entry and
 * dismisses the dialog.
 */
package co.torrafen.fiskal.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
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

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Npu;
import co.torrafen.fiskal.dao.NpuDao;
import co.torrafen.fiskal.util.Common;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class NpuOdabirFragment extends DialogFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Partner and pp are stored only when non-null, so onCreate can restore them as null when
	 * absent.
	 */
	public static NpuOdabirFragment newInstance(long npid, String oznakaf, Long partner,
                                                boolean moneta, String pp) {
		NpuOdabirFragment f = new NpuOdabirFragment();
		Bundle args = new Bundle();
		args.putLong("npid", npid);
		args.putString("oznakaf", oznakaf);
		args.putBoolean("moneta", moneta);
        if (pp != null) {
            args.putString("pp", pp);
        }
        if (partner != null) {
            args.putLong("partnerid", partner);
        }
		f.setArguments(args);
		return f;
	}

	public interface OnNpuOdabranListener {
		public void onNpuSelected(Npu npu, long idNacinaPlacanja, Long partner, boolean moneta,
                                  String pp);
	}

	private String oznaka;
    /**
     * Stays null unless the arguments contain partnerid.
     */
    private Long partnerId = null;
	private boolean moneta;
	private FiskalPreferences preferences;
	ListView listView;
	OnNpuOdabranListener listener;
    private long idNacinaPlacanja;
    private String pp;
    private DaoSession daoSession;

    public NpuOdabirFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        daoSession = ((FiskalApplicationBase) getActivity().getApplication()).getDaoSession();
        QueryBuilder<Npu> queryBuilder = daoSession.getNpuDao().queryBuilder();
        // The like pattern is a substring match, so a mark contained in a longer allowed-types
        // value also matches; entries with no restriction always match.
        queryBuilder.where(NpuDao.Properties.Neaktivan.eq(false));
        queryBuilder.whereOr(NpuDao.Properties.DozvoljeniTipoviPlacanja.like("%" + oznaka + "%"),
                NpuDao.Properties.DozvoljeniTipoviPlacanja.isNull());
        List<Npu> npus = queryBuilder.list();
        // Defaults to the retail format when the preference is unset.
        int formatRacuna = preferences.getInt(R.string.key_format_racuna, Common.FormatRacuna.Maloprodajni.ordinal());
        // dodaje se zadani NPU iz postavki
        if (npus.size() == 0 ||
                (formatRacuna == Common.FormatRacuna.Veleprodajni.ordinal() &&
                        oznaka.equalsIgnoreCase(Common.NACINP_TIP_TRANSAKCIJSKI)) ||
                (formatRacuna == Common.FormatRacuna.Maloprodajni.ordinal() &&
                        !oznaka.equalsIgnoreCase(Common.NACINP_TIP_TRANSAKCIJSKI))
           ) {
            String id = preferences.getOznakaNpu();
            // Built only in memory and never inserted, so it has no database id when passed to the
            // listener.
            Npu npu = new Npu();
            npu.setOznaka(id);
            npu.setNaziv(getString(R.string.NpuOdabirFragment_npu_prefix) + " " + id);
            npu.setNeaktivan(false);
            npu.setFormatRacuna(formatRacuna);
            // Placed first so it is the first choice in the list.
            npus.add(0, npu);
        }
        ArrayAdapter<Npu> arrayAdapter = new ArrayAdapter<Npu>(getActivity(),
                android.R.layout.simple_list_item_1, android.R.id.text1, npus) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                    // Padding is in pixels, while the text size below is in dp.
                    v.setPadding(20, 50, 20, 50);
                Npu npu = getItem(position);
                TextView textView = (TextView) v.findViewById(android.R.id.text1);
                textView.setText(npu.getNaziv());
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
		// A host without the listener interface fails here with ClassCastException.
		listener = (OnNpuOdabranListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = FiskalPreferences.getInstance(getActivity());

		Bundle args = getArguments();
		idNacinaPlacanja = args.getLong("npid");
		oznaka = args.getString("oznakaf");
		moneta = args.getBoolean("moneta");
        // Null when newInstance received no pp.
        pp = args.getString("pp");
        if (args.containsKey("partnerid")) {
            partnerId = args.getLong("partnerid");
        }
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dlg = super.onCreateDialog(savedInstanceState);
		dlg.setTitle(getString(R.string.NpuOdabirFragment_dialog_title));
		return dlg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Built in code with no layout; onActivityCreated fills it once the arguments are read.
		listView = new ListView(inflater.getContext());
		listView.setLayoutParams(new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		return listView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the detached activity is not kept; onItemClick assumes the dialog is still
		// attached.
		listener = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Npu npu = (Npu) parent.getItemAtPosition(position);
		listener.onNpuSelected(npu, idNacinaPlacanja, partnerId, moneta, pp);
		// Dismissed after the listener returns, so the host handles the choice first.
		dismiss();
	}

}
