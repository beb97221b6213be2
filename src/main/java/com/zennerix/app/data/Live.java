/*
 * start() runs poll() on one daemon thread and stop() ends it. The volatile loop field names the
 * only thread allowed to run, so the thread quits once loop points elsewhere. The instance lock
 * keeps stop() from interleaving with the handling of an answer, and the after cursor survives a
 * restart.
 */
package com.zennerix.app.data;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live channel: while started, a thread long-polls GET /api/live?after=seq for the current role's events and
 * hands each one (topic "order"/"bid"/"notify"..., its type and data) to the listeners on the main thread.
 */
public final class Live {
    public interface Listener {
        void onConnected();

        void onDisconnected();

        void onEvent(String topic, String type, JsonObject data);
    }

    private static final Live INSTANCE = new Live();
    /**
     * Pause after any failed round, including having no session, before polling again.
     */
    private static final long RETRY_MS = 5000;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Thread loop;
    /**
     * Highest event seq handled so far, 0 at first; each request sends it as the after parameter.
     */
    private long after;

    public static Live get() {
        return INSTANCE;
    }

    public void addListener(Listener l) {
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    public void removeListener(Listener l) {
        listeners.remove(l);
    }

    public synchronized void start() {
        if (loop != null) return;
        Thread t = new Thread(this::poll, "live");
        t.setDaemon(true);
        loop = t;
        t.start();
    }

    public synchronized void stop() {
        Thread t = loop;
        // Because loop is cleared first, the running thread finds it is no longer current once its
        // request returns, and drops the answer; the interrupt wakes it from a retry sleep.
        loop = null;
        if (t != null) t.interrupt();
    }

    private void poll() {
        boolean connected = false;
        while (loop == Thread.currentThread()) {
            try {
                if (!Api.hasSession(Api.roleMode)) throw new IllegalStateException("no session");
                JsonObject answer = Api.request("GET", "/api/live?after=" + after, null);
                synchronized (this) {
                    // This check runs under the lock, so events from a request that outlived
                    // stop() are never delivered.
                    if (loop != Thread.currentThread()) return;
                    if (!connected) {
                        connected = true;
                        main.post(() -> { for (Listener l : listeners) l.onConnected(); });
                    }
                    for (JsonElement e : answer.getAsJsonArray("events")) {
                        JsonObject ev = e.getAsJsonObject();
                        // Max keeps the cursor from moving back: with after at 10 and events 12
                        // then 11, after ends at 12.
                        after = Math.max(after, ev.get("seq").getAsLong());
                        String topic = ev.get("topic").getAsString(), type = ev.get("type").getAsString();
                        // A missing or non-object data becomes an empty object, so listeners never
                        // get null.
                        JsonObject data = ev.has("data") && ev.get("data").isJsonObject() ? ev.getAsJsonObject("data") : new JsonObject();
                        main.post(() -> { for (Listener l : listeners) l.onEvent(topic, type, data); });
                    }
                }
            } catch (Exception e) {
                // onDisconnected fires once per connected stretch, not on every failed retry.
                if (connected) {
                    connected = false;
                    main.post(() -> { for (Listener l : listeners) l.onDisconnected(); });
                }
                try {
                    Thread.sleep(RETRY_MS);
                } catch (InterruptedException stop) {
                    return;
                }
            }
        }
    }
}
