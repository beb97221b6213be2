package app.home;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Live;

/** 首页直播监听：收到聊天通知时在界面线程上把未看消息数加一并刷新消息入口角标。 */
public final class LiveListener implements Live.Listener {
    public final HomeFragment fragment;

    public LiveListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConnected() {
        // The count is kept across reconnects.
    }

    @Override
    public void onDisconnected() {
        // The count is kept across reconnects.
    }

    @Override
    public void onEvent(String topic, String eventType, JsonObject data) {
        // Chat arrives as a "notify" event whose data.type is "chat", as Notifier reads it.
        if (!"notify".equals(topic) || data == null || !data.has("data") || !data.get("data").isJsonObject()) return;
        JsonObject inner = data.getAsJsonObject("data");
        if (!inner.has("type") || !"chat".equals(inner.get("type").getAsString())) return;
        fragment.mainHandler.post(() -> {
            fragment.pendingCount++;
            fragment.updateBadge();
        });
    }
}
