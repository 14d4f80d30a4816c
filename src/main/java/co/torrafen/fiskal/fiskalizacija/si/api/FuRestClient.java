/*
 * Sends JWS-wrapped requests to the FU cash-register service through a Retrofit FuService, and
 * unwraps the signed replies. The constructor builds one Gson that reads and writes only @Expose
 * fields, formats dates as yyyy-MM-dd'T'HH:mm:ss, and writes every Double with two decimals.
 * registerBusinessPremise and sendInvoice post a Jws synchronously. They then base64url-decode the
 * middle segment of the returned token and parse it into an Input wrapper with a second, plainer
 * Gson. sendEcho goes through Retrofit's converter directly, with no JWS step.
 */
package co.torrafen.fiskal.fiskalizacija.si.api;

import co.torrafen.fiskal.fiskalizacija.si.JWS.Base64URL;
import co.torrafen.fiskal.fiskalizacija.si.JWS.Jws;
import co.torrafen.fiskal.fiskalizacija.si.json.BusinessPremiseResponse;
import co.torrafen.fiskal.fiskalizacija.si.json.Input;
import co.torrafen.fiskal.fiskalizacija.si.json.InvoiceResponse;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.GsonConverter;

//
// Client za Finacnu upravu Slovenia
//
public class FuRestClient
{
    /**
     * Log tag string; no code in this class reads it.
     */
    static final String TAG = "FuRestClient";

    /**
     * Retrofit proxy created once in the constructor. All three calls share it, and through it the
     * same endpoint and HTTP client.
     */
    private FuService service;

    public enum Mode
    {
        Production,
        Test
    }

    // --------------------------------------------------------
    // Client
    // --------------------------------------------------------
    public FuRestClient(String server, Client client)
    {
        // Gson
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Only @Expose fields take part, so any field without the annotation is left out of
        // request bodies and stays unset when parsing.
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // Numbers are emitted as BigDecimal rounded half-up to scale 2: 3.0 becomes 3.00 and 2.125
        // becomes 2.13. BigDecimal(double) keeps the exact binary value, so rounding works on that
        // value and not on the decimal text.
        gsonBuilder.registerTypeAdapter(Double.class, new JsonSerializer<Double>()
        {
            @Override
            public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context)
            {
                return new JsonPrimitive((new BigDecimal(src).setScale(2, BigDecimal.ROUND_HALF_UP)));
            }
        });
        Gson gson = gsonBuilder.create();

        // service
        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.HEADERS_AND_ARGS).setEndpoint(server).setClient(client).setConverter(new GsonConverter(gson)).build();
        // Each FuService method becomes an HTTP POST against the server given here.
        service = restAdapter.create(FuService.class);
    } // FuRestClient


    // --------------------------------------------------------
    // Read Payload from JWS
    // --------------------------------------------------------
    private String getPayload(Jws jws) throws IOException
    {
        // A compact JWS is header.payload.signature, so index 1 is the payload. A token with no
        // dot throws ArrayIndexOutOfBoundsException here.
        String Payload = jws.getToken().split("\\.")[1];
        // The decoded bytes are turned into text with the platform default charset.
        return new String(Base64URL.decode(Payload));
    }


    // --------------------------------------------------------
    // 1. Registracija prostora
    // --------------------------------------------------------
    public BusinessPremiseResponse registerBusinessPremise(Jws jws) throws IOException
    {
        // Blocks until the server answers; Retrofit turns the reply body into a Jws through the
        // converter set up in the constructor.
        Jws jwsResponse = service.registerBusinessPremise(jws);

        // Gson
        GsonBuilder gsonBuilder = new GsonBuilder();
        // This Gson only parses, so it needs no Double serializer, but it keeps the same date
        // pattern and @Expose filter.
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        Gson gson = gsonBuilder.create();

        // The payload is expected to be a JSON object with a BusinessPremiseResponse key. Other
        // keys end up in the Input's other fields and are ignored here.
        Input input = gson.fromJson(getPayload(jwsResponse), Input.class);
        // Null when the payload has no BusinessPremiseResponse key.
        return input.BusinessPremiseResponse;
    }


    // --------------------------------------------------------
    // 2. Test komunikacije
    // --------------------------------------------------------
    public FuService.EchoResponse sendEcho() throws IOException
    {
        FuService.EchoRequest request = new FuService.EchoRequest();
        // The request carries a fixed text; the service's echo endpoint returns the body it is
        // sent.
        request.EchoRequest = "test echo request";

        return service.sendEcho(request);
    }


    // --------------------------------------------------------
    // 3. Slanje raèuna. POST /v1/cash_registers/invoices
    // --------------------------------------------------------
    public InvoiceResponse sendInvoice(Jws jws) throws IOException
    {
        // Same unwrap path as registerBusinessPremise, but the result is read from the
        // InvoiceResponse key.
        Jws jwsResponse = service.sendInvoice(jws);

        // Gson
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        Gson gson = gsonBuilder.create();

        Input input = gson.fromJson(getPayload(jwsResponse), Input.class);
        // Null when the payload has no InvoiceResponse key.
        return input.InvoiceResponse;
    }

} // FuRestClient
