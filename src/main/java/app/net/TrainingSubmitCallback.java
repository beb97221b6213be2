/*
 * Handles the result of submitting a course. On success it closes the dialog, shows a tip with the
 * title from the request and starts a reload handled by TrainingRefreshCallback. On failure the
 * dialog stays open and an info dialog shows the error.
 */
package app.net;

import android.app.Dialog;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.TrainingActivity;
import com.google.gson.JsonObject;

import app.support.DialogUtils;
import app.ui.util.UiHelper;

public final class TrainingSubmitCallback implements Api.Cb {
    public final TrainingActivity activity;
    public final Dialog dialog;
    public final JsonObject request;

    public TrainingSubmitCallback(TrainingActivity activity, Dialog dialog, JsonObject request) {
        this.activity = activity;
        this.dialog = dialog;
        this.request = request;
    }

    @Override
    public final void ok(Object data) {
        TrainingActivity self = activity;
        // data must be a Boolean or null; anything else makes this cast throw before the dialog is
        // dismissed.
        Boolean passed = (Boolean) data;
        dialog.dismiss();
        String message = "《" + request.get("title").getAsString() + "》学习完成 🎉";
        UiHelper.showErrorTip(self, message);
        // 重新拉取培训列表与进度
        Api.run(new ApiRequest(5), new TrainingRefreshCallback(self));
    }

    @Override
    public final void fail(String error) {
        TrainingActivity self = activity;
        DialogUtils.showInfoDialog(self, "⚠️", "提交失败", error);
    }
}
