package chat;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.support.SupportChatActivity;

import app.ui.util.UiHelper;

/** Shows under the support chat's title whether an agent is online, or the server's own line when it sends one. */
public final class ChatInfoCallback implements Api.Cb {
    public final SupportChatActivity activity;

    public ChatInfoCallback(SupportChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        JsonObject info = (JsonObject) result;
        if (activity.isFinishing() || info == null) return;
        String text = UiHelper.optString("text", info);
        if (text.isEmpty()) text = UiHelper.optBoolean("online", info) ? "客服在线，通常几分钟内回复" : "留言后会尽快回复";
        activity.tvS.setText(text);
    }

    /** Without the status the offline line is shown, as before the load. */
    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) activity.tvS.setText("留言后会尽快回复");
    }
}
