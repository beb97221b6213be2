/*
 * Handles a tap on an order card by kind: kind 0 hands the order's coordinates to any app that
 * handles geo URIs, and any other kind opens DetailActivity with the order id.
 */
package app.order;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

import app.ui.util.UiHelper;

/** Kind 0 opens a map app at the order's place; any other kind opens the order's detail screen. */
public final class OrderClickListener implements View.OnClickListener {
    public final Order order;
    public final int kind;

    public OrderClickListener(Order order, int kind) {
        this.order = order;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        if (kind == 0) {
            String label = order.location != null ? order.location : "";
            // Builds geo:lat,lng?q=lat,lng(label); the label is URI-encoded, so a place named Park
            // Gate goes in as Park%20Gate, and a null location gives an empty label.
            Uri geo = Uri.parse("geo:" + order.lat + "," + order.lng + "?q=" + order.lat + "," + order.lng + "(" + Uri.encode(label) + ")");
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, geo));
            } catch (ActivityNotFoundException e) {
                UiHelper.showErrorTip(context, "未找到地图应用");
            }
            return;
        }
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("orderId", order.id);
        context.startActivity(intent);
    }
}
