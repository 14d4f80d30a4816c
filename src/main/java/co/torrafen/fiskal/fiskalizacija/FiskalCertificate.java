/*
 * Loads a PKCS12 keystore from an asset or a stream and exposes the certificate, private key,
 * expiry date and TLS key managers. It also signs bytes with the algorithm a subclass names.
 * Static helpers choose the demo or user certificate from preferences, number receipts per device
 * and year, and record success or failure on a receipt. Subclasses implement the fiscal calls:
 * fiskalize and fiskalizeImmediately both go through doFiskalize. notifyResult is the shared
 * follow-up that marks and saves the receipt, shows notifications, optionally prints, and queues a
 * spreadsheet upload. Alias, passwords and keystore are set by loadKeyStore and read by the key
 * accessors.
 */
package co.torrafen.fiskal.fiskalizacija;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalException;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.PrijavePp;
import co.torrafen.fiskal.dao.Racuni;
import co.torrafen.fiskal.dao.RacuniDao;
import co.torrafen.fiskal.fiskalizacija.RacunIspisNakonFiskalizacije.RacunOdrediste;
import co.torrafen.fiskal.jobs.SpreadsheetUploadJob;
import co.torrafen.fiskal.ui.activity.KontrolnaTrakaActivity;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.util.Notifikacije;
import co.torrafen.fiskal.util.SimpleProtector;
import co.torrafen.fiskal.webservice.NewVersion;

import com.squareup.otto.Bus;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;

import timber.log.Timber;

public abstract class FiskalCertificate {

    /**
     * One worker thread per instance, so the version checks queued by notifyResult run one at a
     * time and off the calling thread.
     */
    protected ExecutorService executor = Executors.newSingleThreadExecutor();

    protected final Bus bus = FiskalApplicationBase.getBus();

    protected final FiskalPreferences preferences;

    protected final Context context;

    /**
     * Keystore entry used for certificate and key lookups; when null is passed in, loadKeyStore
     * fills it with the first alias that holds a key.
     */
    private String alias;

    /**
     * Also unlocks the key managers and, when keyPassword is null, the private key.
     */
    private String keyStorePassword;

    private String keyPassword;

    private KeyStore keyStore;

    /**
     * Opens the named file from the app's assets and loads it as the keystore; a missing asset
     * surfaces as IOException.
     */
    public FiskalCertificate(Context context, String filename, String keyStorePass, String alias,
                             String keyPass) throws FiskalCertificateException, IOException {
        this.context = context;
        preferences = FiskalPreferences.getInstance(context);
        loadFromAssets(context, filename, keyStorePass, alias, keyPass);
    }

    /**
     * Loads the keystore from a stream the caller supplies, with the same alias and password rules
     * as the asset constructor.
     */
    public FiskalCertificate(Context context, InputStream stream, String keyStorePass, String alias,
                             String keyPass) throws FiskalCertificateException, IOException {
        this.context = context;
        preferences = FiskalPreferences.getInstance(context);
        loadKeyStore(stream, keyStorePass, alias, keyPass);
    }

    /**
     * Name handed to Signature.getInstance in sign.
     */
    protected abstract String getSignatureAlgorithm();

    public abstract String generateZki(Racuni racun, FiskalPreferences prefs) throws FiskalCertificateException;

    /**
     * Synchronized on the class so two callers in this process cannot read the same last receipt
     * and hand out the same number. Numbering restarts at 1 when the last receipt for the device
     * is from an earlier year, and defaultRN is used when there is none yet.
     */
    public synchronized static long nextReceiptNumber(final DaoSession session, long defaultRN,
                                                      String oznakaNpu, int currentYear) {
        QueryBuilder<Racuni> qb = session.getRacuniDao().queryBuilder();
        // Reads only the newest receipt for this device label: filtered by OznakaNpuString, newest
        // DatumVrijeme first, one row.
        qb.where(RacuniDao.Properties.OznakaNpuString.eq(oznakaNpu));
        qb.orderDesc(RacuniDao.Properties.DatumVrijeme);
        qb.limit(1);

        List<Racuni> lastReceipts = qb.build().list();

        long brojRacuna;
        if (lastReceipts.size() > 0) {
            Racuni lastReceipt = lastReceipts.get(0);
            // A device clock earlier than the last receipt's time throws, so no number is issued
            // out of date order.
            if (Calendar.getInstance().getTime().before(lastReceipt.getDatumVrijeme())) {
                throw new IllegalStateException(FiskalApplicationBase.getStringResource(R.string.datum_vrijeme_prije_zadnjeg_racuna));
            } else {
                // Date.getYear() counts years since 1900, so currentYear must be given in that
                // form. For example, a last receipt with getYear() 123 and currentYear 124
                // restarts at 1, while equal values take the last OznakaRacuna plus one, so 41
                // becomes 42.
                if (lastReceipt.getDatumVrijeme().getYear() < currentYear) {
                    brojRacuna = 1;
                } else {
                    brojRacuna = lastReceipt.getOznakaRacuna() + 1;
                }
            }

        } else {
            // No receipt for this device yet: start from the caller's number.
            brojRacuna = defaultRN;
        }

        return brojRacuna;
    }

    private void loadKeyStore(InputStream stream, String keyStorePass, String alias, String keyPass) throws FiskalCertificateException {
        // The alias and both passwords are stored before loading, so they are set even when the
        // load then fails.
        this.alias = alias;
        keyPassword = keyPass;
        keyStorePassword = keyStorePass;

        try {
            keyStore = KeyStore.getInstance("PKCS12");
            // A wrong store password or an unreadable stream makes load throw, which is wrapped
            // below as FiskalCertificateException.
            keyStore.load(stream, keyStorePass.toCharArray());
            if (null == this.alias) {
                // With no alias given, walks the aliases until the first key entry. If no entry
                // holds a key, nextElement throws NoSuchElementException, which is wrapped below,
                // so the alias is never left on a certificate-only entry.
                Enumeration<String> aliasesEnum = keyStore.aliases();
                do {
                    this.alias = aliasesEnum.nextElement();
                    Timber.v("alias %s", this.alias);
                } while (!keyStore.isKeyEntry(this.alias));
            }
        } catch (Exception e) {
            throw new FiskalCertificateException(e);
        }
        if (null == this.alias) {
            throw new FiskalCertificateException("key alias not found in the keystore");
        }
    }

    public static FiskalCertificate fromPreferences(Context context) throws FiskalCertificateException {
        // Any mode other than MODE_NORMAL, including the MODE_TRAINING default when unset, loads
        // the demo certificate.
        String mode = FiskalPreferences.getInstance(context).getString(R.string.key_mode, Common.MODE_TRAINING);
        return create(context, !Common.MODE_NORMAL.equals(mode));
    }

    /**
     * Create a certificate based on demo mode, when <code>demoMode</code> is true this method attempts to
     * load demo certificate from assets directory, otherwise it uses certificate
     * owned by user.
     *
     * @param context Application context
     * @param demoMode true if demo mode is active
     * @return certificate associated with specified <code>demoMode</code>
     * @throws FiskalCertificateException certificate could not be loaded
     */
    public static FiskalCertificate create(Context context, boolean demoMode) throws FiskalCertificateException {
        FiskalPreferences prefs = FiskalPreferences.getInstance(context);
        try {
            FiskalCertificate cert = null;
            if (demoMode) {
                String password = context.getString(R.string.password_demo_cert);
                // Demo path: the country object loads the demo_cert.pfx asset with the password
                // from resources and no alias or key password.
                cert = FiskalApplicationBase.mCountry.loadDemoCertificate(context, "demo_cert.pfx", password,
                        null, null);
            } else {
                // User path: the certificate file is in the app's private files directory, and its
                // stored password is decrypted with SimpleProtector before being passed as the
                // keystore password.
                FileInputStream file = new FileInputStream(context.getFilesDir() + File.separator
                        + Common.CERTIFIKAT_FILE_NAME);
                String keyPassword = prefs.getString(R.string.key_password, null);
                cert = FiskalApplicationBase.mCountry.loadCertificate(context, file, SimpleProtector.decrypt(keyPassword),
                        null, null);
                file.close();
            }

            // Caches the certificate's tax id and demo flag in preferences; a null from the
            // country loader skips this and null is returned.
            if (cert != null) {
                prefs.setString(R.string.key_oib_poduzetnika, cert.getOib());
                prefs.setBoolean(R.string.key_demo_cert, cert.isDemo());
            }

            return cert;
        } catch (Exception e) {
            // Every failure, including a missing file or a wrong password, is rethrown with the
            // localized invalid-certificate message followed by the cause's text.
            throw new FiskalCertificateException(context.getString(R.string.errNeispravan_ili_nepostojeci_certifikat_) + e.toString() + " " + e.getMessage(), e);
        }
    }

    /**
     * Replaces the JIR with localized placeholder text, clears the fiscalized flag, stores the
     * reason and saves the entity right away.
     */
    public static void markFailed(Racuni r, String reason) {
        Log.w("FiskalPhone", "neuspješna fiskalizacija " + reason);
        FiskalApplicationBase.getAnalytics()
                .logSimpleEvent("rad", "Račun kreiran", "JIR nedostupan");

        r.setJir(FiskalApplicationBase.getStringResource(R.string.Fiskalizacija_jir_nedostupan_jir_replacement_text));
        r.setFiskaliziran(false);

        r.setGreskaFiskalizacije(reason);
        r.update();
    }

    /**
     * Stores the JIR and fiscalization time and saves at once; a null time is logged as "-".
     */
    public static void markSuccess(Racuni r, String jir, Date vrijeme) {
        Log.i("FiskalPhone", "Jir: " + jir + " Datum:" +
                (vrijeme != null ? SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM, FiskalApplicationBase.mCountry.getLocale()).format(vrijeme) : "-"));
        FiskalApplicationBase.getAnalytics()
                .logSimpleEvent("rad", "Račun kreiran", "Fiskaliziran");

        r.setJir(jir);
        r.setFiskaliziran(true);
        r.setDatumVrijemeFiskalizacije(vrijeme);
        r.update();
    }

    /**
     * Fiscalizes the receipt without requiring the process to finish immediately.
     *
     * @param session database session
     * @param racun receipt to be fiscalized
     * @param destination intended destination of printed receipt
     * @param printerName name of printer
     * @return true if fiscalization is successful and false otherwise
     * @throws FiskalException fiscalization failed
     */
    public boolean fiskalize(DaoSession session, Racuni racun, RacunOdrediste destination, String printerName)
            throws FiskalException {

        return doFiskalize(false, session, racun, destination, printerName);
    }

    /**
     * Loads the receipt with the given id and fiscalizes it immediately. When fiscalization
     * is not required for the receipt, only the result handling is run.
     *
     * @param session Database session
     * @param racunId Receipt identifier
     * @param destination receipt print destination
     * @param printerName printer name
     * @throws FiskalException invalid destination or failed fiscalization
     */
    public void fiskalizeById(final DaoSession session, long racunId,
                              RacunOdrediste destination, String printerName)
            throws FiskalException {

        Racuni racun = session.getRacuniDao().load(racunId);

        // Rejected before any fiscal or print work is done.
        if (destination == RacunOdrediste.PITAJ_SVAKI_PUT) {
            throw new FiskalException(context.getString(R.string.errNeispravno_odrediste_racuna));
        }

        // Skips fiscalization when the country does not require it. It also skips when the payment
        // method's Oznakaf equals NACINP_TIP_TRANSAKCIJSKI and key_fiskaliziraj_transakcijske,
        // falling back to the resource default, is false. For example, a country that requires
        // fiscalization, a transactional payment and a false preference give true.
        boolean neFiskaliziraj = !(FiskalApplicationBase.mCountry.requiresFiscalization() && (!racun.getNaciniPlacanja().getOznakaf().equalsIgnoreCase(Common.NACINP_TIP_TRANSAKCIJSKI) || preferences.getBoolean(R.string.key_fiskaliziraj_transakcijske, context.getResources().getBoolean(R.bool.fiskaliziraj_transakcijske_default))));

        if (neFiskaliziraj) {
            Log.i("FiskalPhone", "račun bez fiskalizacije");
            // With ex null, notifyResult marks the receipt successful with whatever JIR it already
            // holds, then notifies and prints.
            notifyResult(session, racun, destination, printerName, null);
        } else {
            fiskalizeImmediately(session, racun, destination, printerName);
        }
    }

    /**
     * Fiscalizes the receipt, requiring the process to finish immediately.
     *
     * @param session database session
     * @param racun receipt to be fiscalized
     * @param destination intended destination of printed receipt
     * @param printerName name of printer
     * @throws FiskalException fiscalization failed
     */
    public void fiskalizeImmediately(DaoSession session, Racuni racun, RacunOdrediste destination, String printerName)
            throws FiskalException {
        doFiskalize(true, session, racun, destination, printerName);
    }

    public abstract void sendEcho(DaoSession session) throws FiskalException;
    /**
     * immediately is false for fiskalize and true for fiskalizeImmediately and fiskalizeById; only
     * fiskalize passes the returned boolean on to its caller.
     */
    protected abstract boolean doFiskalize(boolean immediately, DaoSession session, Racuni racun,
                                     RacunOdrediste destination, String nazivIspisa) throws FiskalException;

    /**
     * Returns the certificate stored under the alias chosen at load time.
     */
    public X509Certificate getCertificate() throws KeyStoreException {
        if (null == keyStore) {
            throw new IllegalStateException("keystore not loaded");
        }

        return (X509Certificate)keyStore.getCertificate(alias);
    }

    public abstract boolean isDemo() throws KeyStoreException;

    public abstract String getOib() throws KeyStoreException;

    /**
     * The notAfter field, the last moment the certificate is valid.
     */
    public Date getExpiryDate() throws KeyStoreException {
        X509Certificate x509 = (X509Certificate)keyStore.getCertificate(alias);
        return x509.getNotAfter();
    }

    /**
     * Key managers for client TLS, unlocked with the keystore password rather than keyPassword.
     */
    public KeyManager[] createKeyManagers() throws NoSuchAlgorithmException, UnrecoverableKeyException, KeyStoreException {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
        kmf.init(keyStore, keyStorePassword.toCharArray());
        return kmf.getKeyManagers();
    }

    public Key getPrivateKey() throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        Key key;

        if (null == keyStore) {
            throw new IllegalStateException("keystore not loaded");
        }

        // A null key password means the keystore password, which also unlocks the key (as in
        // createKeyManagers): Android's PKCS12 ignores it, the JDK's needs it.
        if (null != keyPassword) {
            key = keyStore.getKey(alias, keyPassword.toCharArray());
        } else {
            key = keyStore.getKey(alias, keyStorePassword.toCharArray());
        }

        return key;
    }

    /**
     * Public, so calling it again replaces this instance's keystore, alias and passwords.
     */
    public void loadFromAssets(Context context, String filename, String keyStorePass, String alias, String keyPass) throws FiskalCertificateException, IOException {
        InputStream stream = context.getAssets().open(filename);
        loadKeyStore(stream, keyStorePass, alias, keyPass);
    }

    public abstract String getPremiseCode();

    /**
     * Runs with ex null after success and with the failure otherwise; both branches then save,
     * optionally print and queue the upload.
     */
    protected void notifyResult(DaoSession session, Racuni racun, RacunOdrediste destination,
                                String nazivIspisa, Exception ex) {
        // Queued on the single-thread executor so the version check runs off the calling thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                NewVersion newVersion = new NewVersion(context);
                newVersion.checkVersionAndDownloadIfRequired();
            }
        });

        String title = context.getString(R.string.notifcation_racun_fiskaliziran_prefix)
                + " " + racun.getOznakaRacuna();
        if (ex == null) {

            FiskalApplicationBase.getAnalytics()
                    .logEvent("RACUN_FISKALIZACIJA_SUCCESS");

            // Re-applies the JIR and time already on the receipt, which sets fiskaliziran to true
            // and saves it.
            markSuccess(racun, racun.getJir(), racun.getDatumVrijemeFiskalizacije());

            Notifikacije.showReceiptNotification(context, racun, title, racun.getJir());

            Intent i = new Intent();
            // Only the success branch sends this refresh broadcast.
            i.setAction(context.getString(R.string.key_broadcast_action_fiskalizacija_refresh));
            context.sendBroadcast(i);
        } else {
            FiskalApplicationBase.getAnalytics()
                    .logEvent("RACUN_FISKALIZACIJA_FAILURE");

            Notifikacije.showReceiptNotification(context, racun, title, context.getString(R.string.Fiskalizacija_jir_nedostupan_notification));
            // The exception message becomes the stored reason and may be null.
            markFailed(racun, ex.getMessage());

            final Notifikacije notifikacije = new Notifikacije(context);
            final Intent intent = new Intent(context, KontrolnaTrakaActivity.class);
            final PendingIntent pendingintent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // Notification id 7 is also used by NaknadnoFiskalizirajService for its progress and
            // error notices, so these replace one another.
            notifikacije.showNotification(7, context.getString(R.string.Fiskalizacija_naknadnaFiskalizacija_notification),
                    context.getString(R.string.Fiskalizacija_naknadnaFiskalizacija_text_notification),
                    R.drawable.ic_stat_jir_error, false, pendingintent, true);
        }

        // Saved through the session as well, after markSuccess or markFailed has already called
        // update.
        session.update(racun);

        // A null destination skips printing.
        if (destination != null) {
            RacunIspisNakonFiskalizacije zar = new RacunIspisNakonFiskalizacije(context, session, racun);
            zar.print(destination, nazivIspisa);
        }

        String dataFileId = FiskalApplicationBase.getPreferences().getString(R.string.key_racuni_data_file_id, null);
        // Upload is queued only when a data file id is stored in preferences.
        if (!TextUtils.isEmpty(dataFileId)) {
            SpreadsheetUploadJob.enqueue(context, dataFileId);
        }
    }

    protected void savePpRegistration(DaoSession session, PrijavePp prijavapp, Exception e) {
        // Stores the premise registration, stamped with the current time, only when e is null; on
        // failure nothing is written.
        if (e == null) {
            prijavapp.setDatumVrijemePrijave(Calendar.getInstance().getTime());
            session.insert(prijavapp);
        }
    }

    public abstract void registerPremise(DaoSession session, PrijavePp prijavapp) throws FiskalException;

    public byte[] sign(byte[] unsignedbytes) throws FiskalCertificateException {
        try {
            // Any failure is wrapped as FiskalCertificateException: an unknown algorithm name, a
            // key that is not a PrivateKey, or a key that cannot be recovered.
            Signature signature = Signature.getInstance(getSignatureAlgorithm());
            signature.initSign((PrivateKey) getPrivateKey());
            signature.update(unsignedbytes);
            return signature.sign();
        } catch (Exception e) {
            throw new FiskalCertificateException(e);
        }
    }

    /**
     * Checked exception for keystore loading, certificate creation and signing errors; create uses
     * the message-and-cause form.
     */
    public static class FiskalCertificateException extends Exception {

        public FiskalCertificateException(Exception e) {
            super(e);
        }

        public FiskalCertificateException(String msg) {
            super(msg);
        }

        public FiskalCertificateException(String msg, Exception cause) {
            super(msg, cause);
        }
    }
}
