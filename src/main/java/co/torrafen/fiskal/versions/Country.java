package co.torrafen.fiskal.versions;

import android.content.Context;
import android.text.TextUtils;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.fiskalizacija.FiskalCertificate;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Per-country rules for tax ids, number formats, certificates, printer access and demo mode.
 * Subclasses override only what differs; the defaults below answer "no" for optional features.
 */
public abstract class Country {

    public boolean requiresTaxNumber() { return false; }
    public boolean isSeparateTaxRate() {return false; }
    public boolean hasSpecialRules() { return false; }
    public boolean requiresFiscalization() { return false; }
    public boolean hasMoneta() { return false; }
    /** Zadana stopa PDV-a u postocima * 100. */
    public int getDefaultVatRate() { return 0; }
    public abstract boolean isDemoMode();
    public abstract boolean canUsePrinter(Printeri printer);
    public abstract boolean requiresOnlineCheck();
    public abstract boolean isOnlineOnly();
    public abstract boolean isValidTaxId(String taxId);
    public abstract boolean hasPnp();
    public boolean usesVatRate() { return false; }

    public boolean isSupported() { return true; }
    public abstract int getFiscalYear();
	public boolean requiresDateCheck() {
		return false;
	}

	/**
	 * Shared by every instance and subclass that does not override the getters, so all callers get
	 * the same formatter objects.
	 */
	static SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yy");
	static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd.MM.yy HH:mm:ss");

	/**
	 * Matches when the text starts with at least two ASCII letters; whatever follows is allowed.
	 */
	Pattern letterPattern = Pattern.compile("[a-zA-Z]{2}.*");

	public abstract FiskalCertificate loadCertificate(Context ctx, InputStream is, String alias, String cert_pass, String oib) throws FiskalCertificate.FiskalCertificateException, IOException;

	public abstract FiskalCertificate loadDemoCertificate(Context ctx, String file_name, String alias, String cert_pass, String oib) throws FiskalCertificate.FiskalCertificateException, IOException;

	public SimpleDateFormat getDateFormat() {
		return dateFormat;
	}

	public SimpleDateFormat getDateTimeFormat() {
		return dateTimeFormat;
	}

	public Locale getLocale() {
		return new Locale("hr", "hr");
	}

	public abstract String formatOib(long n);

	/**
	 * In demo mode the text is replaced by formatOib(0), whatever was passed in. The prefix is
	 * added only when the text does not already start with two letters.
	 */
	public String formatWithPrefix(String text, boolean vatRegistered) {
		if (FiskalApplicationBase.mCountry.isDemoMode()) {
			text = formatOib(0);
		}
		// Example: "12345" for a VAT-registered party gives "HR12345"; "HR12345" stays as it is.
		return (vatRegistered && !startsWithLetters(text)) ? "HR" + text : text;
	}

	protected boolean startsWithLetters(String text) {
		Matcher m = letterPattern.matcher(text);
		return m.matches();
	}

	/**
	 * Rejects null, the empty string, a leading zero and any sign. "10" passes; "0" and "010"
	 * fail.
	 */
	public boolean isValidNpuCode(String value) {
		if (value == null) {
			return false;
		}
		return value.matches("[1-9][0-9]*");
	}

	public boolean isNotEmpty(String value) {
		return !TextUtils.isEmpty(value);
	}

	/**
	 * The default accepts every date; only subclasses impose a cutoff.
	 */
	public boolean checkCutoffDate() { return true; }

	/**
	 * Whether printed copies of an invoice are recorded (KOPIJE_RACUNA) and listed in the invoice info.
	 */
	public boolean tracksCopies() { return false; }

	/**
	 * Whether a storno asks the operator for a reason instead of a plain yes/no confirmation.
	 */
	public boolean requiresStornoReason() { return false; }

	/**
	 * Whether the quantity keypad's minus key is enabled (negative quantity = a return on the bill).
	 */
	public boolean allowsNegativeQuantity() { return true; }

	/**
	 * Whether a printed storno bill names the bill it cancels (number, date) and the storno reason.
	 */
	public boolean showStornoReference() { return false; }

	/**
	 * Whether a payment method can be marked as paid through WSPay (card payment gateway).
	 */
	public boolean supportsWsPay() { return false; }

	/**
	 * Whether a printer's character width may be edited without a PLUS licence.
	 */
	public boolean allowsAnyCharWidth() { return false; }

	/**
	 * Whether the setup wizards register the business premises with the tax authority (HR CIS,
	 * SI FURS); countries with fiscalisation do, the others only save the settings.
	 */
	public boolean hasPremisesRegistration() { return requiresFiscalization(); }

	/**
	 * Whether a successful licence answer from the vendor server is left unsaved, so the stored
	 * licence (key_licenca_*) stays as it is. No country does: the licence is always in force.
	 */
	public boolean ignoresLicence() { return false; }
}
