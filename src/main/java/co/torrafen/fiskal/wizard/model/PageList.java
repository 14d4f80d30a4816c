package co.torrafen.fiskal.wizard.model;

import java.util.ArrayList;

/**
 * Niz stranica: korijen modela ili sadržaj jedne grane BranchPage-a.
 */
public class PageList extends ArrayList<Page> {

	public PageList(Page... pages) {
		for (Page page : pages) {
			add(page);
		}
	}

	/**
	 * The first match in list order wins; each page also searches its own branches.
	 */
	public Page findByKey(String key) {
		for (Page page : this) {
			Page found = page.findByKey(key);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Keeps list order, and each page adds itself followed by its selected branch.
	 */
	public void flattenCurrentPageSequence(ArrayList<Page> dest) {
		for (Page page : this) {
			page.flattenCurrentPageSequence(dest);
		}
	}
}
