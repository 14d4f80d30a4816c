/*
 * Czech variant: demo mode is always on, every tax id is accepted, ids print as plain decimals and
 * the locale is Czech. Printer access follows the licence type and app mode stored in
 * FiskalApplicationBase.mPrefs, while both certificate loaders throw UnsupportedOperationException
 * whatever they are given.
 */
package co.torrafen.fiskal.versions;

import android.content.Context;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.fiskalizacija.FiskalCertificate;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.webservice.License;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class CountryCs extends Country {
	@Override
	public FiskalCertificate loadCertificate(Context ctx, InputStream is, String alias, String cert_pass, String oib) throws FiskalCertificate.FiskalCertificateException, IOException {
		throw new UnsupportedOperationException("not supported yet");
	}

	@Override
	public FiskalCertificate loadDemoCertificate(Context ctx, String file_name, String alias, String cert_pass, String oib) throws FiskalCertificate.FiskalCertificateException, IOException {
		throw new UnsupportedOperationException("not supported yet");
	}

	@Override
	public boolean isDemoMode() {
		return true;
	}

	@Override
	public boolean canUsePrinter(Printeri printer) {
		// Three outcomes: a PLUS licence or any mode other than MODE_NORMAL allows every printer;
		// a FREE licence allows only a GOOGLE_CLOUD driver printer 32 characters wide; anything
		// else, including the DEMO type assumed when no licence is stored, is refused. Example:
		// FREE licence, normal mode, Google Cloud printer 48 characters wide gives false.
		FiskalPreferences mPrefs = FiskalApplicationBase.mPrefs;

		int tipLicence = mPrefs.getInt(R.string.key_licenca_tip, License.TIP_LICENCE_DEMO);
		String mode = mPrefs.getString(R.string.key_mode, Common.MODE_NORMAL);

		if (tipLicence == License.TIP_LICENCE_PLUS || !mode.equals(Common.MODE_NORMAL)) {
			return true;
		}
		else if (tipLicence == License.TIP_LICENCE_FREE) {
			// A null printer can pass only through the PLUS or non-normal branch above.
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
		return false;
	}

	@Override
	public boolean isOnlineOnly() {
		return true;
	}

	@Override
	public boolean isValidTaxId(String value) {
		return true;
	}

	@Override
	public boolean hasPnp() {
		return false;
	}

	@Override
	public int getFiscalYear() {
		int y = 2100;
		return y;
	}

	@Override
	public String formatOib(long n) {
		return String.valueOf(n);
	}

	@Override
	public Locale getLocale() {
		return new Locale("cs", "cz");
	}
}
