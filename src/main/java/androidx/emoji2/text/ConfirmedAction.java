/*
 * Runs the action chosen by kind once a confirm dialog is accepted. Each case casts host to the
 * activity it needs, reads b and c as that case's inputs, and passes the work to Api.run with a
 * callback that reports back to the same activity. The switch reads the fields only when run, so a
 * wrong pairing fails then, not at construction.
 */
package androidx.emoji2.text;

import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.food.FoodOrdersActivity;
import com.zennerix.app.ui.shop.ShopOrdersActivity;

import app.detail.click.MaterialCallback;
import app.food.callback.FoodOrderCallback;
import app.shop.callbacks.ReorderCallback;
import app.support.ApiCallTask;
import app.ui.util.UiHelper;

/**
 * What a confirm dialog does once confirmed; kind picks it. 7 records that a material was paid
 * directly, 8 files a report on the order for the platform, 9 asks for a food order refund and
 * 11 creates a new delivery order from an old one.
 */
public final class ConfirmedAction implements Runnable {
    public final Object host;
    /**
     * What b and c hold depends on kind: a title and String text for 8, an order id and String
     * reason for 9, and a TextView and Order for the default case.
     */
    public final Object b;
    public final Object c;
    public final int kind;

    public ConfirmedAction(Object host, Object b, Object c, int kind) {
        this.host = host;
        this.b = b;
        this.c = c;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7: {
                DetailActivity activity = (DetailActivity) host;
                // c comes before b here, the reverse of their field order.
                Api.run(new ApiCallTask(activity, c, b, 3), new MaterialCallback(activity));
                return;
            }
            case 8: {
                DetailActivity activity = (DetailActivity) host;
                JsonObject ticket = new JsonObject();
                ticket.addProperty("type", "report");
                ticket.addProperty("typeText", "报备");
                ticket.addProperty("title", "报备：" + b);
                // activity.order must be set, or this throws before any request is sent.
                ticket.addProperty("orderId", activity.order.id);
                ticket.addProperty("text", (String) c);
                Api.run(() -> Api.request("POST", "/api/tickets", ticket), new Api.Cb<JsonObject>() {
                    @Override
                    public void ok(JsonObject result) {
                        UiHelper.showErrorTip(activity, "报备已提交");
                    }

                    @Override
                    public void fail(String message) {
                        UiHelper.showErrorTip(activity, message);
                    }
                });
                return;
            }
            case 9: {
                FoodOrdersActivity activity = (FoodOrdersActivity) host;
                JsonObject body = new JsonObject();
                body.addProperty("reason", (String) c);
                // String concatenation builds the path, so b 42 gives /api/orders/42/refund and a
                // null b gives /api/orders/null/refund.
                Api.run(() -> Api.request("POST", "/api/orders/" + b + "/refund", body), new FoodOrderCallback(activity));
                return;
            }
            // Every kind other than 7, 8 and 9 lands here, 11 included.
            default: {
                ShopOrdersActivity activity = (ShopOrdersActivity) host;
                TextView button = (TextView) b;
                Order order = (Order) c;
                Gson gson = new Gson();
                // Nothing here enables the button again; it is handed to ReorderCallback.
                button.setEnabled(false);
                // One Gson serializes the Order as the POST body and parses the reply into a new
                // Order.
                Api.run(() -> gson.fromJson(Api.request("POST", "/api/orders", gson.toJsonTree(order)), Order.class),
                        new ReorderCallback(activity, button));
            }
        }
    }
}
