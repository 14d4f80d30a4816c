/*
 * Shows a yes/no alert whose title, message and request code are stored in the arguments by
 * newInstance and read back in onCreate. A button press goes to the target fragment's
 * onActivityResult when a target is set, and otherwise to the host activity's
 * OnDaNeDialogListener, and then the dialog dismisses itself.
 */
package co.torrafen.fiskal.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import co.torrafen.fiskal.R;

public class DaNeDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
  public static DaNeDialogFragment newInstance(String title, String message, int reqCode) {
    DaNeDialogFragment frag = new DaNeDialogFragment();
    Bundle b = new Bundle();
    b.putString("message", message);
    b.putString("title", title);
    b.putInt("reqcode", reqCode);
    frag.setArguments(b);
    return frag;
  }

  /**
   * Set in onAttach only when the host activity implements OnDaNeDialogListener, and cleared in
   * onDetach.
   */
  private OnDaNeDialogListener listener;
  private String title;
  private String message;
  private int requestCode;

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    if (activity instanceof OnDaNeDialogListener)
      listener = (OnDaNeDialogListener) activity;
  }

  /**
   * Only BUTTON_POSITIVE (the "da" button) counts as yes; the negative button gives
   * RESULT_CANCELED or false.
   */
  @Override public void onClick(DialogInterface dialog, int which) {
    if (getTargetFragment() != null) {
      getTargetFragment().onActivityResult(getTargetRequestCode(), which == DialogInterface.BUTTON_POSITIVE ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
    } else {
      // Without a target fragment this branch needs the host activity to implement
      // OnDaNeDialogListener, since onAttach sets listener only in that case.
      listener.onDaNeOdgovor(requestCode, which == DialogInterface.BUTTON_POSITIVE);
    }

    dismiss();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle args = getArguments();
    title = args.getString("title");
    message = args.getString("message");
    requestCode = args.getInt("reqcode");
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = new AlertDialog.Builder(getActivity())
      .setTitle(title)
      .setMessage(message)
      .setPositiveButton(getString(R.string.da), this)
      .setNegativeButton(getString(R.string.ne), this)
      .setCancelable(false)
      .create();
    return dialog;
  }

  @Override public void onDetach() {
    super.onDetach();
    listener = null;
  }

  /**
   * Klase koja koristi ovaj fragment treba da implementira ovaj listener
   */
  public interface OnDaNeDialogListener {
    void onDaNeOdgovor(int reqCode, boolean dano);
  }
}
