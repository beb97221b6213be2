package app.click;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.ApiTask;
import com.zennerix.app.data.Live;
import com.zennerix.app.ui.MainActivity;

/**
 * 主界面的直播连接监听：连上后和收到聊天通知时重新拉取会话，刷新底部消息角标。
 */
public final class LiveStateListener implements Live.Listener {
    public final MainActivity activity;

    public LiveStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected() {
        refreshBadge();
    }

    @Override
    public void onDisconnected() {
        // The badge keeps its last count until the connection is back.
    }

    @Override
    public void onEvent(String topic, String eventType, JsonObject data) {
        // Chat arrives as a "notify" event whose data.type is "chat", as Notifier reads it.
        if (!"notify".equals(topic) || data == null || !data.has("data") || !data.get("data").isJsonObject()) return;
        JsonObject inner = data.getAsJsonObject("data");
        if (inner.has("type") && "chat".equals(inner.get("type").getAsString())) refreshBadge();
    }

    private void refreshBadge() {
        if (activity.isFinishing() || !Api.hasSession(Api.roleMode)) return;
        Api.run(new ApiTask(3), new SessionCheckCallback(activity));
    }
}
