/*
 * Holds the address of a physical business premise as one wizard page, keeping the values in the
 * inherited data bundle. The constructor loads them from FiskalPreferences, the fragment built by
 * createFragment edits the same bundle, and saveConfig writes them back to the preferences under
 * matching resource keys. addReviewItems and isComplete read the bundle at the moment they run,
 * and both add extra checks or rows only when the application's country flavour is SI.
 */
package co.torrafen.fiskal.wizard.page;

import android.text.TextUtils;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.ui.fragment.BaseFragment;
import co.torrafen.fiskal.versions.Flavours;
import co.torrafen.fiskal.wizard.FiskalConfigSaver;
import co.torrafen.fiskal.wizard.model.ModelCallbacks;
import co.torrafen.fiskal.wizard.model.Page;
import co.torrafen.fiskal.wizard.model.ReviewItem;
import co.torrafen.fiskal.wizard.ui.fiskalphone.AdresaFizickaFragment;

import java.util.ArrayList;

/**
 * {@link Page} to hold business premise address data.
 */
public class AdresaFizickaPage extends Page implements FiskalConfigSaver {

	/**
	 * Keys into the inherited data bundle; the constructor, saveConfig, addReviewItems and
	 * isComplete all use these same names, so renaming one must be done in all four places.
	 */
	public static final String OPCINA_DATA_KEY = "opcina";
	public static final String PTT_DATA_KEY = "ptt";
	public static final String NASELJE_DATA_KEY = "naselje";
	public static final String KBR_DATA_KEY = "nkbr";
	public static final String DODATAK_KBR_DATA_KEY = "dodatak_kbr";
	public static final String ULICA_DATA_KEY = "ulica";

	//SI specific
	public static final String BUILDINGNUMBER_DATA_KEY = "BuildingNumber";
	/**
	 * Unlike the text fields, the SI building and cadastral values are stored as doubles, so an
	 * absent value reads back from the bundle as 0.0 rather than null.
	 */
	public static final String BUILDINGSECTIONNUMBER_DATA_KEY = "BuildingSectionNumber";
	public static final String CADASTRALNUMBER_DATA_KEY = "CadastralNumber";

	/**
	 * Seeds every field from preferences, with "" for the strings and 0 for the doubles, so a
	 * first run starts with empty values that fail isComplete.
	 */
	public AdresaFizickaPage(int id, ModelCallbacks callbacks, String title, FiskalPreferences prefs) {
		super(id, callbacks, title);

		data.putString(DODATAK_KBR_DATA_KEY, prefs.getString(R.string.key_adresa_dodatak_kbr, ""));
		data.putString(KBR_DATA_KEY, prefs.getString(R.string.key_adresa_kbr, ""));
		data.putString(NASELJE_DATA_KEY, prefs.getString(R.string.key_adresa_naselje, ""));
		data.putString(OPCINA_DATA_KEY, prefs.getString(R.string.key_adresa_opcina, ""));
		data.putString(PTT_DATA_KEY, prefs.getString(R.string.key_adresa_ptt, ""));
		data.putString(ULICA_DATA_KEY, prefs.getString(R.string.key_adresa_ulica, ""));
		data.putDouble(BUILDINGNUMBER_DATA_KEY, prefs.getDouble(R.string.key_adresa_BuildingNumber, 0));
		data.putDouble(BUILDINGSECTIONNUMBER_DATA_KEY, prefs.getDouble(R.string.key_adresa_BuildingSectionNumber, 0));
		data.putDouble(CADASTRALNUMBER_DATA_KEY, prefs.getDouble(R.string.key_adresa_CadastralNumber, 0));
	}

	@Override
	public BaseFragment createFragment() {
		// Hands the fragment this page's own data bundle together with the page key.
		return AdresaFizickaFragment.newInstance(getKey(), data);
	}

	@Override
	public void saveConfig(FiskalPreferences prefs) {
		prefs.setString(R.string.key_adresa_dodatak_kbr, data.getString(DODATAK_KBR_DATA_KEY));
		prefs.setString(R.string.key_adresa_kbr, data.getString(KBR_DATA_KEY));
		prefs.setString(R.string.key_adresa_naselje, data.getString(NASELJE_DATA_KEY));
		prefs.setString(R.string.key_adresa_opcina, data.getString(OPCINA_DATA_KEY));
		prefs.setString(R.string.key_adresa_ptt, data.getString(PTT_DATA_KEY));
		prefs.setString(R.string.key_adresa_ulica, data.getString(ULICA_DATA_KEY));
		prefs.setDouble(R.string.key_adresa_BuildingNumber, data.getDouble(BUILDINGNUMBER_DATA_KEY));
		prefs.setDouble(R.string.key_adresa_BuildingSectionNumber, data.getDouble(BUILDINGSECTIONNUMBER_DATA_KEY));
		prefs.setDouble(R.string.key_adresa_CadastralNumber, data.getDouble(CADASTRALNUMBER_DATA_KEY));
		// Marks the saved address as physical; AdresaVirtualnaPage.saveConfig writes false to this
		// same key, so whichever of the two pages saves last decides the stored type.
		prefs.setBoolean(R.string.key_adresa_je_fizicka, true);
	}

	@Override
	public void addReviewItems(ArrayList<ReviewItem> dest) {

		dest.add(new ReviewItem(FiskalApplicationBase.getStringResource(R.string.AdresaFizickaPage_review_item_ulica), data
				.getString(ULICA_DATA_KEY), getKey(), 100));
		dest.add(new ReviewItem(FiskalApplicationBase.getStringResource(R.string.AdresaFizickaPage_review_item_kucni_broj), data
				.getString(KBR_DATA_KEY), getKey(), 100));
		dest.add(new ReviewItem(FiskalApplicationBase.getStringResource(R.string.AdresaFizickaPage_review_item_dodatak_kbr_), data
				.getString(DODATAK_KBR_DATA_KEY), getKey(), 100));
		dest.add(new ReviewItem(FiskalApplicationBase.getStringResource(R.string.AdresaFizickaPage_review_item_broj_poste), data.getString(PTT_DATA_KEY),
				getKey(), 100));
		dest.add(new ReviewItem(FiskalApplicationBase.getStringResource(R.string.AdresaFizickaPage_review_item_naselje), data.getString(NASELJE_DATA_KEY),
				getKey(), 100));
		dest.add(new ReviewItem(FiskalApplicationBase.getStringResource(R.string.AdresaFizickaPage_review_item_opcina), data.getString(OPCINA_DATA_KEY),
				getKey(), 100));

		// The SI rows format the doubles with String.valueOf, so a building number of 12 is shown
		// as "12.0".
		if (FiskalApplicationBase.flavourCountry == Flavours.Country.si) {
			//SI specific
			dest.add(new ReviewItem(FiskalApplicationBase.getStringResource(R.string.AdresaFizickaPage_review_item_adresa_CadastralNumber), String
					.valueOf(data
							.getDouble(CADASTRALNUMBER_DATA_KEY)), getKey(), 100));
			dest.add(new ReviewItem(FiskalApplicationBase.getStringResource(R.string.AdresaFizickaPage_review_item_adresa_BuildingNumber), String
					.valueOf(data
							.getDouble(BUILDINGNUMBER_DATA_KEY)), getKey(), 100));
			dest.add(new ReviewItem(FiskalApplicationBase.getStringResource(R.string.AdresaFizickaPage_review_item_adresa_BuildingSectionNumber), String
					.valueOf(data
							.getDouble(BUILDINGSECTIONNUMBER_DATA_KEY)), getKey(), 100));
		}
	}

	@Override
	public boolean isComplete() {
		// TextUtils.isEmpty treats both null and "" as empty, so a key that is absent fails the
		// check the same way as a blank one; the additional-house-number field is not required.
		boolean result = !TextUtils.isEmpty(data.getString(ULICA_DATA_KEY))
				&& !TextUtils.isEmpty(data.getString(KBR_DATA_KEY))
				&& !TextUtils.isEmpty(data.getString(PTT_DATA_KEY))
				&& !TextUtils.isEmpty(data.getString(NASELJE_DATA_KEY))
				&& !TextUtils.isEmpty(data.getString(OPCINA_DATA_KEY));

		// Under SI, a value of 0 counts as unset, so a premise with building section 0 keeps the
		// page incomplete even when all the text fields are filled.
		if (FiskalApplicationBase.flavourCountry == Flavours.Country.si) {
			//SI specific
			boolean si = result && data.getDouble(BUILDINGNUMBER_DATA_KEY) != 0
					&& data.getDouble(BUILDINGSECTIONNUMBER_DATA_KEY) != 0
					&& data.getDouble(CADASTRALNUMBER_DATA_KEY) != 0;
			return si;
		}

		return result;
	}
}
