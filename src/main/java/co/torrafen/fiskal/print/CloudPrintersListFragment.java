/*
 * Shows a dialog whose list is filled asynchronously. onActivityCreated builds the adapter, gets a
 * credential and starts GetPrinters on a new thread, which answers through responseHandler on the
 * main looper. The adapter is the state shared between the UI callbacks and that handler, and
 * onDestroyView sets it to null so answers that arrive after the view is gone are dropped. A tap
 * hands the printer to the optional listener and then dismisses the dialog.
 */
package co.torrafen.fiskal.print;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.login.LoginAppAuthActivity;
import co.torrafen.fiskal.print.google_cloud.api.GetPrinters;
import co.torrafen.fiskal.print.google_cloud.api.SearchResponse;
import co.torrafen.fiskal.printer_devices.PrinterDevice;
import co.torrafen.fiskal.ui.fragment.BaseDialogFragment;

import com.google.api.client.auth.oauth2.Credential;

import java.util.ArrayList;

/**
 * Dialog listing the cloud printers that GetPrinters finds (run on a background thread, answer on
 * the main thread: WHAT_SEARCHRESPONSE with a SearchResponse, otherwise the exception); a tap
 * reports the printer to the OnCloudPrinterSelectionListener and closes the dialog.
 */
public class CloudPrintersListFragment extends BaseDialogFragment implements
        AdapterView.OnItemClickListener {

    public interface OnCloudPrinterSelectionListener {
        void onPrinterSelected(SearchResponse.Printer printer);
    }

    /**
     * Optional; when it is null, a tap only closes the dialog.
     */
    private OnCloudPrinterSelectionListener listener;
    private ListView listView;
    private ArrayAdapter<SearchResponse.Printer> adapter;

    public CloudPrintersListFragment() {
    }

    public void setOnCloudPrinterSelectionListener(OnCloudPrinterSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Bound to the main looper so the adapter and the Toast are touched only on the UI thread,
     * whatever thread GetPrinters sends from.
     */
    private final Handler responseHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Null after onDestroyView, so a late answer is ignored instead of filling a list that
            // no longer exists.
            if (adapter == null) return;
            if (msg.what == PrinterDevice.WHAT_SEARCHRESPONSE) {
                SearchResponse response = (SearchResponse) msg.obj;
                // Cleared first so a second answer replaces the list instead of adding to it; a
                // response without printers leaves the list empty.
                adapter.clear();
                if (response.printers != null) adapter.addAll(response.printers);
            } else if (getActivity() != null) {
                // Any other what is taken as a failure that carries an Exception. String.valueOf
                // turns a null message into the text "null", and the activity check skips the
                // Toast once the fragment is detached.
                Toast.makeText(getActivity(), String.valueOf(((Exception) msg.obj).getMessage()),
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here because onCreateView has already created listView by the time this runs.
        adapter = new ArrayAdapter<SearchResponse.Printer>(getActivity(),
                android.R.layout.simple_list_item_2, android.R.id.text1,
                new ArrayList<SearchResponse.Printer>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super inflates simple_list_item_2 and puts toString into text1; both lines are
                // then overwritten with the printer's displayName and description.
                View v = super.getView(position, convertView, parent);
                SearchResponse.Printer printer = getItem(position);
                ((TextView) v.findViewById(android.R.id.text1)).setText(printer.displayName);
                ((TextView) v.findViewById(android.R.id.text2)).setText(printer.description);
                return v;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Every call starts a new fetch thread, so a recreated view lists printers from a fresh
        // request.
        Credential credential = LoginAppAuthActivity.getCredential(getActivity(), authService);
        new Thread(new GetPrinters(credential, responseHandler)).start();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        dlg.setTitle(getString(R.string.CloudPrintersListFragment_dialog_title));
        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        listView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tells responseHandler that the list is gone; see its null check.
        adapter = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchResponse.Printer printer = (SearchResponse.Printer) parent.getItemAtPosition(position);
        // The listener runs before dismiss, while the fragment is still attached.
        if (listener != null) listener.onPrinterSelected(printer);
        dismiss();
    }
}
