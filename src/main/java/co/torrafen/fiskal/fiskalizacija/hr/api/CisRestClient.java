/*
 * Wraps a Retrofit-generated CisService so callers reach the fiscalization service without
 * choosing hosts or paths themselves. The constructor builds the whole pipeline once. It binds the
 * Joda date transforms, uses a CisPersister that writes request envelopes through their own
 * writeXml, wraps that persister in a SimpleXMLConverter, adds an error handler that turns error
 * replies into FiskalException, and adds a header interceptor. The mode is fixed at construction
 * and decides both the host and, on each call, the production or test path. Each operation has a
 * blocking form and a Callback form.
 */
package co.torrafen.fiskal.fiskalizacija.hr.api;

import co.torrafen.fiskal.FiskalException;
import co.torrafen.fiskal.fiskalizacija.hr.xml.BaseOdgovor;
import co.torrafen.fiskal.fiskalizacija.hr.xml.BaseOdgovorEnvelope;
import co.torrafen.fiskal.fiskalizacija.hr.xml.FaultEnvelope;
import co.torrafen.fiskal.fiskalizacija.hr.xml.ZahtjevEnvelope;
import co.torrafen.fiskal.fiskalizacija.hr.xml.echo.EchoRequestEnvelope;
import co.torrafen.fiskal.fiskalizacija.hr.xml.echo.EchoResponseEnvelope;
import co.torrafen.fiskal.fiskalizacija.hr.xml.poslovni_prostor.PoslovniProstorOdgovorEnvelope;
import co.torrafen.fiskal.fiskalizacija.hr.xml.racun.RacunOdgovorEnvelope;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.transform.RegistryMatcher;

import retrofit.Callback;
import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Client;
import retrofit.converter.ConversionException;
import retrofit.converter.SimpleXMLConverter;

/**
 * High level methods for communication with cis service
 */
public class CisRestClient {

    public static final String MODE_PRODUCTION = "prod";
    public static final String MODE_TEST = "test";

    /**
     * Marks the mode parameter as one of MODE_PRODUCTION or MODE_TEST; it declares no members.
     */
    @interface Mode{};

    private static final int XML_INDENT = 0;

    private String mode;
    private CisService service;

    public CisRestClient(@Mode String mode, Client client) {
        this.mode = mode;

        // Both Joda types are bound to their transforms so date fields in replies parse with
        // BaseXml's patterns.
        final RegistryMatcher matcher = new RegistryMatcher();
        matcher.bind(LocalDate.class, LocalDateTransform.class);
        matcher.bind(LocalDateTime.class, LocalDateTimeTransform.class);
        //persister for Fiskalcijacija service that handles custom serialization of BaseXml subclasses
        final CisPersister cisPersister = new CisPersister(new AnnotationStrategy(), matcher);

        // The false flag turns off strict parsing, so elements in a reply that no class maps are
        // ignored instead of failing the conversion.
        final SimpleXMLConverter converter = new SimpleXMLConverter(cisPersister, false);
        // Only the exact string "prod" selects the production host; any other non-null mode goes
        // to the test host, and a null mode throws NullPointerException on mode.equals.
        final RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.HEADERS_AND_ARGS)
                .setEndpoint(mode.equals(MODE_PRODUCTION)? CisService.SERVER_PRODUCTION : CisService.SERVER_TEST)
                .setConverter(converter)
                .setClient(client)
                .setErrorHandler(new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        // Only failures that carry an HTTP response are examined; network failures
                        // and statuses other than 500 and 400 fall through to return the original
                        // RetrofitError.
                        if (cause != null && cause.getResponse() != null) {
                            if (cause.getResponse().getStatus() == 500) {
                                BaseOdgovor response = null;
                                try {
                                    // A 500 reply is parsed as the envelope the call expected,
                                    // chosen by its success type; echo calls match neither branch,
                                    // so response stays null and the original error is returned.
                                    if (cause.getSuccessType() == PoslovniProstorOdgovorEnvelope.class) {
                                        response = ((BaseOdgovorEnvelope) converter.fromBody(cause.getResponse().getBody(), PoslovniProstorOdgovorEnvelope.class)).getOdgovor();
                                    } else if (cause.getSuccessType() == RacunOdgovorEnvelope.class) {
                                        response = ((BaseOdgovorEnvelope) converter.fromBody(cause.getResponse().getBody(), RacunOdgovorEnvelope.class)).getOdgovor();
                                    }
                                    // The first Greska becomes the message: SifraGreske "X" and
                                    // PorukaGreske "Y" give "X Y".
                                    if (response != null && response.greske.size() > 0) {
                                        return new FiskalException(response.greske.get(0).sifraGreske + " " + response.greske.get(0).porukaGreske, cause);
                                    }
                                } catch (ConversionException ex) {
                                    return cause;
                                }
                            } else if (cause.getResponse().getStatus() == 400) {
                                try {
                                    // A 400 reply is read as a SOAP fault with a fresh converter
                                    // that has no Joda bindings, since FaultEnvelope holds only
                                    // strings; its Reason text becomes the message, and an
                                    // unparseable body returns the original error.
                                    FaultEnvelope envelope = (FaultEnvelope) new SimpleXMLConverter(false).fromBody(cause.getResponse().getBody(), FaultEnvelope.class);
                                    return new FiskalException(envelope.text, cause);
                                } catch (ConversionException ex) {
                                    return cause;
                                }
                            }
                        }
                        return cause;
                    }
                })
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        // Every request is sent with the SOAP 1.2 media type in UTF-8.
                        request.addHeader("Content-Type", "application/soap+xml;charset=UTF-8");
                    }
                })
                .build();

        service = restAdapter.create(CisService.class);
    }

    /**
     * Tests the same constant as the endpoint choice, so the path and the host always agree.
     */
    boolean isProduction() {
        return MODE_PRODUCTION.equals(mode);
    }

    public PoslovniProstorOdgovorEnvelope prijaviPoslovniProstor(ZahtjevEnvelope zahtjev) throws Exception {
        return isProduction()? service.prijaviPoslovniProstor(zahtjev) : service.prijaviPoslovniProstorTest(zahtjev);
    }

    public EchoResponseEnvelope sendEcho(String text) throws Exception {
        EchoRequestEnvelope request = new EchoRequestEnvelope();
        request.setText(text);
        return isProduction()? service.sendEcho(request) : service.sendEchoTest(request);
    }

    /**
     * A failed call throws whatever the error handler returned, a FiskalException or the
     * RetrofitError itself.
     */
    public RacunOdgovorEnvelope sendRacun(ZahtjevEnvelope request) throws FiskalException {
        return isProduction()? service.sendRacun(request) : service.sendRacunTest(request);
    }

    /**
     * The Callback forms pick the path the same way and return at once; the result or the error
     * reaches the callback later.
     */
    public void prijaviPoslovniProstor(ZahtjevEnvelope zahtjev, Callback<PoslovniProstorOdgovorEnvelope> callback) {
        if (isProduction()) {
            service.prijaviPoslovniProstor(zahtjev, callback);
        } else {
            service.prijaviPoslovniProstorTest(zahtjev, callback);
        }
    }

    public void sendRacun(ZahtjevEnvelope request, Callback<RacunOdgovorEnvelope> callback) {
        if (isProduction()) {
            service.sendRacun(request, callback);
        } else {
            service.sendRacunTest(request, callback);
        }
    }

    public void sendEcho(String text, Callback<EchoResponseEnvelope> callback) {
        EchoRequestEnvelope request = new EchoRequestEnvelope();
        request.setText(text);
        if (isProduction()) {
            service.sendEcho(request, callback);
        } else {
            service.sendEchoTest(request, callback);
        }
    }
}
