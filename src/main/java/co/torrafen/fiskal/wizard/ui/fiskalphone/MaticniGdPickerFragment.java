/*
 * Lets a wizard page pick a spreadsheet on Google Drive and choose which of its sheets to import.
 * onClick opens a Drive picker limited to spreadsheets, starting at the root folder given to
 * newInstance. onActivityResult records the file's ID and title in the page data, then fetches the
 * spreadsheet's sheets with the Sheets API on a background thread. The handler builds one checked
 * box per sheet whose lowercase title is in UvozGD.worksheetNames and stores the choices as a
 * Bundle under WORKSHEETS_DATA_KEY. Every box, including brisati, writes back through one shared
 * listener, and onCreateView rebuilds the boxes from that data.
 */
package co.torrafen.fiskal.wizard.ui.fiskalphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.login.LoginAppAuthActivity;
import co.torrafen.fiskal.ui.activity.DriveFilePickerActivity;
import co.torrafen.fiskal.ui.fragment.BaseFragment;
import co.torrafen.fiskal.ui.fragment.DriveFilePickerFragment;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.uvoz_izvoz.gd.UvozGD;
import co.torrafen.fiskal.wizard.page.MaticniGdPickerPage;
import co.torrafen.fiskal.wizard.ui.PageFragmentCallbacks;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.json.jackson2.JacksonFactory;

import com.google.api.services.sheets.v4.Sheets;
import com.google.api.services.sheets.v4.model.Sheet;
import com.google.api.services.sheets.v4.model.Spreadsheet;

import java.util.List;
import java.util.Set;

public class MaticniGdPickerFragment extends BaseFragment implements View.OnClickListener {
    private PageFragmentCallbacks callbacks;
    private String pageKey;
    private MaticniGdPickerPage page;
    private TextView selectedFileView;
    private CheckBox brisatiCheckBox;
    /**
     * worksheetsHolder receives the generated sheet boxes. panel is shown after a successful fetch
     * and hidden after a failed one.
     */
    private ViewGroup worksheetsHolder;
    private ViewGroup panel;
    private String rootFolder;

    public static MaticniGdPickerFragment newInstance(String key, String rootFolder) {
        Bundle args = new Bundle();
        args.putString("key", key);
        args.putString("rootfolder", rootFolder);

        MaticniGdPickerFragment fragment = new MaticniGdPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * One listener serves both kinds of checkbox. The brisati box goes to BRISATI_DATA_KEY, and
     * every other box goes into the worksheets bundle under its label text in lowercase. That
     * bundle must already exist before a worksheet box fires.
     */
    final CompoundButton.OnCheckedChangeListener worksheetCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Bundle data = page.getData().getBundle(MaticniGdPickerPage.WORKSHEETS_DATA_KEY);
            // Identity with brisatiCheckBox decides the branch; any other sender is treated as a
            // worksheet box.
            if (!buttonView.equals(brisatiCheckBox)) {
                // The key is the checkbox text in lowercase, matching the names the handler stores.
                data.putBoolean(buttonView.getText().toString().toLowerCase(), isChecked);
            } else {
                page.getData().putBoolean(MaticniGdPickerPage.BRISATI_DATA_KEY, isChecked);
            }
            page.notifyDataChanged();
        }
    };

    final Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            // Ignores messages that arrive after the fragment has left its activity. Otherwise it
            // ends the indeterminate progress that onClick turned on.
            if (getActivity() == null) {
                return false;
            }
            getActivity().setProgressBarIndeterminateVisibility(false);

            if (msg.what == 1) {
                panel.setVisibility(View.VISIBLE);
                @SuppressWarnings("unchecked")
                List<Sheet> worksheets = (List<Sheet>) msg.obj;
                // A fresh bundle replaces any earlier selection, so picking another spreadsheet
                // discards the choices made for the previous one. Sheets not on the list get
                // neither a box nor a key.
                Bundle data = new Bundle();
                worksheetsHolder.removeAllViews();

                for (Sheet worksheet : worksheets) {
                    // The lowercase title is both the match key and the bundle key, while the box
                    // shows the original title. A sheet titled "ABC" is kept only if "abc" is in
                    // worksheetNames; its box reads "ABC" and its key is "abc".
                    String worksheetName = worksheet.getProperties().getTitle().toLowerCase();
                    if (UvozGD.worksheetNames.contains(worksheetName)) {
                        CheckBox worksheetCheckbox = (CheckBox) LayoutInflater.from(getActivity()).inflate(R.layout.view_checkbox, null);
                        worksheetCheckbox.setText(worksheet.getProperties().getTitle());
                        // setChecked runs before the listener is attached, so it does not fire
                        // here. The initial true is written straight into the bundle below.
                        worksheetCheckbox.setChecked(true);
                        worksheetCheckbox.setOnCheckedChangeListener(worksheetCheckedListener);
                        worksheetsHolder.addView(worksheetCheckbox);

                        data.putBoolean(worksheetName, worksheetCheckbox.isChecked());
                    }
                }

                page.getData().putBundle(MaticniGdPickerPage.WORKSHEETS_DATA_KEY, data);
                page.notifyDataChanged();
            } else if (msg.what == -1) {
                // On failure the error is shown, but the file ID and title stored in
                // onActivityResult stay in the page data.
                panel.setVisibility(View.GONE);
                Common.showError(getActivity(), (Exception) msg.obj);
            } else {
                return false;
            }
            return false;
        }
    });

    private static final int FILE_BROWSE = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Title and ID are stored before the fetch starts, so the page records the chosen file
            // even if reading its sheets fails.
            final String title = data.getStringExtra("title");
            final String fileId = data.getStringExtra("fileid");

            selectedFileView.setText(title);

            page.getData().putString("fileid", fileId);
            page.getData().putString("filetitle", title);
            page.notifyDataChanged();

            (new Thread(new Runnable() {
                public void run() {
                    Message msg = handler.obtainMessage();
                    try {
                        // Builds a Sheets client from a credential made from the activity and
                        // auth. It fetches the spreadsheet by ID and sends its sheet list as
                        // msg.obj with what 1, or the exception with what -1.
                        Credential cc = LoginAppAuthActivity.createCredential(getActivity(), auth);
                        Sheets service =
                                new Sheets.Builder(AndroidHttp.newCompatibleTransport(), JacksonFactory.getDefaultInstance(), cc)
                                        .setApplicationName(getString(R.string.app_name))
                                        .build();
                        Spreadsheet spreadsheet = service
                                .spreadsheets()
                                .get(fileId)
                                .execute();
                        msg.what = 1;
                        msg.obj = spreadsheet.getSheets();
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = e;
                    }
                    msg.sendToTarget();
                }
            })).start();
        } else {
            // A cancelled or failed pick only turns off the progress indicator that onClick
            // started.
            getActivity().setProgressBarIndeterminateVisibility(false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof PageFragmentCallbacks)) {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }

        callbacks = (PageFragmentCallbacks) activity;
    }

    public void onClick(View view) {
        if (view.getId() == R.id.browse) {
            // This progress indicator stays on until the handler runs or a non-OK result arrives.
            getActivity().setProgressBarIndeterminateVisibility(true);
            Intent intent = new Intent(getActivity(), DriveFilePickerActivity.class);
            intent.putExtra("showHidden", true);
            // The picker opens at the root folder from the arguments and offers only spreadsheet
            // files.
            intent.putExtra("startDir", rootFolder);
            intent.putExtra("mimetypes", new String[]{DriveFilePickerFragment.MIME_TYPE_SPREADSHEET});
            intent.putExtra("activitytitle", getString(R.string.MaticniGdPickerFragment_ulazna_datoteka));
            startActivityForResult(intent, FILE_BROWSE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // "key" and "rootfolder" come from newInstance. callbacks must already be set by onAttach.
        Bundle args = getArguments();
        pageKey = args.getString("key");
        rootFolder = args.getString("rootfolder");
        page = (MaticniGdPickerPage) callbacks.getPage(pageKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.maticni_gd_picker_fragment, container, false);

        TextView txtTitle = (TextView) rootView.findViewById(android.R.id.title);
        txtTitle.setText(page.getTitle());

        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress);

        panel = (ViewGroup) rootView.findViewById(R.id.panel);

        brisatiCheckBox = (CheckBox) rootView.findViewById(R.id.brisatiPrije);
        brisatiCheckBox.setOnCheckedChangeListener(worksheetCheckedListener);
        // Toggling to the opposite and back makes the listener fire even if the layout default
        // already matches. That writes the saved BRISATI_DATA_KEY (true by default) every time.
        boolean brisati = page.getData().getBoolean(MaticniGdPickerPage.BRISATI_DATA_KEY, true);
        brisatiCheckBox.setChecked(!brisati); // da prisili update
        brisatiCheckBox.setChecked(brisati);

        selectedFileView = (TextView) rootView.findViewById(R.id.select_folder);
        selectedFileView.setText(page.getData().getString("filetitle"));

        worksheetsHolder = (ViewGroup) rootView.findViewById(R.id.worksheetsHolder);
        // Clears any boxes left from an earlier view before the rebuild.
        worksheetsHolder.removeAllViews();

        // Rebuilds boxes from the stored selection. Keys are the lowercase names, so restored
        // boxes show lowercase titles, in the bundle's key order rather than the spreadsheet's
        // order. The listener is attached after setChecked, so restoring does not write to the
        // page data.
        Bundle data = page.getData().getBundle(MaticniGdPickerPage.WORKSHEETS_DATA_KEY);
        if (data != null) {
            Set<String> keys = data.keySet();
            for (String key : keys) {
                CheckBox worksheetCheckbox = (CheckBox) LayoutInflater.from(getActivity()).inflate(R.layout.view_checkbox, null);
                worksheetCheckbox.setText(key);
                worksheetCheckbox.setChecked(data.getBoolean(key));
                worksheetCheckbox.setOnCheckedChangeListener(worksheetCheckedListener);
                worksheetsHolder.addView(worksheetCheckbox);
            }
        }

        rootView.findViewById(R.id.browse).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference once detached; getPage is only called in onCreate, while
        // attached.
        callbacks = null;
    }
}
