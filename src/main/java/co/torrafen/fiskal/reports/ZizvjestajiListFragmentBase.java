/*
 * Shared list fragment for both per-period total lists. onCreate opens the database read-only from
 * the "dbpath" argument. onActivityCreated builds the row adapter, registers the subclass as click
 * listener and starts loader 0, whose query the subclass supplies. Each query must return column 1
 * report date, 2 and 3 from/to times, 4 a nullable id, 6 gross and 8 discount sums. Loader results
 * are swapped into the adapter, and the database closes in onDestroy.
 */
package co.torrafen.fiskal.reports;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.util.Common;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class ZizvjestajiListFragmentBase extends ListFragment implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Created in onActivityCreated; the loader callbacks assume it already exists.
     */
    CursorAdapter adapter;
    /**
     * Opened in onCreate and closed in onDestroy; subclass loaders query it on their background
     * thread.
     */
    SQLiteDatabase database;

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the cursor the loader is about to close so the list no longer reads from it.
        adapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    /**
     * Caches a row's views on its tag so bindView skips findViewById on recycled rows.
     */
    class ViewHolder
    {
        TextView dateText;
        TextView fromTimeText;
        TextView toTimeText;
        TextView totalText;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new CursorAdapter(getActivity(), null, true) {

            // Dates use the configured country's locale, while numbers use the device default.
            final DateFormat dateTimeFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, FiskalApplicationBase.mCountry.getLocale());
            final NumberFormat numberFormat = NumberFormat.getNumberInstance();
            final DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, FiskalApplicationBase.mCountry.getLocale());

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                numberFormat.setMinimumFractionDigits(2);
                numberFormat.setMaximumFractionDigits(2);

                ViewHolder hold = (ViewHolder) view.getTag();

                Date date = new Date(cursor.getLong(1));
                Date fromDate = new Date(cursor.getLong(2));
                Date toDate = new Date(cursor.getLong(3));

                double ukupno = 0, popust = 0;

                // Sums are in hundredths and NULL means no receipts: 12345 shows as 123.45, and
                // the net shown is gross minus discount.
                if(!cursor.isNull(6)) ukupno = Common.roundToCents (cursor.getLong(6) / 100.0);
                if(!cursor.isNull(8)) popust = Common.roundToCents (cursor.getLong(8) / 100.0);

                hold.totalText.setText(numberFormat.format(ukupno - popust));

                hold.dateText.setText(dateFormat.format(date));
                hold.fromTimeText.setText(dateTimeFormat.format(fromDate));
                hold.toTimeText.setText(dateTimeFormat.format(toDate));

                // Both times depend on column 4; a NULL hides them but INVISIBLE keeps the row
                // layout unchanged.
                hold.fromTimeText.setVisibility(cursor.isNull(4) ? View.INVISIBLE : View.VISIBLE);
                hold.toTimeText.setVisibility(cursor.isNull(4) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                LayoutInflater vi = LayoutInflater.from(context);
                View v = vi.inflate(R.layout.item_z_izvjestaji, null);

                ViewHolder hold = new ViewHolder();
                hold.dateText = (TextView) v.findViewById(R.id.zadatum);
                hold.totalText     = (TextView) v.findViewById(R.id.ukupno);
                hold.fromTimeText     = (TextView) v.findViewById(R.id.odVremena);
                hold.toTimeText     = (TextView) v.findViewById(R.id.doVremena);
                v.setTag(hold);

                return v;
            }
        };
        setListAdapter(adapter);

        getListView().setOnItemClickListener(this);
        getListView().setFastScrollEnabled(true);

        // initLoader reuses a running loader with id 0 after recreation instead of querying again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Instances made without the subclasses' newInstance factories have no arguments and fail
        // here.
        if(args == null) throw new IllegalStateException("Fragment inicijaliziran bez argumenata");
        String dbPath = args.getString("dbpath");
        database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
        Log.i("FiskalPhone", "Otvaram bazu " + dbPath);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closed here, so loaders must not use the database after the fragment is destroyed.
        database.close();
    }
}
