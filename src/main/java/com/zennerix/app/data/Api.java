/*
 * Routes every backend call through one transport method, request(role, token, ...), which opens
 * an HttpURLConnection, writes the body as JSON, parses the answer and turns statuses of 400 and
 * above into ApiException. The typed helpers below only build a path and body and map the JSON
 * with Gson. Callers run those helpers through run(), which executes them on the IO pool and posts
 * ok or fail to the main looper. Shared static state is roleMode, me, the session listener and the
 * invite token. request reads roleMode and its stored token at call time, so switching role with
 * restoreSession changes what later calls send. Sessions live in Prefs and are written by
 * adoptSession, refreshMe, logout and the 401 path.
 */
package com.zennerix.app.data;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zennerix.app.model.Conversation;
import com.zennerix.app.model.Invoice;
import com.zennerix.app.model.Order;
import com.zennerix.app.model.PartProduct;
import com.zennerix.app.model.Profile;
import com.zennerix.app.model.SupportMsg;
import com.zennerix.app.model.Ticket;
import com.zennerix.app.model.Tx;
import com.zennerix.app.model.VerifyState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's HTTP/JSON client. Each call is one blocking REST request to the backend, whose base URL is the system
 * property "zennerix.api" or else the "api_base" setting in Prefs; run() does such a call on IO and hands its result
 * to a Cb on the main thread. Answers are JSON: an object is returned as it comes, lists arrive as {"list": [...]}.
 * An HTTP error carries {"error": message, "code": bizCode, ...}. The session is a bearer token per role (user,
 * worker, shop) kept in Prefs; any answer holding "token" and "role" (the sign-in service's answer) becomes that
 * role's session, and an HTTP 401 ends the current one and tells the SessionInvalidListener.
 */
public final class Api {
    /**
     * Cached pool: each blocking request gets a thread and idle threads are reused; daemon threads
     * so pending calls don't keep the process alive.
     */
    public static final Executor IO = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "api-io");
        t.setDaemon(true);
        return t;
    });
    /**
     * Shared Gson instance, used both to serialize request bodies and to map answers into model
     * classes.
     */
    static final Gson GSON = new Gson();
    /**
     * Handler on the main looper; every Cb method is posted through it, so callbacks can touch
     * views.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The role the app acts in: "user", "worker" or "shop". */
    public static volatile String roleMode = "user";
    /** The signed-in profile of roleMode, or null. */
    public static volatile Profile me;
    /**
     * Set by setSessionInvalidListener; request copies it into a local before posting, so a later
     * change can't null it between the check and the call.
     */
    private static volatile SessionInvalidListener sessionListener;
    /**
     * When non-null, sent as the X-Invite-Token header on every request until replaced.
     */
    private static volatile String inviteToken;

    private Api() {}

    /** A failed call: the server's message, its business code and its whole error answer (may be null). */
    public static final class ApiException extends RuntimeException {
        /**
         * HTTP status, or 0 when the failure came before any answer (network error, unreadable
         * image).
         */
        public final int status;
        public final String bizCode;
        /**
         * The parsed error body; null when it wasn't a JSON object or no answer arrived.
         */
        public final JsonObject payload;

        public ApiException(String message, int status, String bizCode, JsonObject payload) {
            super(message);
            this.status = status;
            this.bizCode = bizCode;
            this.payload = payload;
        }
    }

    /** Result handler; fail(message, code) is called instead of fail(message) when the server gave a code. */
    public interface Cb<T> {
        void ok(T result);

        void fail(String message);

        /**
         * run() calls this overload only when ApiException.bizCode is non-null; the default falls
         * back to fail(message), so callbacks that ignore codes need only the one-argument method.
         */
        default void fail(String message, String code) {
            fail(message);
        }
    }

    public interface SessionInvalidListener {
        void onSessionInvalid(String role);
    }

    /** One page of orders: the items, the server's total and the whole answer. */
    public static final class Page {
        public List<Order> list;
        /**
         * From the answer's "total" when present, otherwise the number of items in this page.
         */
        public int total;
        public JsonObject raw;
    }

    public static final class AcceptResult {
        public Order order;
        public boolean spotCheck;
    }

    /** What cancelling an order would cost now. */
    public static final class CancelQuote {
        public boolean canCancel;
        public String message;
        public String stageLabel;
        public String responsibility;
        public String role;
        public double fee;
        public double paidBase;
        public double userRefund;
        public boolean requiresConfirm;
    }

    public static final class PaymentResult {
        public boolean paid;
        public String tradeNo;
    }

    public static final class PriceBand {
        public String label;
        public double min;
        public double max;
    }

    public static final class PriceGuide {
        public List<PriceBand> bands;
    }

    /** A search hit on a category: the major id and, for a sub-category, its id. */
    public static final class SearchCat {
        public int id;
        /**
         * Null for a hit on the major category itself.
         */
        public Integer childId;
    }

    // ---- running calls ----

    public static <T> void run(Callable<? extends T> task, Cb<T> cb) {
        // The task runs off the main thread; whatever it returns or throws is delivered on MAIN as
        // one of ok or fail.
        IO.execute(() -> {
            try {
                T result = task.call();
                MAIN.post(() -> deliver(cb, result));
            } catch (ApiException e) {
                MAIN.post(() -> {
                    if (e.bizCode != null) cb.fail(e.getMessage(), e.bizCode);
                    else cb.fail(e.getMessage());
                });
            } catch (Exception e) {
                // Other exceptions, such as parse or runtime failures inside the task, carry no
                // code; a null message is replaced with a generic network-error text.
                String message = e.getMessage() != null ? e.getMessage() : "网络异常，请稍后重试";
                MAIN.post(() -> cb.fail(message));
            }
        });
    }

    public static void deliver(Cb cb, Object result) {
        cb.ok(result);
    }

    public static void setSessionInvalidListener(SessionInvalidListener listener) {
        sessionListener = listener;
    }

    /**
     * Calls the given listener directly on the calling thread with the current roleMode, unlike
     * the 401 path, which posts to MAIN with the request's role.
     */
    public static void notifySessionInvalid(SessionInvalidListener listener) {
        listener.onSessionInvalid(roleMode);
    }

    // ---- session ----

    public static String baseUrl() {
        // A non-empty system property overrides the stored setting; one trailing slash is removed,
        // because a base ending in "/" plus "/api/me" would otherwise give "//api/me".
        String url = System.getProperty("zennerix.api");
        if (url == null || url.isEmpty()) url = Prefs.get().apiBase();
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static boolean hasSession(String role) {
        // True as soon as a token is stored for role; the token is not checked against the server.
        return !Prefs.get().token(role).isEmpty();
    }

    public static String currentToken() {
        return Prefs.get().token(roleMode);
    }

    public static String myId() {
        Profile p = me;
        return p != null ? p.openid : null;
    }

    /** Makes role the current one with its stored token and last known profile; no request is made. */
    public static void restoreSession(String role) {
        roleMode = role;
        String json = Prefs.get().profileJson(role);
        // An empty stored profile leaves me null until a later call sets it.
        me = json.isEmpty() ? null : GSON.fromJson(json, Profile.class);
    }

    /** Ends role's session here and, in the background, on the backend, so its token no longer answers. */
    public static void logout(String role) {
        String token = Prefs.get().token(role);
        // The token is captured before the local session is cleared below, so the background
        // logout still authenticates with it.
        if (!token.isEmpty()) IO.execute(() -> {
            try {
                request(role, token, "POST", "/api/auth/logout", new JsonObject());
            } catch (ApiException ignored) {
                // Signed out on the phone all the same.
            }
        });
        // Cleared at once, without waiting for the server, so hasSession(role) is false
        // immediately.
        Prefs.get().setSession(role, "", "");
        // me belongs to roleMode only, so logging out another role keeps the current profile.
        if (role.equals(roleMode)) me = null;
    }

    public static void setInformationServiceInviteToken(String token) {
        inviteToken = token;
    }

    /** Only addresses on the backend's own host are downloaded from. */
    public static boolean isTrustedDownloadUrl(String url) {
        try {
            // Both addresses are parsed; a malformed one throws and yields false.
            URI u = URI.create(url), base = URI.create(baseUrl());
            // The host must equal the base URL's host, ignoring case, and the scheme must be https
            // or match the base's; a relative address has no host and fails the first check.
            return u.getHost() != null && u.getHost().equalsIgnoreCase(base.getHost())
                    && ("https".equals(u.getScheme()) || u.getScheme().equals(base.getScheme()));
        } catch (Exception e) {
            return false;
        }
    }

    // ---- transport ----

    /** One request; the answer must be a JSON object, which is returned. */
    public static JsonObject request(String method, String path, Object body) {
        // roleMode is read once, so the role header and the token come from the same role even if
        // roleMode changes during the call.
        String role = roleMode;
        return request(role, Prefs.get().token(role), method, path, body);
    }

    private static JsonObject request(String role, String token, String method, String path, Object body) {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            // Connecting may take up to 10 s and each read up to 20 s; the connection is
            // disconnected in finally whatever the outcome.
            c.setConnectTimeout(10000);
            c.setReadTimeout(20000);
            c.setRequestProperty("Accept", "application/json");
            // Every request names its role in X-Role; Authorization is added only when a token is
            // stored.
            c.setRequestProperty("X-Role", role);
            if (!token.isEmpty()) c.setRequestProperty("Authorization", "Bearer " + token);
            if (inviteToken != null) c.setRequestProperty("X-Invite-Token", inviteToken);
            // A null body sends no payload, which is how get() issues a GET; post() replaces null
            // with {} so POSTs always carry JSON.
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = c.getResponseCode();
            // Error statuses are read from the error stream; it may be null, which is parsed as
            // empty text and gives a null json.
            InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
            JsonObject json = parse(in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8));
            // The session is cleared only if the stored token is still the one sent, so a sign-in
            // that finished while this request was in flight is not wiped by its late 401.
            if (status == 401 && token.equals(Prefs.get().token(role))) {
                Prefs.get().setSession(role, "", "");
                if (role.equals(roleMode)) me = null;
                SessionInvalidListener l = sessionListener;
                // The listener is told on the main thread with the request's role, which need not
                // be the current roleMode.
                if (l != null) MAIN.post(() -> l.onSessionInvalid(role));
            }
            if (status >= 400) {
                // Message priority: the server's "error" field, then a fixed text for 401, then a
                // generic one naming the status, e.g. HTTP 503.
                String message = json != null && json.has("error") ? json.get("error").getAsString()
                        : status == 401 ? "登录已失效，请重新登录" : "请求失败（HTTP " + status + "）";
                String code = json != null && json.has("code") ? json.get("code").getAsString() : null;
                throw new ApiException(message, status, code, json);
            }
            // A 2xx answer that isn't a JSON object is also a failure; it keeps the real status,
            // unlike network errors, which carry 0.
            if (json == null) throw new ApiException("服务器返回格式错误", status, null, null);
            // Runs on every successful answer, so any endpoint returning token and role switches
            // that role's session.
            adoptSession(json);
            return json;
        } catch (IOException e) {
            // Connection and stream failures become ApiException with status 0 and no code, so
            // run() passes them to fail(message).
            throw new ApiException("网络异常：" + e.getMessage(), 0, null, null);
        } finally {
            if (c != null) c.disconnect();
        }
    }

    private static JsonObject parse(String text) {
        try {
            JsonElement json = JsonParser.parseString(text);
            // Arrays, primitives, JSON null and unparsable text all give null, which request()
            // treats as no object.
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The sign-in service's answer {token, role, profile} becomes role's session. */
    private static void adoptSession(JsonObject o) {
        // Answers without both token and role are left alone.
        if (!o.has("token") || !o.has("role")) return;
        String role = o.get("role").getAsString();
        JsonObject profile = o.has("profile") && o.get("profile").isJsonObject() ? o.getAsJsonObject("profile") : null;
        // The token is stored for the answer's role, which may differ from roleMode; me is updated
        // only when the roles match and a profile came with the answer.
        Prefs.get().setSession(role, o.get("token").getAsString(), profile != null ? profile.toString() : "");
        if (role.equals(roleMode) && profile != null) me = GSON.fromJson(profile, Profile.class);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads 8 KB chunks until read() reports no more bytes; try-with-resources closes the
            // given stream.
            for (int n; (n = s.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    private static JsonObject get(String path) {
        return request("GET", path, null);
    }

    private static JsonObject post(String path, Object body) {
        // A null body becomes {} so the request always sends a JSON object with a Content-Type.
        return request("POST", path, body != null ? body : new JsonObject());
    }

    private static <T> T as(JsonObject json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    private static <T> List<T> list(JsonObject json, Class<T> type) {
        Type t = TypeToken.getParameterized(List.class, type).getType();
        // A missing "list" or a JSON null gives an empty list rather than null, so callers can
        // iterate directly.
        List<T> items = json.has("list") ? GSON.fromJson(json.get("list"), t) : null;
        return items != null ? items : new ArrayList<>();
    }

    private static Page page(JsonObject json) {
        Page p = new Page();
        p.list = list(json, Order.class);
        // E.g. an answer with 10 items and "total": 57 gives total 57; without "total" it gives
        // 10.
        p.total = json.has("total") ? json.get("total").getAsInt() : p.list.size();
        p.raw = json;
        return p;
    }

    private static Map<String, Object> body(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        // Arguments are key, value pairs; keys must be strings, and an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String q(Object v) {
        try {
            // Null becomes an empty value, so hallOrders with unknown lat sends "&lat=" rather
            // than "null"; other values are form-encoded as UTF-8 text.
            return v == null ? "" : URLEncoder.encode(String.valueOf(v), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String o(String orderId) {
        // Order ids are encoded so a character such as "/" can't change the path.
        return "/api/orders/" + q(orderId);
    }

    // ---- account and app ----

    public static Profile refreshMe() {
        JsonObject json = get("/api/me");
        Profile p = as(json, Profile.class);
        // Keeps the current token and replaces the stored profile with the fresh answer, so
        // restoreSession later sees it.
        Prefs.get().setSession(roleMode, Prefs.get().token(roleMode), json.toString());
        me = p;
        return p;
    }

    public static Profile setSkillCats(List cats) {
        JsonObject json = request("PUT", "/api/me/skill-cats", body("cats", cats));
        // The answer is the updated profile and becomes me directly; unlike refreshMe, it is not
        // written to Prefs.
        return me = as(json, Profile.class);
    }

    public static JsonObject appVersion() { return get("/api/app/version?role=" + q(roleMode)); }

    public static JsonObject navConfig() { return get("/api/app/nav?role=" + q(roleMode)); }

    public static JsonObject features() { return get("/api/app/features"); }

    public static JsonObject popupsActive() { return get("/api/popups/active?role=" + q(roleMode)); }

    public static JsonObject announcements() { return get("/api/announcements?role=" + q(roleMode)); }

    public static JsonObject cities() { return get("/api/cities"); }

    public static JsonObject metaPolicies() { return get("/api/meta/policies"); }

    public static JsonObject addressList() { return get("/api/addresses"); }

    public static JsonObject couponAvailable() { return get("/api/coupons/available"); }

    public static JsonObject couponMine() { return get("/api/coupons/mine"); }

    public static JsonObject appealReview(String note, String type, String appealType) {
        return post("/api/appeals", body("note", note, "type", type, "appealType", appealType));
    }

    // ---- orders ----

    public static List<Order> accepted(boolean includeDone) {
        return list(get("/api/orders/accepted?includeDone=" + includeDone), Order.class);
    }

    /** Orders taken by me, "doing" or "done", from item offset (the count already loaded). */
    public static Page acceptedPage(String status, int offset, int size) {
        // offset counts items, not pages: having loaded 20 with size 20, the next call passes
        // offset 20.
        return page(get("/api/orders/accepted?status=" + q(status) + "&offset=" + offset + "&size=" + size));
    }

    public static List<Order> mine() {
        return list(get("/api/orders/mine"), Order.class);
    }

    public static Page minePage(String type, String keyword, int offset, int size) {
        return page(get("/api/orders/mine?type=" + q(type) + "&keyword=" + q(keyword) + "&offset=" + offset + "&size=" + size));
    }

    /** Open orders for workers, ordered by sort ("smart", "near", "new", "price"...) around lat/lng when known. */
    public static List<Order> hallOrders(String sort, String cat, String mode, Double lat, Double lng) {
        return list(get("/api/orders/hall?sort=" + q(sort) + "&cat=" + q(cat) + "&mode=" + q(mode)
                + "&lat=" + q(lat) + "&lng=" + q(lng)), Order.class);
    }

    public static Order changeAddress(String orderId, Map address, String postalCode) {
        return as(post(o(orderId) + "/address", body("address", address, "postalCode", postalCode)), Order.class);
    }

    public static Order verifyPickupCode(String orderId, String code) {
        return as(post(o(orderId) + "/codes/pickup", body("code", code)), Order.class);
    }

    public static Order verifyDeliverCode(String orderId, String code) {
        return as(post(o(orderId) + "/codes/deliver", body("code", code)), Order.class);
    }

    public static Order verifyDoneCode(String orderId, String code) {
        return as(post(o(orderId) + "/codes/done", body("code", code)), Order.class);
    }

    public static JsonObject reviewUser(String orderId, int rating, List tags, String text) {
        return post(o(orderId) + "/review", body("rating", rating, "tags", tags, "text", text));
    }

    public static Order payMaterial(String orderId, String materialId, String channel, String note) {
        return as(post(o(orderId) + "/materials/" + q(materialId) + "/pay", body("channel", channel, "note", note)), Order.class);
    }

    public static Invoice createPlatformInvoice(String orderId, String name, String account) {
        return as(post(o(orderId) + "/invoice", body("name", name, "account", account)), Invoice.class);
    }

    /** Asks the billing service to pay the order; an unpaid answer comes back as an error. */
    public static PaymentResult payRequest(String orderId, String channel, String openid, String code, String tradeType) {
        return as(post(o(orderId) + "/pay", body("channel", channel, "openid", openid, "code", code, "tradeType", tradeType)),
                PaymentResult.class);
    }

    public static JsonObject trackOrderPoint(String orderId, double lng, double lat, String note) {
        return post(o(orderId) + "/track", body("lng", lng, "lat", lat, "note", note));
    }

    public static List<PartProduct.Part> parts(int cat1Id, int cat2Id, String subtype) {
        return list(get("/api/parts?cat1=" + cat1Id + "&cat2=" + cat2Id + "&subtype=" + q(subtype)), PartProduct.Part.class);
    }

    // ---- worker ----

    public static JsonObject bindWorker() { return post("/api/worker/bind", null); }

    public static Boolean setOnline(boolean online) {
        // The server's reported state, not the requested one, is returned and copied into me when
        // a profile is loaded.
        boolean now = post("/api/worker/online", body("online", online)).get("online").getAsBoolean();
        Profile p = me;
        if (p != null) p.online = now;
        return now;
    }

    public static JsonObject workerHeartbeat() { return post("/api/worker/heartbeat", null); }

    public static JsonObject workerTrack(double lng, double lat) {
        return post("/api/worker/track", body("lng", lng, "lat", lat));
    }

    public static JsonObject workerIncentives() { return get("/api/worker/incentives"); }

    public static JsonObject workerShifts() { return get("/api/worker/shifts"); }

    public static JsonObject workerFilters() { return get("/api/worker/filters"); }

    public static JsonObject homeboard() { return get("/api/worker/homeboard"); }

    public static JsonObject depositPay() { return post("/api/worker/deposit/pay", null); }

    public static JsonObject depositRefund() { return post("/api/worker/deposit/refund", null); }

    public static JsonObject spotCheckLiveness() { return post("/api/worker/spot-check", null); }

    // ---- verification ----

    public static VerifyState verifyState() { return as(get("/api/verify/state"), VerifyState.class); }

    public static JsonObject liveness() { return post("/api/verify/liveness", null); }

    /** Uploads a picked document image; returns its stored url. */
    public static String uploadOnboardingDocument(Context ctx, Uri uri, String name, String channel, String status) {
        try (InputStream in = ctx.getContentResolver().openInputStream(uri)) {
            if (in == null) throw new ApiException("读取图片失败", 0, null, null);
            // The whole image is read into memory and sent inline as a base64 data URL labelled
            // image/jpeg, whatever its real format.
            String data = "data:image/jpeg;base64," + Base64.encodeToString(readAll(in), Base64.NO_WRAP);
            return post("/api/onboarding/documents", body("data", data, "name", name, "channel", channel, "status", status))
                    .get("url").getAsString();
        } catch (IOException e) {
            // An IOException while opening or reading becomes ApiException with status 0, like a
            // network error.
            throw new ApiException("读取图片失败：" + e.getMessage(), 0, null, null);
        }
    }

    public static String toDataUrl(File file) throws IOException {
        // Same data-URL encoding as uploadOnboardingDocument; readAll closes the file stream and
        // any IOException reaches the caller.
        return "data:image/jpeg;base64," + Base64.encodeToString(readAll(new FileInputStream(file)), Base64.NO_WRAP);
    }

    // ---- messages ----

    public static List<Conversation> conversations() { return list(get("/api/conversations"), Conversation.class); }

    public static List<SupportMsg> supportMy() { return list(get("/api/support/messages"), SupportMsg.class); }

    public static JsonObject supportOnline() { return get("/api/support/online"); }

    /**
     * The answer is discarded; errors still throw ApiException.
     */
    public static void supportRead() { post("/api/support/read", null); }

    public static List<Ticket> ticketsMine() { return list(get("/api/tickets"), Ticket.class); }

    // ---- wallet ----

    public static JsonObject walletOverview() { return get("/api/wallet"); }

    public static List<Tx> transactions() { return list(get("/api/wallet/transactions"), Tx.class); }

    // ---- food, group-buy, shop ----

    public static JsonObject channelMenus(String channel) { return get("/api/channels/" + q(channel) + "/menus"); }

    public static JsonObject foodOrders() { return get("/api/food/orders"); }

    public static JsonObject groupbuyCategories() { return get("/api/groupbuy/categories"); }

    public static JsonObject groupbuyOrders() { return get("/api/groupbuy/orders"); }

    public static JsonObject groupbuyOrderCreate(String spuId, String skuId, int quantity, String requestKey) {
        return post("/api/groupbuy/orders", body("spuId", spuId, "skuId", skuId, "quantity", quantity, "requestKey", requestKey));
    }

    public static JsonObject shopProfile() { return get("/api/shop/profile"); }

    /** A request to the merchant part of the backend; path is relative to /api/merchant. */
    public static JsonObject merchant(String method, String path, Object body) {
        // Goes through the same request(), so merchant calls use roleMode's token and can adopt a
        // session too.
        return request(method, "/api/merchant" + path, body);
    }

    /**
     * Sends an empty object as the body rather than none, so the request carries JSON.
     */
    public static JsonObject merchantSubmitStore() { return merchant("POST", "/store/submit", new JsonObject()); }
}
