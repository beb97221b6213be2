/*
 * Handles the result of switching the worker online or offline, where ok receives the new state as
 * a Boolean. On success it starts a reload request, syncs the adapter's bid-button flag, shows a
 * tip and updates the host's online display. A failure with a known code opens a confirm dialog
 * whose button starts verification, training or a face check. Uncoded and unrecognised failures
 * first try redirectIfNoSession and otherwise show a plain error.
 */
package app.grab;

import android.content.Context;

import com.zennerix.app.data.Api;

import app.support.DialogUtils;
import app.ui.dispatch.TextStyler;
import app.ui.util.UiHelper;

public final class ToggleOnlineCallback implements Api.Cb {
    public final HallFragment host;

    public ToggleOnlineCallback(HallFragment host) {
        this.host = host;
    }

    @Override
    public final void fail(String message) {
        // When redirectIfNoSession returns true, nothing more is shown here.
        if (HallFragment.redirectIfNoSession(host)) return;
        DialogUtils.showInfoDialog(host.requireContext(), "⚠️", "切换失败", message);
    }

    @Override
    public final void ok(Object data) {

        boolean online = (Boolean) data;

        Api.run(new ApiRequest(4), new ReloadCallback(host));
        // The list is redrawn only when the flag actually changes; with a null adapter this step
        // is skipped.
        if (host.orderAdapter != null && host.orderAdapter.showBidButton != online) {
            host.orderAdapter.showBidButton = online;
            host.orderAdapter.notifyDataSetChanged();
        }
        UiHelper.showTipsBar(host.requireContext(), 2131165715, online ? "已上线，开始接单" : "已离线，暂停接单");
        HallFragment.updateOnlineState(host, online);

    }

    @Override
    public final void fail(String message, String code) {
        Runnable action;
        String title;
        String confirmText;
        Context ctx;
        String icon;
        // Each recognised code sets the icon, title, text, confirm label and runnable. The verify
        // and training branches append a question to the server message, while the face branch
        // replaces it entirely.
        if ("NEED_VERIFY".equals(code)) {
            ctx = host.requireContext();
            icon = "🪪";
            title = "需要实名认证";
            message = TextStyler.concat(message, "\n\n是否现在去认证？");
            confirmText = "去认证";
            action = new ActionRunnable(this, 0);
        } else if ("NEED_TRAINING".equals(code)) {
            ctx = host.requireContext();
            icon = "📚";
            title = "请先完成培训课程";
            message = TextStyler.concat(message, "\n\n是否现在去学习？");
            confirmText = "去学习";
            action = new ActionRunnable(this, 1);
        } else if ("NEED_FACE".equals(code)) {
            ctx = host.requireContext();
            icon = "😊";
            title = "上线开工人脸核验";
            confirmText = "开始核验";
            action = new ProfileActionTask(host, 8);
            message = "为保障平台与用户安全，每日首次上线需核验本人身份：\n\n"
                    + "· 请确保光线充足，正对手机镜头\n"
                    + "· 按提示完成一个简单动作（如眨眼、点头）\n"
                    + "· 核验仅需几秒钟，通过后当天内无需重复\n\n"
                    + "核验信息仅用于身份比对，平台加密处理、不对外展示。";
        } else {
            // Unrecognised codes get the same handling as the uncoded fail above.
            if (HallFragment.redirectIfNoSession(host)) return;
            DialogUtils.showInfoDialog(host.requireContext(), "⚠️", "切换失败", message);
            return;
        }
        // All three recognised codes end here, and confirming runs the action chosen for that
        // code.
        DialogUtils.showConfirmDialog(ctx, icon, title, message, confirmText, true, action);
    }
}
