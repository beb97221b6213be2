// Stand-in for the backend, for runs and tests only: the real backend can't be had. JDK HTTP server plus Gson,
// all state in memory (Store); sign-in and payment are plain stand-ins of those services.
package com.zennerix.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/** The stand-in's HTTP side: parses each request into a Req, lets Store answer it, writes the JSON answer. */
public final class StubServer {
    static final Gson GSON = new Gson();
    private final HttpServer http;
    final Store store = new Store();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on port (0: any free port). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Serves on the port of -Dstub.port (8080 if unset) until killed. */
    public static void main(String[] args) throws Exception {
        StubServer s = start(Integer.parseInt(System.getProperty("stub.port", "8080")));
        System.out.println("Backend stand-in listening on " + s.url());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement out;
        byte[] raw = null;
        try {
            Req r = new Req(ex, readAll(ex.getRequestBody()));
            Object answer = store.route(r);
            if (answer instanceof byte[]) raw = (byte[]) answer;
            out = answer instanceof JsonElement ? (JsonElement) answer : new JsonObject();
        } catch (Fail f) {
            status = f.status;
            JsonObject err = f.extra != null ? f.extra.deepCopy() : new JsonObject();
            err.addProperty("error", f.getMessage());
            if (f.code != null) err.addProperty("code", f.code);
            out = err;
        } catch (RuntimeException e) {
            status = 500;
            JsonObject err = new JsonObject();
            err.addProperty("error", "stand-in error: " + e);
            out = err;
        }
        byte[] bytes = raw != null ? raw : GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", raw != null ? "application/octet-stream" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream s = in) {
            return s.readAllBytes();
        }
    }

    /** An answer with an HTTP error status: {"error": message, "code": code, ...extra}. */
    static final class Fail extends RuntimeException {
        final int status;
        final String code;
        final JsonObject extra;

        Fail(int status, String code, String message) {
            this(status, code, message, null);
        }

        Fail(int status, String code, String message, JsonObject extra) {
            super(message);
            this.status = status;
            this.code = code;
            this.extra = extra;
        }
    }

    /** One request: method, path, query, JSON body, bearer token, role header and the path parameters of the matched route. */
    static final class Req {
        final String method, path, token, role, host, invite;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> params = new HashMap<>();
        final JsonObject body;

        Req(HttpExchange ex, byte[] bytes) {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            host = ex.getRequestHeaders().getFirst("Host");
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
            String r = ex.getRequestHeaders().getFirst("X-Role");
            role = r != null ? r : "user";
            invite = ex.getRequestHeaders().getFirst("X-Invite-Token");
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) query.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
            String text = new String(bytes, StandardCharsets.UTF_8).trim();
            try {
                body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail(400, "BAD_JSON", "请求不是 JSON 对象");
            }
        }

        /** True when the method matches and pattern (segments, "{name}" for a parameter) matches the path. */
        boolean on(String m, String pattern) {
            if (!method.equals(m)) return false;
            String[] ps = pattern.split("/"), xs = path.split("/");
            if (ps.length != xs.length) return false;
            Map<String, String> found = new HashMap<>();
            for (int i = 0; i < ps.length; i++) {
                if (ps[i].startsWith("{")) found.put(ps[i].substring(1, ps[i].length() - 1), xs[i]);
                else if (!ps[i].equals(xs[i])) return false;
            }
            params.clear();
            params.putAll(found);
            return true;
        }

        String p(String name) { return params.get(name); }

        String q(String name) {
            String v = query.get(name);
            return v != null ? v : "";
        }

        Double qd(String name) {
            try {
                return Double.valueOf(q(name));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        String s(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        double d(String key) {
            JsonElement e = body.get(key);
            try {
                return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
            } catch (RuntimeException bad) {
                throw new Fail(400, "BAD_VALUE", key + " 不是数字");
            }
        }
    }
}
