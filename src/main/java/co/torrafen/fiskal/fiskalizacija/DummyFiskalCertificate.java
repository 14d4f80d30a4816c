/*
 * Gives a FiskalCertificate whose fiscal operations do nothing. The keystore is still loaded
 * through the base constructors, so the keystore and key accessors in the base class still work.
 * ZKI generation returns an empty string, echo and premise registration return at once, and
 * doFiskalize reports success without touching the receipt. It always reports demo mode and
 * returns fixed tax id and premise code values, which create() stores in preferences when it
 * receives an instance.
 */
package co.torrafen.fiskal.fiskalizacija;

import android.content.Context;

import co.torrafen.fiskal.FiskalException;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.PrijavePp;
import co.torrafen.fiskal.dao.Racuni;
import co.torrafen.fiskal.fiskalizacija.RacunIspisNakonFiskalizacije.RacunOdrediste;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStoreException;

public class DummyFiskalCertificate extends FiskalCertificate {

    public DummyFiskalCertificate(Context context, String filename, String keyStorePass, String alias, String keyPass) throws FiskalCertificateException, IOException {
        super(context, filename, keyStorePass, alias, keyPass);
    }

    public DummyFiskalCertificate(Context context, InputStream stream, String keyStorePass, String alias, String keyPass) throws FiskalCertificateException, IOException {
        super(context, stream, keyStorePass, alias, keyPass);
    }

    @Override
    protected String getSignatureAlgorithm() {
        // An empty algorithm name makes Signature.getInstance fail, so sign always throws for
        // this class.
        return "";
    }

    @Override
    public String generateZki(Racuni racun, FiskalPreferences prefs) throws FiskalCertificateException {
        // Returns empty without signing, so sign and its empty algorithm are not reached from
        // here.
        return "";
    }

    @Override
    public boolean isDemo() throws KeyStoreException {
        return true;
    }

    @Override
    public String getOib() throws KeyStoreException {
        return "12345678";
    }

    @Override
    public void sendEcho(DaoSession session) throws FiskalException {
    }

    @Override
    protected boolean doFiskalize(boolean immediately, DaoSession session, Racuni racun, RacunOdrediste destination,
                                  String nazivIspisa) throws FiskalException {
        // Returns true without changing the receipt or calling notifyResult, so fiskalize reports
        // success while the receipt's JIR and fiscalized flag stay as they were.
        return true;
    }

    @Override
    public void registerPremise(DaoSession session, PrijavePp prijavapp) throws FiskalException {
    }

    @Override
    public String getPremiseCode() {
        return "Z";
    }
}
