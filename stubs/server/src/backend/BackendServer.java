package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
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

/**
 * Stand-in for the app's backend (the real one cannot be had): an HTTPS server on loopback that
 * keeps its data in memory ({@link Store}) and answers the app's API paths in the envelope
 * {"success","message","data"}. Areas ({@link AppArea}, {@link AccountArea}, {@link TeamArea}...)
 * register their paths with {@link #on}. SMS, e-mail and captcha codes go to its log
 * ({@link #lastCode}). The certificate is stubs/server/localhost.p12 (localhost, 127.0.0.1).
 */
public class BackendServer {

    /** Keystore of the self-signed localhost certificate; also the trust store for clients. */
    public static final String KEYSTORE = System.getProperty("backend.keystore", "stubs/server/localhost.p12");
    public static final String KEYSTORE_PASSWORD = "localhost";

    /** Answers one request; a {@link Reply.Fail} thrown here becomes success:false. */
    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final Store store = new Store();
    public final AppArea app = new AppArea();
    public final PayArea pay = new PayArea();
    public final ShiftArea shifts = new ShiftArea();
    public final ScheduleArea schedules = new ScheduleArea(shifts);
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Req> lastRequests = new HashMap<>();
    private final Map<String, Reply> files = new HashMap<>();
    private HttpsServer server;
    private ExecutorService executor;
    private String baseUrl;

    /** Starts the stand-in on loopback; port 0 takes a free port. Makes this JVM trust it. */
    public static BackendServer start(int port) throws Exception {
        BackendServer backend = new BackendServer();
        backend.app.register(backend);
        new AccountArea().register(backend);
        new TeamArea().register(backend);
        backend.pay.register(backend);
        new UserRelateArea().register(backend);
        backend.shifts.register(backend);
        backend.schedules.register(backend);
        new ReportArea().register(backend);
        backend.listen(port);
        trustSelf();
        return backend;
    }

    /** Starts it from the command line: {@code java backend.BackendServer [port]} (default 8443). */
    public static void main(String[] args) throws Exception {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("[backend] listening at " + backend.baseUrl());
    }

    /** Points the JDK trust store of this JVM at the stand-in's certificate. */
    public static void trustSelf() {
        System.setProperty("javax.net.ssl.trustStore", new File(KEYSTORE).getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", KEYSTORE_PASSWORD);
    }

    private void listen(int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        // The first provider's TLS (Robolectric puts Conscrypt first; the JDK's then fails to start).
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::serve);
        // One thread: requests are handled in order, so the store needs no locking.
        executor = Executors.newSingleThreadExecutor();
        server.setExecutor(executor);
        server.start();
        baseUrl = "https://localhost:" + server.getAddress().getPort() + "/api/";
    }

    /** The base URL the app's host setting takes, ending in '/'. */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Registers a handler for a path such as "Account/LoginV3" (matched without case). */
    public void on(String path, Handler handler) {
        handlers.put(key(path), handler);
    }

    /** The last request that reached a path, or null. */
    public synchronized Req lastRequest(String path) {
        return lastRequests.get(key(path));
    }

    /** The last SMS, e-mail or captcha code issued for a phone, address or captcha key. */
    public String lastCode(String target) {
        return store.lastCode(target);
    }

    /** Keeps bytes to be served at the returned URL (under files/). */
    public String putFile(String name, String contentType, byte[] data) {
        files.put(key("files/" + name), Reply.raw(contentType, data));
        return baseUrl + "files/" + name;
    }

    /** "api//Team/X?a=1" and "/api/team/x" give the same key "team/x". */
    static String key(String path) {
        StringBuilder sb = new StringBuilder();
        String[] parts = path.split("\\?")[0].split("/");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].isEmpty() || (sb.length() == 0 && parts[i].equalsIgnoreCase("api"))) {
                continue;
            }
            sb.append(sb.length() == 0 ? "" : "/").append(parts[i]);
        }
        return sb.toString().toLowerCase(Locale.ROOT);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = key(exchange.getRequestURI().getRawPath());
            Req req = new Req(this, exchange, readAll(exchange.getRequestBody()));
            synchronized (this) {
                lastRequests.put(path, req);
            }
            Handler handler = handlers.get(path);
            if (files.containsKey(path)) {
                reply = files.get(path);
            } else if (handler == null) {
                System.out.println("[backend] no handler for " + exchange.getRequestURI());
                reply = Reply.envelope(404, false, "接口不存在", null);
            } else {
                reply = handler.handle(req);
            }
        } catch (Reply.Fail fail) {
            reply = Reply.fail(fail.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.envelope(500, false, "服务器错误：" + e, null);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A JSON object with the given key/value pairs, in order (null values are left out). */
    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
