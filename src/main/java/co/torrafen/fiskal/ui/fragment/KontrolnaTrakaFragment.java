/*
 * Shows every stored receipt (RACUNI) as a list, newest first, each joined with its payment method
 * and, when present, its partner, and reports receipt ids to the hosting activity.
 * onActivityCreated builds the row adapter and starts loader 0, whose background query fills it
 * through onLoadFinished. The host must implement OnRacunSelected: it is told the first loaded
 * receipt's id after every load and the id of any clicked row. reloadCursor, and a result of
 * RESULT_STORNIRAN from an activity started here, rerun the query so the list reflects changed
 * receipts.
 */
package co.torrafen.fiskal.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.SimpleCursorLoader;
import co.torrafen.fiskal.dao.NaciniPlacanjaDao;
import co.torrafen.fiskal.dao.Operateri;
import co.torrafen.fiskal.dao.PartneriDao;
import co.torrafen.fiskal.dao.RacuniDao;
import co.torrafen.fiskal.ui.activity.RacunActivity;
import co.torrafen.fiskal.util.Common;

import java.text.DateFormat;
import java.text.NumberFormat;

public class KontrolnaTrakaFragment extends ListFragment implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {

	private CursorAdapter cursorAdapter;

	/**
	 * Implemented by the host activity; both calls cast getActivity() to this type, so a host
	 * without it fails with ClassCastException.
	 */
	public interface OnRacunSelected {
		public void onRacunClicked(long id);
		public void onFirstRacunLoaded(long id);
	}

	public KontrolnaTrakaFragment() {
	}

	/**
	 * Builds the displayed receipt label with the receipt number first, e.g. ("15", "PP1", "2")
	 * gives "15/PP1/2".
	 */
	private String formatRacunKey(final String oznakaRacuna, final String oznakaPp,
			final String oznakaNpu) {
		return oznakaRacuna + '/' + oznakaPp + '/' + oznakaNpu;
	}

    /**
     * Kreira novu instancu fragmenta; datum i podaci operatera spremaju se u argumente
     */
    public static KontrolnaTrakaFragment newInstance(long datum, Operateri operater) {
		KontrolnaTrakaFragment fragment = new KontrolnaTrakaFragment();
		Bundle args = new Bundle();
		args.putLong("datum", datum);
        args.putLong("idoperater", operater.getId());
        args.putBoolean("admin", operater.isAdmin());
		fragment.setArguments(args);
		return fragment;
	}

    /**
     * Uses 0 as the date.
     */
    public static KontrolnaTrakaFragment newInstance(Operateri operater) {
        return newInstance(0L, operater);
    }

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new SimpleCursorLoader(getActivity()) {
			@Override
			public Cursor loadInBackground() {

				SQLiteDatabase db = ((FiskalApplicationBase) getActivity().getApplication()).getDaoSession().getDatabase();
				// racuni s nacinom placanja i kupcem, najnoviji prvi
				return db.rawQuery("select RACUNI." + RacuniDao.Properties.Id.columnName + ","
						+ RacuniDao.Properties.OznakaPP.columnName + ","
						+ RacuniDao.Properties.OznakaNpuString.columnName + ","
						+ RacuniDao.Properties.OznakaRacuna.columnName + ","
						+ RacuniDao.Properties.DatumVrijeme.columnName + ","
						+ RacuniDao.Properties.UkupanIznos.columnName + ","
						+ RacuniDao.Properties.Fiskaliziran.columnName + ","
						+ NaciniPlacanjaDao.Properties.Oznakaf.columnName + ","
						+ PartneriDao.Properties.Naziv.columnName + ","
						+ RacuniDao.Properties.UkupanIznosZaPlatiti.columnName
						+ " from (RACUNI inner join NACINI_PLACANJA on ("
						+ RacuniDao.Properties.IdNaciniPlacanja.columnName + "=NACINI_PLACANJA."
						+ NaciniPlacanjaDao.Properties.Id.columnName + ")) left join PARTNERI on ("
						+ RacuniDao.Properties.IdPartneri.columnName + "=PARTNERI." + PartneriDao.Properties.Id.columnName
						+ ")  order by  " + RacuniDao.Properties.DatumVrijeme.columnName + " desc", null);

			}
        };
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		// The adapter takes over the new cursor; swapCursor does not close the old one, which the
		// loader manages.
		cursorAdapter.swapCursor(c);
		// An empty result notifies nobody, so the host keeps whatever it showed before.
		if(c.getCount() > 0) {
			c.moveToFirst();
			long id = c.getLong(0);
			((OnRacunSelected) getActivity()).onFirstRacunLoaded(id);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference before the loader closes the cursor, so no row is bound
		// from a closed cursor.
		cursorAdapter.swapCursor(null);
	}

	public void reloadCursor() {
		getLoaderManager().restartLoader(0, null, this);
	}
	
	/**
	 * Holds a row's views so bindView finds them through the view tag without searching the layout
	 * again.
	 */
	class ViewHolder {
		TextView dateTime, subtotal, oznaka;
        ImageView alert;
		protected TextView kupac;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FiskalPreferences pref = FiskalPreferences.getInstance(getActivity());
		// When the preference is unset, the resource default decides.
		boolean fiskaliziraj = pref.getBoolean(
				R.string.key_fiskaliziraj_transakcijske,
				getContext().getResources().getBoolean(
						R.bool.fiskaliziraj_transakcijske_default));

		cursorAdapter = new CursorAdapter(
				getActivity(), null, true) {

			// Uses the country's locale rather than the device locale.
			final DateFormat dateFormat = DateFormat.getDateTimeInstance(
					DateFormat.MEDIUM, DateFormat.MEDIUM, FiskalApplicationBase.mCountry.getLocale());

			final NumberFormat numberFormat = NumberFormat.getNumberInstance();
			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				
				String oznaka = formatRacunKey(cursor.getString(3), cursor.getString(1), cursor.getString(2));
				numberFormat.setMinimumFractionDigits(2);
				numberFormat.setMaximumFractionDigits(2);

                ViewHolder holder = (ViewHolder) view.getTag();
				holder.oznaka.setText(oznaka);
				holder.dateTime.setText(dateFormat.format(cursor.getLong(4)));
				// The amount to pay is stored in cents, e.g. 12345 is shown as 123.45.
				double subtotalAmount = cursor.getLong(9) / 100.0;
				subtotalAmount = Common.roundToCents(subtotalAmount);
				holder.subtotal.setText(numberFormat.format(subtotalAmount));

                // upozorenje za racune koji nisu fiskalizirani
                boolean showAlert = cursor.getInt(6) <= 0
                    && (fiskaliziraj
                    || !cursor.getString(7).equalsIgnoreCase(
                    Common.NACINP_TIP_TRANSAKCIJSKI))
                    && FiskalApplicationBase.mCountry.requiresOnlineCheck();
				holder.alert.setVisibility(showAlert
						? View.VISIBLE
						: View.GONE);

                // Column 8 comes from the left join and is null for receipts without a partner.
                if (cursor.isNull(8)) {
                    holder.kupac.setVisibility(View.GONE);
                } else {
                    String kupac = cursor.getString(8);
                    holder.kupac.setText(kupac);
                    holder.kupac.setVisibility(View.VISIBLE);
                }
			}

			@Override
			public View newView(Context context, Cursor c, ViewGroup parent) {
				// Inflated without a parent; the holder is attached as the tag for bindView to
				// read back.
				View v = LayoutInflater.from(context).inflate(R.layout.item_racuni, null);
				ViewHolder holder = new ViewHolder();
				holder.dateTime = (TextView) v.findViewById(R.id.datumvrijeme);
				holder.subtotal = (TextView) v.findViewById(R.id.subtotal);
				holder.oznaka = (TextView) v.findViewById(R.id.oznaka);
                holder.alert = (ImageView) v.findViewById(R.id.alert);
                holder.kupac = (TextView) v.findViewById(R.id.kupac);
				v.setTag(holder);
				return v;
			}
		};

		// Loader 0 is started last, once the adapter and listener it feeds are in place.
		getListView().setFastScrollEnabled(true);
		setListAdapter(cursorAdapter);
		getListView().setOnItemClickListener(this);
		getLoaderManager().initLoader(0, null, this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RacunActivity.RESULT_STORNIRAN) {
			getLoaderManager().restartLoader(0, null, this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() == null) {
			throw new IllegalStateException("Fragment inicijaliziran bez argumenata");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Comes from the cursor's _id column, i.e. the receipt id.
		long racunId = cursorAdapter.getItemId(position);
		((OnRacunSelected) getActivity()).onRacunClicked(racunId);
	}
}
