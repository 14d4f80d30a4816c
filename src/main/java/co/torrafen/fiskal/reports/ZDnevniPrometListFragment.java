/*
 * Lists receipt totals grouped by local calendar day and opens the daily turnover report for the
 * tapped day. The database path travels in the fragment arguments, where the base class opens it.
 * The loader built here runs the per-day query on a background thread, and the base adapter binds
 * its rows. A tap passes that day's first and last receipt times to the report screen.
 */
package co.torrafen.fiskal.reports;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import co.torrafen.fiskal.SimpleCursorLoader;

public class ZDnevniPrometListFragment extends ZizvjestajiListFragmentBase implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The path goes into the "dbpath" argument, which the base onCreate requires, so create
     * instances through this method.
     */
    public static ZDnevniPrometListFragment newInstance(String dbPath)
    {
        ZDnevniPrometListFragment fragment = new ZDnevniPrometListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dbpath",dbPath);
        fragment.setArguments(bundle);
        return fragment;
    }

    public ZDnevniPrometListFragment()
    {
        super();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item is its cursor moved to this row; columns 2 and 3 hold the day's
        // earliest and latest receipt time in epoch milliseconds.
        Cursor cursor = (Cursor) adapter.getItem(position);
        long tFrom = cursor.getLong(2);
        long tTo = cursor.getLong(3);

        Intent intent = new Intent(getActivity(), DnevniIzvjestajActivity.class);
        // The report kind travels as an enum ordinal, so sender and receiver rely on the same enum
        // order.
        intent.putExtra("IZVJESTAJ", DnevniIzvjestajActivity.enumIzvjestaj.dnevni_promet.ordinal());
        intent.putExtra("T1",tFrom);
        intent.putExtra("T2",tTo);
        startActivity(intent);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, final Bundle args)
    {
        Loader<Cursor> loader = new SimpleCursorLoader(getActivity())
        {
            @Override
            public Cursor loadInBackground() {

                // Totals per calendar day of the receipts
                String sql = "select min(racuni._id) as _id,  max(racuni.DATUM_VRIJEME) as zaDatum, min(racuni.DATUM_VRIJEME), max(racuni.DATUM_VRIJEME), min(racuni._id), max(racuni._id), " +
                        " sum(round(racuni_stavke.kolicina*racuni_stavke.cijena/100.0)) iznos, " +
                        "sum(racuni_stavke.popust_posto+racuni.popust_posto) imaPopust, " +
                        "sum(round(racuni_stavke.kolicina*racuni_stavke.cijena*(1-(1-racuni_stavke.popust_posto/100.0)*(1-racuni.popust_posto/100.0))/100.0)) iznosPopusta" +
                        " from racuni join racuni_stavke on racuni._id = racuni_stavke.ID_RACUNI" +
                        " group by date(racuni.DATUM_VRIJEME/1000, 'unixepoch', 'localtime') " +
                        " order by 1 desc ";

                Log.i("FiskalPhone", "SQl: " + sql);

                // DATUM_VRIJEME is in milliseconds, hence the division by 1000 before grouping by
                // local date; min(_id) supplies the _id column the cursor adapter needs, and
                // column 4 (a minimum id) is never null for a day, so the base keeps the times
                // visible. The discount combines item and receipt percentages: 10% and 20% give
                // 1-(0.9*0.8) = 28%.
                Cursor cursor = database.rawQuery(sql, null);

                // getCount runs the query here on the loader thread instead of later on the UI
                // thread.
                Log.i("FiskalPhone", "Broj Z dana: " + cursor.getCount());

                return cursor;
            }
        };

        return loader;
    }
}
