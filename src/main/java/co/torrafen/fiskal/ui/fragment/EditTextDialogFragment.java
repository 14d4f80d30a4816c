/*
 * Shows a dialog with a single EditText that cannot be cancelled, using a title, message and
 * request code from the arguments. The host activity's OnEditTextDialogListener receives the
 * entered text or the cancellation, but a target fragment that implements the interface takes its
 * place when the user clicks. The dialog dismisses itself after each button.
 */
package co.torrafen.fiskal.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;

public class EditTextDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

  public static EditTextDialogFragment newInstance(String title, String message, int request) {
    EditTextDialogFragment frag = new EditTextDialogFragment();
    Bundle b = new Bundle();
    b.putString("title", title);
    b.putString("message", message);
    b.putInt("req", request);
    frag.setArguments(b);
    return frag;
  }

  private OnEditTextDialogListener listener;
  private String title;
  private String message;
  private int requestCode;
  EditText input;

  /**
   * Klase koja koristi ovaj fragment treba da implementira ovaj listener
   */
  public interface OnEditTextDialogListener {
    void onTextEntered(int reqCode, String text);

    void onCancelled(int reqCode);
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    // onAttach runs before onCreateDialog, so input already exists when it is set as the dialog's
    // view.
    input = new EditText(activity);
    if (activity instanceof OnEditTextDialogListener)
      listener = (OnEditTextDialogListener) activity;
  }

  @Override public void onClick(DialogInterface dialog, int which) {

    // Once set, the target fragment replaces the activity listener for the rest of this
    // attachment.
    if (getTargetFragment() instanceof OnEditTextDialogListener)
      listener = (OnEditTextDialogListener) getTargetFragment();

    // With no listener the dialog just closes and the input is discarded.
    if (listener != null) {
      // Only the positive button passes the text on. Any other button is reported through
      // onCancelled.
      if (which == DialogInterface.BUTTON_POSITIVE)
        listener.onTextEntered(requestCode, input.getText().toString());
      else
        listener.onCancelled(requestCode);
    }

    dismiss();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle args = getArguments();
    title = args.getString("title");
    message = args.getString("message");
    requestCode = args.getInt("req");
    // This is set on the fragment as well as on the builder, so back presses and outside taps
    // cannot dismiss it and only the two buttons close it.
    setCancelable(false);
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = new AlertDialog.Builder(getActivity())
        .setTitle(title)
        .setMessage(message)
        .setView(input)
        .setPositiveButton(FiskalApplicationBase.getStringResource(R.string.EditTextDialogFragment_button_ok), this)
        .setNegativeButton(FiskalApplicationBase.getStringResource(R.string.EditTextDialogFragment_button_cancel), this)
        .setCancelable(false)
        .create();
    return dialog;
  }

  @Override public void onDetach() {
    super.onDetach();
    listener = null;
  }

}
