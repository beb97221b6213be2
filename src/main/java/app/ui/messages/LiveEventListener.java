package app.ui.messages;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Live;

/** Reloads the conversation list when a chat message arrives on the live channel while the list is shown. */
public final class LiveEventListener implements Live.Listener {
    public final MessagesFragment fragment;

    public LiveEventListener(MessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    /** Chat messages come as "notify" events whose data has type "chat". */
    @Override
    public void onEvent(String topic, String type, JsonObject data) {
        if (!"notify".equals(topic)) return;
        JsonObject inner = data.has("data") && data.get("data").isJsonObject() ? data.getAsJsonObject("data") : null;
        boolean chat = inner != null && inner.has("type") && "chat".equals(inner.get("type").getAsString());
        if (chat && fragment.isAdded() && fragment.conversationAdapter != null) fragment.loadConversations();
    }
}
