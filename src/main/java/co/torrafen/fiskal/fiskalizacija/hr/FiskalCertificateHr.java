/*
 * Implements Croatian fiscalization on top of FiskalCertificate. It computes the ZKI security code
 * by signing invoice fields, builds the QR verification URL, and sends echo, invoice and
 * business-premise requests to the tax service through CisRestClient. Each network method picks
 * the test or production host from the app's demo-mode flag and builds a fresh HTTP client that
 * presents this certificate as the client key. Invoice requests run either blocking or with a
 * callback. Echo and premise results arrive only through callbacks that post events to the bus,
 * and invoice results are written onto the Racuni entity before notifyResult is called.
 */
package co.torrafen.fiskal.fiskalizacija.hr;

import android.content.Context;
import android.text.TextUtils;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalException;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.PrijavePp;
import co.torrafen.fiskal.dao.Racuni;
import co.torrafen.fiskal.fiskalizacija.FiskalCertificate;
import co.torrafen.fiskal.fiskalizacija.RacunIspisNakonFiskalizacije;
import co.torrafen.fiskal.fiskalizacija.events.EchoResponseEventHr;
import co.torrafen.fiskal.fiskalizacija.events.FiskalizacijaResponseEventHr;
import co.torrafen.fiskal.fiskalizacija.events.PrijavaPoslovnogProstoraResponseEventHr;
import co.torrafen.fiskal.fiskalizacija.hr.api.CisRestClient;
import co.torrafen.fiskal.fiskalizacija.hr.xml.Zaglavlje;
import co.torrafen.fiskal.fiskalizacija.hr.xml.ZahtjevEnvelope;
import co.torrafen.fiskal.fiskalizacija.hr.xml.echo.EchoResponseEnvelope;
import co.torrafen.fiskal.fiskalizacija.hr.xml.poslovni_prostor.Adresa;
import co.torrafen.fiskal.fiskalizacija.hr.xml.poslovni_prostor.AdresniPodatak;
import co.torrafen.fiskal.fiskalizacija.hr.xml.poslovni_prostor.PoslovniProstor;
import co.torrafen.fiskal.fiskalizacija.hr.xml.poslovni_prostor.PoslovniProstorOdgovorEnvelope;
import co.torrafen.fiskal.fiskalizacija.hr.xml.poslovni_prostor.PoslovniProstorZahtjev;
import co.torrafen.fiskal.fiskalizacija.hr.xml.racun.Racun;
import co.torrafen.fiskal.fiskalizacija.hr.xml.racun.RacunOdgovor;
import co.torrafen.fiskal.fiskalizacija.hr.xml.racun.RacunOdgovorEnvelope;
import co.torrafen.fiskal.fiskalizacija.hr.xml.racun.RacunZahtjev;

import com.squareup.otto.Bus;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyStoreException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.digest.DigestUtils;
import org.joda.time.LocalDate;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class FiskalCertificateHr extends FiskalCertificate {

  /** Issuer pattern of demo certificates. */
  public static final String PATTERN1_DEMO = ".*DEMO.*";
  /** Issuer pattern of FINA demo certificates. */
  public static final String PATTERN2_DEMO = ".*Fina Demo CA 2014.*";
  
  /**
   * Loads the key store from a named resource; the passwords and alias are handed unchanged to
   * FiskalCertificate.
   */
  public FiskalCertificateHr(Context context, String resource,
      String resourcePassword, String keyAlias, String keyPassword)
      throws FiskalCertificateException, IOException {
    super(context, resource, resourcePassword, keyAlias, keyPassword);
  }
  
  /**
   * Same as the resource constructor, but the key store is read from an already opened stream.
   */
  public FiskalCertificateHr(Context context, InputStream inputStream, String resourcePassword, String keyAlias,
      String keyPassword) throws FiskalCertificateException, IOException {
    super(context, inputStream, resourcePassword, keyAlias, keyPassword);
  }
  
  /**
   * Called only after the service has answered; copies the returned JIR and header timestamp onto
   * the entity and then reports success to notifyResult with a null error.
   */
  private void applyFiscalResponse(RacunOdgovorEnvelope response,
      final Racuni racun, DaoSession daoSession,
      final RacunIspisNakonFiskalizacije.RacunOdrediste destination, String printerId) {
    RacunOdgovor racunOdgovor = response.racunOdgovor;
    // postavi datum i JIR --- fiskalizacija ok,
    racun.setJir(racunOdgovor.jir);
    // The fiscalization date is the server's header time from the reply, not the device clock.
    racun.setFiscalizationDate(racunOdgovor.zaglavlje.datumVrijeme.toDate());
    // Runs after both setters, so notifyResult already sees the JIR and date on the entity.
    notifyResult(daoSession, racun, destination, printerId, null);
  }

  /** generira URL koji će ispisati fiskalizacijski QR. */
  public static String buildQrUrl(Racuni racun) {
    StringBuilder builder = new StringBuilder("https://porezna.gov.hr/rn?");
    
    // A JIR takes precedence when both codes are present, and the ZKI is used only when the JIR is
    // empty; with neither code the method throws instead of returning a URL.
    if (!TextUtils.isEmpty(racun.getJir()))
      builder.append("jir=" + racun.getJir());
    else if (!TextUtils.isEmpty(racun.getZki())) {
      builder.append("zki="  + racun.getZki());
    } else throw new IllegalStateException("JIR ili ZKI mora dostupan ya ispis QR koda");

    // datv carries minutes but no seconds, formatted in the default locale; an issue time of 14:07
    // ends the value with "_1407".
    builder.append("&datv=" + new SimpleDateFormat("yyyyMMdd_HHmm").format(racun.getIssueDate()));
    // Amounts are stored in hundredths, so 12345 becomes 123.45 and is written as "izn=123.45";
    // Locale.US keeps the decimal separator a dot whatever the device's locale.
    double iznosUkupno = (double) (racun.getTotalAmount()/100f);
    builder.append(String.format(Locale.US, "&izn=%.2f", iznosUkupno));
    
    return builder.toString();
  }
  
  @Override protected String getSignatureAlgorithm() {
    return "SHA1withRSA"; 
  }
  
  
  /**
   * Builds the ZKI from the invoice fields. The concatenated text is signed with this certificate,
   * the signature is hashed with MD5, and the digest is hex-encoded, so the result is always 32
   * lowercase hex characters.
   */
  public String computeZki(String oib, Date issueDate, long sequenceNumber,
      String ppOznaka, String npuOznaka, double iznosUkupno)
  throws FiskalCertificateException {
    // The fields are joined with no separators, so their order and exact formatting decide the
    // code; sequence 17, premise "PP1", device "2" and total 123.45 end the string with
    // "17PP12123.45".
    String plainZki = oib
        + new SimpleDateFormat("dd.MM.yyyy'T'HH:mm:ss", Locale.US ).format(issueDate)
        + sequenceNumber + ppOznaka + npuOznaka
        // the total is written with a decimal dot, as in IznosUkupno, whatever the app's locale
        + String.format(Locale.US, "%.2f", iznosUkupno);
    byte[] signatureBytes;
    try {
      // The UTF-8 bytes of the text are what gets signed, so any non-ASCII premise or device label
      // changes the signature.
      signatureBytes = sign(plainZki.getBytes("UTF-8"));
    } catch (FiskalCertificateException e) {
      // Both failures reach the caller as FiskalCertificateException, the only checked exception
      // this method declares.
      throw new FiskalCertificateException(e);
    } catch (UnsupportedEncodingException e) {
      throw new FiskalCertificateException(e);
    }
    // MD5 of the signature bytes yields 16 bytes, which hex encoding turns into 32 characters.
    String zkiString = new String(org.apache.commons.codec.binary.Hex.encodeHex(DigestUtils.md5(signatureBytes)));
    return zkiString;
  }
  
  @Override
  public String generateZki(Racuni racun, FiskalPreferences fiskalPreferences)
      throws FiskalCertificateException {
    // When no OIB preference is stored, null is passed on, and string concatenation in computeZki
    // turns it into the text "null".
    String oibPoduzetnika = fiskalPreferences.getString(R.string.key_oib_poduzetnika, null);
    return computeZki(oibPoduzetnika, racun.getIssueDate(),
        racun.getSequenceNumber(), racun.getSequencePrefix(),
        racun.getDeviceCode(), racun.getTotalAmount()/100f);
  }
  
  @Override
  public String getPremiseCode() {
    return "Z";
  }
  
  @Override
  public void sendEcho(DaoSession daoSession)
      throws FiskalException  {
    // Demo mode selects the test host, otherwise the production host.
    String host = FiskalApplicationBase.mCountry.isDemoMode()
        ? CisRestClient.MODE_TEST : CisRestClient.MODE_PRODUCTION;
    // A new HTTP client with this certificate's keys is built for every call; nothing is reused
    // between requests.
    OkClient client = new OkClient(MySSLTrust.createTrustedClient(FiskalApplicationBase.mCountry.isDemoMode(), context, this));
    
    CisRestClient cisClient = new CisRestClient(host, client);
    String message = "Veza uspostavljena";
    
    
    // The echo result is reported only through the bus; this method returns before the reply
    // arrives.
    cisClient.sendEcho(message, new Callback<EchoResponseEnvelope>() {
      
      @Override
      public void failure(RetrofitError error) {
        bus.post(new EchoResponseEventHr(error));
      }
      
      @Override
      public void success(EchoResponseEnvelope echoResponse, Response response) {
        // Success is posted without comparing the echoed text with the message sent.
        bus.post(new EchoResponseEventHr(true));
      }
    });
    
  }
  
  @Override
  public boolean doFiskalize(boolean async, DaoSession daoSession,
      final Racuni racun, final RacunIspisNakonFiskalizacije.RacunOdrediste destination, final String printerId)
  throws FiskalException {
    FiskalApplicationBase.getAnalytics().logEvent("RACUN_FISKALIZACIJA_START");
    FiskalPreferences fiskalPreferences = FiskalPreferences.getInstance(context);
    String oibPoduzetnika = fiskalPreferences.getString(R.string.key_oib_poduzetnika, null);
    String host = FiskalApplicationBase.mCountry.isDemoMode()
        ? CisRestClient.MODE_TEST : CisRestClient.MODE_PRODUCTION;
    OkClient client = new OkClient(MySSLTrust.createTrustedClient(FiskalApplicationBase.mCountry.isDemoMode(), context, this));
    
    CisRestClient cisClient = new CisRestClient(host, client);
    
    // Each request gets a fresh header from Zaglavlje.newInstance, and the invoice body is mapped
    // from the entity together with the OIB from preferences.
    RacunZahtjev racunZahtjev = new RacunZahtjev(Zaglavlje.newInstance(), Racun.from(oibPoduzetnika, racun));
    // The request body is signed with this certificate before it is wrapped in the envelope that
    // is sent.
    ZahtjevEnvelope request = new ZahtjevEnvelope(racunZahtjev.sign(this));

    // In async mode the method returns true as soon as the request is dispatched; the real outcome
    // reaches callers only through notifyResult and the bus event.
    if (async) {
      cisClient.sendRacun(request, new Callback<RacunOdgovorEnvelope>() {
        
        @Override
        public void success(RacunOdgovorEnvelope racunResponse, Response response) {
            applyFiscalResponse(racunResponse, racun, daoSession, destination, printerId);
            // The bus event is posted after applyFiscalResponse, so listeners see the entity with
            // its JIR and date set.
            bus.post(new FiskalizacijaResponseEventHr(racun, null));
        }
        
        @Override
        public void failure(RetrofitError error) {
          // On failure the entity keeps its previous JIR and date, and the error is passed both to
          // notifyResult and to the event.
          notifyResult(daoSession, racun, destination, printerId, error);
          bus.post(new FiskalizacijaResponseEventHr(racun, error));
        }
      });
    } else {
      try {
        // A blocking call; this path posts no bus event, so callers rely on the return value and
        // on notifyResult.
        RacunOdgovorEnvelope response = cisClient.sendRacun(request);
        applyFiscalResponse(response, racun, daoSession, destination, printerId);
      } catch (Exception e) {
        notifyResult(daoSession, racun, destination, printerId, e);
        return false;
      }
    }

    return true;
  }
  
  @Override
  public boolean isDemo() throws KeyStoreException {
    // The issuer is read in RFC 2253 form from the certificate returned by getCertificate.
    String principal = getCertificate().getIssuerX500Principal().getName();
    // matches() requires a full match and is case-sensitive; the first pattern catches an
    // uppercase DEMO, and the second catches the mixed-case issuer name that the first misses.
    Pattern p = Pattern.compile(PATTERN1_DEMO);
    Matcher matcher = p.matcher(principal);
    boolean demo = matcher.matches();
    
    
    p = Pattern.compile(PATTERN2_DEMO);
    matcher = p.matcher(principal);
    if (matcher.matches())
      demo = true;
    return demo;
  }

  /** Nađi OIB (11 znamenki) u subject zapisu certifikata. */
  @Override
  public String getOib() throws KeyStoreException {
    String principal1 = this.getCertificate().getSubjectX500Principal().getName();
    // The reluctant prefix and DOTALL find the first run of 11 digits anywhere, even across line
    // breaks; for a subject such as "CN=Test 12345678901, C=HR" this returns "12345678901". In a
    // longer digit run only its first 11 digits are taken, and a subject without such a run yields
    // null.
    Pattern p1 = Pattern.compile(".*?(\\d{11}).*", Pattern.DOTALL);
    Matcher matcher1 = p1.matcher(principal1);
    if (matcher1.matches()) {
      return matcher1.group(1);
    }
    return null;
  }
  

  /**
   * Prijavljuje poslovni prostor poreznoj upravi i objavljuje rezultat na sabirnici događaja.
   */
  @Override
  public void registerPremise(DaoSession daoSession, final PrijavePp prijavePp)
      throws FiskalException {
    // The bus is taken from the application and captured by the callbacks below.
    final Bus bus = FiskalApplicationBase.getBus();
    FiskalPreferences fiskalPreferences = FiskalPreferences.getInstance(context);
    String oibPoduzetnika = fiskalPreferences.getString(R.string.key_oib_poduzetnika, null);
    
    String host = FiskalApplicationBase.mCountry.isDemoMode()
        ? CisRestClient.MODE_TEST : CisRestClient.MODE_PRODUCTION;
    OkClient client = new OkClient(MySSLTrust.createTrustedClient(FiskalApplicationBase.mCountry.isDemoMode(), context, this));
    
    CisRestClient cisClient = new CisRestClient(host, client);

    Adresa adresa = null;
    String naziv = null;
    AdresniPodatak adresniPodatak = null;
    // The flag from this.preferences decides between a structured street address and a free-text
    // premise description, and only one of the two is placed in AdresniPodatak.
    if (this.preferences.getBooleanWithDefaultRes(R.string.key_adresa_je_fizicka, R.string.default_adresa_je_fizicka)) {
      adresa = new Adresa(
          prijavePp.getUlica(), prijavePp.getKucniBroj(), prijavePp.getKucniBrojDetalji(),
          prijavePp.getBrojPoste(), prijavePp.getNaselje(), prijavePp.getOpcina());
      adresniPodatak = new AdresniPodatak(adresa);
    } else {
      naziv = prijavePp.getOstaliTipoviPP();
      adresniPodatak = new AdresniPodatak(naziv);
    }
    String poslovniProstorOznaka = prijavePp.getOznakaPoslProstora();
    
    // The closing flag calls equals on the constant, so a null closing mark on the entity counts
    // as not closing.
    PoslovniProstor poslovniProstor = new PoslovniProstor(
        oibPoduzetnika,
        poslovniProstorOznaka, adresniPodatak,
        prijavePp.getRadnoVrijeme(),
        LocalDate.fromDateFields(prijavePp.getDatumPocetkaPrimjene()),
        prijavePp.getSpecificnaNamjena(),
        PoslovniProstor.OZNAKA_ZATVARANJA.equals(prijavePp.getOznakaZatvaranja()));
    PoslovniProstorZahtjev poslovniProstorZahtjev =
        new PoslovniProstorZahtjev(Zaglavlje.newInstance(), poslovniProstor);
    // As with invoices, the request body is signed with this certificate before it is enveloped.
    ZahtjevEnvelope request = new ZahtjevEnvelope(poslovniProstorZahtjev.sign(this));
    cisClient.prijaviPoslovniProstor(request,
        new Callback<PoslovniProstorOdgovorEnvelope>() {
          
          @Override
          public void success(PoslovniProstorOdgovorEnvelope prijavePpResponse, Response response) {
            // spremi da je uspjesno
            savePpRegistration(daoSession, prijavePp, null);
            bus.post(new PrijavaPoslovnogProstoraResponseEventHr(prijavePp, prijavePpResponse.poslovniProstorOdgovor,
                PoslovniProstor.OZNAKA_ZATVARANJA.equals(prijavePp.getOznakaZatvaranja())));
          }
          
          @Override
          public void failure(RetrofitError error) {
            // The event is built first, then the failure is saved, and only then posted, so
            // listeners run after the save call has returned.
            PrijavaPoslovnogProstoraResponseEventHr wrappedError = new PrijavaPoslovnogProstoraResponseEventHr(prijavePp, error);
            savePpRegistration(daoSession, prijavePp, error);
            bus.post(wrappedError);
          }
        });
  }

}
