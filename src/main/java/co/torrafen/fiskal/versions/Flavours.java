/*
 * Build-flavour enums plus static checks that read FiskalApplicationBase.flavourCountry and
 * flavourPrice; Flavours.Country names a flavour and creates its matching Country object.
 */
package co.torrafen.fiskal.versions;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.webservice.License;

@SuppressWarnings("WeakerAccess")
public class Flavours {

	public enum Country {
		hr, si, cs, en, ar;

		/**
		 * The fully qualified return type is needed because this enum's own name hides the Country
		 * class; the default branch is reached only by a constant with no case.
		 */
		public co.torrafen.fiskal.versions.Country createCountry() {
			switch (this) {
				case hr: return new CountryHr();
				case si: return new CountrySi();
				case cs: return new CountryCs();
				case en: return new CountryEn();
				case ar: return new CountryAr();
				default: throw new IllegalArgumentException("unsupported country " + this);
			}
		}
	}

	public enum Partner {
		google_play, infosit, usluno, fiskalphone_si, birokrat, cekincek, aplicom, demo
	}

	public enum Price {
		free, pro
	}

	public static boolean isLicenceLimited(int licence_tip) {
		return isCroatianPro() && licence_tip != License.TIP_LICENCE_PLUS;
	}

	public static boolean isCroatianPro() {
		return FiskalApplicationBase.flavourCountry == Country.hr && FiskalApplicationBase.flavourPrice == Price.pro;
	}

	public static boolean isPrinterSupported(Common.DriverPrinterTip tip) {
		if (FiskalApplicationBase.flavourCountry == Country.hr) {
			return true;
		}
		else {
			return tip != Common.DriverPrinterTip.ZEBRA;
		}
	}

	public static boolean isNonNormalMode(String mode) {
		// For the Croatian flavour mode must be non-null; other flavours return true without
		// reading it.
		return FiskalApplicationBase.flavourCountry != Country.hr || !mode.equals(Common.MODE_NORMAL);
	}
}
