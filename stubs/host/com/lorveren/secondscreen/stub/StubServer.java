/*
 * Stub server: stands in for the app's servers (rpc.example, stats.example, videomore.example,
 * messaging.example, fingerprints.example, the ad, video and pixel hosts), which can't be had here.
 * stubs/hosts points those names at this machine. HTTPS on 443 (UriFront; certificate made by
 * build/aapt.sh), HTTP on 80, chat WebSocket over TLS on 7667 (same certificate). State lives in memory,
 * seeded from stubs/data/stub-data.json.
 */
package com.lorveren.secondscreen.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.server.DefaultSSLWebSocketServerFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Keeps one server per JVM: start reads stub-data.json, passes the new server to each API's
 * register, then opens plain HTTP on port 80, the TLS front on 443 and the chat socket on 7667.
 * For each request, dispatch picks the route whose host-plus-prefix key is the longest match.
 */
public class StubServer {
    /** A handler for one host and path prefix; answers through the exchange. */
    public interface Route {
        void handle(HttpExchange ex, byte[] body) throws IOException;
    }

    private static StubServer running;

    public final JsonObject data;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private HttpServer http;
    private ChatServer chat;
    private UriFront front;

    private StubServer() {
        InputStream in = StubServer.class.getResourceAsStream("/stub-data.json");
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts the server once for this JVM; later calls return the same one. */
    public static synchronized StubServer start() throws Exception {
        if (running == null) {
            StubServer s = new StubServer();
            RpcApi.register(s);
            VideoMoreApi.register(s);
            FingerprintApi.register(s);
            AdApi.register(s);
            OkApi.register(s);
            s.listen();
            running = s;
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            try {
                running.front.close();
            } catch (IOException ignored) {
            }
            running.chat.shutdown();
            running = null;
        }
    }

    /** Routes requests for host (no port) whose path starts with prefix. */
    public void route(String host, String prefix, Route route) {
        routes.put(host + prefix, route);
    }

    private void listen() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        KeyStore ks = KeyStore.getInstance("JKS");
        String dir = System.getProperty("javax.net.ssl.trustStore").replace("stub-trust.jks", "");
        try (FileInputStream f = new FileInputStream(dir + "stub-server.jks")) {
            ks.load(f, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        http.createContext("/", this::dispatch);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        front = new UriFront(ssl, 443, 80);
        front.start();
        chat = new ChatServer(this, new InetSocketAddress("127.0.0.1", 7667));
        chat.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(ssl));
        chat.start();
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String key = host + ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            Route best = null;
            int bestLength = -1;
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                // The longest key wins, so a route for a longer prefix on the same host overrides
                // a shorter one, whatever order they were registered in.
                if (key.startsWith(e.getKey()) && e.getKey().length() > bestLength) {
                    best = e.getValue();
                    bestLength = e.getKey().length();
                }
            }
            if (best == null) {
                send(ex, 404, "text/plain", "no route for " + key);
            } else {
                best.handle(ex, body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            // The exchange is closed even when a handler or send throws, so each request is ended.
            ex.close();
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }
}
