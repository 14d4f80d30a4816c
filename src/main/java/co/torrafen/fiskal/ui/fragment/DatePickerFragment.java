/*
 * Shows a DatePickerDialog that opens on a given millisecond time and can be limited by optional
 * minimum and maximum dates, all passed through the arguments. onCreate unpacks them, and
 * onCreateDialog splits the time into a year, month and day. A chosen date goes to the target
 * fragment as an Intent with the KEY_ constants, or otherwise to the host activity's
 * OnDatePickerListener.
 */
package co.torrafen.fiskal.ui.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
  /**
   * Of the extra values, the first becomes the minimum date and the second the maximum, and any
   * further values are ignored; for example newInstance(1, now, min) sets only a lower bound.
   */
  public static DatePickerFragment newInstance(int which, long time, long... minmaxdate) {
    DatePickerFragment frag = new DatePickerFragment();
    Bundle b = new Bundle();
    b.putInt("request", which);
    b.putLong("time", time);
    if (minmaxdate.length > 0)
      b.putLong("mindate", minmaxdate[0]);
    if (minmaxdate.length > 1)
      b.putLong("maxdate", minmaxdate[1]);
    frag.setArguments(b);
    return frag;
  }

  private OnDatePickerListener listener;
  private int requestCode;
  private long time;
  private DatePickerDialog datePickerDialog;
  /**
   * These are boxed so that null means "no bound"; onCreate fills them only when the matching
   * argument key exists.
   */
  private Long minDate, maxDate;

  public static final String KEY_YEAR = "year";
  public static final String KEY_MONTH = "month";
  public static final String KEY_DAY = "day";

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    if (activity instanceof OnDatePickerListener)
      listener = (OnDatePickerListener) activity;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle args = getArguments();
    requestCode = args.getInt("request");
    time = args.getLong("time");
    if (args.containsKey("mindate"))
      minDate = args.getLong("mindate");
    if (args.containsKey("maxdate"))
      maxDate = args.getLong("maxdate");
  }

  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final Calendar c = Calendar.getInstance();
    c.setTimeInMillis(time);
    int year = c.get(Calendar.YEAR);
    // Calendar.MONTH is zero-based (January is 0), which is the same scheme DatePickerDialog
    // expects, so it is passed on unchanged.
    int month = c.get(Calendar.MONTH);
    int day = c.get(Calendar.DAY_OF_MONTH);
    datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
    datePickerDialog.setCancelable(true);

    // The bounds are applied only on API levels that have DatePickerDialog.getDatePicker.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { //min api
      if (maxDate != null)
        datePickerDialog.getDatePicker().setMaxDate(maxDate);
      if (minDate != null)
        datePickerDialog.getDatePicker().setMinDate(minDate);
    }
    return datePickerDialog;
  }

  /**
   * monthOfYear stays zero-based in both the Intent extras and the listener call, so receivers
   * must add 1 for a calendar month.
   */
  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    Fragment frag = getTargetFragment();
    if (frag != null) {
      Intent data = new Intent();
      data.putExtra(KEY_YEAR, year);
      data.putExtra(KEY_MONTH, monthOfYear);
      data.putExtra(KEY_DAY, dayOfMonth);
      frag.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
    } else {
      // With no target fragment this needs the host activity to implement OnDatePickerListener,
      // because onAttach sets listener only in that case.
      listener.onDatePicked(requestCode, view, year, monthOfYear, dayOfMonth);
    }
  }

  @Override public void onDetach() {
    super.onDetach();
    listener = null;
  }

  /**
   * Klase koja koristi ovaj fragment treba da implementira ovaj listener
   */
  public interface OnDatePickerListener {
    void onDatePicked(int which, DatePicker view, int year, int month, int dayOfMonth);
  }
}
