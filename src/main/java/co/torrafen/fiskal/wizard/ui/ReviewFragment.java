package co.torrafen.fiskal.wizard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.wizard.model.AbstractWizardModel;
import co.torrafen.fiskal.wizard.model.ModelCallbacks;
import co.torrafen.fiskal.wizard.model.Page;
import co.torrafen.fiskal.wizard.model.ReviewItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Zadnji korak wizarda: pregled unesenih podataka svih stranica. Dodir na redak vraća na stranicu
 * s koje je podatak.
 */
public class ReviewFragment extends ListFragment implements ModelCallbacks {
	private Callbacks callbacks;
	private AbstractWizardModel wizardModel;
	private List<ReviewItem> currentReviewItems = new ArrayList<>();
	private ReviewAdapter reviewAdapter;

	public ReviewFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onAttach runs before onCreate and already rebuilds the items, which is why
		// onPageDataChanged checks the adapter for null.
		reviewAdapter = new ReviewAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.wizard_page_list, container, false);
		((TextView) rootView.findViewById(android.R.id.title)).setText(R.string.WizardMainActivity_page_pregled);

		ListView listView = (ListView) rootView.findViewById(android.R.id.list);
		setListAdapter(reviewAdapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (!(activity instanceof Callbacks)) {
			// Failing in onAttach surfaces a host that lacks the callbacks at once, not on the
			// first tap.
			throw new ClassCastException("Activity must implement fragment's callbacks");
		}

		callbacks = (Callbacks) activity;

		wizardModel = callbacks.getModel();
		// Registers first, then builds the items immediately, because the model may already hold
		// data.
		wizardModel.registerListener(this);
		onPageTreeChanged();
	}

	@Override
	public void onPageTreeChanged() {
		// A tree change needs the same full rebuild, so no single page is passed.
		onPageDataChanged(null);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		callbacks = null;

		// Without this the model would keep notifying a detached fragment.
		wizardModel.unregisterListener(this);
	}

	@Override
	public void onPageDataChanged(Page changedPage) {
		ArrayList<ReviewItem> reviewItems = new ArrayList<>();
		// Rebuilt from the whole current sequence, not only changedPage, so pages of unselected
		// branches drop out.
		for (Page page : wizardModel.getPageSequence()) {
			page.addReviewItems(reviewItems);
		}
		// Stabilno sortiranje: unutar iste težine ostaje redoslijed stranica
		Collections.sort(reviewItems, new Comparator<ReviewItem>() {
			@Override
			public int compare(ReviewItem a, ReviewItem b) {
				// Compares instead of subtracting, so extreme weights cannot overflow.
				return a.getWeight() > b.getWeight() ? +1 : a.getWeight() < b.getWeight() ? -1 : 0;
			}
		});
		// The list is replaced, not modified in place; the adapter reads the field on every call.
		currentReviewItems = reviewItems;

		if (reviewAdapter != null) {
			reviewAdapter.notifyDataSetInvalidated();
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// position indexes currentReviewItems in the same sorted order the adapter shows.
		callbacks.goToPage(currentReviewItems.get(position).getPageKey());
	}

	public interface Callbacks {
		AbstractWizardModel getModel();

		void goToPage(String pageKey);
	}

	private class ReviewAdapter extends BaseAdapter {
		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public Object getItem(int position) {
			return currentReviewItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return currentReviewItems.get(position).hashCode();
		}

		@Override
		public View getView(int position, View view, ViewGroup container) {
			if (view == null) {
				view = LayoutInflater.from(container.getContext()).inflate(android.R.layout.simple_list_item_2, container, false);
			}

			ReviewItem reviewItem = currentReviewItems.get(position);
			String value = reviewItem.getDisplayValue();
			// A null or empty value shows as "-".
			if (TextUtils.isEmpty(value)) {
				value = "-";
			}
			((TextView) view.findViewById(android.R.id.text1)).setText(reviewItem.getTitle());
			((TextView) view.findViewById(android.R.id.text2)).setText(value);
			return view;
		}

		@Override
		public int getCount() {
			return currentReviewItems.size();
		}
	}
}
