/*
 * Holds a free-text description of a virtual business premise as one wizard page. The constructor
 * loads it from preferences, and saveConfig stores it again and records that the address is not
 * physical. isComplete only requires that the description is non-empty.
 */
package co.torrafen.fiskal.wizard.page;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.fiskalizacija.si.json.BPIdentifier;
import co.torrafen.fiskal.versions.Flavours;
import co.torrafen.fiskal.wizard.FiskalConfigSaver;
import co.torrafen.fiskal.wizard.model.ModelCallbacks;
import co.torrafen.fiskal.wizard.model.Page;
import co.torrafen.fiskal.wizard.model.ReviewItem;
import co.torrafen.fiskal.wizard.ui.fiskalphone.AdresaVirtualnaFragment;

import java.util.ArrayList;

/**
 * {@link Page} to hold entered virtual business premise text description.
 */
public class AdresaVirtualnaPage extends Page implements FiskalConfigSaver {

	public final static String OPIS_DATA_KEY = "opis";
	private Bundle args;

	public AdresaVirtualnaPage(int id, ModelCallbacks mc, String title, FiskalPreferences prefs) {
		super(id, mc, title);

		// Under SI, a missing or empty stored value is replaced by the name of PremiseTypeEnum.A,
		// so the page starts out complete; other countries start from "" and stay incomplete until
		// text is entered.
		if (FiskalApplicationBase.flavourCountry == Flavours.Country.si) {
			String ostalo = prefs.getString(R.string.key_adresa_ostalo, null);
			if (TextUtils.isEmpty(ostalo)) {
				ostalo = BPIdentifier.PremiseTypeEnum.A.toString();
			}
			data.putString(OPIS_DATA_KEY, ostalo);
		} else			
        data.putString(OPIS_DATA_KEY, prefs.getString(R.string.key_adresa_ostalo, ""));
	}

	@Override
	public Fragment createFragment() {
		return AdresaVirtualnaFragment.newInstance(getKey(), args);
	}

	@Override
	public void addReviewItems(ArrayList<ReviewItem> dest) {
		dest.add(new ReviewItem(FiskalApplicationBase.getStringResource(R.string.AdresaVirtualnaPage_review_item_opis_adrese), data.getString(OPIS_DATA_KEY), getKey(), 100));
	}

	@Override
	public void saveConfig(FiskalPreferences prefs) {
		prefs.setString(R.string.key_adresa_ostalo, data.getString(OPIS_DATA_KEY));
		// Clears the flag that AdresaFizickaPage.saveConfig sets to true, so this page and that
		// one share a single preference that says which kind of address was stored.
		prefs.setBoolean(R.string.key_adresa_je_fizicka, false);
	}

	@Override
	public boolean isComplete() {
		// Both null and "" count as missing.
		return !TextUtils.isEmpty(data.getString(OPIS_DATA_KEY));
	}
}
