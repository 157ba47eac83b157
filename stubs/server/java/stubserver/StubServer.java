// Stand-in server replacing the app's remote endpoints (all under .example hosts, none reachable)
// for local runs and tests. JDK only. It runs as an HTTP proxy on the loopback address: the JVM's
// proxy properties send the app's requests here, the URLs in the app stay as written.
//
//   StubServer server = StubServer.start();   // ephemeral port; sets http(s).proxyHost/proxyPort
//   ...
//   server.stop();                            // restores the previous proxy properties
//
// http:  requests arrive with an absolute URI (GET http://host/path?x HTTP/1.1).
// https: the client sends CONNECT host:443; the server answers 200, takes the socket over as the
//        TLS server side (key and certificate from the PKCS12 file named by System property
//        stub.keystore, password stub.keystore.password, default "changeit"; the certificate's SAN
//        names every https host below) and reads the request inside.
// Every answer is computed by Routes from the request and the data files on the class path under
// stubdata/ (loaded by StubData). One request per connection (Connection: close).
//
// Routes (host, path -> answer; JSON answers carry "success":"true"/"false" as the callers read).
// An unknown id, code or word is answered HTTP 200 with "success":"false" and a message (the check
// the callers make); an unknown host/path is 404, a known path with the wrong method 405.
//  v2.dictionary-api.example (http+https)
//    POST /api/dictionaries/longman-dictionary-english/content          code -> data.context (word)
//    POST /api/dictionaries/longman-dictionary-english/thesaurus-word/content  thesaurus_id -> data[]
//    POST /api/dictionaries/longman-dictionary-english/culture/content  code -> data.context
//    POST /api/dictionaries/oxford-learners-english/content-2           word,type -> data.context
//    GET  /api/dictionaries/longman-dictionary-english/version?app_version= -> update,payment,package,po
//    GET  /api/moreapp/list?type=                                       -> data[] of apps
//  v2.lexicon-service.example
//    POST /api/dictionaries/longman-collocations/content                id -> data.context
//    GET  /api/lmdict/user/time-zone-server                             -> timestamp (ms)
//    GET  /api/lmdict/token/refresh?refresh_token=                      -> token, exp (401 if unknown);
//         without refresh_token: an app access token {"access_token","token","expires"} (JSON the
//         app can store as its ACCESS_TOKEN preference; parseAccessToken reads "access_token")
//    Users and tokens live in memory; login/register answer uid, names, email and authenticate
//    {access_token, refresh_token, iat, exp} (milliseconds, as the time-zone-server timestamp).
//    Cloud calls need a live user access_token (else 401); groups are kept per user.
//    POST /api/lmdict/cloud/group-upload   data=<group JSON>, access_token -> group, word cloud ids
//    GET  /api/lmdict/cloud/down-syn?package=&type=&access_token=      -> data.group[] with words
//    POST /api/lmdict/cloud/remove-group   data={"group":{cloud_id}}, access_token
//    POST /api/lmdict/cloud/remove-word    data={"group":{cloud_id},"data":[{cloud_id}]}, type, access_token
//  v2.api.example (https)
//    POST /api/dictionaries/longman-dictionary-english/home             created=yyyy-MM-dd -> data.content
//    POST /api/lmdict/user/register   firstname,lastname,email,password -> data with authenticate
//    POST /api/lmdict/user/login      email,password                    -> data with authenticate
//  service.example
//    GET  /api/longman/store/list                                       -> code 1, data[]
//    POST /api/translates       source_lan,translated_lang,text_to_translate -> data.translated_text
//    POST /api/translates/mp3s  translation_id                          -> data.audio_files (URL)
//         (translator: word by word from glossary.tsv, columns en and th; result "fail" when no
//         glossary word was found or the language pair is not en/th)
//    GET  /api/translates/mp3s/<id>.mp3                                 -> MP3
//  storage.dictionary-content.example
//    GET  /app/longman/static/content/<kind>.zip                        -> zip of <kind>.json
//    GET  /app/longman/static/audio/<kind>/package_<n>.zip              -> zip of MP3s
//  content.example, dict.example, audio.example, v2.audio.example, v2.dictionary-audio.example,
//  v2.dictionary-app.example, cdn.dictionary.example
//    GET  /resources/.../<name>.mp3 | .png/.jpg/.gif  -> MP3 / PNG when <name> is in the data, else 404
package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class StubServer {
    private static final String[] PROXY_KEYS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};

    private final ServerSocket serverSocket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final Routes routes;
    private final Map<String, String> savedProperties = new HashMap<>();
    private SSLContext sslContext;

    private StubServer(Routes routes) throws IOException {
        this.routes = routes;
        serverSocket = new ServerSocket();
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
    }

    /** Starts the server on a loopback port and points the JVM's proxy properties at it. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer(new Routes(StubData.load()));
        server.pool.execute(server::acceptLoop);
        String port = String.valueOf(server.port());
        for (String key : PROXY_KEYS) {
            server.savedProperties.put(key, System.getProperty(key));
            System.setProperty(key, key.endsWith("Host") ? server.host() : port);
        }
        return server;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** The loopback address the server listens on, as the proxy host properties name it. */
    public String host() {
        return serverSocket.getInetAddress().getHostAddress();
    }

    /** Stops accepting and puts the proxy properties back as they were before start(). */
    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
        for (Map.Entry<String, String> e : savedProperties.entrySet()) {
            if (e.getValue() == null) System.clearProperty(e.getKey());
            else System.setProperty(e.getKey(), e.getValue());
        }
    }

    /** Standalone run: prints the port and serves until killed. */
    public static void main(String[] args) throws Exception {
        StubServer server = start();
        System.out.println("stub server on " + server.host() + ":" + server.port());
        Thread.currentThread().join();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                pool.execute(() -> serve(socket));
            } catch (IOException e) {
                return; // closed by stop()
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(15000);
            exchange(s, null);
        } catch (Exception e) {
            // a broken connection only ends this exchange
        }
    }

    /** Reads one request from s and answers it; tlsHost is null outside TLS, where a CONNECT opens a tunnel. */
    private void exchange(Socket s, String tlsHost) throws Exception {
        InputStream in = new BufferedInputStream(s.getInputStream());
        String[] line = readLine(in).split(" ");
        if (line.length < 3) return;
        Map<String, String> headers = readHeaders(in);
        if (tlsHost == null && line[0].equals("CONNECT")) {
            tunnel(s, line[1]);
            return;
        }
        answer(s.getOutputStream(), request(line[0], line[1], headers, in, tlsHost));
    }

    /** CONNECT host:port: answer 200, become the TLS server side and serve one request inside. */
    private void tunnel(Socket raw, String authority) throws Exception {
        OutputStream rawOut = raw.getOutputStream();
        SSLContext context = sslContext();
        if (context == null) {
            rawOut.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            return;
        }
        rawOut.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        rawOut.flush();
        String host = authority.contains(":") ? authority.substring(0, authority.lastIndexOf(':')) : authority;
        try (SSLSocket tls = (SSLSocket) context.getSocketFactory().createSocket(raw, host, raw.getPort(), true)) {
            tls.setUseClientMode(false);
            exchange(tls, host);
        }
    }

    private synchronized SSLContext sslContext() throws Exception {
        String file = System.getProperty("stub.keystore");
        if (sslContext == null && file != null) {
            char[] password = System.getProperty("stub.keystore.password", "changeit").toCharArray();
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new java.io.FileInputStream(file)) {
                store.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            sslContext = context;
        }
        return sslContext;
    }

    /** target is absolute (http://host/path?q, proxied http) or a path (/path?q, inside TLS). */
    private Request request(String method, String target, Map<String, String> headers, InputStream in, String tlsHost) throws IOException {
        String host = headers.getOrDefault("host", tlsHost == null ? "" : tlsHost);
        int scheme = target.indexOf("://");
        if (scheme >= 0) {
            int slash = target.indexOf('/', scheme + 3);
            host = target.substring(scheme + 3, slash < 0 ? target.length() : slash);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        host = host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        byte[] body;
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                b.write(in.readNBytes(n));
            }
            body = b.toByteArray();
        } else {
            body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0").trim()));
        }
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(q < 0 ? null : target.substring(q + 1), params);
        String type = headers.getOrDefault("content-type", "");
        if (body.length > 0 && (type.isEmpty() || type.contains("x-www-form-urlencoded"))) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        return new Request(method, host, path, params);
    }

    /** key=value pairs joined by '&' (Volley ends its form body with a trailing '&'). */
    private static void parseForm(String text, Map<String, String> into) {
        if (text == null) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void answer(OutputStream out, Request request) throws IOException {
        Response r;
        try {
            r = routes.handle(request);
        } catch (RuntimeException e) {
            r = Response.json(400, Json.obj("success", "false", "message", "Bad request: " + e.getMessage()));
        }
        String head = "HTTP/1.1 " + r.status() + (r.status() == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: " + r.contentType() + "\r\n"
                + "Content-Length: " + r.body().length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        if (!request.method().equals("HEAD")) out.write(r.body());
        out.flush();
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<>();
        for (String h; !(h = readLine(in)).isEmpty(); ) {
            int colon = h.indexOf(':');
            if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
        }
        return headers;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) break;
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    /** One parsed request: method, host (lower case, no port), raw path, query and form params. */
    record Request(String method, String host, String path, Map<String, String> params) {
        String param(String name) {
            return params.getOrDefault(name, "");
        }
    }

    record Response(int status, String contentType, byte[] body) {
        static Response json(int status, Object value) {
            return new Response(status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }
    }
}
