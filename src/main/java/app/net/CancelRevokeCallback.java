/*
 * Handles the result of a request to withdraw a pending account cancellation for SettingsActivity.
 * A failure shows an info dialog; success shows a long toast and then asks the activity to refresh
 * its account status.
 */
package app.net;

import android.widget.Toast;

import com.zennerix.app.data.Api;
import app.support.DialogUtils;
import com.zennerix.app.ui.my.SettingsActivity;
import com.google.gson.JsonObject;

public final class CancelRevokeCallback implements Api.Cb {
    public final SettingsActivity activity;

    public CancelRevokeCallback(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void fail(String str) {
        SettingsActivity settingsActivity = this.activity;
        // A null or empty server message falls back to a generic "check the network and retry"
        // text, so the dialog never has a blank body.
        if (str == null || str.isEmpty()) {
            str = "请检查网络后重试";
        }
        DialogUtils.showInfoDialog(settingsActivity, "⚠️", "撤销失败", str);
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void ok(Object obj) {
        JsonObject jsonObject = (JsonObject) obj;
        Toast.makeText(this.activity, "注销申请已撤销，账号继续正常使用", Toast.LENGTH_LONG).show();
        this.activity.refreshAccountStatus();
    }
}
