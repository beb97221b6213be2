/*
 * Reports the outcome of saving message preferences from SettingsActivity. A failure shows an info
 * dialog with the server message or a network-retry fallback. Success shows a short toast saying
 * the change takes effect immediately, and nothing is reloaded afterwards.
 */
package app.net;

import android.widget.Toast;

import com.zennerix.app.data.Api;
import app.support.DialogUtils;
import com.zennerix.app.ui.my.SettingsActivity;
import com.google.gson.JsonObject;

/**
 * 保存消息偏好的回调。
 */
public final class SavePrefsCallback implements Api.Cb {
    public final SettingsActivity activity;

    public SavePrefsCallback(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void fail(String str) {
        SettingsActivity settingsActivity = this.activity;
        if (str == null || str.isEmpty()) {
            str = "请检查网络后重试";
        }
        DialogUtils.showInfoDialog(settingsActivity, "⚠️", "保存失败", str);
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void ok(Object obj) {
        JsonObject jsonObject = (JsonObject) obj;
        Toast.makeText(this.activity, "已保存，立即生效", Toast.LENGTH_SHORT).show();
    }
}
