/*
 * Shows a dialog that lists the contents of a directory on the device and lets the user walk the
 * directory tree and pick a file. newInstance packs the start directory, the hidden-file flag, the
 * directories-only flag and the name suffixes into the arguments. onCreate turns those arguments
 * into a starting directory and a FileFilter, and onCreateView builds the list and its click
 * handlers. onActivityCreated shows the first directory once the list exists. showDirectory
 * rebuilds the shared files list and adapter on every navigation, and a host activity that
 * implements FilePickerListener is told of directory changes, highlights and picks.
 */
package co.torrafen.fiskal.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import co.torrafen.fiskal.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FilePickerFragment extends DialogFragment {

	protected File currentDir;
	/**
	 * Sorted entries of the directory on screen, with the parent at index 0 when one is shown. The
	 * item click handler indexes this list by row position, so it must be the same list the
	 * adapter holds.
	 */
	ArrayList<File> files;
	FileListAdapter adapter;
	ListView listView;
	protected Button selectButton;
	FileFilter fileFilter;
	private boolean onlyDirs;

	FilePickerListener listener;
	
	public interface FilePickerListener
	{
		public void onFileSelected(File file);
		public void onDirectoryChanged(File dir);
		public void onItemHighlighted(File file);
		public void onSelectionCleared();
	}
	
	/**
	 * An unreadable directory is only logged, which leaves the previous listing and currentDir in
	 * place. Otherwise the filtered children are sorted and a readable parent is put in front, so
	 * position 0 leads upward. A new adapter then replaces the old one before currentDir is
	 * updated and the listener is notified.
	 */
	private void showDirectory(File dir)
	{
		if(!dir.canRead())
		{
			Log.w("FiskalPhone", "Ne mogu pročitati sadržaj foldera "+dir.getAbsolutePath());
			return;
		}
		
		files = sortedFileList(dir.listFiles(fileFilter));
		boolean addedParent = false;

		File parent = dir.getParentFile();
		if (parent != null && parent.canRead()) {
			files.add(0, parent);
			addedParent = true;
		}

		adapter = new FileListAdapter(files, addedParent);
		listView.setAdapter(adapter);
		currentDir = dir;
		if(listener != null)
		{
			listener.onDirectoryChanged(dir);
		}	
	}


	protected static Bundle createArguments(String startDirId, boolean showHidden, boolean onlyDirs, String... suffixes)
	{
		Bundle bundle = new Bundle();
		bundle.putString("startDirId", startDirId);
		bundle.putBoolean("showHidden", showHidden);
		bundle.putBoolean("onlyDirs", onlyDirs);
		bundle.putStringArray("suffixes", suffixes);
		return bundle;
	}
	
	public static FilePickerFragment newInstance(String startDirId, boolean showHidden, boolean onlyDirs, String... suffixes)
	{
		FilePickerFragment fragment = new FilePickerFragment();
		fragment.setArguments(createArguments(startDirId, showHidden, onlyDirs, suffixes));
		return fragment;
	}
	
	/**
	 * Copies the array into a new list and sorts it with MyFileComparator, so directories come
	 * first and each group is ordered by name.
	 */
	public ArrayList<File> sortedFileList(File[] arrayList) {
		ArrayList<File> files = new ArrayList<File>();
		for (File f : arrayList) {
			files.add(f);
		}
		Collections.sort(files, new MyFileComparator());
		return files;

	}
	
	/**
	 * Orders any directory before any file. Within the same kind it compares names with
	 * String.compareTo, which is case-sensitive, so "Zeta" sorts before "alpha".
	 */
	public class MyFileComparator implements Comparator<File> {
		public int compare(File o1, File o2) {
			if (o1.isDirectory() != o2.isDirectory()) {
				return (o1.isDirectory() ? -1 : 1);// sort both separately
			}

			return o1.getName().compareTo(o2.getName());
		}
	}
	
	
	/**
	 * Runs after onCreate has set currentDir and onCreateView has set listView, and showDirectory
	 * needs both.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showDirectory(currentDir);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(activity instanceof FilePickerListener)
			listener = (FilePickerListener) activity;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle arguments = getArguments();
		String startDirId = arguments.getString("startDirId");
		final boolean showHidden = arguments.getBoolean("showHidden");
		onlyDirs = arguments.getBoolean("onlyDirs");
		final String[] suffixes = arguments.getStringArray("suffixes");
	
		// The start is external storage when it is mounted and the system root directory
		// otherwise; startDirId replaces it only when that path is an existing directory.
		currentDir = Environment.getExternalStorageDirectory();
		if(currentDir == null || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			currentDir = Environment.getRootDirectory();
		
		if(startDirId != null)
		{
			File f = new File(startDirId);
			if(f.isDirectory())
				currentDir = f;
		}
		
		fileFilter = new FileFilter() {
			
			@SuppressLint("DefaultLocale")
			@Override
			public boolean accept(File file) {
				// An entry passes the base test unless directories-only mode excludes it as a
				// file, or it is hidden while hidden entries are off. When suffixes are given, a
				// passing entry is kept if its name ends with any suffix, ignoring case, and
				// otherwise only if it is a directory. For example, with suffix ".p12", "cert.P12"
				// is kept, "notes.txt" is dropped, and a folder is kept so the user can still
				// descend.
				boolean showAllReasons = !(onlyDirs && !file.isDirectory()) && (showHidden || !file.isHidden());
				
				if(suffixes.length == 0 || !showAllReasons)
					return showAllReasons;
				
				for(String s : suffixes)
					if(file.getName().toUpperCase().endsWith(s.toUpperCase()))
						return showAllReasons;
				
				return file.isDirectory();
	
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.filepicker, null);
		
		selectButton = (Button) view.findViewById(R.id.select_folder);
		// The select button is shown only in directories-only mode; picking a file also puts the
		// file's name on it.
		selectButton.setVisibility(onlyDirs ? View.VISIBLE : View.GONE);
		
		listView = (ListView) view.findViewById(R.id.lista);
		
		// Highlighting a row with keyboard or trackball selection is reported separately from
		// clicks.
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (listener != null)
					listener.onItemHighlighted((File)parent.getItemAtPosition(position));
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				if (listener != null)
					listener.onSelectionCleared();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A click on a directory, including the parent at position 0, navigates into it. A
				// click on a file reports the file and leaves the dialog open.
				File f = files.get(position);
				if(f.isDirectory())
					showDirectory(f);
				else
				{
					selectButton.setText(f.getName());
					if(listener != null)
						listener.onFileSelected(f);
				}
			}
		});
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that the detached activity is no longer called back.
		listener = null;
	}

	private class FileListAdapter extends BaseAdapter {
		ArrayList<File> items;
		boolean showParentEntry;
		LayoutInflater inflater;
		Drawable folderIcon;

		public FileListAdapter() {
			// Bounds must be set because setCompoundDrawables, unlike its intrinsic-bounds
			// variant, draws the drawable at the drawable's own bounds.
			folderIcon = getResources().getDrawable(R.drawable.ic_folder);
			folderIcon.setBounds(0, 0, folderIcon.getIntrinsicWidth(),
					folderIcon.getIntrinsicHeight());
		}

		public FileListAdapter(ArrayList<File> items, boolean showParentEntry) {
			this();
			this.items = items;
			this.showParentEntry = showParentEntry;
			inflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}

		public File getItem(int position) {
			return (items == null ? null : items.get(position));
		}

		public int getCount() {
			return (items == null ? 0 : items.size());
		}

		/**
		 * Every row reports id 0; the click handler relies on the row position instead.
		 */
		public long getItemId(int position) {
			return 0L;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			File item = getItem(position);
			TextView theView;
			if (convertView == null)
				theView = (TextView) inflater.inflate(
						R.layout.filepicker_listitem, parent, false);
			else
				theView = (TextView) convertView;

			// The icon is set or cleared on every call because a recycled convertView may still
			// carry the previous row's icon.
			if (item.isDirectory())
				theView.setCompoundDrawables(folderIcon, null, null, null);
			else
				theView.setCompoundDrawables(null, null, null, null);

			// The parent entry that showDirectory put in front is labelled ".." instead of by its
			// own name.
			if (showParentEntry && position == 0) {
				theView.setText("..");
			} else
				theView.setText(item.getName());

			return theView;
		}
	}
}
