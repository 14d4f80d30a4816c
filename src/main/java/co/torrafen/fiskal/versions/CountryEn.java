/*
 * Country variant for English (US) with demo mode always on and no preferences or licence state
 * read. Certificates come from DummyFiskalCertificate with every argument passed along, every tax
 * id is accepted, and formatOib prints the plain decimal, so formatOib(0) is "0".
 */
package co.torrafen.fiskal.versions;

import android.content.Context;

import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.fiskalizacija.DummyFiskalCertificate;
import co.torrafen.fiskal.fiskalizacija.FiskalCertificate;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

public class CountryEn extends Country {
	@Override
	public FiskalCertificate loadCertificate(Context ctx, InputStream is, String alias, String cert_pass, String oib) throws FiskalCertificate.FiskalCertificateException, IOException {
		return new DummyFiskalCertificate(ctx, is, alias, cert_pass, oib);
	}

	@Override
	public FiskalCertificate loadDemoCertificate(Context ctx, String file_name, String alias, String cert_pass, String oib) throws FiskalCertificate.FiskalCertificateException, IOException {
		return new DummyFiskalCertificate(ctx, file_name, alias, cert_pass, oib);
	}

	@Override
	public boolean isDemoMode() {
		return true;
	}

	@Override
	public boolean canUsePrinter(Printeri printer) {
		// The answer is true only while the present moment is before a fixed cutoff.
		// Calendar.set(year, month, day) keeps the current time of day and counts months from
		// zero.
		Calendar c = Calendar.getInstance();
		c.set(2017, 6, 30);
		boolean canUse = Calendar.getInstance().before(c);
		return canUse;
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
		int y = 1900;
		return y;
	}

	@Override
	public String formatOib(long n) {
		return String.valueOf(n);
	}

	@Override
	public Locale getLocale() {
		return new Locale("en", "us");
	}
}
