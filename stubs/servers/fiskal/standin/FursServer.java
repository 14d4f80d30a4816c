/*
 * Stand-in for the Slovenian tax administration's cash-register service (FURS, "blagajne.fu.gov.si",
 * read by co.torrafen.fiskal.fiskalizacija.si.api.FuRestClient / FuService), for tests on this machine
 * only: an HTTPS server on this machine, on the port of the service's address (9002 for the test server
 * blagajne-test.fu.gov.si, 9003 for blagajne.fu.gov.si). It answers
 *  - POST /v1/cash_registers/echo                {"EchoRequest":"x"} -> {"EchoResponse":"x"}
 *  - POST /v1/cash_registers/invoices            {"token": compact JWS of {"InvoiceRequest":...}}
 *  - POST /v1/cash_registers/invoices/register   {"token": compact JWS of {"BusinessPremiseRequest":...}}
 * A JWS must carry a protected header {"alg":"RS256", "subject_name", "issuer_name", "serial"} (or an
 * x5c) naming a certificate the service knows (given to the constructor, as FURS knows the
 * certificates it issued), and its RS256 signature must verify with that certificate's public key.
 * The answer is a JWS signed with the server's key: {"InvoiceResponse":{"Header":{...},
 * "UniqueInvoiceID": fresh EOR}} or, when the request is refused, {"...Response":{"Header":{...},
 * "Error":{"ErrorCode","ErrorMessage"}}} as FURS does.
 */
package fiskal.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.security.auth.x500.X500Principal;

public class FursServer extends StandInHttps {

    /** Every EOR handed out. */
    public final List<String> issuedEors = Collections.synchronizedList(new ArrayList<String>());

    public FursServer(X509Certificate... knownCertificates) {
        super(knownCertificates);
    }

    @Override
    protected void handleRequest(HttpExchange exchange, String path, String body) throws Exception {
        if (path.equals("/v1/cash_registers/echo")) {
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            if (!request.has("EchoRequest")) {
                send(exchange, 400, "application/json; charset=UTF-8", "{\"Error\":{\"ErrorCode\":\"S001\",\"ErrorMessage\":\"Sporočilo ni v skladu s shemo JSON\"}}");
                return;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("EchoResponse", request.get("EchoRequest").getAsString());
            send(exchange, 200, "application/json; charset=UTF-8", answer.toString());
        } else if (path.equals("/v1/cash_registers/invoices")) {
            answerSigned(exchange, body, "InvoiceRequest", "InvoiceResponse");
        } else if (path.equals("/v1/cash_registers/invoices/register")) {
            answerSigned(exchange, body, "BusinessPremiseRequest", "BusinessPremiseResponse");
        } else {
            send(exchange, 404, "text/plain", "no such service");
        }
    }

    private void answerSigned(HttpExchange exchange, String body, String requestName, String responseName) throws Exception {
        JsonObject response = new JsonObject();
        JsonObject header = new JsonObject();
        header.addProperty("MessageID", UUID.randomUUID().toString());
        header.addProperty("DateTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        response.add("Header", header);

        String error = null;
        JsonObject request = null;
        try {
            String token = JsonParser.parseString(body).getAsJsonObject().get("token").getAsString();
            request = verify(token);
            if (request == null) {
                error = "S004 Neveljaven podpis sporočila";
            }
        } catch (Exception e) {
            error = "S001 Sporočilo ni v skladu s shemo JSON: " + e;
        }
        if (error == null && (!request.has(requestName) || !request.getAsJsonObject(requestName).has("Header"))) {
            error = "S002 Sporočilo nima zahtevanih podatkov: " + requestName;
        }
        if (error == null && requestName.equals("InvoiceRequest")) {
            JsonObject invoice = request.getAsJsonObject(requestName).getAsJsonObject("Invoice");
            // Only these three fields are checked here, whereas FURS validates the whole request
            // against its JSON schema and refuses it with an error.
            if (invoice == null || !invoice.has("TaxNumber") || !invoice.has("ProtectedID") || !invoice.has("InvoiceIdentifier")) {
                error = "S002 Podatki računa niso popolni";
            }
        }

        if (error == null) {
            received.add(request.toString());
            if (responseName.equals("InvoiceResponse")) {
                String eor = UUID.randomUUID().toString();
                issuedEors.add(eor);
                response.addProperty("UniqueInvoiceID", eor);
            }
        } else {
            refused.add(error);
            JsonObject err = new JsonObject();
            int space = error.indexOf(' ');
            err.addProperty("ErrorCode", error.substring(0, space));
            err.addProperty("ErrorMessage", error.substring(space + 1));
            response.add("Error", err);
        }

        JsonObject payload = new JsonObject();
        payload.add(responseName, response);
        JsonObject answer = new JsonObject();
        answer.addProperty("token", sign(payload.toString()));
        send(exchange, 200, "application/json; charset=UTF-8", answer.toString());
    }

    /** The payload when the signature holds, null when it does not. */
    private JsonObject verify(String token) throws Exception {
        String[] parts = token.split("\\.");
        if (parts.length != 3) {
            throw new IllegalArgumentException("not a compact JWS");
        }
        Base64.Decoder b64 = Base64.getUrlDecoder();
        JsonObject header = JsonParser.parseString(new String(b64.decode(parts[0]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (!header.has("alg") || !"RS256".equals(header.get("alg").getAsString())) {
            return null;
        }
        X509Certificate certificate = findCertificate(header);
        if (certificate == null) {
            return null;
        }
        Signature rs256 = Signature.getInstance("SHA256withRSA");
        rs256.initVerify(certificate.getPublicKey());
        rs256.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8));
        if (!rs256.verify(b64.decode(parts[2]))) {
            return null;
        }
        return JsonParser.parseString(new String(b64.decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private X509Certificate findCertificate(JsonObject header) throws Exception {
        JsonElement x5c = header.get("x5c");
        if (x5c != null && !x5c.isJsonNull()) {
            String der = x5c.isJsonArray() ? x5c.getAsJsonArray().get(0).getAsString() : x5c.getAsString();
            X509Certificate sent = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(der)));
            return knownCertificates.contains(sent) ? sent : null;
        }
        if (!header.has("serial") || !header.has("issuer_name") || !header.has("subject_name")) {
            return null;
        }
        BigInteger serial = header.get("serial").getAsBigInteger();
        X500Principal issuer = new X500Principal(header.get("issuer_name").getAsString());
        X500Principal subject = new X500Principal(header.get("subject_name").getAsString());
        for (X509Certificate c : knownCertificates) {
            if (c.getSerialNumber().equals(serial) && c.getIssuerX500Principal().equals(issuer)
                    && c.getSubjectX500Principal().equals(subject)) {
                return c;
            }
        }
        return null;
    }

    private String sign(String payload) throws Exception {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        JsonObject header = new JsonObject();
        header.addProperty("alg", "RS256");
        header.addProperty("subject_name", serverCertificate.getSubjectX500Principal().getName());
        header.addProperty("issuer_name", serverCertificate.getIssuerX500Principal().getName());
        header.addProperty("serial", serverCertificate.getSerialNumber());
        String signingInput = b64.encodeToString(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(payload.getBytes(StandardCharsets.UTF_8));
        Signature rs256 = Signature.getInstance("SHA256withRSA");
        rs256.initSign(serverKey);
        rs256.update(signingInput.getBytes(StandardCharsets.UTF_8));
        return signingInput + "." + b64.encodeToString(rs256.sign());
    }
}
