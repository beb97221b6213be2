package app.detail.click;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.model.PartProduct;
import com.zennerix.app.ui.detail.DetailActivity;

import app.support.DialogUtils;

/**
 * Confirmed in the parts dialog: registers the part (or, for a goods order, the bought goods) with its price,
 * photo and, for goods, the place it was bought, for the user to confirm and pay.
 */
public final class PartSubmitTask implements Runnable {
    public final DetailActivity activity;
    public final String name;
    public final double price;
    public final PartProduct.Part part;
    public final String place;
    public final boolean shop;

    public PartSubmitTask(DetailActivity activity, String name, double price, PartProduct.Part part, String place, boolean shop) {
        this.activity = activity;
        this.name = name;
        this.price = price;
        this.part = part;
        this.place = place;
        this.shop = shop;
    }

    @Override
    public void run() {
        DetailActivity a = activity;
        final String orderId = a.order.id;
        final JsonObject body = new JsonObject();
        body.addProperty("kind", shop ? "goods" : "part");
        body.addProperty("name", name);
        body.addProperty("price", price);
        body.addProperty("photo", a.photoPath);
        if (shop) body.addProperty("place", place);
        if (part != null) {
            body.addProperty("partId", part.id);
            body.addProperty("marketPrice", part.market);
        }
        a.submitOnce(() -> new Gson().fromJson(Api.request("POST", "/api/orders/" + Uri.encode(orderId) + "/materials", body), Order.class),
                new Api.Cb<Order>() {
                    @Override
                    public void ok(Order order) {
                        if (a.isFinishing()) return;
                        // The photo belonged to this registration; the next one starts without it.
                        a.photoPath = null;
                        a.order = order;
                        a.renderOrder();
                        a.showToast("已提交，等待用户确认");
                    }

                    @Override
                    public void fail(String message) {
                        if (!a.isFinishing()) DialogUtils.showInfoDialog(a, "⚠️", "提交失败", message);
                    }
                }, "material");
    }
}
