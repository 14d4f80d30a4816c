package example.vendor.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vendor server (http://service.vendor.example/: licence, version, registration),
 * on this machine's port 80, where the test JVM's hosts file maps service.vendor.example. It answers
 * the requests WebService makes:
 * - fiskalservice.aspx?m=...&s=md5(salt + query): the signature is checked (403 when wrong);
 *   m=2 licence: ALWAYS refused (t=0, demo, with a message and an order link);
 *   m=1 version: the release the test offers (its version number and severity, with its download and
 *       changelog URLs here); version 0 while none is offered;
 *   m=3 registration: acknowledged.
 * - download.aspx?v=N: the offered release's file; changelog.aspx?v=N: a short page.
 */
public class VendorServer {

    /** The salt WebService prepends to the query data it signs (WebService.MASTER_BYTE_WORDS). */
    static final String SIGNING_SALT = "SIGNING_SALT_PLACEHOLDER";

    public static final String LICENCE_REFUSED = "Licenca nije odobrena";
    /** The vendor server's own address, as the app names it. */
    public static final String URL = "http://service.vendor.example/";

    private final HttpServer server;
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private volatile int releaseVersion, releaseSeverity;
    private volatile byte[] releaseFile;

    public VendorServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/", this::handle);
    }

    public VendorServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The release the server offers from now on: its version number, severity and file. */
    public VendorServer offer(int version, int severity, byte[] file) {
        releaseFile = file;
        releaseSeverity = severity;
        releaseVersion = version;
        return this;
    }

    /** The query parameters of each fiskalservice.aspx request, in order. */
    public List<Map<String, String>> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            Map<String, String> query = parse(rawQuery);
            if (path.endsWith("/download.aspx") && releaseFile != null && Integer.parseInt(query.get("v")) == releaseVersion) {
                send(exchange, 200, "application/vnd.android.package-archive", releaseFile);
            } else if (path.endsWith("/changelog.aspx")) {
                send(exchange, 200, "text/html; charset=utf-8", ("<html><body>Verzija " + query.get("v") + "</body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/fiskalservice.aspx") && rawQuery != null && rawQuery.contains("&s=")) {
                String signed = rawQuery.substring(0, rawQuery.lastIndexOf("&s="));
                if (!DigestUtils.md5Hex(SIGNING_SALT + signed).equals(query.get("s"))) {
                    send(exchange, 403, "text/plain", "bad signature".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                requests.add(query);
                String m = query.get("m");
                String json;
                if ("2".equals(m)) {
                    json = "{\"t\":0,\"m\":\"" + LICENCE_REFUSED + "\",\"a\":\"" + URL + "narudzba.aspx?o=" + query.get("o") + "\"}";
                } else if ("1".equals(m)) {
                    int version = releaseVersion;
                    json = "{\"v\":" + version + ",\"d\":\"" + URL + "download.aspx?v=" + version
                            + "\",\"c\":\"" + URL + "changelog.aspx?v=" + version + "\",\"s\":" + releaseSeverity + "}";
                } else if ("3".equals(m)) {
                    json = "{\"a\":true}";
                } else {
                    send(exchange, 400, "text/plain", ("unknown m=" + m).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> map = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
