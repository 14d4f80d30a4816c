/*
 * Lets a wizard page choose an XML or plain-text file on Google Drive and record it, together with
 * a brisati flag, in the page data. onClick opens the Drive picker at the root folder given to
 * newInstance. onActivityResult stores the returned ID under "FILE_ID_DATA" and the title under
 * "filetitle", then notifies the page. No file content is read here. The page comes from the
 * host's PageFragmentCallbacks, so onAttach must run before onCreate.
 */
package co.torrafen.fiskal.wizard.ui.fiskalphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.ui.activity.DriveFilePickerActivity;
import co.torrafen.fiskal.wizard.page.MaticniGdXmlPickerPage;
import co.torrafen.fiskal.wizard.ui.PageFragmentCallbacks;

public class MaticniGdXmlPickerFragment extends Fragment implements View.OnClickListener {
    private PageFragmentCallbacks callbacks;
    private String pageKey;
    private MaticniGdXmlPickerPage page;
    private TextView selectedFileView;
    private ViewGroup panel;
    private CheckBox brisatiCheckBox;
    private String rootFolder;

    public static MaticniGdXmlPickerFragment newInstance(String key, String rootFolder) {
        Bundle args = new Bundle();
        args.putString("key", key);
        args.putString("rootfolder", rootFolder);

        MaticniGdXmlPickerFragment fragment = new MaticniGdXmlPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private static final int FILE_BROWSE = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            final String title = data.getStringExtra("title");
            final String fileId = data.getStringExtra("fileid");

            selectedFileView.setText(title);
            // The panel is made visible once a file has been picked.
            panel.setVisibility(View.VISIBLE);

            // Captures the checkbox state at the moment a file is picked. Toggling it later
            // updates "brisati" in the page data through the checkbox listener.
            page.getData().putBoolean("brisati", brisatiCheckBox.isChecked());
            page.getData().putString("FILE_ID_DATA", fileId);
            page.getData().putString("filetitle", title);

            page.notifyDataChanged();
        } else {
            // A non-OK result turns off the activity's indeterminate progress, though this
            // fragment's onClick does not turn it on.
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
            Intent intent = new Intent(getActivity(), DriveFilePickerActivity.class);
            intent.putExtra("showHidden", true);
            intent.putExtra("startDir", rootFolder);
            // Three MIME types are offered, so XML stored as text/xml, application/xml or
            // text/plain can all be picked.
            intent.putExtra("mimetypes", new String[]{"text/xml", "application/xml", "text/plain"});
            intent.putExtra("activitytitle", getString(R.string.MaticniGdXmlPickerFragment_ulazna_datoteka));
            startActivityForResult(intent, FILE_BROWSE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // "key" and "rootfolder" come from newInstance. callbacks must already be set by onAttach.
        pageKey = args.getString("key");
        rootFolder = args.getString("rootfolder");
        page = (MaticniGdXmlPickerPage) callbacks.getPage(pageKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.maticni_gd_xml_picker_fragment, container, false);

        TextView txtTitle = (TextView) rootView.findViewById(android.R.id.title);
        txtTitle.setText(page.getTitle());

        panel = (ViewGroup) rootView.findViewById(R.id.panel);

        brisatiCheckBox = (CheckBox) rootView.findViewById(R.id.brisatiPrijeUvozaXml);
        // Writes "brisati" on every change. Until the box changes or a file is picked, this
        // fragment has put no "brisati" value in the page data.
        brisatiCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                page.getData().putBoolean("brisati", isChecked);
                page.notifyDataChanged();
            }
        });

        selectedFileView = (TextView) rootView.findViewById(R.id.select_folder);
        // Restores the previously chosen file title from the page data when the view is recreated.
        selectedFileView.setText(page.getData().getString("filetitle"));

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
