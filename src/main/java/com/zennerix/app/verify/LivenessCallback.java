package com.zennerix.app.verify;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.verify.VerifyActivity;

/**
 * Receives a face-liveness session for real-name verification: its id (the "sessionId", or else
 * the "token") and the action prompt are kept with their time, and the prompt is shown.
 */
public final class LivenessCallback implements Api.Cb<Object> {
    public final VerifyActivity activity;

    public LivenessCallback(VerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        VerifyActivity a = activity;
        if (a.isFinishing()) return;
        JsonObject b = (JsonObject) result;
        String id = text(b, "sessionId");
        a.livenessSessionId = id.isEmpty() ? text(b, "token") : id;
        String prompt = text(b, "text");
        a.livenessPrompt = prompt.isEmpty() ? "请正对屏幕，按提示完成动作" : prompt;
        a.livenessFetchTime = System.currentTimeMillis();
        a.livenessText.setText(a.livenessPrompt);
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) activity.livenessText.setText("活体动作获取失败：" + message);
    }

    private static String text(JsonObject b, String key) {
        return b != null && b.has(key) && !b.get(key).isJsonNull() ? b.get(key).getAsString() : "";
    }
}
