package co.torrafen.fiskal.wizard.model;

import android.content.Context;

import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.wizard.page.MaticniGdPickerPage;
import co.torrafen.fiskal.wizard.page.MaticniGdXmlPickerPage;
import co.torrafen.fiskal.wizard.page.MaticniLocalPickerPage;

/**
 * Uvoz matičnih podataka. Prva stranica bira izvor i sprema ga pod ključem "_"; WizardUvozPodataka
 * ga uspoređuje s konstantama CHOICE_*. Za datoteke s Google diska i lokalne datoteke druga
 * stranica bira format (nazivi iz R.array.SettingsActivity_export_format_entries), treća datoteku.
 */
public class UvozMaticnihWizardModel extends AbstractWizardModel {
	/**
	 * These texts are also the key prefixes of the branch pages. Renaming one means saved state
	 * under the old key is skipped by load.
	 */
	public static final String CHOICE_GOOGLE_DRIVE_XLS = "Google tablica";
	public static final String CHOICE_GOOGLE_DRIVE_FILE = "Datoteka na Google disku";
	public static final String CHOICE_LOKALNI_SD_FILE = "Datoteka na uređaju";
	public static final String CHOICE_FTP_FILE = "FTP poslužitelj";

	public UvozMaticnihWizardModel(Context context) {
		super(context);
	}

	@Override
	protected PageList onNewRootPageList() {
		FiskalPreferences prefs = FiskalPreferences.getInstance(context);
		// formati[0] preselects the format, so the array must not be empty. It also means the
		// format pages start complete.
		String[] formati = context.getResources().getStringArray(R.array.SettingsActivity_export_format_entries);
		String formatTitle = context.getString(R.string.WizardMainActivity_page_format);
		String datotekaTitle = context.getString(R.string.WizardMainActivity_page_datoteka);

		// Each file branch has its own format page (ids 3 and 5), so each keeps its own selection.
		// The FTP branch has no pages, leaving the source choice as its only step.
		return new PageList(
				new BranchPage(1, this, context.getString(R.string.WizardMainActivity_page_izvor))
						.addBranch(CHOICE_GOOGLE_DRIVE_XLS,
								new MaticniGdPickerPage(2, this, context.getString(R.string.WizardMainActivity_page_google_tablica), prefs))
						.addBranch(CHOICE_GOOGLE_DRIVE_FILE,
								new SingleFixedChoicePage(3, this, formatTitle).setChoices(formati).setValue(formati[0]),
								new MaticniGdXmlPickerPage(4, this, datotekaTitle, prefs))
						.addBranch(CHOICE_LOKALNI_SD_FILE,
								new SingleFixedChoicePage(5, this, formatTitle).setChoices(formati).setValue(formati[0]),
								new MaticniLocalPickerPage(6, this, datotekaTitle))
						.addBranch(CHOICE_FTP_FILE));
	}
}
