package chat;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.support.SupportChatActivity;

import java.util.HashMap;

import app.ui.util.UiHelper;

/** The support chat's buttons: 0 back, 1 retry loading, 2 send the typed text, 3 pick an image to send. */
public final class ChatClickListener implements View.OnClickListener {
    /** The request code SupportChatActivity.onActivityResult takes the picked image under. */
    public static final int PICK_IMAGE = 1001;

    public final SupportChatActivity activity;
    public final int mode;

    public ChatClickListener(SupportChatActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                activity.finish();
                break;
            case 1:
                activity.loadMessages();
                break;
            case 2: {
                String text = activity.input.getText().toString().trim();
                if (text.isEmpty()) {
                    UiHelper.showErrorTip(activity, "请输入内容");
                    return;
                }
                send(activity, "text", text);
                break;
            }
            default: {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                activity.startActivityForResult(pick, PICK_IMAGE);
                break;
            }
        }
    }

    /**
     * Posts one message to platform support, a text or an image url, then reloads the messages. A sent text is
     * cleared from the input; on failure it stays there.
     */
    public static void send(SupportChatActivity activity, String type, String content) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("type", type);
        body.put("image".equals(type) ? "url" : "text", content);
        Api.run(() -> Api.request("POST", "/api/support/messages", body), new Api.Cb<JsonObject>() {
            @Override
            public void ok(JsonObject result) {
                if (activity.isFinishing()) return;
                if ("text".equals(type)) activity.input.setText("");
                activity.loadMessages();
            }

            @Override
            public void fail(String message) {
                if (!activity.isFinishing()) UiHelper.showErrorTip(activity, message);
            }
        });
    }
}
