/*
 * Declares a Retrofit REST interface for posting JWS-wrapped payloads and echo messages to either
 * of the two server base URLs held as constants. Each endpoint comes in an asynchronous form that
 * hands the reply to a Callback and a blocking form that returns it.
 */
package co.torrafen.fiskal.print.google_cloud.api;

import co.torrafen.fiskal.fiskalizacija.si.JWS.Jws;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface FuService {
    String SERVER_PRODUCTION = "https://blagajne.fu.gov.si:9003";
    String SERVER_TEST = "https://blagajne-test.fu.gov.si:9002";

    @POST("/v1/cash_registers/invoices/register")
    void registerBusinessPremise(@Body  Jws jws, Callback<Jws> callback);

    @POST("/v1/cash_registers/invoices/register")
    Jws registerBusinessPremise(@Body  Jws jws);

    @POST("/v1/cash_registers/invoices")
    void sendInvoice(@Body Jws jws, Callback<Jws> callback);

    @POST("/v1/cash_registers/invoices")
    Jws sendInvoice(@Body Jws jws);


    /**
     * The field name doubles as the JSON key of the echo request body, and the same holds for
     * EchoResponse.
     */
    static class EchoRequest {
        public String EchoRequest;
    }

    static class EchoResponse {
        public String EchoResponse;
    }

    @POST("/v1/cash_registers/echo")
    void sendEcho(@Body EchoRequest echo, Callback<EchoResponse> callback);

    @POST("/v1/cash_registers/echo")
    EchoResponse sendEcho(@Body EchoRequest echo);
}
