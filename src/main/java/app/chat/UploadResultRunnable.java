package app.chat;

import com.zennerix.app.ui.support.SupportChatActivity;

import app.ui.util.UiHelper;
import chat.ChatClickListener;

/**
 * Back on the main thread after a support-chat image upload: mode 1 sends the uploaded image (value is its url),
 * mode 0 reports the failure (value is the message). The input, disabled for the upload, is enabled again.
 */
public final class UploadResultRunnable implements Runnable {
    public final SupportChatActivity activity;
    public final String value;
    public final int mode;

    public UploadResultRunnable(SupportChatActivity activity, String value, int mode) {
        this.activity = activity;
        this.value = value;
        this.mode = mode;
    }

    @Override
    public void run() {
        activity.input.setEnabled(true);
        if (mode == 1 && value != null && !value.isEmpty()) {
            ChatClickListener.send(activity, "image", value);
            return;
        }
        UiHelper.showErrorTip(activity, "图片发送失败：" + (mode == 1 ? "上传失败" : value));
    }
}
