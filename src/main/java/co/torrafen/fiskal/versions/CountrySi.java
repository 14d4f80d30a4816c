/*
 * Slovenian variant: fiscalization, online checks, separate tax rates and VAT rates are on, the
 * default VAT rate 2200 means 22.00%, tax ids are 8 digits with a check digit and get an "SI"
 * prefix. Demo mode combines the key_demo_cert preference with the app mode, and canUsePrinter
 * builds on that answer. Certificates load through FiskalCertificateSi, and Moneta and storno
 * references are enabled.
 */
package co.torrafen.fiskal.versions;

import android.content.Context;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.fiskalizacija.FiskalCertificate;
import co.torrafen.fiskal.fiskalizacija.si.FiskalCertificateSi;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.webservice.License;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class CountrySi extends Country {
	@Override
	public FiskalCertificate loadCertificate(Context ctx, InputStream is, String alias, String cert_pass, String oib) throws FiskalCertificate.FiskalCertificateException, IOException {
		return new FiskalCertificateSi(ctx, is, alias, null, null);
	}

	@Override
	public FiskalCertificate loadDemoCertificate(Context ctx, String file_name, String alias, String cert_pass, String oib) throws FiskalCertificate.FiskalCertificateException, IOException {
		return new FiskalCertificateSi(ctx, "demo_cert.pfx", alias, null, null);
	}

	@Override
	public boolean isDemoMode() {
		// Demo when the demo-certificate preference is true, its default, or the mode differs from
		// MODE_NORMAL; here the mode is compared ignoring case, unlike the exact comparison in the
		// Croatian and Czech printer checks.
		return FiskalApplicationBase.mPrefs.getBoolean(R.string.key_demo_cert, true) || !Common.MODE_NORMAL.equalsIgnoreCase(FiskalApplicationBase.mPrefs.getString(R.string.key_mode, Common.MODE_NORMAL));
	}

	@Override
	public boolean canUsePrinter(Printeri printer) {
		// Asks FiskalApplicationBase.mCountry rather than this object, so the answer follows the
		// country the application holds; outside demo only a PLUS licence allows a printer.
		boolean demoMode = FiskalApplicationBase.mCountry.isDemoMode();
		if (demoMode) {
			return true;
		}
		else {
			int licence = FiskalApplicationBase.mPrefs.getInt(R.string.key_licenca_tip, License.TIP_LICENCE_DEMO);
			return licence == License.TIP_LICENCE_PLUS;
		}
	}

	@Override
	public boolean requiresOnlineCheck() {
		return true;
	}

	@Override
	public boolean isOnlineOnly() {
		return false;
	}

	@Override
	public int getDefaultVatRate() {
		return 2200;
	}

	@Override
	public boolean requiresFiscalization() {
		return true;
	}

	@Override
	public boolean hasPnp() {
		return false;
	}

	@Override
	public boolean usesVatRate() {
		return true;
	}

	@Override
	public boolean isValidNpuCode(String value) {
		if (value == null) {
			return false;
		}
		// Unlike the base rule, a positive integer with no leading zero, any 1 to 20 ASCII letters
		// and digits pass, e.g. "PP01".
		return value.matches("[a-zA-Z0-9]{1,20}");
	}

	@Override
	public boolean isSeparateTaxRate() {
		return true;
	}

	@Override
	public boolean isValidTaxId(String taxId) {
		if (taxId == null) {
			return false;
		}
		if (taxId.length() != 8) {
			return false;
		}
		try {
			//noinspection ResultOfMethodCallIgnored
			Long.parseLong(taxId);
		}
		catch (Exception e) {
			return false;
		}

		// weighted sum (weights 8 down to 2) of the first seven digits, modulo 11
		char[] charArray = (taxId + "").toCharArray();
		int s1 = 0;
		int f1 = 8;
		// Example "12345679": 1*8 + 2*7 + 3*6 + 4*5 + 5*4 + 6*3 + 7*2 = 112, 112 % 11 = 2, so s2 =
		// 9, matching the last digit.
		for (int i = 0; i < charArray.length - 1; i++) {
			int digit = Character.digit(charArray[i], 10);
			s1 += digit * f1;
			f1--;
		}
		int s2 = 11 - (s1 % 11);
		// A weighted sum divisible by 11 gives 11, and such an id fails whatever its last digit
		// is.
		if (s2 == 11) {
			return false;
		}
		if (s2 == 10) {
			s2 = 0;
		}
		int controlDigit = Character.digit(charArray[7], 10);
		return controlDigit == s2;
	}

	@Override
	public boolean hasSpecialRules() {
		return true;
	}

	@Override
	public int getFiscalYear() {
		int y = 2200;
		return y;
	}

	@Override
	public String formatOib(long n) {
		return String.format("%08d", n);
	}

	@Override
	public String formatWithPrefix(String text, boolean vatRegistered) {
		// Unlike the base version, demo mode leaves the text as given; e.g. "12345678" for a
		// VAT-registered party becomes "SI12345678", while "SI12345678" stays unchanged.
		return (vatRegistered && !startsWithLetters(text)) ? "SI" + text : text;
	}

	@Override
	public Locale getLocale() {
		return new Locale("sl", "si");
	}

	@Override
	public boolean showStornoReference() {
		// FURS: a storno names the original invoice (ReferenceInvoice)
		return true;
	}

	@Override
	public boolean hasMoneta() {
		// Moneta: Slovenian mobile payment (RacunReport prints its transaction with "ZNESEK")
		return true;
	}
}
