package co.torrafen.fiskal.wizard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.wizard.model.Page;
import co.torrafen.fiskal.wizard.model.SingleFixedChoicePage;

import java.util.ArrayList;
import java.util.List;

/**
 * Prikaz stranice s jednim izborom (SingleFixedChoicePage, BranchPage). Odabir se sprema pod "_".
 */
public class SingleChoiceFragment extends ListFragment {
	private PageFragmentCallbacks callbacks;
	private List<String> choices;
	private String pageKey;
	private SingleFixedChoicePage page;

	public static SingleChoiceFragment newInstance(String key) {
		Bundle args = new Bundle();
		args.putString("key", key);

		SingleChoiceFragment fragment = new SingleChoiceFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (!(activity instanceof PageFragmentCallbacks)) {
			throw new ClassCastException("Activity must implement PageFragmentCallbacks");
		}

		callbacks = (PageFragmentCallbacks) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		pageKey = getArguments().getString("key");
		// The cast requires the key to name a SingleFixedChoicePage or a subclass of it. Any other
		// page type throws ClassCastException here.
		page = (SingleFixedChoicePage) callbacks.getPage(pageKey);

		// The options are copied once, at creation. The adapter and the indexOf lookup in
		// onViewCreated both work on this list.
		choices = new ArrayList<>();
		for (int i = 0; i < page.getOptionCount(); i++) {
			choices.add(page.getOptionAt(i));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.wizard_page_list, container, false);
		((TextView) rootView.findViewById(android.R.id.title)).setText(page.getTitle());

		setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice,
				android.R.id.text1, choices));
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// ListFragment tek ovdje postavlja adapter na listu; postavljanje adaptera briše oznake
		super.onViewCreated(view, savedInstanceState);
		ListView listView = getListView();
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// Označi spremljeni izbor
		String selection = page.getData().getString(Page.SIMPLE_DATA_KEY);
		// The result is -1 when nothing is stored (null) or the stored text matches no option. In
		// that case no row is checked.
		int index = choices.indexOf(selection);
		if (index >= 0) {
			listView.setItemChecked(index, true);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		callbacks = null;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The option text is stored, not the position, so restoring the selection looks it up by
		// text.
		page.getData().putString(Page.SIMPLE_DATA_KEY, getListAdapter().getItem(position).toString());
		page.notifyDataChanged();
	}
}
