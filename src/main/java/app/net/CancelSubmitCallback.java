/*
 * Handles the result of submitting an account cancellation request for SettingsActivity. A failure
 * opens an info dialog. On success a long toast says how many cooling-off days remain for
 * revoking, and then the account status is refreshed. The day count comes from the response when
 * present.
 */
package app.net;

import android.widget.Toast;

import com.zennerix.app.data.Api;
import app.support.DialogUtils;
import app.util.StringFormatter;
import com.zennerix.app.ui.my.SettingsActivity;
import com.google.gson.JsonObject;

public final class CancelSubmitCallback implements Api.Cb {
    public final SettingsActivity activity;

    public CancelSubmitCallback(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void fail(String str) {
        SettingsActivity settingsActivity = this.activity;
        if (str == null || str.isEmpty()) {
            str = "请检查网络后重试";
        }
        DialogUtils.showInfoDialog(settingsActivity, "⚠️", "暂时无法提交注销", str);
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void ok(Object obj) {
        JsonObject jsonObject = (JsonObject) obj;
        // 7 is used when request.coolingDays is absent or reading it throws, for example on a
        // non-numeric value. With coolingDays 14 the toast reads 14 days instead.
        int intValue = 7;
        try {
            if (jsonObject.has("request") && jsonObject.getAsJsonObject("request").has("coolingDays")) {
                intValue = jsonObject.getAsJsonObject("request").get("coolingDays").getAsInt();
            }
        } catch (Exception unused) {
        }
        // The duration literal 1 equals Toast.LENGTH_LONG.
        Toast.makeText(this.activity, StringFormatter.concat("注销申请已提交，", 
                                                  intValue,
                                                  " 天冷静期内可撤销"), 1).show();
        this.activity.refreshAccountStatus();
    }
}
