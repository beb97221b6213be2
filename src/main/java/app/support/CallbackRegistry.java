package app.support;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The feature switches the backend hands out ("order_pay" and the like), each with its
 * VisibilityState, and the listeners to run when they change. A switch not yet received counts
 * as hidden.
 */
public final class CallbackRegistry {

    /** Switch name to its state, in the order received. */
    public static final LinkedHashMap<String, VisibilityState> callbacks = new LinkedHashMap<>();
    /** Run on the main thread after every update. */
    public static final List<Runnable> listeners = new ArrayList<>();

    private CallbackRegistry() {
    }

    public static VisibilityState stateOf(String key) {
        VisibilityState state = callbacks.get(key);
        return state != null ? state : VisibilityState.HIDDEN;
    }

    /** True when the feature is open, fully or through its test channel. */
    public static boolean isEnabled(String key) {
        return stateOf(key) != VisibilityState.HIDDEN;
    }

    public static boolean isRegistered(String key) {
        return isEnabled(key);
    }

    public static void addListener(Runnable listener) {
        listeners.add(listener);
    }

    /**
     * Takes the switches from the backend's answer ({"features": {name: value}} or the map
     * itself): true or "on"/"visible" opens a feature, "test"/"test_only" opens its test channel,
     * anything else hides it. Then runs the listeners.
     */
    public static void update(JsonObject answer) {
        JsonObject features = answer != null && answer.has("features") && answer.get("features").isJsonObject()
                ? answer.getAsJsonObject("features") : answer;
        if (features == null) return;
        callbacks.clear();
        for (Map.Entry<String, JsonElement> e : features.entrySet()) {
            callbacks.put(e.getKey(), parse(e.getValue()));
        }
        for (Runnable listener : new ArrayList<>(listeners)) listener.run();
    }

    private static VisibilityState parse(JsonElement value) {
        if (value == null || !value.isJsonPrimitive()) return VisibilityState.HIDDEN;
        if (value.getAsJsonPrimitive().isBoolean()) return value.getAsBoolean() ? VisibilityState.VISIBLE : VisibilityState.HIDDEN;
        String s = value.getAsString().trim().toLowerCase(java.util.Locale.ROOT);
        if (s.equals("test") || s.equals("test_only")) return VisibilityState.TEST_ONLY;
        if (s.equals("on") || s.equals("visible") || s.equals("true")) return VisibilityState.VISIBLE;
        return VisibilityState.HIDDEN;
    }
}
