/*
 * Holds per-channel form responses as Gson objects and derives from them whether the form may
 * still be edited. currentForm picks the response stored under the fixed "wechat" channel or an
 * empty object, getStatus reads its status with "draft" as the fallback, and isEditable combines
 * the two; refreshEditable applies the result, together with the locked flag, to every registered
 * button and input. The constructor registers an activity-result callback, and onCreate finishes
 * the activity immediately.
 */
package com.zennerix.app.ui.common;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import b.ContentOrPermissionContract;
import app.callback.CallbackRouter;
import com.google.gson.JsonObject;
import app.ui.dispatch.CompatBaseActivity;

import java.util.HashMap;

public class OnboardingActivity extends CompatBaseActivity {

    public final java.util.HashMap<String, String> cache = new java.util.HashMap<>();
    public final HashMap<String, JsonObject> responses = new HashMap<>();
    /**
     * The key that currentForm uses to look up responses.
     */
    public final String channel = "wechat";
    public static final int DEFAULT_MODE = 0;
    public final java.util.LinkedHashMap<String, android.widget.EditText> inputs = new java.util.LinkedHashMap<>();
    public String note = "";
    public boolean loaded;
    public final java.util.LinkedHashMap<String, android.widget.Button> buttons = new java.util.LinkedHashMap<>();
    public boolean locked;

    public OnboardingActivity() {
        // registerForActivityResult must be called before the activity starts, which is why this
        // runs in the constructor rather than in onCreate.
        ContentOrPermissionContract contract = new ContentOrPermissionContract(0);
        registerForActivityResult(contract, new CallbackRouter(2, this));
    }

    public static String optString(String key, com.google.gson.JsonObject json) {
        try {
            return json != null && json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
        } catch (Exception ignored) { return ""; }
    }

    public static int optInt(String key, com.google.gson.JsonObject json) {
        try {
            // A non-numeric value makes getAsInt throw, and the catch turns it into 0.
            return json != null && json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsInt() : 0;
        } catch (Exception ignored) { return 0; }
    }

    public static JsonObject optObject(String key, com.google.gson.JsonObject json) {
        // Returns a fresh empty object instead of null, so calls such as optObject("official",
        // form) can be passed straight into optString.
        return json != null && json.has(key) && json.get(key).isJsonObject() ? json.getAsJsonObject(key) : new com.google.gson.JsonObject();
    }

    public final com.google.gson.JsonObject currentForm() {
        com.google.gson.JsonObject item = responses.get(channel);
        // With no stored response for the channel, the status falls back to "draft" and the form
        // counts as editable.
        return item == null ? new com.google.gson.JsonObject() : item;
    }

    public final boolean isEditable() {
        String status = getStatus();
        // A failed application that already has a non-empty official.applicationNo is locked, for
        // example status "failed" with official {"applicationNo":"A1"} returns false.
        if ("failed".equals(status)) {
            String applicationNo = optString("applicationNo", optObject("official", currentForm()));
            if (!applicationNo.isEmpty()) return false;
        }
        return "draft".equals(status) || "rejected".equals(status) || "failed".equals(status);
    }

    public final String getStatus() {
        String status = optString("status", currentForm());
        return status.isEmpty() ? "draft" : status;
    }

    // Inputs and buttons are only usable while the form is editable and not locked.
    public final void refreshEditable() {
        boolean enabled = isEditable() && !locked;
        for (Button button : buttons.values()) {
            button.setEnabled(enabled);
        }
        for (EditText input : inputs.values()) {
            input.setEnabled(enabled);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen closes right after it is created.
        finish();
    }
}
