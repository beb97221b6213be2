package app.chat;

import com.zennerix.app.ui.support.SupportChatActivity;

import java.util.HashMap;

/** The body of an image upload from the support chat: the picture as a data URL. */
public final class UploadRequest extends HashMap<String, Object> {
    public UploadRequest(SupportChatActivity activity, String dataUrl) {
        put("data", dataUrl);
        put("scene", "support");
    }
}
