/*
 * Stand-in, not app code: Google's OAuth token endpoint, Drive v3 and Sheets v4, for tests on this
 * machine only. An HTTPS server on this machine's port 443, where the test JVM's hosts file maps
 * oauth2.googleapis.com, www.googleapis.com and sheets.googleapis.com (its certificate for those names
 * is issued by the test CA, which the test JVM trusts), that keeps its files in memory and answers the
 * calls the app makes:
 *   POST /token                                  authorization_code and refresh_token grants
 *   GET  /drive/v3/files?q=...                   list (the query language the app writes)
 *   GET  /drive/v3/files/{id}[?alt=media]        metadata or content ("root" is the root folder;
 *        /download/drive/v3/files/{id}?alt=media  content too)
 *   POST /drive/v3/files                         create from metadata (folders)
 *   POST /upload/drive/v3/files?uploadType=...   create with content: multipart, or resumable (then PUT)
 *   GET  /v4/spreadsheets/{id}                   the sheets of a spreadsheet
 *   GET  /v4/spreadsheets/{id}/values/{range}    a sheet's rows
 *   PUT  /v4/spreadsheets/{id}/values/{range}    rows written from the range's first cell
 * Every API call must carry an access token that the token endpoint gave.
 */
package fiskal.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GoogleServer {
    public static final String MIME_FOLDER = "application/vnd.google-apps.folder";
    public static final String MIME_SPREADSHEET = "application/vnd.google-apps.spreadsheet";

    /** One Drive file; a spreadsheet keeps its sheets (title to rows) instead of content. */
    public static class DriveFile {
        public final String id;
        public String name;
        public String mimeType;
        public String description;
        public List<String> parents = new ArrayList<>();
        public long modifiedTime = System.currentTimeMillis();
        public byte[] content = new byte[0];
        public final LinkedHashMap<String, List<List<Object>>> sheets = new LinkedHashMap<>();

        DriveFile(String id) {
            this.id = id;
        }
    }

    private HttpsServer server;
    private ExecutorService executor;

    private final LinkedHashMap<String, DriveFile> files = new LinkedHashMap<>();
    private final Map<String, DriveFile> resumable = new LinkedHashMap<>();
    private final Set<String> codes = new HashSet<>();
    private final Set<String> refreshTokens = new HashSet<>();
    private final Set<String> accessTokens = new HashSet<>();
    /** "METHOD path" of every request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private int next = 1;
    private final String clientId;

    public GoogleServer(String clientId) {
        this.clientId = clientId;
    }

    /** @param serverKeyStore PKCS12 with the server key and its certificate (the services' host names, test CA) */
    public GoogleServer start(InputStream serverKeyStore, char[] password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(serverKeyStore, password);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    // the Google client gzips what it sends
                    byte[] body = ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                            ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody()).readAllBytes();
                    requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
                    answer(exchange, body);
                } catch (Exception e) {
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
        }
    }

    /** A refresh token as a finished sign-in leaves it with the app. */
    public synchronized String issueRefreshToken() {
        String token = "refresh-" + (next++);
        refreshTokens.add(token);
        return token;
    }

    /** The code the consent screen would give the app. */
    public synchronized String issueCode() {
        String code = "code-" + (next++);
        codes.add(code);
        return code;
    }

    public synchronized DriveFile addFile(String name, String mimeType, String parentId, byte[] content) {
        DriveFile f = newFile(name, mimeType, parentId == null ? null : Collections.singletonList(parentId));
        f.content = content;
        return f;
    }

    public synchronized DriveFile addSpreadsheet(String name, String parentId, Map<String, List<List<Object>>> sheets) {
        DriveFile f = addFile(name, MIME_SPREADSHEET, parentId, new byte[0]);
        f.sheets.putAll(sheets);
        return f;
    }

    public synchronized List<DriveFile> files() {
        return new ArrayList<>(files.values());
    }

    public synchronized DriveFile file(String id) {
        return files.get(id);
    }

    /** The files whose parent is the folder at path ("a/b/c" from the root), or null if there is none. */
    public synchronized List<DriveFile> filesIn(String path) {
        String parent = "root";
        for (String segment : path.split("/")) {
            String found = null;
            for (DriveFile f : files.values()) {
                if (MIME_FOLDER.equals(f.mimeType) && segment.equals(f.name) && f.parents.contains(parent)) {
                    if (found != null) {
                        throw new IllegalStateException("two folders " + segment + " in " + parent);
                    }
                    found = f.id;
                }
            }
            if (found == null) {
                return null;
            }
            parent = found;
        }
        List<DriveFile> in = new ArrayList<>();
        for (DriveFile f : files.values()) {
            if (f.parents.contains(parent)) {
                in.add(f);
            }
        }
        return in;
    }

    private DriveFile newFile(String name, String mimeType, List<String> parents) {
        DriveFile f = new DriveFile("f" + (next++));
        f.name = name;
        f.mimeType = mimeType == null ? "application/octet-stream" : mimeType;
        f.parents = new ArrayList<>(parents == null || parents.isEmpty() ? Collections.singletonList("root") : parents);
        files.put(f.id, f);
        return f;
    }

    // ---- requests ----

    private synchronized void answer(HttpExchange exchange, byte[] body) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());

        if (path.equals("/token") && method.equals("POST")) {
            token(exchange, parseQuery(new String(body, StandardCharsets.UTF_8)));
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !accessTokens.contains(auth.substring(7))) {
            error(exchange, 401, "UNAUTHENTICATED", "Request had invalid authentication credentials.");
            return;
        }

        Matcher m;
        if (path.equals("/drive/v3/files") && method.equals("GET")) {
            JsonArray list = new JsonArray();
            Query q = new Query(query.get("q"));
            for (DriveFile f : files.values()) {
                if (q.matches(f)) {
                    list.add(json(f));
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("kind", "drive#fileList");
            o.add("files", list);
            sendJson(exchange, 200, o);
        } else if ((m = Pattern.compile("(?:/download)?/drive/v3/files/([^/]+)").matcher(path)).matches() && method.equals("GET")) {
            String id = m.group(1);
            DriveFile f = files.get(id);
            if (id.equals("root")) {
                f = new DriveFile("root");
                f.name = "My Drive";
                f.mimeType = MIME_FOLDER;
                f.parents = new ArrayList<>();
            }
            if (f == null) {
                error(exchange, 404, "notFound", "File not found: " + id);
            } else if ("media".equals(query.get("alt"))) {
                send(exchange, 200, f.mimeType, f.content);
            } else {
                sendJson(exchange, 200, json(f));
            }
        } else if (path.equals("/drive/v3/files") && method.equals("POST")) {
            sendJson(exchange, 200, json(create(parseJson(body))));
        } else if (path.equals("/upload/drive/v3/files") && method.equals("POST")) {
            String type = query.get("uploadType");
            if ("resumable".equals(type)) {
                DriveFile f = create(parseJson(body));
                files.remove(f.id);
                String uploadId = "u" + (next++);
                resumable.put(uploadId, f);
                exchange.getResponseHeaders().set("Location",
                        "https://www.googleapis.com/upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
                send(exchange, 200, "text/plain", new byte[0]);
            } else if ("multipart".equals(type)) {
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                List<byte[]> parts = multipart(body, contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
                DriveFile f = create(parseJson(parts.get(0)));
                f.content = parts.get(1);
                sendJson(exchange, 200, json(f));
            } else {
                error(exchange, 400, "badRequest", "uploadType " + type);
            }
        } else if (path.equals("/upload/drive/v3/files") && method.equals("PUT")) {
            DriveFile f = resumable.remove(query.get("upload_id"));
            if (f == null) {
                error(exchange, 404, "notFound", "upload " + query.get("upload_id"));
            } else {
                f.content = body;
                f.modifiedTime = System.currentTimeMillis();
                files.put(f.id, f);
                sendJson(exchange, 200, json(f));
            }
        } else if ((m = Pattern.compile("/v4/spreadsheets/([^/]+)").matcher(path)).matches() && method.equals("GET")) {
            DriveFile f = spreadsheet(exchange, m.group(1));
            if (f != null) {
                JsonObject o = new JsonObject();
                o.addProperty("spreadsheetId", f.id);
                JsonObject properties = new JsonObject();
                properties.addProperty("title", f.name);
                o.add("properties", properties);
                JsonArray sheets = new JsonArray();
                int i = 0;
                for (String title : f.sheets.keySet()) {
                    JsonObject sp = new JsonObject();
                    sp.addProperty("sheetId", i);
                    sp.addProperty("title", title);
                    sp.addProperty("index", i++);
                    JsonObject sheet = new JsonObject();
                    sheet.add("properties", sp);
                    sheets.add(sheet);
                }
                o.add("sheets", sheets);
                sendJson(exchange, 200, o);
            }
        } else if ((m = Pattern.compile("/v4/spreadsheets/([^/]+)/values/(.+)").matcher(path)).matches()) {
            DriveFile f = spreadsheet(exchange, m.group(1));
            if (f == null) {
                return;
            }
            String range = m.group(2);
            String title = range.contains("!") ? range.substring(0, range.lastIndexOf('!')).replace("'", "") : range;
            String cell = range.contains("!") ? range.substring(range.lastIndexOf('!') + 1) : "A1";
            String sheet = null;
            for (String t : f.sheets.keySet()) {
                if (t.equalsIgnoreCase(title)) {
                    sheet = t;
                }
            }
            if (sheet == null && !range.contains("!") && range.matches("[A-Za-z]+[0-9]+(:[A-Za-z]+[0-9]+)?") && !f.sheets.isEmpty()) {
                // a range without a sheet name is on the first sheet
                sheet = f.sheets.keySet().iterator().next();
                cell = range;
            }
            if (sheet == null) {
                error(exchange, 400, "INVALID_ARGUMENT", "Unable to parse range: " + range);
                return;
            }
            Matcher a1 = Pattern.compile("([A-Za-z]+)([0-9]+).*").matcher(cell);
            int col = 0, row = 0;
            if (a1.matches()) {
                for (char c : a1.group(1).toUpperCase(Locale.ROOT).toCharArray()) {
                    col = col * 26 + (c - 'A' + 1);
                }
                col--;
                row = Integer.parseInt(a1.group(2)) - 1;
            }
            List<List<Object>> rows = f.sheets.get(sheet);
            if (method.equals("GET")) {
                JsonObject o = new JsonObject();
                o.addProperty("range", "'" + sheet + "'!" + cell);
                o.addProperty("majorDimension", "ROWS");
                o.add("values", new Gson().toJsonTree(rows));
                sendJson(exchange, 200, o);
            } else if (method.equals("PUT")) {
                if (query.get("valueInputOption") == null) {
                    error(exchange, 400, "INVALID_ARGUMENT", "valueInputOption is required");
                    return;
                }
                JsonArray values = parseJson(body).getAsJsonArray("values");
                List<List<Object>> newRows = new ArrayList<>(rows);
                int cells = 0, width = 0;
                for (int r = 0; r < values.size(); r++) {
                    while (newRows.size() <= row + r) {
                        newRows.add(new ArrayList<>());
                    }
                    List<Object> line = new ArrayList<>(newRows.get(row + r));
                    JsonArray v = values.get(r).getAsJsonArray();
                    for (int c = 0; c < v.size(); c++) {
                        while (line.size() <= col + c) {
                            line.add("");
                        }
                        JsonElement e = v.get(c);
                        line.set(col + c, e.isJsonNull() ? "" : e.getAsString());
                        cells++;
                    }
                    width = Math.max(width, v.size());
                    newRows.set(row + r, line);
                }
                f.sheets.put(sheet, newRows);
                JsonObject o = new JsonObject();
                o.addProperty("spreadsheetId", f.id);
                o.addProperty("updatedRange", "'" + sheet + "'!" + cell);
                o.addProperty("updatedRows", values.size());
                o.addProperty("updatedColumns", width);
                o.addProperty("updatedCells", cells);
                sendJson(exchange, 200, o);
            } else {
                error(exchange, 405, "METHOD_NOT_ALLOWED", method);
            }
        } else {
            error(exchange, 404, "notFound", method + " " + path);
        }
    }

    private void token(HttpExchange exchange, Map<String, String> form) throws IOException {
        String grant = form.get("grant_type");
        if (!clientId.equals(form.get("client_id"))) {
            tokenError(exchange, "invalid_client");
            return;
        }
        JsonObject o = new JsonObject();
        if ("authorization_code".equals(grant) && codes.remove(form.get("code"))) {
            o.addProperty("refresh_token", issueRefreshToken());
        } else if (!("refresh_token".equals(grant) && refreshTokens.contains(form.get("refresh_token")))) {
            tokenError(exchange, "invalid_grant");
            return;
        }
        String access = "access-" + (next++);
        accessTokens.add(access);
        o.addProperty("access_token", access);
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", 3600);
        o.addProperty("scope", "https://www.googleapis.com/auth/drive https://www.googleapis.com/auth/spreadsheets");
        sendJson(exchange, 200, o);
    }

    private void tokenError(HttpExchange exchange, String error) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        sendJson(exchange, 400, o);
    }

    private DriveFile spreadsheet(HttpExchange exchange, String id) throws IOException {
        DriveFile f = files.get(id);
        if (f == null || !MIME_SPREADSHEET.equals(f.mimeType)) {
            error(exchange, 404, "NOT_FOUND", "Requested entity was not found.");
            return null;
        }
        return f;
    }

    private DriveFile create(JsonObject metadata) {
        List<String> parents = new ArrayList<>();
        if (metadata.has("parents")) {
            for (JsonElement e : metadata.getAsJsonArray("parents")) {
                parents.add(e.getAsString());
            }
        }
        DriveFile f = newFile(metadata.has("name") ? metadata.get("name").getAsString() : "Untitled",
                metadata.has("mimeType") ? metadata.get("mimeType").getAsString() : null, parents);
        if (metadata.has("description")) {
            f.description = metadata.get("description").getAsString();
        }
        return f;
    }

    private static JsonObject json(DriveFile f) {
        SimpleDateFormat rfc3339 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        rfc3339.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject o = new JsonObject();
        o.addProperty("kind", "drive#file");
        o.addProperty("id", f.id);
        o.addProperty("name", f.name);
        o.addProperty("mimeType", f.mimeType);
        if (f.description != null) {
            o.addProperty("description", f.description);
        }
        o.add("parents", new Gson().toJsonTree(f.parents));
        o.addProperty("modifiedTime", rfc3339.format(new Date(f.modifiedTime)));
        o.addProperty("trashed", false);
        if (!MIME_FOLDER.equals(f.mimeType)) {
            o.addProperty("size", String.valueOf(f.content.length));
        }
        return o;
    }

    /** The parts of a multipart/related body (headers dropped). */
    private static List<byte[]> multipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        List<byte[]> parts = new ArrayList<>();
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            if (start < 0 || part.startsWith("--")) {
                continue;
            }
            String content = part.substring(start + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.add(content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    // ---- the Drive query language, as far as the app writes it ----

    /** and / or (and binds tighter), parentheses, not; field = 'v', field != 'v', field contains 'v', 'v' in field. */
    static class Query {
        private final List<String> tokens = new ArrayList<>();
        private int pos;
        private final Node root;

        interface Node {
            boolean matches(DriveFile f);
        }

        Query(String q) {
            if (q == null || q.trim().isEmpty()) {
                root = f -> true;
                return;
            }
            Matcher m = Pattern.compile("\\s*('(?:[^'\\\\]|\\\\.)*'|\\(|\\)|!=|=|[A-Za-z_]+)").matcher(q);
            int at = 0;
            while (m.find() && m.start() == at) {
                tokens.add(m.group(1));
                at = m.end();
            }
            if (!q.substring(at).trim().isEmpty()) {
                throw new IllegalArgumentException("Invalid Value: q at " + at + ": " + q);
            }
            root = or();
            if (pos != tokens.size()) {
                throw new IllegalArgumentException("Invalid Value: q " + q);
            }
        }

        boolean matches(DriveFile f) {
            return root.matches(f);
        }

        private Node or() {
            Node left = and();
            while (pos < tokens.size() && tokens.get(pos).equalsIgnoreCase("or")) {
                pos++;
                final Node l = left, r = and();
                left = f -> l.matches(f) || r.matches(f);
            }
            return left;
        }

        private Node and() {
            Node left = term();
            while (pos < tokens.size() && tokens.get(pos).equalsIgnoreCase("and")) {
                pos++;
                final Node l = left, r = term();
                left = f -> l.matches(f) && r.matches(f);
            }
            return left;
        }

        private Node term() {
            String t = tokens.get(pos++);
            if (t.equals("(")) {
                Node inner = or();
                if (!tokens.get(pos++).equals(")")) {
                    throw new IllegalArgumentException("Invalid Value: q, ) expected");
                }
                return inner;
            }
            if (t.equalsIgnoreCase("not")) {
                final Node n = term();
                return f -> !n.matches(f);
            }
            String op = tokens.get(pos++);
            String right = tokens.get(pos++);
            if (op.equalsIgnoreCase("in")) {
                final String value = unquote(t);
                if (right.equals("parents")) {
                    return f -> f.parents.contains(value);
                } else if (right.equals("owners")) {
                    return f -> value.equals("me");
                }
                throw new IllegalArgumentException("Invalid Value: q, in " + right);
            }
            final String field = t;
            final String value = right.startsWith("'") ? unquote(right) : right;
            switch (op.toLowerCase(Locale.ROOT)) {
                case "=":
                    return f -> value.equals(field(f, field));
                case "!=":
                    return f -> !value.equals(field(f, field));
                case "contains":
                    return f -> field(f, field).contains(value);
                default:
                    throw new IllegalArgumentException("Invalid Value: q, operator " + op);
            }
        }

        private static String field(DriveFile f, String field) {
            switch (field) {
                case "name":
                    return f.name;
                case "mimeType":
                    return f.mimeType;
                case "trashed":
                    return "false";
                default:
                    throw new IllegalArgumentException("Invalid Value: q, field " + field);
            }
        }

        private static String unquote(String s) {
            if (!s.startsWith("'")) {
                throw new IllegalArgumentException("Invalid Value: q, string expected: " + s);
            }
            return s.substring(1, s.length() - 1).replaceAll("\\\\(.)", "$1");
        }
    }

    // ---- plumbing ----

    private static JsonObject parseJson(byte[] body) {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void error(HttpExchange exchange, int code, String status, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.addProperty("status", status);
        JsonObject o = new JsonObject();
        o.add("error", error);
        sendJson(exchange, code, o);
    }

    private static void sendJson(HttpExchange exchange, int code, JsonObject o) throws IOException {
        send(exchange, code, "application/json; charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
