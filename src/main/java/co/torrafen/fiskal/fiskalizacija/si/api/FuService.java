/*
 * Declares the Retrofit endpoints of the FU cash-register service and the two server base URLs.
 * Each operation exists twice. The form that returns a value blocks the calling thread, and the
 * void form with a Callback returns at once and reports through the callback. Business premise
 * registration and invoice sending carry a Jws in both directions, while echo uses the plain
 * request and response classes declared here.
 */
package co.torrafen.fiskal.fiskalizacija.si.api;

import co.torrafen.fiskal.fiskalizacija.si.JWS.Jws;

import com.google.gson.annotations.Expose;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

//
// Finacna uprava Slovenia API Service
//
public interface FuService
{
    class EchoRequest
    {
       // FuRestClient's Gson writes and reads @Expose fields only
       @Expose
       public String EchoRequest;
    }

    /**
     * Filled from the echo reply; only this exposed field is read.
     */
    class EchoResponse
    {
        @Expose
        public String EchoResponse;
    }


    /**
     * Base URLs for FuRestClient's constructor; test and production differ in host and port.
     */
    String SERVER_TEST       = "https://blagajne-test.fu.gov.si:9002";
    String SERVER_PRODUCTION = "https://blagajne.fu.gov.si:9003";

    // --------------------------------------------------------------------
    // Registracija prostora
    // --------------------------------------------------------------------
    @POST("/v1/cash_registers/invoices/register")
    Jws registerBusinessPremise(@Body Jws businessPremiseRequest);

    /**
     * Asynchronous twin of the call above: Retrofit runs the request in the background and hands
     * the Jws or the error to the callback.
     */
    @POST("/v1/cash_registers/invoices/register")
    void registerBusinessPremise(@Body Jws businessPremiseRequest, Callback<Jws> callback);


    // --------------------------------------------------------------------
    // Test komunikacije
    // --------------------------------------------------------------------
    @POST("/v1/cash_registers/echo")
    EchoResponse sendEcho(@Body EchoRequest echoRequest);

    /**
     * Asynchronous echo; the callback receives the parsed EchoResponse.
     */
    @POST("/v1/cash_registers/echo")
    void sendEcho(@Body EchoRequest echoRequest, Callback<EchoResponse> echoResponseCallback);


    // --------------------------------------------------------------------
    // Slanje raèuna
    // --------------------------------------------------------------------
    @POST("/v1/cash_registers/invoices")
    Jws sendInvoice(@Body Jws request);

    /**
     * Asynchronous invoice send. The reply Jws still has to be decoded the way
     * FuRestClient.sendInvoice does it.
     */
    @POST("/v1/cash_registers/invoices")
    void sendInvoice(@Body Jws request, Callback<Jws> callback);

} // FuService
