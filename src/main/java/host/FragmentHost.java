package host;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Shared helpers of the screens that host the app's fragments and live updates: argument and
 * permission checks, JSON string reads, recognising a shop order push, and the flag that the
 * live connection has been started. A host also takes numeric codes posted back to it.
 */
public abstract class FragmentHost {

    /** True once a screen has started the live connection, so others do not start it again. */
    public static boolean liveStarted;

    /** Called by the main screen before it starts the live connection itself. */
    public static void init() {
        liveStarted = true;
    }

    public static void checkNotNull(Object value, String name) {
        if (value == null) throw new NullPointerException(name + " must not be null");
    }

    /** PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED. */
    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /** The key's value as a string, "" when it is missing or null. */
    public static String optString(String key, JsonObject json) {
        if (json == null || !json.has(key) || json.get(key).isJsonNull()) return "";
        JsonElement e = json.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * A live event about a shop's food order: topic "food_order", or a "notify" whose inner data
     * has type "food_order".
     */
    public static boolean isShopOrderEvent(String topic, JsonObject data) {
        if ("food_order".equals(topic)) return true;
        if (!"notify".equals(topic) || data == null || !data.has("data") || !data.get("data").isJsonObject()) return false;
        return "food_order".equals(optString("type", data.getAsJsonObject("data")));
    }

    /** Receives a code posted back to the host (see UiDispatchRunnable). */
    public abstract void handleCode(int code);
}
