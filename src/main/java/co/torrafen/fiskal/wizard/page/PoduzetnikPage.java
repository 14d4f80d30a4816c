/*
 * Holds business subject settings as one wizard page: e-mail, tax id, VAT status, premise label,
 * sequence mark, invoice type, payment-device mark (NPU) and first invoice number. The constructor
 * loads them from preferences with resource defaults. The fragment gets the parent page's data,
 * while review, saving and validation work on this page's own bundle. saveConfig converts the
 * first invoice number back to a long and falls back to 1 for empty values. Tax id and NPU
 * validity are delegated to the current country object.
 */
package co.torrafen.fiskal.wizard.page;

import android.text.TextUtils;
import android.util.Patterns;

import androidx.fragment.app.Fragment;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.wizard.FiskalConfigSaver;
import co.torrafen.fiskal.wizard.model.ModelCallbacks;
import co.torrafen.fiskal.wizard.model.Page;
import co.torrafen.fiskal.wizard.model.ReviewItem;
import co.torrafen.fiskal.wizard.ui.fiskalphone.PoduzetnikFragment;

import java.util.ArrayList;

/**
 * {@link Page} keeping track of business subject (poduzetnik) data.
 */
public class PoduzetnikPage extends Page implements FiskalConfigSaver {

	public static final String EMAIL_DATA_KEY = "email";
	public static final String OIB_DATA_KEY = "oib2";
	public static final String PDV_DATA_KEY = "pdvList";
	public static final String OZNAKA_PP_DATA_KEY = "oznakapp";
	public static final String OZNAKA_1_RACUNA_DATA_KEY = "racun1";
	public final static String OZNAKA_SLIJEDNOSTI_DATA_KEY = "oznakaslijednosti";
	public final static String R1R2_DATA_KEY = "r1r2";

	public final static String NPU_DATA_KEY = "npu";
	private PoduzetnikFragment fr;

	Page parentPage;

	public PoduzetnikPage(int id, ModelCallbacks mc, String title, Page parentPage, FiskalPreferences prefs) {
		super(id, mc, title);

		data.putString(EMAIL_DATA_KEY, prefs.getString(R.string.key_email, ""));
		data.putString(OZNAKA_PP_DATA_KEY, prefs.getStringWithDefaultRes(R.string.key_oznaka_pp, R.string.default_oznaka_pp));
		// The long from preferences is stored as a decimal string, for example 1 becomes "1", so
		// the fragment and isComplete handle it as text.
		data.putString(OZNAKA_1_RACUNA_DATA_KEY,
				prefs.getLongWithDefaultRes(R.string.key_oznaka_prvog_racuna, R.string.default_oznaka_prvog_racuna) + "");
		data.putBoolean(PDV_DATA_KEY,
				prefs.getBooleanWithDefaultRes(R.string.key_pdv_je_u_sustavu, R.string.default_pdv_je_u_sustavu));
		data.putString(OZNAKA_SLIJEDNOSTI_DATA_KEY,
				prefs.getStringWithDefaultRes(R.string.key_oznaka_slijednosti, R.string.default_oznaka_sijednosti));
		data.putString(R1R2_DATA_KEY, prefs.getStringWithDefaultRes(R.string.key_r1r2, R.string.default_r1r2));
		// The NPU mark is kept as text, and saveConfig passes it back to setOznakaNpu as a string.
		final String npu = String.valueOf(prefs.getOznakaNpu());
		data.putString(NPU_DATA_KEY, npu);

		this.parentPage = parentPage;
	}

	@Override
	public Fragment createFragment() {
		// The fragment is built from parentPage's data, not this page's, and the instance is kept
		// in fr.
		return fr = PoduzetnikFragment.newInstance(getKey(), parentPage.getData());
	}

	@Override
	public void addReviewItems(ArrayList<ReviewItem> dest) {
		dest.add(new ReviewItem(FiskalApplicationBase.getStringResource(R.string.PoduzetnikPage_review_item_oib), data.getString(OIB_DATA_KEY), getKey(),
				-1));
		dest.add(new ReviewItem(FiskalApplicationBase.getStringResource(R.string.PoduzetnikPage_review_item_e_mail), data.getString(EMAIL_DATA_KEY),
				getKey(), -1));
		// When the VAT flag is set, the invoice mark is "R-" followed by the r1r2 value, for
		// example "R-1"; otherwise it is "-".
		dest.add(new ReviewItem(FiskalApplicationBase.getStringResource(R.string.PoduzetnikPage_review_item_oznaka_racuna), (data.getBoolean(PDV_DATA_KEY)
				? "R-" + data.getString(R1R2_DATA_KEY) : "-"), getKey(), -1));
		dest.add(new ReviewItem(FiskalApplicationBase.getStringResource(R.string.PoduzetnikPage_review_item_u_sustavu_pdv),
				(data.getBoolean(PDV_DATA_KEY) ? "Da" : "Ne"), getKey(), -1));
		dest.add(new ReviewItem(FiskalApplicationBase.getStringResource(R.string.PoduzetnikPage_review_item_oznaka_npu), data.getString(NPU_DATA_KEY),
				getKey(), -1));
		dest.add(new ReviewItem(FiskalApplicationBase.getStringResource(R.string.PoduzetnikPage_review_item_oznaka_poslovnog_prostora),
				(data.getString(OZNAKA_PP_DATA_KEY)), getKey(), -1));
		dest.add(new ReviewItem(FiskalApplicationBase.getStringResource(R.string.PoduzetnikPage_review_item_oznaka_1_racuna),
				(data.getString(OZNAKA_1_RACUNA_DATA_KEY)), getKey(), -1));
	}

	@Override
	public void saveConfig(FiskalPreferences prefs) {
		prefs.setString(R.string.key_email, data.getString(EMAIL_DATA_KEY));
		prefs.setString(R.string.key_oib_poduzetnika, data.getString(OIB_DATA_KEY));
		prefs.setBoolean(R.string.key_pdv_je_u_sustavu, data.getBoolean(PDV_DATA_KEY));
		prefs.setString(R.string.key_oznaka_pp, data.getString(OZNAKA_PP_DATA_KEY));
		prefs.setString(R.string.key_oznaka_slijednosti, data.getString(OZNAKA_SLIJEDNOSTI_DATA_KEY));
		prefs.setString(R.string.key_r1r2, data.getString(R1R2_DATA_KEY));
		// An empty or null first-invoice string is saved as 1. Any other text goes through
		// Long.parseLong, which throws NumberFormatException on input that is not a number.
		prefs.setLong(
				R.string.key_oznaka_prvog_racuna,
				!TextUtils.isEmpty(data.getString(OZNAKA_1_RACUNA_DATA_KEY)) ? Long.parseLong(data
						.getString(OZNAKA_1_RACUNA_DATA_KEY)) : 1);
		// An empty NPU mark is saved as "1", the same fallback used for the first invoice number.
		prefs.setOznakaNpu(!TextUtils.isEmpty(data.getString(NPU_DATA_KEY)) ? data.getString(NPU_DATA_KEY) : "1");
	}

	@Override
	public boolean isComplete() {

		String email = data.getString(EMAIL_DATA_KEY);
		boolean emailOk = !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();

		String npu = data.getString(NPU_DATA_KEY);
		boolean npuOk = FiskalApplicationBase.mCountry.isValidNpuCode(npu);

		String opp = data.getString(OZNAKA_PP_DATA_KEY);
		// The premise label must be one or more ASCII letters or digits, so "PP1" passes but "PP
		// 1" fails because of the space, and null fails.
		boolean oppOk = opp != null ? opp.matches("[0-9a-zA-Z]+") : false;

		String ossl = data.getString(OZNAKA_SLIJEDNOSTI_DATA_KEY);
		boolean osslOk = ossl != null ? ossl.matches("[NP]") : false;

		String r1 = data.getString(OZNAKA_1_RACUNA_DATA_KEY);
		// The first invoice number must be a positive integer without leading zeros, so "10"
		// passes while "0" and "01" fail.
		boolean r1Ok = r1 != null ? r1.matches("[1-9][0-9]*") : false;

		String oib2 = data.getString(OIB_DATA_KEY);
		boolean oib2Ok = FiskalApplicationBase.mCountry.isValidTaxId(oib2);

		// The page is complete only when the e-mail, NPU, first invoice number, tax id and premise
		// label checks all pass.
		return emailOk && npuOk && r1Ok && oib2Ok && oppOk;
	}
}
