package co.torrafen.fiskal.wizard.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stranica s jednim izborom gdje svaki izbor vodi u svoju granu stranica. Promjena izbora mijenja
 * niz stranica, pa se javlja i onPageTreeChanged.
 */
public class BranchPage extends SingleFixedChoicePage {
	private final List<Branch> branches = new ArrayList<>();

	public BranchPage(int id, ModelCallbacks callbacks, String title) {
		super(id, callbacks, title);
	}

	@Override
	public Page findByKey(String key) {
		// All branches are searched, not only the selected one. Child keys carry their branch's
		// choice as a prefix, so they cannot collide.
		if (getKey().equals(key)) {
			return this;
		}
		for (Branch branch : branches) {
			Page found = branch.childPageList.findByKey(key);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Override
	public void flattenCurrentPageSequence(ArrayList<Page> dest) {
		super.flattenCurrentPageSequence(dest);
		for (Branch branch : branches) {
			// When the stored choice is null or matches no branch, only this page is added.
			if (branch.choice.equals(data.getString(SIMPLE_DATA_KEY))) {
				branch.childPageList.flattenCurrentPageSequence(dest);
				break;
			}
		}
	}

	/**
	 * Dodaje izbor i stranice koje slijede kad je odabran (može ih i ne biti).
	 */
	public BranchPage addBranch(String choice, Page... childPages) {
		PageList childPageList = new PageList(childPages);
		for (Page page : childPageList) {
			// Child keys become "choice:id", e.g. "Fizička adresa:4".
			page.setParentKey(choice);
		}
		branches.add(new Branch(choice, childPageList));
		// Options appear in the order addBranch is called.
		choices.add(choice);
		return this;
	}

	@Override
	public BranchPage setValue(String value) {
		// Overridden only so that chained builder calls keep the BranchPage type. Like the parent,
		// this does not notify listeners.
		super.setValue(value);
		return this;
	}

	@Override
	public void notifyDataChanged() {
		// The tree change is sent before the data change, so listeners see the new page sequence
		// first.
		callbacks.onPageTreeChanged();
		super.notifyDataChanged();
	}

	private static class Branch {
		final String choice;
		final PageList childPageList;

		Branch(String choice, PageList childPageList) {
			this.choice = choice;
			this.childPageList = childPageList;
		}
	}
}
