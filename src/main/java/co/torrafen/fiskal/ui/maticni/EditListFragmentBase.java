/*
 * Base list fragment for master data. Subclasses supply the query items, the adapter, per-entity
 * deletion and a lookup by id. A short click either reports the item to the host through
 * OnItemSelectedListener or, while the contextual action mode is active, toggles its selection. A
 * long click starts that mode, whose delete item asks for confirmation through DaNeDialogFragment,
 * and the host then calls deleteSelected. selectedPositions is shared by the action mode, the red
 * highlighting in HighlightAdapter and the deletion. The options menu adds insert and a SearchView
 * with a suggestions adapter.
 */
package co.torrafen.fiskal.ui.maticni;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.cursoradapter.widget.CursorAdapter;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalException;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.ui.fragment.BaseListFragment;
import co.torrafen.fiskal.ui.fragment.DaNeDialogFragment;
import co.torrafen.fiskal.util.Common;

import de.greenrobot.dao.query.Query;

public abstract class EditListFragmentBase extends BaseListFragment implements AdapterView.OnItemLongClickListener, FilterQueryProvider {
    /**
     * REQ_DELETE is the code of the confirmation dialog that EditListActivity answers in
     * onDaNeOdgovor.
     */
    public static final int REQ_INSERT = 1;
    public static final int REQ_EDIT = 2;
    public static final int REQ_DELETE = 3;
    protected Cursor cursor;
    protected DaoSession daoSession;
    /**
     * Built by subclasses in onCreate. HighlightAdapter calls items.list() in its constructor, so
     * items must be set before createAdapter runs.
     */
    Query items;
    /**
     * Maps list position to a selected flag; a deselected position keeps a false entry instead of
     * being removed.
     */
    protected SparseBooleanArray selectedPositions = new SparseBooleanArray();
    protected OnItemSelectedListener listener;
    FiskalPreferences preferences;
    private ActionMode actionMode;
    private ActionMode.Callback actionModeCallback =
            new ActionMode.Callback() {
                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // Returning false leaves the menu unchanged when the mode is invalidated.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    if (item.getItemId() == R.id.itemDelete) {
                        // Only shows the yes/no dialog; the deletion itself happens when the host
                        // receives a positive answer.
                        DaNeDialogFragment.newInstance(getString(R.string.EditListFragmentBase_potvrditeBrisanje_dialog_title),
                                getString(R.string.EditListFragmentBase_obrisatiOznaceneStavke_dialog_message), REQ_DELETE)
                                .show(getFragmentManager(), "dialogdelete");
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    mode.getMenuInflater().inflate(R.menu.edit_list_cab, menu);
                    selectedPositions.clear();
                    return true;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // Runs on every way out of the mode, including finish() in toggleSelection and
                    // deleteSelected. It clears the selection and redraws so the red highlight
                    // disappears.
                    actionMode = null;
                    selectedPositions.clear();
                    selectedCount = 0;
                    adapter.notifyDataSetInvalidated();
                }
            };
    private int selectedCount;
    private boolean selectionEnabled;
    ArrayAdapter adapter;

    private void toggleSelection(View view, int position) {
        // Example: with position 3 unselected and two others selected, the entry becomes true, the
        // count goes from 2 to 3 and the title shows 3. When the count drops to 0 the mode is
        // finished instead. actionMode must be non-null here, which both callers ensure.
        boolean selected = !selectedPositions.get(position);
        selectedPositions.append(position, selected);
//        draw
        getListView().invalidateViews();
        if (selected) ++selectedCount;
        else --selectedCount;
        if (selectedCount > 0) {
            actionMode.setTitle(
                    String.format(getString(R.string.EditListFragmentBase_formatOdabrano), selectedCount));
            actionMode.invalidate();
        } else actionMode.finish();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Without an active action mode a click is forwarded to the host, which opens or returns
        // the item.
        if (null == actionMode) listener.onItemPicked(id, (int) position);
        else toggleSelection(v, position);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because refresh needs the list view, which exists only after the view is
        // created.
        refresh();
        getListView().setOnItemLongClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        preferences = FiskalPreferences.getInstance(getActivity());
        // The host activity must implement OnItemSelectedListener, or this cast throws
        // ClassCastException.
        listener = (OnItemSelectedListener) activity;
        daoSession = ((FiskalApplicationBase) activity.getApplication()).getDaoSession();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.edit_list, menu);

//        Dohvati SearchManager da bi dobio potrebne informacije o pretraživanju
        SearchManager searchManager = (SearchManager) getActivity()
                .getSystemService(Context.SEARCH_SERVICE);
//        Dohvati element menija za pretragu
        final MenuItem searchItem = menu.findItem(R.id.itemSearch);
//        Dohvati njegovu SearchView komponentu
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
//        Pridruži SearchView sa SearchManager
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(true);
//        Dodaj podrazumijevani adapter za prijedloge
        final CursorAdapter suggestionsAdapter = createSuggestionsAdapter();
        // Suggestion filtering is answered by this fragment's runQuery.
        suggestionsAdapter.setFilterQueryProvider(this);
        searchView.setSuggestionsAdapter(suggestionsAdapter);
//        Podesi kbd aktivnosti za prijedloge
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // Finds the row with the suggestion's id by linear search. If no row matches, i
                // ends up equal to getCount() and is passed on as it is.
                long itemId = suggestionsAdapter.getItemId(position);
//                Pronađi poziciju onog koji ima traženi id u adapteru
                int i = 0;
                while (i < adapter.getCount() && adapter.getItemId(i) != itemId) i++;

                setSelection(i);
                listener.onItemPicked(itemId, i);
                MenuItemCompat.collapseActionView(searchItem);
                return true;
            }
        });
//        Podesi kbd aktivnosti za tekst
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke re-filters the suggestions through runQuery.
                suggestionsAdapter.getFilter().filter(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only collapses the search view; the query itself is not run.
                MenuItemCompat.collapseActionView(searchItem);
                return true;
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the activity so it is not used after detaching.
        listener = null;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The mode starts only when selection is enabled and no mode is active. Otherwise false is
        // returned and the long click is not consumed.
        if (selectionEnabled && null == actionMode) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
            toggleSelection(view, position);
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.itemInsert) {
            listener.onAddRequested();
            return true;
        } else if (item.getItemId() == R.id.itemSearch) {
            getActivity().onSearchRequested();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void prefetch(long id) {
        // Calls findById and discards the result.
        findById(id);
    }

    protected void deleteSelected() {
        try {
            // All deletions run in one DaoSession transaction, so an exception from any
            // deleteEntity call ends it without committing and is caught below.
            daoSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < selectedPositions.size(); i++) {
                        if (selectedPositions.valueAt(i)) {
                            // Selected positions are resolved against the list's current items, so
                            // they must still match the adapter that was shown when the rows were
                            // selected.
                            Object itemAtPosition = getListView().getItemAtPosition(selectedPositions.keyAt(i));
                            deleteEntity(itemAtPosition);
                        }
                    }
                }
            });
            // Reached only when every deletion succeeded. On a constraint error a toast is shown,
            // and the action mode and its selection stay open.
            refresh();
            actionMode.finish();
        } catch (SQLiteConstraintException ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Common.showError(getActivity(), ex);
        }

    }

    abstract void deleteEntity(Object e);

    ///<editor-fold desc="FilterQueryProvider interface">
//    Pretraživanje nije podržano, prikazuje se greška
    @Override
    public Cursor runQuery(CharSequence query) {
        // Shows an error and returns null, so the suggestions are never filled with search
        // results.
        Common.showError(getActivity(), new FiskalException(getString(R.string.errNijeMogucePretrazivati)));
        return null;
    }
///</editor-fold>

    ///<editor-fold desc="Anonimna klasa za prijedloge u SearchView">
    public CursorAdapter createSuggestionsAdapter() {
        // Each suggestion row is a large-text TextView showing column index 1 of the cursor.
        return new CursorAdapter(getActivity(), cursor) {

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                TextView v = (TextView) view;
                v.setText(cursor.getString(1));
            }

            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                TextView view = new TextView(EditListFragmentBase.this.getActivity());
                view.setPadding(10, 20, 10, 20);
                view.setTextAppearance(getActivity(), android.R.style.TextAppearance_Large);
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
                return view;
            }
        };
    }
    ///</editor-fold>

    public void refreshItemAt(int position) {
        // The position comes from EditListActivity. The entity at that position is reloaded from
        // the database and the list redrawn.
        Object item = adapter.getItem(position);
        daoSession.refresh(item);
        adapter.notifyDataSetInvalidated();
    }

    public void refresh() {
        // Keeps the scroll place: the first visible position is read before the adapter is swapped
        // and then clamped. For example, 12 with a new count of 10 becomes 9. An empty list gives
        // -1, and then no selection is set.
        adapter = createAdapter(daoSession);
        ListView listView = getListView();
        int selectedPos = listView.getFirstVisiblePosition();
        setListAdapter(adapter);
//        Zadrži poziciju ako je to moguće
        if (selectedPos >= listView.getCount())
            selectedPos = listView.getCount() - 1;
        if (selectedPos >= 0)
            listView.setSelectionFromTop(selectedPos, 0);
    }

    ///<editor-fold desc="Abstract metode">
    abstract ArrayAdapter createAdapter(DaoSession mDaoSession);

    abstract Object findById(long id);
    ///</editor-fold>

    public void setSelectionEnabled(boolean enabled) {
        selectionEnabled = enabled;
    }

    /**
     * Nositelj API za implementaciju od strane EditListActivity
     */
    public interface OnItemSelectedListener {
        /**
         * Implemented by the hosting activity, which is cast to this type in onAttach.
         */
        void onItemPicked(Long id, int position);

        void onAddRequested();
    }

//    Adapter koji označava odabrane stavke
    class HighlightAdapter<T> extends ArrayAdapter<T> {

        /**
         * Loads the whole query result once, when the adapter is constructed. The default row
         * layout is simple_list_item_1.
         */
        public HighlightAdapter() {
            super(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1,
                    items.list());
        }

        public HighlightAdapter(int id) {
            super(getActivity(), id, android.R.id.text1,
                    items.list());
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
// Change the background color of the item based on selection
            if (selectedPositions.get(position)) {
                view.setBackgroundColor(Color.RED);
            }
            else {
                // Recycled row views may still be red, so unselected rows must be reset
                // explicitly.
                view.setBackgroundColor(Color.TRANSPARENT);
            }
            return view;
        }
    }

//    Adapter za entitete iz upita items; podklase daju redak (getView) i id stavke (getItemId)
    class EntityListAdapter<T> extends HighlightAdapter<T> {

        /**
         * Only forwards to the HighlightAdapter constructors.
         */
        public EntityListAdapter() {
            super();
        }

        public EntityListAdapter(int id) {
            super(id);
        }
    }
}
