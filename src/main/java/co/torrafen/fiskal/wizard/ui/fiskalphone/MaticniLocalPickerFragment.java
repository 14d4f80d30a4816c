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
import co.torrafen.fiskal.ui.activity.FilePickerActivity;
import co.torrafen.fiskal.wizard.page.MaticniLocalPickerPage;
import co.torrafen.fiskal.wizard.ui.PageFragmentCallbacks;

import java.io.File;

/**
 * Wizard page for choosing a master data file on the device. The path, the file name as title and
 * the delete flag are stored; the file is read only when the wizard is submitted.
 */
public class MaticniLocalPickerFragment extends Fragment implements View.OnClickListener {
    /**
     * This request code matches the picker's result in onActivityResult. Other requests from this
     * fragment need different codes.
     */
    private static final int FILE_BROWSE = 1;
    private PageFragmentCallbacks callbacks;
    private String pageKey;
    private MaticniLocalPickerPage page;
    private TextView selectedFileView;
    private ViewGroup panel;
    private CheckBox brisatiCheckBox;

    public static MaticniLocalPickerFragment newInstance(String key) {
        Bundle args = new Bundle();
        args.putString("key", key);

        MaticniLocalPickerFragment fragment = new MaticniLocalPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a different request code leaves the stored path and title untouched.
        if (requestCode == FILE_BROWSE && resultCode == Activity.RESULT_OK && data != null) {
            String path = data.getStringExtra(FilePickerActivity.EXTRA_CHOSEN_FILE);
            if (path == null) {
                return;
            }
            // Only the last path segment becomes the title: ".../dir/data.xml" gives "data.xml".
            String title = new File(path).getName();

            selectedFileView.setText(title);
            panel.setVisibility(View.VISIBLE);

            // The current checkbox state is written together with path and title, so all three
            // keys are set before the single notify.
            page.getData().putBoolean(MaticniLocalPickerPage.BRISATI_PRIJE, brisatiCheckBox.isChecked());
            page.getData().putString(MaticniLocalPickerPage.FILE_PATH_DATA_KEY, path);
            page.getData().putString(MaticniLocalPickerPage.FILE_TITLE_DATA_KEY, title);

            page.notifyDataChanged();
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
            Intent intent = new Intent(getActivity(), FilePickerActivity.class);
            intent.putExtra(FilePickerActivity.EXTRA_ACTIVITY_TITLE, page.getTitle());
            // Because startActivityForResult is called on the fragment, the result comes back to
            // this fragment's onActivityResult.
            startActivityForResult(intent, FILE_BROWSE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        pageKey = args.getString("key");
        // The cast requires the key to name a MaticniLocalPickerPage; any other page type throws
        // here.
        page = (MaticniLocalPickerPage) callbacks.getPage(pageKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same screen as the Drive XML picker: title, chosen file, browse button, delete flag
        View rootView = inflater.inflate(R.layout.maticni_gd_xml_picker_fragment, container, false);

        TextView txtTitle = (TextView) rootView.findViewById(android.R.id.title);
        txtTitle.setText(page.getTitle());

        panel = (ViewGroup) rootView.findViewById(R.id.panel);

        brisatiCheckBox = (CheckBox) rootView.findViewById(R.id.brisatiPrijeUvozaXml);
        // A missing flag reads as false. The state is set before the listener is attached, so
        // restoring it does not notify.
        brisatiCheckBox.setChecked(page.getData().getBoolean(MaticniLocalPickerPage.BRISATI_PRIJE));
        brisatiCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                page.getData().putBoolean(MaticniLocalPickerPage.BRISATI_PRIJE, isChecked);
                page.notifyDataChanged();
            }
        });

        selectedFileView = (TextView) rootView.findViewById(R.id.select_folder);
        String title = page.getData().getString(MaticniLocalPickerPage.FILE_TITLE_DATA_KEY);
        selectedFileView.setText(title);
        // The panel shows only once a title is stored. Without one it keeps the layout's own
        // visibility.
        if (title != null) {
            panel.setVisibility(View.VISIBLE);
        }

        rootView.findViewById(R.id.browse).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }
}
