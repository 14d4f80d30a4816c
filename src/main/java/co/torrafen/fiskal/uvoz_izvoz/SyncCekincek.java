/*
 * A SyncXmlNative variant that changes only the export file name. It uses a fixed ".xml" extension
 * and a prefix built from stored preferences and the current time.
 */
package co.torrafen.fiskal.uvoz_izvoz;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.uvoz_izvoz.xml.SyncXmlNative;

/**
 * Varijanta XML sync-a s drugacijim imenom izvozne datoteke
 */
public class SyncCekincek extends SyncXmlNative {
    public SyncCekincek(DaoSession session) {
        super(session);
    }

    @Override
    public String getFileExtension() {
        return ".xml";
    }

    @Override
    public String getFilePrefix() {
        String dateStr = String.valueOf(System.currentTimeMillis());
        // getFileName appends the extension, e.g. "export_123_PP1_5_1700000000000.xml". Missing
        // OIB or pp values become "nepoznat".
        return "export_" + FiskalApplicationBase.mPrefs.getString(R.string.key_oib_poduzetnika, "nepoznat") + '_' + FiskalApplicationBase.mPrefs.getString(R.string.key_oznaka_pp, "nepoznat") + '_' + FiskalApplicationBase.mPrefs.getOznakaNpu() + '_' + dateStr;
    }
}
