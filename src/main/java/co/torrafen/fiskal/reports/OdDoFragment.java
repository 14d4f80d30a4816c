/*
 * Date-range picker with a from button and a to button. Each button's tag holds the chosen time in
 * epoch milliseconds, and its text shows that time as a short date in the app's country locale.
 * getFromTime and getToTime read the tags. initDates seeds them from saved state, else from
 * activity preferences, else with the whole previous month. A click opens DatePickerFragment aimed
 * at this fragment, and onActivityResult stores the picked day as start or end of day.
 */
package co.torrafen.fiskal.reports;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.ui.fragment.DatePickerFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class OdDoFragment extends Fragment implements View.OnClickListener {

    private Button fromButton;
    private Button toButton;

    /**
     * Both buttons must already be found, so this runs from onCreateView after findViewById.
     */
    private void initDates(Bundle savedInstanceState) {
        long time1;
        long time2;

        // Set buttons click listeners
        fromButton.setOnClickListener(this);
        toButton.setOnClickListener(this);

        if (savedInstanceState == null) {
            SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
            time1 = prefs.getLong("time1", 0);
            time2 = prefs.getLong("time2", 0);

            // A zero in either stored value counts as no earlier choice, and both ends are
            // recomputed.
            if (time1 == 0 || time2 == 0) {
                // Ako jos nije bilo odabira od pocetka, iskoristi datume prosli mjesec po defaultu
                Calendar cal = Calendar.getInstance();
                // Worked case: run on 15 March, this moves to 1 March, one day back to 28
                // February, and sets 23:59:59, giving time2; then day 1 and 00:00:00 give time1 as
                // 1 February.
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.HOUR, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.add(Calendar.DAY_OF_MONTH, -1);
                cal.set(Calendar.HOUR, 11);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);
                // HOUR is the 12-hour field, so AM_PM must be set as well to land at 23:59:59
                // rather than 11:59:59.
                cal.set(Calendar.AM_PM, Calendar.PM);
                time2 = cal.getTimeInMillis();
                // Sada ponovo do 1.
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.HOUR, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.AM_PM, Calendar.AM);
                time1 = cal.getTimeInMillis();
            }
        } else {
            time1 = savedInstanceState.getLong("time1");
            time2 = savedInstanceState.getLong("time2");
        }

        // A na UI na taj datum
        DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.SHORT,
                FiskalApplicationBase.mCountry.getLocale());
        // The tags are boxed Longs that the getters and onSaveInstanceState cast back, so both
        // must be set here.
        toButton.setTag(Long.valueOf(time2));
        toButton.setText(df.format(time2));
        fromButton.setTag(Long.valueOf(time1));
        fromButton.setText(df.format(time1));
    }

    public long getToTime() {
        return (long) toButton.getTag();
    }

    public long getFromTime() {
        return (long) fromButton.getTag();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves both dates and the preferences untouched.
        if (resultCode == Activity.RESULT_OK) {

            Calendar c1 = Calendar.getInstance();
            Calendar c2 = Calendar.getInstance();
            int year = data.getIntExtra("year", 0);
            int month = data.getIntExtra("month", 0);
            int day = data.getIntExtra("day", 0);
            // Calendar months are zero-based; for year 2024, month 0 and day 5, c1 becomes 5
            // January 00:00:00 and c2 becomes 5 January 23:59:59.
            c1.set(year, month, day, 0, 0, 0);
            c1.set(Calendar.HOUR, 0);
            c1.set(Calendar.AM_PM, Calendar.AM);
            c2.set(year, month, day, 23, 59, 59);
            c2.set(Calendar.HOUR, 11);
            c2.set(Calendar.AM_PM, Calendar.PM);
            // setujem "od" ili "do" button
            SharedPreferences.Editor prefs = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
            DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.SHORT,
                    FiskalApplicationBase.mCountry.getLocale());
            // The request code is the button id given to setTargetFragment in onClick, and it
            // picks which end is updated.
            if (requestCode == R.id.datumOd) {
                long time = c1.getTimeInMillis();
                fromButton.setTag(Long.valueOf(time));
                fromButton.setText(df.format(time));
                prefs.putLong("time1", time);
            } else if (requestCode == R.id.datumDo) {
                long time = c2.getTimeInMillis();
                toButton.setTag(Long.valueOf(time));
                toButton.setText(df.format(time));
                prefs.putLong("time2", time);
            }
            // Only the key of the changed end is written, and commit saves it synchronously.
            prefs.commit();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.datumOd) {
            // The picker opens on the date currently held in the button's tag.
            DatePickerFragment frag =
                    DatePickerFragment.newInstance(R.id.datumOd, (long) fromButton.getTag());
            frag.setTargetFragment(this, R.id.datumOd);
            frag.show(getFragmentManager(), "datePicker");
        } else if (view.getId() == R.id.datumDo) {
            DatePickerFragment frag = DatePickerFragment.newInstance(R.id.datumDo, (long) toButton.getTag());
            frag.setTargetFragment(this, R.id.datumDo);
            frag.show(getFragmentManager(), "datePicker");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View versionView = inflater.inflate(R.layout.razdoblje_od_do, null);
        fromButton = (Button) versionView.findViewById(R.id.datumOd);
        toButton = (Button) versionView.findViewById(R.id.datumDo);
        initDates(savedInstanceState);
        return versionView;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The null checks skip saving when a tag was never set.
        if (fromButton.getTag() != null) {
            savedInstanceState.putLong("time1", (long) fromButton.getTag());
        }
        if (toButton.getTag() != null) {
            savedInstanceState.putLong("time2", (long) toButton.getTag());
        }
    }
}
