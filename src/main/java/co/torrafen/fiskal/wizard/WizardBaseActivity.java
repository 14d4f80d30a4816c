/*
 * Runs a multi-step wizard: the model supplies a page sequence, and a ViewPager shows one fragment
 * per page plus a final review fragment. The next and previous buttons and a step strip drive the
 * ViewPager. The adapter only exposes pages up to the first required page that is not complete.
 * The model's data-change and tree-change callbacks recompute that limit and refresh the pager,
 * strip and buttons. On the review step, Next calls the subclass's submitWizard. A
 * PrijavaPoslovnogProstoraResponseEvent then arrives on the application bus and either closes the
 * activity with RESULT_OK or shows the error. The model is created before super.onCreate, and its
 * state is saved and restored under the "model" bundle key.
 */
package co.torrafen.fiskal.wizard;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.fiskalizacija.events.PrijavaPoslovnogProstoraResponseEvent;
import co.torrafen.fiskal.fiskalizacija.events.PrijavaPoslovnogProstoraResponseEventHr;
import co.torrafen.fiskal.fiskalizacija.events.PrijavaPoslovnogProstoraResponseEventHrBezPrijavePp;
import co.torrafen.fiskal.fiskalizacija.events.PrijavaPoslovnogProstoraResponseEventSi;
import co.torrafen.fiskal.ui.activity.BazniActivity;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.wizard.model.AbstractWizardModel;
import co.torrafen.fiskal.wizard.model.ModelCallbacks;
import co.torrafen.fiskal.wizard.model.Page;
import co.torrafen.fiskal.wizard.ui.PageFragmentCallbacks;
import co.torrafen.fiskal.wizard.ui.ReviewFragment;
import co.torrafen.fiskal.wizard.ui.StepPagerStrip;

import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Wizard activity. Kod ovog wizarda ima osnovni dio neovisan o tome da li je wizard za promjenu adrese PP ili instalaciju certifikata.
 * Zbog toga imamo ovu apstraktnu baznu klasu koju nasljeđuje WizardPrijavaPPBase.
 */

public abstract class WizardBaseActivity extends BazniActivity implements
		PageFragmentCallbacks,
		ReviewFragment.Callbacks,
		ModelCallbacks {
	private ViewPager pager;
	protected AbstractWizardModel model;
	private MyPagerAdapter pagerAdapter;
	/**
	 * Set by goToPage when the user jumps back from the review step to edit a page; while it is
	 * set, Next returns straight to the review step instead of moving one page forward.
	 */
	private boolean reviewMode;
	private List<Page> pages;
	private Button nextButton;
	private Button prevButton;

	private StepPagerStrip pagerStrip;
	/**
	 * One-shot flag that lets the page-change listener skip the selection caused by goToPage, so
	 * that jump does not clear reviewMode.
	 */
	private boolean ignorePageChange;

	// Progress dialog koji se prikazuje dok se šalje prijava PP-a
	protected ProgressDialog progressDialog;

	// Event listener koji javlja je li PP uspješno registriran
	private Object eventListener;

	/**
	 * The cut-off is the index of the first required page that is not complete, or pages.size()+1
	 * when there is none, and the method returns true only when it changes. Example: with 4 pages
	 * and page 2 required but empty, the cut-off is 2 and getCount is min(3, 5) = 3, so pages 0..2
	 * exist. Once everything is complete the cut-off is 5 and the count is min(6, 5) = 5, which is
	 * four pages plus the review step.
	 */
	private boolean recalculateCutOffPage() {
		int cutOffPage = pages.size() + 1;
		for (int i = 0; i < pages.size(); i++) {
			Page page = pages.get(i);
			if (page.isRequired() && !page.isComplete()) {
				cutOffPage = i;
				break;
			}
		}
		if (pagerAdapter.getCutOffPage() != cutOffPage) {
			pagerAdapter.setCutOffPage(cutOffPage);
			return true;
		} else {
			return false;
		}
	}

	private void updateNavigationButtons() {
		int currentPage = pager.getCurrentItem();
		// Index pages.size() is the review step, so Next turns into the finish button there.
		if (currentPage == pages.size()) {
			nextButton.setText(FiskalApplicationBase.getStringResource(R.string.WizardMainActivity_button_gotovo));
			nextButton.setBackgroundResource(R.drawable.finish_background);
			nextButton.setTextAppearance(this, R.style.TextAppearanceFinish);
		} else {
			nextButton.setText(reviewMode ? FiskalApplicationBase.getStringResource(R.string.WizardMainActivity_button_pregledaj)
					: FiskalApplicationBase.getStringResource(R.string.WizardMainActivity_button_naprijed));
			nextButton.setBackgroundResource(R.drawable.selectable_item_background);
			TypedValue v = new TypedValue();
			getTheme().resolveAttribute(android.R.attr.textAppearanceMedium, v, true);
			nextButton.setTextAppearance(this, v.resourceId);
			// On the cut-off page the next page is not in the adapter yet, so moving forward is
			// blocked until the page is complete.
			nextButton.setEnabled(currentPage != pagerAdapter.getCutOffPage());
		}

		// INVISIBLE rather than GONE keeps the button's space, so the layout does not shift on the
		// first page.
		prevButton.setVisibility(currentPage <= 0 ? View.INVISIBLE : View.VISIBLE);

	}

	@Override
	public void onPageDataChanged(Page page) {
		// Only required pages take part in the cut-off calculation, so changes on optional pages
		// need no refresh.
		if (page.isRequired()) {
			if (recalculateCutOffPage()) {
				// Promijenila se granica dostupnih stranica pa osvježavamo pager
				View focus = getCurrentFocus();
				pagerAdapter.notifyDataSetChanged();
				updateNavigationButtons();
				if (focus != null) {
					// Preexisting focus may have been destroyed by change in views
					focus.requestFocus();
				}
			}
		}
	}

	@Override
	public Page getPage(String key) {
		return model.findByKey(key);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		((FiskalApplicationBase) getApplication()).updateLocale(this);

		// The model is built before super.onCreate so it already exists if fragments restored
		// there ask this activity for the model or a page.
		model = createWizardModel();
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			model.load(savedInstanceState.getBundle("model"));
		}

		// From here on, model changes call onPageDataChanged and onPageTreeChanged.
		model.registerListener(this);

		setContentView(R.layout.activity_mainw);

		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(getWizardTitle());
		setSupportProgressBarIndeterminateVisibility(false);

		// The inherited DAO session is kept here for subclasses, which pass it on when registering
		// premises.
		mDaoSession = ((FiskalApplicationBase) getApplication()).getDaoSession();

		pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		pagerStrip = (StepPagerStrip) findViewById(R.id.strip);
		pagerStrip.setOnPageSelectedListener(new StepPagerStrip.OnPageSelectedListener() {
			@Override
			public void onPageSelected(int position) {
				// A tap on the strip can point past the available pages, so the position is
				// clamped to the last page the adapter exposes.
				position = Math.min(pagerAdapter.getCount() - 1, position);
				if (pager.getCurrentItem() != position) {
					pager.setCurrentItem(position);
				}
			}
		});

		nextButton = (Button) findViewById(R.id.next_button);
		prevButton = (Button) findViewById(R.id.prev_button);

		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				pagerStrip.setCurrentPage(position);

				if (ignorePageChange) {
					ignorePageChange = false;
					return;
				}

				// Any ordinary page change, whether a swipe or a button press, leaves review mode.
				reviewMode = false;
				updateNavigationButtons();
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (pager.getCurrentItem() == pages.size()) {
					// Submission failures are shown as an error instead of propagating out of the
					// click handler.
					try {
						submitWizard();
					} catch (Exception e) {
						Common.showError(WizardBaseActivity.this, e);
					}
				} else {
					if (reviewMode) {
						// The last adapter item is the review step, as long as no required page is
						// incomplete.
						pager.setCurrentItem(pagerAdapter.getCount() - 1);
					} else {
						pager.setCurrentItem(pager.getCurrentItem() + 1);
					}
				}
			}
		});

		prevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pager.setCurrentItem(pager.getCurrentItem() - 1);
			}
		});

		// Fills pages, the cut-off, the strip and the buttons for the first time; until this runs
		// pages is null and the adapter reports zero items.
		onPageTreeChanged();

		// Otto finds @Subscribe methods on the registered object, so the handler sits in an
		// anonymous object that stays registered until onDestroy. On success, the subtype without
		// premises registration finishes silently. The Hr and Si subtypes show the message ID from
		// the response header, and any other subtype shows "?".
		eventListener = new Object() {
			@Subscribe
			public void onPrijavaPoslovnogProstoraEvent(PrijavaPoslovnogProstoraResponseEvent event) {
				setSupportProgressBarIndeterminateVisibility(false);
				if (event.isSuccess()) {
					if (event instanceof PrijavaPoslovnogProstoraResponseEventHrBezPrijavePp) {
						// Bez prijave PP-a odmah završavamo
						setResult(RESULT_OK);
						finish();
					} else {
						String messageId = "?";
						if (event instanceof PrijavaPoslovnogProstoraResponseEventHr) {
							messageId = ((PrijavaPoslovnogProstoraResponseEventHr) event).getResponse().zaglavlje.idPoruke;
						} else if (event instanceof PrijavaPoslovnogProstoraResponseEventSi) {
							messageId = ((PrijavaPoslovnogProstoraResponseEventSi) event).getResponse().Header.MessageID;
						}
						Toast.makeText(WizardBaseActivity.this, getString(R.string.SettingsActivity_pp_prijavljen_toast)
								+ " " + messageId, Toast.LENGTH_LONG).show();

						Log.i("FiskalPhone", "Uspješno prijavljen poslovni prostor, idPoruke=" + messageId);
						setResult(RESULT_OK);
						finish();
					}
				} else {
					Common.showError(WizardBaseActivity.this, event.getException());
				}
			}
		};
		FiskalApplicationBase.getBus().register(eventListener);

		// Created here but shown by subclasses while a registration request is pending.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading_pricekajte));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches this activity from the model and the bus so neither keeps calling a destroyed
		// activity.
		model.unregisterListener(this);
		FiskalApplicationBase.getBus().unregister(eventListener);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Closes the dialog whenever the activity leaves the foreground so it does not outlive the
		// window.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle("model", model.save());
	}

	abstract String getWizardTitle();
	abstract AbstractWizardModel createWizardModel();
	abstract void submitWizard() throws Exception;

	@Override
	public AbstractWizardModel getModel() {
		return model;
	}

	@Override
	public void onPageTreeChanged() {
		// The page list is replaced wholesale, and the strip gets one extra step for the review
		// page.
		pages = model.getPageSequence();
		recalculateCutOffPage();
		pagerStrip.setPageCount(pages.size() + 1); // + 1 = review step

		pagerAdapter.notifyDataSetChanged();
		updateNavigationButtons();
	}

	@Override
	public void goToPage(String pageKey) {
		// The search runs from the end, so with duplicate keys the last match wins; an unknown key
		// does nothing.
		for (int i = pages.size() - 1; i >= 0; i--) {
			if (pages.get(i).getKey().equals(pageKey)) {
				// Listener promjene stranice neće poništiti reviewMode
				ignorePageChange = true;
				reviewMode = true;
				pager.setCurrentItem(i);
				updateNavigationButtons();
				break;
			}
		}
	}

	/**
	 * Sprema konfiguraciju wizard stranica koje to podržavaju
	 */
	protected void savePageConfig() throws Exception {
		// Only the current page sequence is visited, so pages no longer in the tree write nothing,
		// and any exception from saveConfig stops the loop and reaches the caller.
		FiskalPreferences fp = FiskalPreferences.getInstance(this);
		for (Page page : pages) {
			if (page instanceof FiskalConfigSaver) {
				((FiskalConfigSaver)page).saveConfig(fp);
			}
		}
	}

	/**
	 * Pages up to and including the cut-off page get fragments, with the review fragment after the
	 * last page; fragment state is kept per position by FragmentStatePagerAdapter.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		private int cutOffPage;
		private Fragment currentFragment;

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * On notifyDataSetChanged, returning POSITION_NONE makes the pager rebuild every fragment
		 * except the one on screen, so a changed page tree gets fresh fragments without destroying
		 * the page being edited.
		 */
		@Override
		public int getItemPosition(Object object) {
			// Trenutni fragment ostaje, ostali se ponovno stvaraju
			return object == currentFragment ? POSITION_UNCHANGED : POSITION_NONE;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// Kept so getItemPosition can tell the displayed fragment from the others.
			currentFragment = (Fragment)object;
		}

		@Override
		public Fragment getItem(int position) {
			// Every position at or beyond pages.size() is the review step.
			if (position >= pages.size()) {
				return new ReviewFragment();
			} else {
				return pages.get(position).createFragment();
			}
		}

		@Override
		public int getCount() {
			// The adapter is attached before the first onPageTreeChanged, when pages is still
			// null.
			if (pages == null) {
				return 0;
			}

			return Math.min(cutOffPage + 1, pages.size() + 1);
		}

		public int getCutOffPage() {
			return cutOffPage;
		}

		public void setCutOffPage(int position) {
			if (position < 0) {
				position = Integer.MAX_VALUE;
			}
			cutOffPage = position;
		}

	}

	public interface onPageDataChangedListener {}
}
