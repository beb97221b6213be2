/*
 * Handles two kinds of tap on the detail screen. Kind 0 offers navigation to either the pickup or
 * the delivery address, using the order's coordinates. Any other kind opens a report dialog, whose
 * title and description come from the two stored strings.
 */
package app.detail.click;

import android.view.View;

import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

import app.support.DialogUtils;
import app.support.ListItem;
import app.ui.dispatch.TextStyler;

import java.util.ArrayList;

public final class DetailClickListener implements View.OnClickListener {
    public final int kind;
    public final DetailActivity activity;
    public final String pickupAddress;
    /**
     * For non-zero kinds this string is the problem description in the report body, while
     * pickupAddress becomes the title suffix.
     */
    public final String deliveryAddress;

    public DetailClickListener(DetailActivity activity, String name, String poi, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.pickupAddress = name;
        this.deliveryAddress = poi;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        DetailActivity activity = this.activity;
        switch (kind) {
            case 0:
                // The order must be loaded here, since its fields are read without a null check;
                // lat/lng are the pickup point and lat2/lng2 the delivery point.
                Order order = activity.order;
                double pickupLat = order.lat;
                double pickupLng = order.lng;
                double deliveryLat = order.lat2;
                double deliveryLng = order.lng2;
                ArrayList<ListItem> items = new ArrayList<>();
                items.add(new ListItem("📦", "取件地址", pickupAddress, 0));
                items.add(new ListItem("🏠", "送达地址（用户位置）", deliveryAddress, 0));
                NavigationCallback callback = new NavigationCallback(activity, this.pickupAddress, pickupLat, pickupLng, this.deliveryAddress, deliveryLat, deliveryLng);
                // The dialog lists pickup first and delivery second, and NavigationCallback
                // receives both labels and both coordinate pairs to act on whichever entry is
                // chosen.
                DialogUtils.showChoiceDialog(activity, "导航到", "选择导航目标，将打开地图应用并定位到精确位置", items, callback);
                return;
            default:
                String title = "报备：" + pickupAddress;
                StringBuilder content = new StringBuilder("问题描述：\n");
                String message = TextStyler.appendAndGet(content, deliveryAddress,
                        "\n\n提交后平台客服将在 10 分钟内介入，在此期间请保留相关聊天/通话记录。");
                androidx.emoji2.text.ConfirmedAction actionCallback = new androidx.emoji2.text.ConfirmedAction(activity, this.pickupAddress, this.deliveryAddress, 8);
                DialogUtils.showMessageDialog(activity, "⚠️", title, message, "提交报备", null, true, actionCallback);
                return;
        }
    }
}
