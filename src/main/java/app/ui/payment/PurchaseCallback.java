/*
 * Handles the server answer to creating a payment order: both outcomes first re-enable the
 * subscribe button and restore its label, then a tip reports the result.
 */
package app.ui.payment;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.information.InformationServiceActivity;

import app.ui.util.UiHelper;

/**
 * 信息服务开通的支付单结果。只有服务端确认已支付才提示开通成功；支付单未付时只说明已创建、
 * 付款后开通。失败时恢复按钮并提示原因。
 */
public final class PurchaseCallback implements Api.Cb {
    public final InformationServiceActivity activity;
    public final String tier;

    public PurchaseCallback(InformationServiceActivity activity, String tier) {
        this.activity = activity;
        this.tier = tier;
    }

    @Override
    public void ok(Object data) {
        if (activity.isFinishing()) return;
        activity.subscribeButton.setEnabled(true);
        activity.subscribeButton.setText("立即开通");
        // A non-object result becomes an empty object, which has no paid key and so counts as
        // unpaid.
        JsonObject result = data instanceof JsonObject ? (JsonObject) data : new JsonObject();
        // paid must be present, non-null and true; a missing or JSON null value reads as false.
        boolean paid = result.has("paid") && !result.get("paid").isJsonNull() && result.get("paid").getAsBoolean();
        UiHelper.showErrorTip(activity, paid ? "信息服务已开通" : "支付单已创建，完成支付后自动开通");
    }

    @Override
    public void fail(String msg) {
        if (activity.isFinishing()) return;
        activity.subscribeButton.setEnabled(true);
        activity.subscribeButton.setText("立即开通");
        // A null or empty message falls back to a generic retry text.
        UiHelper.showErrorTip(activity, msg == null || msg.isEmpty() ? "支付单创建失败，请稍后重试" : msg);
    }
}
