/*
 * Lists every Z report with its net total and opens the Z report screen for the tapped entry.
 * Creation and argument handling match the daily list; only the query and the tap target differ.
 * Its loader joins Z reports to their receipts and items, summing amounts per report in the column
 * layout the base adapter expects.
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

public class ZizvjestajiListFragment extends ZizvjestajiListFragmentBase implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The database path goes into "dbpath"; the base onCreate throws when arguments are missing.
     */
    public static ZizvjestajiListFragment newInstance(String dbPath)
    {
        ZizvjestajiListFragment fragment = new ZizvjestajiListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dbpath",dbPath);
        fragment.setArguments(bundle);
        return fragment;
    }

    public ZizvjestajiListFragment()
    {
        super();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item id comes from the cursor's _id column, here z._id, so this is the Z
        // report's id.
        long itemId = adapter.getItemId(position);

        Intent intent = new Intent(getActivity(), DnevniIzvjestajActivity.class);
        // The report kind is sent as an ordinal and the Z is identified by Z_ID.
        intent.putExtra("IZVJESTAJ", DnevniIzvjestajActivity.enumIzvjestaj.Z.ordinal());
        intent.putExtra("Z_ID", itemId);

        startActivity(intent);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, final Bundle args)
    {
        Loader<Cursor> loader = new SimpleCursorLoader(getActivity())
        {
            @Override
            public Cursor loadInBackground() {

                // Totals per Z report
                String sql = " select  z._id,  z.za_datum, z.od_datum, z.do_datum, z.od_racun_id, z.do_racun_id," +
                        " sum(round(racuni_stavke.kolicina*racuni_stavke.cijena/100.0)) iznos, " +
                        " sum(racuni_stavke.popust_posto+racuni.popust_posto) imaPopust, " +
                        " sum(round(racuni_stavke.kolicina*racuni_stavke.cijena*(1-(1-racuni_stavke.popust_posto/100.0)*(1-racuni.popust_posto/100.0))/100.0)) iznosPopusta \tfrom " +
                        "  (z left join racuni on (racuni.id_Z = z._id) ) " +
                        " left join racuni_stavke on racuni._id = racuni_stavke.id_racuni " +
                        "  group by z._id " +
                        " order by z.za_datum desc, z._id desc";

                Log.i("FiskalPhone", "SQl: " + sql);

                // The left joins keep Z reports that have no receipts; their sums come back NULL,
                // which bindView shows as 0. A NULL od_racun_id in column 4 hides the from and to
                // times. Rows sort newest report date first, then by higher id among equal dates.
                Cursor cursor = database.rawQuery(sql, null);

                Log.i("FiskalPhone", "Broj Z dana: " + cursor.getCount());

                return cursor;
            }
        };

        return loader;
    }
}
