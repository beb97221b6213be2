/*
 * Receives the text the user typed to ask for platform intervention, trims it and rejects it if
 * empty. Otherwise it posts the text as the dispute reason through submitOnce under the "dispute"
 * key. On success the returned order replaces the one on screen and a notice says the request was
 * filed; a failure is shown in a dialog.
 */
package app.detail.click;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

import app.support.DialogUtils;

import java.util.function.Consumer;

/** Takes the text of a request for platform intervention and opens the dispute on the order. */
public final class PhotoPickListener implements Consumer {
    public final DetailActivity activity;
    public final int kind;

    public PhotoPickListener(DetailActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void accept(Object text) {
        DetailActivity a = activity;
        // Null and whitespace-only input both count as empty; for example "  " trims to "" and
        // triggers the prompt.
        String reason = text == null ? "" : ((String) text).trim();
        if (reason.isEmpty()) {
            a.showToast("请说明争议经过与诉求");
            return;
        }
        // The id is read now, so the background request targets the order shown when the text was
        // submitted, even if a.order changes meanwhile.
        final String orderId = a.order.id;
        final JsonObject body = new JsonObject();
        body.addProperty("reason", reason);
        // The reply is parsed as an Order and handed to ok below.
        a.submitOnce(() -> new Gson().fromJson(Api.request("POST", "/api/orders/" + Uri.encode(orderId) + "/dispute", body), Order.class),
                new Api.Cb<Order>() {
                    @Override
                    public void ok(Order order) {
                        // Results that arrive after the screen has started finishing are ignored.
                        if (a.isFinishing()) return;
                        a.order = order;
                        a.renderOrder();
                        DialogUtils.showInfoDialog(a, "⚖️", "已申请平台介入", "客服将依据订单、聊天记录等凭证核实处理，请留意消息通知。");
                    }

                    @Override
                    public void fail(String message) {
                        if (!a.isFinishing()) DialogUtils.showInfoDialog(a, "⚠️", "申请失败", message);
                    }
                }, "dispute");
    }
}
