/*
 * Imports a certificate file, picked either from Google Drive or from local storage, into the
 * app's private files directory for a wizard page. onClick opens one of two picker activities and
 * tags each with its own request code. onActivityResult then copies the chosen file on a
 * background thread and posts a Message to the handler, which updates the view and the page data
 * on the handler's thread. The page is looked up through the host's PageFragmentCallbacks in
 * onCreate, so onAttach must run first. The views the handler touches exist only after
 * onCreateView.
 */
package co.torrafen.fiskal.wizard.ui.fiskalphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalException;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.login.LoginAppAuthActivity;
import co.torrafen.fiskal.ui.activity.DriveFilePickerActivity;
import co.torrafen.fiskal.ui.activity.FilePickerActivity;
import co.torrafen.fiskal.ui.fragment.BaseFragment;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.wizard.page.CertifikatPickerPage;
import co.torrafen.fiskal.wizard.ui.PageFragmentCallbacks;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.json.jackson2.JacksonFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CertifikatPickerFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult. onActivityResult compares against them to
     * decide whether to download from Drive or open a local path.
     */
    private static final int FILE_PICKER_GOOGLE_DRIVE = 1;
    private static final int FILE_PICKER_SD_CARD = 2;
    private PageFragmentCallbacks callbacks;
    private String pageKey;
    private CertifikatPickerPage page;
    private TextView selectedFileView;
    private ProgressBar progressBar;

    public static CertifikatPickerFragment newInstance(String key) {
        Bundle args = new Bundle();
        args.putString("key", key);

        CertifikatPickerFragment fragment = new CertifikatPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so results from the copy
     * thread are applied there. The progress bar is hidden for every message. what 1 shows the
     * title and stores it as "filetitle" in the page data, then notifies the page. what 2 shows
     * the exception carried in msg.obj. Any other value returns false.
     */
    Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            progressBar.setVisibility(View.GONE);
            if (msg.what == 1) {
                String title = msg.getData().getString("title");
                selectedFileView.setText(title);
                page.getData().putString("filetitle", title);
                page.notifyDataChanged();
            } else if (msg.what == 2) {
                Common.showError(getActivity(), (Exception) msg.obj);
            } else {
                return false;
            }
            return true;
        }
    });

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FILE_PICKER_GOOGLE_DRIVE || requestCode == FILE_PICKER_SD_CARD) {
                final File file = new File(getActivity().getFilesDir(), Common.CERTIFIKAT_FILE_NAME);
                progressBar.setVisibility(View.VISIBLE);

                (new Thread(new Runnable() {
                    public void run() {
                        // One message is obtained up front so the success and failure paths fill
                        // the same object, and it is sent once, after the streams are closed.
                        Message msg = handler.obtainMessage();

                        InputStream in = null;
                        OutputStream out = null;
                        try {
                            String title;

                            if (requestCode == FILE_PICKER_GOOGLE_DRIVE) {
                                title = data.getStringExtra("title");

                                // The Drive picker returns the file's ID in "fileid" and its
                                // display name in "title". A missing or empty ID throws
                                // FiskalException, which reaches the handler as what 2.
                                String itemId = data.getStringExtra("fileid");
                                if (itemId == null || itemId.length() == 0) {
                                    throw new FiskalException("file ID je null!");
                                }

                                // Builds a Drive client from a credential made from the activity
                                // and auth. executeMediaAsInputStream then streams the file's
                                // content rather than its metadata.
                                Credential cc = LoginAppAuthActivity.createCredential(getActivity(), auth);
                                com.google.api.services.drive.Drive service = new com.google.api.services.drive.Drive.Builder(
                                        AndroidHttp.newCompatibleTransport(), JacksonFactory.getDefaultInstance(), cc)
                                        .build();

                                com.google.api.services.drive.Drive.Files.Get request = service.files().get(itemId);
                                in = request.executeMediaAsInputStream();
                                FiskalApplicationBase.getAnalytics().logSimpleEvent("postavke", "Uvoz certifikata", "Google disk");
                            } else {
                                // For local storage, "chosenFile" holds a path, which serves both
                                // as the stream source and as the title shown to the user.
                                title = data.getStringExtra("chosenFile");
                                in = new FileInputStream(title);
                                FiskalApplicationBase.getAnalytics().logSimpleEvent("postavke", "Uvoz certifikata", "Lokalna datoteka");
                            }

                            out = new FileOutputStream(file);

                            // Copies in 5000-byte chunks. A 12000-byte file is written as 5000,
                            // 5000 and 2000 bytes; read then returns -1 and the loop ends.
                            byte[] buf = new byte[5000];
                            int len;
                            while ((len = in.read(buf)) > 0) {
                                out.write(buf, 0, len);
                            }

                            // "out" carries the absolute path of the copy in the message data; the
                            // handler reads only "title".
                            msg.what = 1;
                            msg.getData().putString("title", title);
                            msg.getData().putString("out", file.getAbsolutePath());
                        } catch (Exception ex) {
                            msg.what = 2;
                            msg.obj = ex;
                        } finally {
                            // Runs after both success and failure. An IOException while closing is
                            // only logged and does not change the outcome already stored in the
                            // message.
                            try {
                                if (in != null) {
                                    in.close();
                                }
                                if (out != null) {
                                    out.close();
                                }
                            } catch (IOException ex) {
                                Log.e("FiskalPhone", ex.getMessage().toString());
                            }
                        }

                        // Delivery through the handler keeps all view and page updates off this
                        // worker thread.
                        msg.sendToTarget();
                    }
                })).start();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails fast when the host cannot supply pages, since onCreate calls callbacks.getPage.
        if (!(activity instanceof PageFragmentCallbacks)) {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }

        callbacks = (PageFragmentCallbacks) activity;
    }

    public void onClick(View view) {
        // Both pickers get the same pfx/p12 suffix filter and title; only the Drive picker also
        // gets "showHidden". The request code tells onActivityResult which extras to read back.
        if (view.getId() == R.id.drive) {
            Intent intent = new Intent(getActivity(), DriveFilePickerActivity.class);
            intent.putExtra("showHidden", true);
            intent.putExtra("sufix", new String[]{"pfx", "p12"});
            intent.putExtra("activitytitle", getString(R.string.CertifikatPickerFragment_odaberite_pfx_p12_datoteku));
            startActivityForResult(intent, FILE_PICKER_GOOGLE_DRIVE);
        } else if (view.getId() == R.id.sdcard) {
            Intent fileChooserIntent = new Intent(getActivity(), FilePickerActivity.class);
            fileChooserIntent.putExtra("sufix", new String[]{"pfx", "p12"});
            fileChooserIntent.putExtra("activitytitle", getString(R.string.CertifikatPickerFragment_odaberite_pfx_p12_datoteku));
            startActivityForResult(fileChooserIntent, FILE_PICKER_SD_CARD);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs the "key" argument set by newInstance. The page found under it holds the data the
        // wizard shares.
        Bundle args = getArguments();
        pageKey = args.getString("key");
        page = (CertifikatPickerPage) callbacks.getPage(pageKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.certifikatpicker_fragment, container, false);

        TextView txtTitle = (TextView) rootView.findViewById(android.R.id.title);
        txtTitle.setText(page.getTitle());

        selectedFileView = (TextView) rootView.findViewById(R.id.select_folder);
        // Restores the last imported title from the page data, so a recreated view still shows it.
        selectedFileView.setText(page.getData().getString("filetitle"));
        rootView.findViewById(R.id.drive).setOnClickListener(this);
        rootView.findViewById(R.id.sdcard).setOnClickListener(this);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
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
