/*
 * Lists one Google Drive folder in a ListView and reports opened folders and chosen files to the
 * host activity's DriveFilePickerListener. onCreate reads the options from the arguments and
 * builds a Drive client. onCreateView then calls loadFolder, which runs the Drive queries on a
 * worker thread and posts either what=1 with the folder's File or what=2 with the IOException to
 * handler. The handler binds the adapter or reports the error. The worker fills the shared files
 * field, which the adapter and the item clicks then read. The static getOrCreateFolderPath
 * resolves a slash-separated path of folder names to a folder ID and creates any folders that are
 * missing.
 */
package co.torrafen.fiskal.ui.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.login.LoginAppAuthActivity;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import timber.log.Timber;

public class DriveFilePickerFragment extends BaseDialogFragment {
  public static String MIME_TYPE_SPREADSHEET = "application/vnd.google-apps.spreadsheet";
  public static final String MIME_TYPE_FOLDER = "application/vnd.google-apps.folder";

  public interface DriveFilePickerListener {
    void onLoadingStarted(String inPath);

    void onFilesLoaded();

    void onError(Exception e);

    void onFolderOpened(String path);

    void onFileSelected(String selectedId, String fileId, String fileName);
  }

  public enum Sort {
    MODIFIED_DATE, ALPHA
  }

  private String preferredStartDir;
  private boolean showHidden = false;
  private boolean onlyDirs = true;
  /**
   * Holds a Drive folder ID, or the "root" alias. It is set only in onCreate, and loadFolder and
   * the select button use it.
   */
  private String currentPath;
  private String[] mimeTypes;
  private String[] suffixes;
  private Sort sort;

  ListView listView;
  Button selectFolderButton;

  DriveFilePickerListener listener;
  Drive drive;

  /**
   * Stays null until the worker in loadFolder assigns it. After that it backs both the adapter and
   * the item click lookups.
   */
  List<File> files;

  /**
   * Receives the worker thread's result so that the list binding and the listener calls run on the
   * handler's looper rather than on the worker.
   */
  final Handler handler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message message) {
      // potrošač, tek kad je sve dohváćeno možemo prikazati listu
      switch (message.what) {
        case 1:
          // The fragment may have been removed while the worker ran, so the view work is skipped
          // unless it is still added.
          if (DriveFilePickerFragment.this.isAdded()) {
            Drawable d = getResources().getDrawable(R.drawable.ic_folder);
            int w = d.getIntrinsicWidth();
            int h = d.getIntrinsicHeight();
            // setCompoundDrawables draws nothing without bounds, so the icon is given its
            // intrinsic size here.
            d.setBounds(0, 0, w, h);

            ArrayAdapter<File> adapter = new ArrayAdapter<File>(
                getActivity(),
                android.R.layout.simple_list_item_2,
                android.R.id.text1,
                files) {
              @Override public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView tv1 = (TextView) v.findViewById(android.R.id.text1);
                TextView tv2 = (TextView) v.findViewById(android.R.id.text2);
                File item = getItem(position);
                tv1.setText(item.getName());
                // The modification date is formatted in the locale of
                // FiskalApplicationBase.mCountry instead of the device default.
                tv2.setText(SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM,
                    FiskalApplicationBase.mCountry.getLocale()).format(item.getModifiedTime().getValue()));
                if (item.getMimeType().equalsIgnoreCase(MIME_TYPE_FOLDER))
                  tv1.setCompoundDrawables(d/*left*/, null, null, null);
                else
                  tv1.setCompoundDrawables(null, null, null, null);

                return v;
              }
            };
            listView.setAdapter(adapter);
            if (DriveFilePickerFragment.this.listener != null)
              listener.onFilesLoaded();
            selectFolderButton.setVisibility(onlyDirs ? View.VISIBLE : View.GONE);
            // In folder-only mode the button picks the currently listed folder, whose File the
            // worker sent as message.obj.
            if (onlyDirs) {
              final File file = (File) message.obj;
              selectFolderButton.setText(file.getName());
              selectFolderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  if (listener != null)
                    listener.onFileSelected(currentPath, file.getId(), file.getName());
                }
              });
            }
          }
          break;
        case 2:
          // what=2 carries the IOException caught in loadFolder.
          Exception e = (Exception) message.obj;
          if (listener != null)
            listener.onError(e);
          break;
      }
      return true;
    }
  });

  /**
   * Vraća listu s ID-em zadnjeg foldera u path-u; foldere koji ne postoje stvara
   */
  public static synchronized List<String> getOrCreateFolderPath(Drive drive, String path) throws IOException {
    // Slashes may only separate names; for example "/a" and "a/" are both rejected before any
    // Drive call.
    if (path.endsWith("/") || path.startsWith("/"))
      throw new IllegalArgumentException("path ne smije imati početni niti završni /");
    Log.v("FiskalPhone", "GD path=" + path);
    String parentId = "root";
    List<String> parents = null;
    // The call recurses on the prefix first. For "a/b/c" it resolves "a" under root, then "b"
    // under a, and then looks up "c" under b, creating each missing level along the way.
    int lastSlash = path.lastIndexOf("/");
    if (lastSlash >= 0) {
      // postoji path prije lastslasha
      String parentPath = path.substring(0, lastSlash);
      path = path.substring(lastSlash + 1);
      parents = getOrCreateFolderPath(drive, parentPath);
      parentId = parents.get(0);
    }


    // navodnici i backslash u imenu moraju biti escapani u upitu
    String escapedName = path.replace("\\", "\\\\").replace("'", "\\'");
    // The match is limited to non-trashed folders owned by the user that have this exact name
    // directly under parentId.
    String query = "mimeType='" + MIME_TYPE_FOLDER + "' and trashed=false and '" + parentId + "' in parents and 'me' in owners and name='" + escapedName + "'";

    FileList result = drive.files().list()
        .setQ(query)
        .setSpaces("drive")
        .setFields("nextPageToken, files(id, name)")
        .execute();

    String id;
    if (result.getFiles().size() == 0) {
      // nema path na drive-u, napravi ga
      File metadata = new File();
      metadata.setName(path);
      metadata.setMimeType(MIME_TYPE_FOLDER);
      // parents stays null for a top-level name, so the new folder is created without an explicit
      // parent.
      if (parents != null) {
        metadata.setParents(parents);
      }

      File file = drive.files().create(metadata).execute();
      id = file.getId();
    } else {
      // postoji path na drive-u, vrati zadnji element path-a
      id = result.getFiles().get(0).getId();
    }
    // A one-element list is returned so that the recursive caller can pass it straight to
    // setParents.
    List<String> parent = new LinkedList<>();
    parent.add(id);
    return parent;
  }

  /**
   * Daje datoteke koje nisu trashed i čiji sadržaj se može prikazati
   */
  private List<File> listFolderContents(String inFolderId) throws IOException {
    String query = "'" + inFolderId + "' in parents and trashed=false";

    // Folders are always kept next to files whose names match any suffix, so that navigation still
    // works while files are filtered.
    if (suffixes != null) {
      query += " and (mimeType='" + MIME_TYPE_FOLDER + "' ";
      for (String s : suffixes) {
        query += " or name contains '" + s + "'";
      }
      query += ")";
    }
    if (onlyDirs) {
      query += " and mimeType='" + MIME_TYPE_FOLDER + "'";
    }
    if (!showHidden) {
      query += " and trashed=false";
    }
    // The MIME filter applies only when files are shown, and it ORs the folder type in. For
    // mimeTypes {X} it appends " and (mimeType='X' or  mimeType='<folder>')".
    if (mimeTypes != null && mimeTypes.length > 0 && !onlyDirs) {
      StringBuilder mimes = new StringBuilder(query);
      mimes.append(" and (");
      for (int i = 0; i < mimeTypes.length; i++) {
        mimes.append("mimeType='").append(mimeTypes[i]).append("'").append(" or ");
      }
      mimes.append(" mimeType='").append(MIME_TYPE_FOLDER).append("')");
      query = mimes.toString();
    }

    Log.d("FiskalPhone", "dajSadrzajFoldera, query=" + query);

    FileList result = drive.files().list()
        .setQ(query)
        .setSpaces("drive")
        .setFields("files(id, name, modifiedTime, parents, mimeType)")
        .execute();

    // Folders sort before files whatever sort is set to. Entries of the same kind are then ordered
    // by the chosen Sort.
    Comparator<File> comp = new Comparator<File>() {
      public int compare(File o1, File o2) {
        boolean m1 = o1.getMimeType().equals(MIME_TYPE_FOLDER);
        boolean m2 = o2.getMimeType().equals(MIME_TYPE_FOLDER);
        if (m1 ^ m2) {
          return o1.getMimeType().equals(MIME_TYPE_FOLDER) ? -1 : 1;
        }
        switch (sort) {
          case ALPHA:
            return o1.getName().compareToIgnoreCase(o2.getName());
          case MODIFIED_DATE:
            // Newest comes first. The millisecond difference is turned into seconds before the int
            // cast, so a 5000 ms gap gives 5 and differences below one second count as equal.
            return (int) ((o2.getModifiedTime().getValue() - o1.getModifiedTime().getValue()) / 1000);
          default:
            return 0;
        }
      }
    };

    // This sorts the list held in result in place, and the same list object is returned.
    Collections.sort(result.getFiles(), comp);
    return result.getFiles();
  }

  /**
   * The listener is told before the thread starts. The worker itself posts exactly one message
   * when it succeeds or hits an IOException.
   */
  private void loadFolder(final String inFolderId) {
    if (listener != null)
      listener.onLoadingStarted(inFolderId);

    new Thread(new Runnable() {
      @Override public void run() {

        // producent, dohvatiti sve i javiti handleru kad je gotovo
        Message msg = handler.obtainMessage();
        try {
          files = listFolderContents(inFolderId);
          // The folder's own metadata is fetched after the listing so that the select button can
          // show its name.
          File file = drive.files().get(inFolderId).execute();
          msg.what = 1;
          msg.obj = file;
          msg.sendToTarget();
        } catch (UserRecoverableAuthIOException e) {
          // Drive needs the user's consent here. Request code 3 starts that flow, and no message
          // is posted, so the list stays as it was.
          startActivityForResult(e.getIntent(), 3);
        } catch (IOException e) {
          Timber.w(e.getMessage());
          msg.what = 2;
          msg.obj = e;
          msg.sendToTarget();
        }
      }
    }).

        start();
  } // loadFolder

  private Drive buildDriveService(Credential credential) {
    return new Drive.Builder(
        AndroidHttp.newCompatibleTransport(),
        JacksonFactory.getDefaultInstance(),
        credential)
        .setApplicationName(getString(R.string.app_name))
        .build();
  }

  /**
   * sort is stored by ordinal and read back with Sort.values(), so it must not be null and the
   * order of the enum constants has to stay fixed.
   */
  public static DriveFilePickerFragment newInstance(String startPath, boolean showHiddenDir, boolean onlyDirs, String[] allowedSuffixes, Sort sort, String... allowedMimeTypes) {
    DriveFilePickerFragment frag = new DriveFilePickerFragment();
    Bundle b = new Bundle();
    b.putString("preferredStartDir", startPath);
    b.putBoolean("showHidden", showHiddenDir);
    b.putBoolean("onlyDirs", onlyDirs);
    b.putInt("sort", sort.ordinal());
    b.putStringArray("mimeTypes", allowedMimeTypes);
    if (allowedSuffixes != null)
      b.putStringArray("suffix", allowedSuffixes);
    frag.setArguments(b);
    return frag;
  }


  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    if (activity instanceof DriveFilePickerListener)
      listener = (DriveFilePickerListener) activity;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeping the instance across configuration changes also keeps drive, files and the other
    // options.
    setRetainInstance(true);
    Bundle args = getArguments();
    preferredStartDir = args.getString("preferredStartDir");
    showHidden = args.getBoolean("showHidden");
    onlyDirs = args.getBoolean("onlyDirs");
    mimeTypes = args.getStringArray("mimeTypes");
    suffixes = args.getStringArray("suffix");
    sort = Sort.values()[args.getInt("sort")];

    if (preferredStartDir != null)
      currentPath = preferredStartDir;
    if (currentPath == null)
      currentPath = "root";

    drive = buildDriveService(LoginAppAuthActivity.createCredential(getActivity(), authService));
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View frag = inflater.inflate(R.layout.filepicker, null);
    listView = (ListView) frag.findViewById(R.id.lista);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The fragment does not open folders itself: it passes the folder ID to onFolderOpened and
        // leaves navigation to the listener. A file's ID is passed as both selectedId and fileId.
        String f = files.get(i).getId();
        if (files.get(i).getMimeType().equals(MIME_TYPE_FOLDER)) {
          if (listener != null)
            listener.onFolderOpened(f);

        } else {
          if (listener != null)
            listener.onFileSelected(f, files.get(i).getId(), files.get(i).getName());

        }
      }
    });

    loadFolder(currentPath);
    selectFolderButton = (Button) frag.findViewById(R.id.select_folder);
    // The button stays hidden until the handler receives the first successful load, which shows it
    // only in folder-only mode.
    selectFolderButton.setVisibility(View.GONE);

    return frag;
  }

  @Override public void onDetach() {
    super.onDetach();
    listener = null;
  }

}
