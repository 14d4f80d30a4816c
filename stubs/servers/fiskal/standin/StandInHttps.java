/*
 * Stand-in helper, not app code: the HTTPS listener shared by the fiscalisation stand-ins
 * (FursServer for the Slovenian FURS service, CisServer for the Croatian CIS service). It listens on
 * this machine only, on the port of the service's address (the test JVM's hosts file maps the service's
 * host names here), with the test TLS server certificate for those names made by make_certs.sh.
 */
package fiskal.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

abstract class StandInHttps {

    private HttpsServer server;

    /** The server's own key and certificate: TLS, and the signature on its answers. */
    protected PrivateKey serverKey;
    protected X509Certificate serverCertificate;

    /** Every request (its JSON payload or SOAP text) that passed the checks, in order of arrival. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    /** Requests refused, as "code message". */
    public final List<String> refused = Collections.synchronizedList(new ArrayList<String>());

    /** The client certificates whose signatures the service accepts. */
    protected final List<X509Certificate> knownCertificates;

    protected StandInHttps(X509Certificate... knownCertificates) {
        this.knownCertificates = Arrays.asList(knownCertificates);
    }

    /**
     * @param serverKeyStore PKCS12 with the server key and its certificate (the services' host names)
     * @param port the port of the service's address
     */
    public synchronized void start(InputStream serverKeyStore, char[] password, int port) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(serverKeyStore, password);
        Enumeration<String> aliases = ks.aliases();
        String alias = null;
        while (aliases.hasMoreElements()) {
            String a = aliases.nextElement();
            if (ks.isKeyEntry(a)) {
                alias = a;
            }
        }
        serverKey = (PrivateKey) ks.getKey(alias, password);
        serverCertificate = (X509Certificate) ks.getCertificate(alias);

        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // The listener never asks the client for a TLS certificate, unlike FURS, which requires
        // one on the connection. Here a client is known only by the signature on its request,
        // checked against knownCertificates.
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    byte[] body = exchange.getRequestBody().readAllBytes();
                    String path = exchange.getRequestURI().getPath();
                    if (!"POST".equals(exchange.getRequestMethod())) {
                        send(exchange, 405, "text/plain", "POST only");
                    } else {
                        handleRequest(exchange, path, new String(body, StandardCharsets.UTF_8));
                    }
                } catch (Exception e) {
                    send(exchange, 500, "text/plain", String.valueOf(e));
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    protected abstract void handleRequest(HttpExchange exchange, String path, String body) throws Exception;

    protected static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
