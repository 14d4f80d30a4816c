/*
 * Croatian variant: fiscalization, tax number, PNP and date checks are on, the default VAT rate
 * 2500 means 25.00%, and copies, storno reasons and references and WSPay are enabled. Demo mode
 * comes from the key_demo_cert preference and the online check is its negation, so that one
 * preference switches both. Tax ids are 11-digit numbers with a check digit, and certificates load
 * through FiskalCertificateHr.
 */
package co.torrafen.fiskal.versions;

import android.content.Context;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.fiskalizacija.FiskalCertificate;
import co.torrafen.fiskal.fiskalizacija.hr.FiskalCertificateHr;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.webservice.License;

import java.io.IOException;
import java.io.InputStream;

import org.joda.time.LocalDate;

public class CountryHr extends Country {

	@Override
	public boolean requiresTaxNumber() {
		return true;
	}

	@Override
	public boolean isDemoMode() {
		// Defaults to true, so the app stays in demo mode until the preference is stored as false.
		return FiskalApplicationBase.mPrefs.getBoolean(R.string.key_demo_cert, true);
	}

	@Override
	public boolean canUsePrinter(Printeri printer) {
		// Same rule as the Czech variant: a PLUS licence or a mode other than MODE_NORMAL allows
		// any printer, FREE allows only a 32-character GOOGLE_CLOUD printer, anything else is
		// refused.
		FiskalPreferences mPrefs = FiskalApplicationBase.mPrefs;

		int tipLicence = mPrefs.getInt(R.string.key_licenca_tip, License.TIP_LICENCE_DEMO);
		String mode = mPrefs.getString(R.string.key_mode, Common.MODE_NORMAL);

		if (tipLicence == License.TIP_LICENCE_PLUS || !mode.equals(Common.MODE_NORMAL)) {
			return true;
		}
		else if (tipLicence == License.TIP_LICENCE_FREE) {
			if (printer == null)
				return false;

			if (printer.getDriver() == Common.DriverPrinterTip.GOOGLE_CLOUD.getId() && printer.getSirinaZnakova() == 32) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean requiresOnlineCheck() {
		return !isDemoMode();
	}

	@Override
	public boolean isOnlineOnly() {
		return true;
	}

	@Override
	public boolean requiresDateCheck() {
		return true;
	}

	@Override
	public boolean checkCutoffDate() {
		// True only on days strictly after the fixed LocalDate; on that day itself isAfter returns
		// false.
		LocalDate d2017 = new LocalDate(2017, 7, 1);
		boolean req = LocalDate.now().isAfter(d2017);
		return req;
	}

	@Override
	public int getDefaultVatRate() {
		return 2500;
	}

	@Override
	public boolean requiresFiscalization() {
		return true;
	}

	@Override
	public boolean hasPnp() {
		return true;
	}

	@Override
	public boolean isValidTaxId(String oib) {
		if (oib == null) {
			return false;
		}
		if (oib.length() != 11) {
			return false;
		}
		try {
			//noinspection ResultOfMethodCallIgnored
			Long.parseLong(oib);
		}
		catch (Exception ex) {
			return false;
		}
		// check digit over the first ten digits, compared with the last one
		int a = 10;

		// Example "12345678903": a runs 2, 8, 2, 1, 1, 3, 9, 3, 4, 8 over the ten digits, so x =
		// 11 - 8 = 3, which equals the last digit and the id is valid.
		for (int i = 0; i < 10; ++i) {
			a += Integer.parseInt(oib.substring(i, i + 1));
			a %= 10;
			// Turning 0 into 10 keeps a between 1 and 10 after "% 11", so x lands between 1 and 10
			// and, with 10 mapped to 0, always names one digit.
			if (a == 0) a = 10;
			a *= 2;
			a %= 11;
		}
		int x = 11 - a;
		if (x == 10) x = 0;

		return x == Integer.parseInt(oib.substring(oib.length() - 1));
	}

	@Override
	public int getFiscalYear() {
		int y = 2500;
		return y;
	}

	@Override
	public String formatOib(long n) {
		// Pads with zeros to 11 digits, so formatOib(0) is "00000000000".
		return String.format("%011d", n);
	}

	@Override
	public FiskalCertificate loadCertificate(Context ctx, InputStream is, String alias, String cert_pass, String oib) throws FiskalCertificate.FiskalCertificateException, IOException {
		return new FiskalCertificateHr(ctx, is, alias, null, null);
	}

	@Override
	public FiskalCertificate loadDemoCertificate(Context ctx, String file_name, String alias, String cert_pass, String oib) throws FiskalCertificate.FiskalCertificateException, IOException {
		return new FiskalCertificateHr(ctx, "demo_cert.pfx", alias, null, null);
	}

	@Override
	public boolean tracksCopies() {
		return true;
	}

	@Override
	public boolean requiresStornoReason() {
		return true;
	}

	@Override
	public boolean showStornoReference() {
		return true;
	}

	@Override
	public boolean supportsWsPay() {
		// WSPay is a Croatian card payment gateway
		return true;
	}
}
