package co.torrafen.fiskal.fiskalizacija.hr.api;

import co.torrafen.fiskal.FiskalException;
import co.torrafen.fiskal.fiskalizacija.hr.xml.ZahtjevEnvelope;
import co.torrafen.fiskal.fiskalizacija.hr.xml.echo.EchoRequestEnvelope;
import co.torrafen.fiskal.fiskalizacija.hr.xml.echo.EchoResponseEnvelope;
import co.torrafen.fiskal.fiskalizacija.hr.xml.poslovni_prostor.PoslovniProstorOdgovorEnvelope;
import co.torrafen.fiskal.fiskalizacija.hr.xml.racun.RacunOdgovorEnvelope;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Declares the fiscalization SOAP operations for Retrofit, which generates the implementation used
 * by CisRestClient. Every operation posts its envelope as the body, to /FiskalizacijaService or
 * /FiskalizacijaServiceTest on the host given to the adapter. The declared return type tells the
 * converter which response envelope to parse. Each operation appears four times: production and
 * test path, each one blocking and with a Callback.
 */
public interface CisService {
    String SERVER_PRODUCTION = "https://cis.porezna-uprava.hr:8449";
    String SERVER_TEST = "https://cistest.apis-it.hr:8449";

    /* SERVICE OPERATIONS */
    @POST("/FiskalizacijaService")
    public PoslovniProstorOdgovorEnvelope prijaviPoslovniProstor(@Body ZahtjevEnvelope envelope) throws FiskalException;

    @POST("/FiskalizacijaServiceTest")
    PoslovniProstorOdgovorEnvelope prijaviPoslovniProstorTest(@Body ZahtjevEnvelope envelope) throws FiskalException;

    /**
     * Registering premises and sending an invoice post the same envelope type to the same path;
     * only the expected response type differs.
     */
    @POST("/FiskalizacijaService")
    public RacunOdgovorEnvelope sendRacun(@Body ZahtjevEnvelope envelope) throws FiskalException;

    @POST("/FiskalizacijaServiceTest")
    public RacunOdgovorEnvelope sendRacunTest(@Body ZahtjevEnvelope envelope) throws FiskalException;

    @POST("/FiskalizacijaService")
    public EchoResponseEnvelope sendEcho(@Body EchoRequestEnvelope request) throws FiskalException;

    @POST("/FiskalizacijaServiceTest")
    public EchoResponseEnvelope sendEchoTest(@Body EchoRequestEnvelope request);


    /* ASYNC SERVICES */
    @POST("/FiskalizacijaService")
    void prijaviPoslovniProstor(@Body ZahtjevEnvelope envelope, Callback<PoslovniProstorOdgovorEnvelope> callback);

    /**
     * A void return with a trailing Callback makes Retrofit run the request off the calling
     * thread.
     */
    @POST("/FiskalizacijaServiceTest")
    void prijaviPoslovniProstorTest(@Body ZahtjevEnvelope envelope, Callback<PoslovniProstorOdgovorEnvelope> callback);

    @POST("/FiskalizacijaService")
    void sendRacun(@Body ZahtjevEnvelope envelope, Callback<RacunOdgovorEnvelope> callback);

    @POST("/FiskalizacijaServiceTest")
    void sendRacunTest(@Body ZahtjevEnvelope envelope, Callback<RacunOdgovorEnvelope> callback);

    @POST("/FiskalizacijaService")
    void sendEcho(@Body EchoRequestEnvelope request, Callback<EchoResponseEnvelope> callback);

    @POST("/FiskalizacijaServiceTest")
    void sendEchoTest(@Body EchoRequestEnvelope request, Callback<EchoResponseEnvelope> callback);
}
