/*
 * Signs and submits bills, echo checks and business premise registrations to a REST fiscal service
 * using this certificate's key. Each request is built as JSON objects, wrapped in Input,
 * serialized by createJws and signed into a compact JWS that restClient sends. Network work runs
 * on one single-thread executor created in initClients, so jobs run one at a time in the order
 * they were queued. Results return to the main looper through a Handler and are announced as
 * events on an Otto bus. generateZki derives the protected ID sent with each invoice, and
 * composeInvoiceCode and createQrCode turn it into a printable code and image.
 */
package co.torrafen.fiskal.fiskalizacija.si;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalException;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.PrijavePp;
import co.torrafen.fiskal.dao.Racuni;
import co.torrafen.fiskal.dao.RacuniPdv;
import co.torrafen.fiskal.dao.RacuniPnp;
import co.torrafen.fiskal.dao.RacuniPorezi;
import co.torrafen.fiskal.fiskalizacija.FiskalCertificate;
import co.torrafen.fiskal.fiskalizacija.RacunIspisNakonFiskalizacije;
import co.torrafen.fiskal.fiskalizacija.events.EchoResponseEventSi;
import co.torrafen.fiskal.fiskalizacija.events.FiskalizacijaResponseEventSi;
import co.torrafen.fiskal.fiskalizacija.si.JWS.Base64URL;
import co.torrafen.fiskal.fiskalizacija.si.JWS.Jws;
import co.torrafen.fiskal.fiskalizacija.si.JWS.ProtectedHeader;
import co.torrafen.fiskal.fiskalizacija.si.api.FuRestClient;
import co.torrafen.fiskal.fiskalizacija.si.api.FuService;
import co.torrafen.fiskal.fiskalizacija.si.json.Header;
import co.torrafen.fiskal.fiskalizacija.si.json.Input;
import co.torrafen.fiskal.fiskalizacija.si.json.Invoice;
import co.torrafen.fiskal.fiskalizacija.si.json.Invoice.NumberingStructure;
import co.torrafen.fiskal.fiskalizacija.si.json.InvoiceIdentifier;
import co.torrafen.fiskal.fiskalizacija.si.json.InvoiceRequest;
import co.torrafen.fiskal.fiskalizacija.si.json.InvoiceResponse;
import co.torrafen.fiskal.fiskalizacija.si.json.ReferenceInvoice;
import co.torrafen.fiskal.fiskalizacija.si.json.TaxesPerSeller;
import co.torrafen.fiskal.fiskalizacija.si.json.VAT;
import co.torrafen.fiskal.util.Common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import com.squareup.otto.Bus;

import net.glxn.qrgen.android.QRCode;
import net.glxn.qrgen.core.AbstractQRCode;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.security.KeyStoreException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.LocalDate;

import retrofit.client.OkClient;

public class FiskalCertificateSi extends FiskalCertificate {

	private static final String LOG_TAG = "FiskalCertificateSi";
	
	/**
	 * Preferences for the given context; each constructor assigns this before initClients, which
	 * reads the demo flag from it. It is also the source of the seller's tax number.
	 */
	private final FiskalPreferences preferences2;

	/**
	 * Package-visible so PremiseRegistrationTask can send through it.
	 */
	FuRestClient restClient;

	/**
	 * One worker thread shared by sendEcho, registerPremise and scheduled invoice submissions, so
	 * these jobs never overlap and run in queue order.
	 */
	private ExecutorService submissionExecutor;

    public FiskalCertificateSi(Context context,
                               InputStream inputStream,
                               String password,
                               String keyPassword,
                               String defaultAlias) throws FiskalCertificateException, IOException {
        // preferences2 is assigned after super returns and before initClients, because initClients
        // reads it.
        super(context, inputStream, password, keyPassword, defaultAlias);
        preferences2 = FiskalPreferences.getInstance(context);
        initClients(context);
    }


	public FiskalCertificateSi(Context context,
			String builtInCertificate,
			String certPassword,
			String certAlias, String certKeyPassword) throws FiskalCertificateException, IOException {
		// Same order as the stream constructor: preferences first, then clients.
		super(context, builtInCertificate, certPassword, certAlias, certKeyPassword);
		preferences2 = FiskalPreferences.getInstance(context);
		initClients(context);
	}

	@Override
	protected String getSignatureAlgorithm() {
		// Standard JCA name for an RSA signature over a SHA-256 digest.
		return "SHA256withRSA";
	}


	/**
	 * Builds, signs and sends one invoice synchronously on the calling thread, then reports
	 * through handler: what=1 carries the InvoiceResponse, what=2 the exception. Returns true only
	 * when the service answered without an Error. Parsing, signing and network failures are all
	 * caught below and end as a what=2 message.
	 */
	private boolean submitInvoice(final Racuni racuni, final DaoSession daoSession, final Handler handler) {
        Exception exception = null;
        final InvoiceRequest request = new InvoiceRequest();

		try {
			// Runs before any amount is read, so InvoiceAmount, PaymentAmount and the tax
			// breakdown use the totals it produces.
			racuni.recalculateTotals();

			Calendar calendar = Calendar.getInstance();
			Date date = calendar.getTime();

			request.Header = new Header();
			request.Invoice = new Invoice();

			// The bill's UUID is the message ID, so every submission of the same bill carries the
			// same ID. DateTime is the moment of sending.
			request.Header.MessageID = racuni.getUuid();
			request.Header.DateTime = date;

			// The "0" default parses to 0, which generateZki rejects below, so an unset seller tax
			// number fails the whole submission.
			request.Invoice.TaxNumber = Integer.parseInt(preferences2.
					getString(R.string.key_oib_poduzetnika, "0"));
            request.Invoice.IssueDateTime = racuni.getIssueDate();
            request.Invoice.NumberingStructure = NumberingStructure.B;
            request.Invoice.InvoiceIdentifier = new InvoiceIdentifier();
            request.Invoice.InvoiceIdentifier.BusinessPremiseID = racuni.getSequencePrefix();
            request.Invoice.InvoiceIdentifier.ElectronicDeviceID = racuni.getDeviceCode();
            request.Invoice.InvoiceIdentifier.InvoiceNumber = String.valueOf(racuni.getSequenceNumber());
            // Amounts are stored as integer cents: 12345 is sent as 123.45.
            request.Invoice.InvoiceAmount = (double) racuni.getUkupanIznos() / 100;
            request.Invoice.PaymentAmount = (double) racuni.getUkupanIznosZaPlatiti() / 100;

            // The buyer's tax number is sent only for a partner whose status is not Privatni and
            // whose OIB is non-empty.
            if (racuni.getPartner() != null &&
                        racuni.getPartner().getStatus() != Common.PartnerStatus.Privatni.ordinal() &&
                        !TextUtils.isEmpty(racuni.getPartner().getOib())) {
                    request.Invoice.CustomerVATNumber = racuni.getPartner().getOib();
            }

            request.Invoice.TaxesPerSeller = new ArrayList<>();
            request.Invoice.TaxesPerSeller.add(buildTaxesPerSeller(racuni));

            // parseInt throws for an empty or non-numeric operator OIB, and the submission then
            // ends as a failure.
            request.Invoice.OperatorTaxNumber = Integer.parseInt(racuni.getOperateri().getOib());
            // Computed from the same issue date, numbering and total that are sent above.
            request.Invoice.ProtectedID = generateZki(racuni, preferences2);

			// A linked bill is referenced by its premise, device, number and issue date. Without a
			// link the field is nulled, so Gson, which skips nulls by default, leaves it out of
			// the JSON.
			if (racuni.getLinkedRacunId() != null) {
                final ReferenceInvoice referenceInvoice = new ReferenceInvoice();
                referenceInvoice.ReferenceInvoiceIdentifier = new InvoiceIdentifier();
                referenceInvoice.ReferenceInvoiceIdentifier.BusinessPremiseID =
                        racuni.getLinkedRacun().getSequencePrefix();
                referenceInvoice.ReferenceInvoiceIdentifier.ElectronicDeviceID =
                        racuni.getLinkedRacun().getDeviceCode();
                referenceInvoice.ReferenceInvoiceIdentifier.InvoiceNumber =
                        String.valueOf(racuni.getLinkedRacun().getSequenceNumber());
                referenceInvoice.ReferenceInvoiceIssueDateTime =
                        racuni.getLinkedRacun().getIssueDate();

                request.Invoice.ReferenceInvoice.add(referenceInvoice);
            } else {
                request.Invoice.ReferenceInvoice = null;
            }

            // Always omitted from the JSON, because the field is null.
            request.Invoice.ReferenceSalesBook = null;


				Input input = new Input();
				input.InvoiceRequest = request;
                // A KeyStoreException from signing is caught below like any other failure.
                Jws jws = createJws(input);

                InvoiceResponse response = restClient.sendInvoice(jws);

                // A reply that carries an Error becomes a FiskalException holding its code and
                // message, so it takes the same failure path as a thrown exception.
                if (response.Error != null) {
                throw new FiskalException(response.Error.ErrorCode + " " + response.Error.ErrorMessage);
                }

                // sendMessage only queues the message. The handler runs it later on its looper,
                // even when this method is already running on that thread.
                Message msg = handler.obtainMessage(1, response);
                handler.sendMessage(msg);
        return true;
		} catch (Exception e) {
            exception = e;
		}

        // A failure is reported once, through the what=2 message, whose handler posts the
        // bus event.
        Message msg = handler.obtainMessage(2, exception);
        handler.sendMessage(msg);



		return false;
	}




    /**
     * Builds a numeric code from four parts: the ZKI converted from hex to decimal and padded to
     * 39 characters, the invoice number padded to 8, the date as yyMMddHHmmss (12 digits), and a
     * control digit. That makes 60 characters when no part exceeds its width.
     */
    public static String composeInvoiceCode(String zki, String invoiceNumber, Date date) {
		StringBuilder builder = new StringBuilder();

		// A 128-bit value has at most 39 decimal digits, so the 32-hex-digit ZKI from generateZki
		// fits. For example, "ff" becomes "255" before padding.
		String zki1 = new BigInteger(zki, 16).toString();
		zki1 = Common.padLeft(zki1, 39, '0');
		builder.append(zki1);

		invoiceNumber = Common.padLeft(invoiceNumber, 8, '0');
		builder.append(invoiceNumber);

		builder.append(new SimpleDateFormat("yyMMddHHmmss").format(date));

		// control digit: sum of all digits modulo 10
		int sum = 0;
		for(char digit : builder.toString().toCharArray()) {
			sum += Character.digit(digit, 10);
		}

		// Example: digits summing to 217 give a control digit of 7.
		int control = sum % 10;
		builder.append(control);

		return builder.toString();
	}


	/**
	 * Encodes value as a 250x250 PNG QR code with error-correction level M, then decodes the PNG
	 * bytes into a Bitmap.
	 */
	public static Bitmap createQrCode(String value) {
		AbstractQRCode writer = QRCode.from(value);
		writer.withSize(250, 250);
		writer.withErrorCorrection(com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.M);
		byte pngData[] = writer.stream().toByteArray();

		Bitmap bitmap =  BitmapFactory.decodeByteArray(pngData, 0, pngData.length);
		return bitmap;
	}




	/**
	 * Builds the single per-seller tax block from the bill. Every amount is converted from cents,
	 * and optional amounts stay null so they are omitted from the JSON.
	 */
	private TaxesPerSeller buildTaxesPerSeller(Racuni racuni) {
		TaxesPerSeller taxesPerSeller = new TaxesPerSeller();

        // Reset explicitly, so any field not set below stays absent from the request.
        taxesPerSeller.ReverseVATTaxableAmount = null;
        taxesPerSeller.FlatRateCompensation = null;
        taxesPerSeller.SellerTaxNumber = null;
        taxesPerSeller.VAT = null;

		// A seller in the VAT system sends VAT lines and the optional special amounts. Other sellers
		// send only the exempt amount.
		if (racuni.getPdvJeUsustavu()) {
			final List<RacuniPdv> pdvi = racuni.getPdvi();

			if (pdvi.size() > 0) {
                for (RacuniPdv sPdv : pdvi) {
                    // Lines with a zero rate are skipped. The VAT list is created on the first
                    // positive rate, so it stays null when there is none. A rate stored as 2200 is
                    // sent as 22.0.
                    if (sPdv.getTaxRate() > 0) {
                        final VAT vat = new VAT();
                        vat.TaxRate = (double) sPdv.getTaxRate() / 100;
                        vat.TaxableAmount = (double) sPdv.getTaxBase() / 100;
                        vat.TaxAmount = (double) sPdv.getTaxAmount() / 100;

                        if (taxesPerSeller.VAT == null) {
                            taxesPerSeller.VAT = new ArrayList<>();
                        }
                        taxesPerSeller.VAT.add(vat);
                    }
                }
			}

			// Each special amount is sent only when it is present and non-zero.
			if (racuni.getIznosKojiNePodlijeze() != null && racuni.getIznosKojiNePodlijeze() != 0) {
				taxesPerSeller.NontaxableAmount = (double) racuni.getIznosKojiNePodlijeze() / 100;
			}

            if (racuni.getIznosOslobodjenPdv() != null && racuni.getIznosOslobodjenPdv() != 0) {
                taxesPerSeller.ExemptVATTaxableAmount = (double) racuni.getIznosOslobodjenPdv() / 100;
            }

            if (racuni.getIznosMarze() != null && racuni.getIznosMarze() != 0) {
                taxesPerSeller.SpecialTaxRulesAmount = (double) racuni.getIznosMarze() / 100;
            }

            // For reverse charge, the whole tax base is sent as the reverse-VAT amount, in
            // addition to any VAT lines above.
            if (racuni.getReverseCharge()) {
                taxesPerSeller.ReverseVATTaxableAmount = (double) racuni.getTotalTaxBase() / 100;
            }
        } else {
            // A seller outside the VAT system reports the full amount payable as exempt.
            taxesPerSeller.ExemptVATTaxableAmount = (double) racuni.getUkupanIznosZaPlatiti() / 100;
        }

        // Other taxes are the sum of the porezi and pnp tax amounts in cents, e.g. 150 + 50 = 200
        // is sent as 2.0. A zero sum leaves the field absent.
        long pnp = 0;
        for (RacuniPorezi p : racuni.getPorezi()) {
            pnp += p.getTaxAmount();
        }
        for (RacuniPnp p : racuni.getPnp()) {
            pnp += p.getTaxAmount();
        }
        if (pnp != 0) {
            taxesPerSeller.OtherTaxesAmount = (double) pnp / 100;
        }

		return taxesPerSeller;
	}


	/**
	 * Dates are serialized as local date-time without a zone, and LocalDate values as yyyy-MM-dd.
	 */
	public Jws createJws(final Input input) throws KeyStoreException, FiskalCertificateException {
		GsonBuilder builder = new GsonBuilder();
		// Only @Expose fields of Input and the objects it holds are written, so any other field of
		// these classes stays out of the payload.
		builder.excludeFieldsWithoutExposeAnnotation();
		builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		builder.registerTypeAdapter(LocalDate.class, new JsonSerializer<LocalDate>() {

			@Override
			public JsonElement serialize(LocalDate src,
					Type typeOfSrc, JsonSerializationContext context) {
				return new JsonPrimitive(src.toString("yyyy-MM-dd"));
			}
		});

		Gson gson = builder.create();

		ProtectedHeader protectedHeader = createProtectedHeader();
		// ProtectedHeader has no @Expose fields, so it is written without the Expose filter.
		String jsonProtectedHeader = new Gson().toJson(protectedHeader);

		String jsonPayload = gson.toJson(input);

        // Both JSON strings are logged at verbose level before signing.
        Log.v(LOG_TAG, "jsonProtectedHeader " + jsonProtectedHeader);
        Log.v(LOG_TAG, "jsonPayload " + jsonPayload);

		return buildJws(jsonProtectedHeader, jsonPayload);
	}



    /**
     * Produces compact JWS serialization:
     * Base64URL(header).Base64URL(payload).Base64URL(signature). The signature covers the UTF-8
     * bytes of the first two parts joined by a dot, and the same strings are reused for the
     * result, so what is signed is exactly what is sent.
     */
    public Jws buildJws(String jsonProtectedHeader, String jsonPayload) throws KeyStoreException, FiskalCertificateException {
        Jws result;

		try {
			String base64ProtectedHeader = Base64URL.encode(jsonProtectedHeader.getBytes("UTF-8"));
			String base64Payload = Base64URL.encode(jsonPayload.getBytes("UTF-8"));

			String headerAndPayload = base64ProtectedHeader + "." + base64Payload;

			byte[] signature = sign(headerAndPayload.getBytes("UTF-8"));
			String base64Signature = Base64URL.encode(signature);

			result = new Jws(
					base64ProtectedHeader + "." + base64Payload + "." + base64Signature);

		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this is not expected to be
			// reached.
			throw new FiskalCertificateException(e);
		}

		return result;
	}

    /**
     * Identifies the signing certificate by issuer DN and subject DN, both in the RFC 2253 form
     * returned by getName(), and by serial number.
     */
    public ProtectedHeader createProtectedHeader() throws KeyStoreException {
        ProtectedHeader protectedHeader = new ProtectedHeader();

        protectedHeader.issuer_name = getCertificate().getIssuerX500Principal().getName();
        protectedHeader.subject_name = getCertificate().getSubjectX500Principal().getName();
        protectedHeader.serial = getCertificate().getSerialNumber().longValue();

        return protectedHeader;
    }


	/**
	 * PremiseRegistrationTask and RegistrationSuccessRunnable share this package but not
	 * FiskalCertificate's, so what they use of it is re-exposed here.
	 */
	Context getContext() {
		return context;
	}

	@Override
	protected void savePpRegistration(DaoSession session, PrijavePp prijavapp, Exception e) {
		super.savePpRegistration(session, prijavapp, e);
	}


	/**
	 * Creates the executor and the REST client. The demo preference, which counts as true when
	 * unset, selects the test server instead of production and is also passed, with this
	 * certificate, to the SSL client setup.
	 */
	void initClients(Context context) {
        submissionExecutor = Executors.newSingleThreadExecutor();

        boolean demo = preferences2.getBoolean(R.string.key_demo_cert, true);
		String baseUrl = demo ? FuService.SERVER_TEST : FuService.SERVER_PRODUCTION;

		restClient = new FuRestClient(baseUrl, new OkClient(MySSLTrust.createSslClient(demo, context, this)));
	}


	/**
	 * Signs the concatenation of tax number, issue date, sequence number, premise prefix, device
	 * code and total. It returns the MD5 of that signature as 32 lower-case hex characters, so any
	 * change to a field or its format changes the result.
	 */
	@Override
	public String generateZki(Racuni racuni, FiskalPreferences preferences) throws FiskalCertificateException {
        final int oibPoduzetnika = Integer.parseInt(preferences.getString(R.string.key_oib_poduzetnika, "0"));
        if (oibPoduzetnika == 0) {
            throw new FiskalCertificateException("tax number is not set");
        }

        // Zero-padded to 8 digits, e.g. 1234567 becomes "01234567".
        final String taxNumber = String.format("%08d", oibPoduzetnika);
        final String issueDate = new SimpleDateFormat("dd.MM.yyyy'T'HH:mm:ss").format(racuni.getIssueDate());
        final long sequenceNumber = racuni.getSequenceNumber();
        final String sequencePrefix = racuni.getSequencePrefix();
        final String deviceCode = racuni.getDeviceCode();
        // Total in cents as a double: 12345 becomes 123.45, written as "123.45" below.
        final double amount = (double) racuni.getUkupanIznos() / 100;

        // The amount is formatted with Locale.US, so the decimal separator is always a dot
        // whatever the default locale.
        String zkiSource = taxNumber + issueDate + sequenceNumber + sequencePrefix + deviceCode + String.format(Locale.US, "%.2f", amount);


        // Any failure in signing or hashing is wrapped in FiskalCertificateException.
        try {
            byte[] bytes = sign(zkiSource.getBytes("UTF-8"));
            return new String(org.apache.commons.codec.binary.Hex.encodeHex(org.apache.commons.codec.digest.DigestUtils.md5(bytes)));
        } catch (Exception e) {
            throw new FiskalCertificateException(e);
        }

    }

    /**
     * Returns at once; the echo runs on the executor after any jobs already queued. The result is
     * posted on the main thread as an EchoResponseEventSi: true for a non-empty echo, false for an
     * empty one, or carrying the exception if the call throws.
     */
    @Override
    public void sendEcho(DaoSession daoSession) throws FiskalException {
        final Handler handler = new Handler(Looper.getMainLooper());
        final Bus eventBus = FiskalApplicationBase.getBus();

        submissionExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    final FuService.EchoResponse response = restClient.sendEcho();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(TextUtils.isEmpty(response.EchoResponse)) {
                                eventBus.post(new EchoResponseEventSi(false));
                            } else {
                                eventBus.post(new EchoResponseEventSi(true));
                            }
                        }
                    });

                } catch (Exception e) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            eventBus.post(new EchoResponseEventSi(e));
                        }
                    });
                }

            }
        });
    }

    /**
     * The main-looper handler turns submitInvoice's messages into results. On what=2 it reports
     * the exception. Otherwise it stores the returned unique invoice ID and the response header
     * time on the bill first. In both cases notifyResult runs before the bus event.
     */
    @Override
    protected boolean doFiskalize(boolean scheduleForSubmission,
                               final DaoSession daoSession,
                               final Racuni racuni,
                               final RacunIspisNakonFiskalizacije.RacunOdrediste racunOdrediste,
                               final String printerId) throws FiskalException {

        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == 2) { // exception
                    Exception exception = (Exception) msg.obj;

                    notifyResult(daoSession, racuni, racunOdrediste, printerId, exception);

                    bus.post(new FiskalizacijaResponseEventSi(racuni, exception));

                } else {

                    InvoiceResponse response = (InvoiceResponse) msg.obj;
                    // The EOR is the bill's JIR; the ZKI column keeps the ZOI (ProtectedID) sent with it.
                    racuni.setJir(response.UniqueInvoiceID);
                    racuni.setDatumVrijemeFiskalizacije(response.Header.DateTime);

                    notifyResult(daoSession, racuni, racunOdrediste, printerId, null);

                    bus.post(new FiskalizacijaResponseEventSi(racuni, null));
                }
            }
        };

        // Scheduled: the bill is queued on the executor and true is returned before the outcome is
        // known. The real result arrives only through the handler.
        if (scheduleForSubmission) {

            submissionExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    submitInvoice(racuni, daoSession, handler);
                }
            });

            return true;
        }

        // Immediate: runs on the caller's thread and returns whether the service accepted the
        // bill. The handler still reports afterwards on the main looper.
        return submitInvoice(racuni, daoSession, handler);
    }


    @Override
    public boolean isDemo() throws KeyStoreException {
        // Demo when the issuer DN contains "CN=Tax CA Test" anywhere, since find() does not need
        // the whole name to match.
        String issuer = getCertificate().getIssuerX500Principal().getName();
        return Pattern.compile("CN=Tax CA Test").matcher(issuer).find();
    }

    @Override
    public String getPremiseCode() {
        return "Z";
    }

    @Override
    public String getOib() throws KeyStoreException {
        // Because the leading .* is greedy, this takes the first eight digits after the last "OU="
        // that is followed by at least eight digits. It returns null when there is none, and
        // DOTALL lets the match span line breaks.
        String name = getCertificate().getSubjectX500Principal().getName();

        Pattern pattern = Pattern.compile(".*OU=(\\d{8}).*", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(name);
        if (matcher.matches()) {
            return matcher.group(1);
        }


        return null;
    }

    @Override
    public void registerPremise(DaoSession daoSession, PrijavePp pp) throws FiskalException {
        final Handler handler = new Handler(Looper.getMainLooper());
        final Bus eventBus = FiskalApplicationBase.getBus();

        // Queued on the same executor as invoices, so it runs after any submissions already
        // waiting. Results come back through the main-looper handler.
        submissionExecutor.execute(new PremiseRegistrationTask(this, pp, handler, daoSession, eventBus));

    }



}
