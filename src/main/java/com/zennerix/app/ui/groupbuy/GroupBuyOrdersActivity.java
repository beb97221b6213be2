package com.zennerix.app.ui.groupbuy;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.ApiTask;
import com.zennerix.app.ui.OrderListActivity;

import app.groupbuy.OrdersCallback;
import app.scroll.TypedAdapter;

/**
 * The user's group-buy orders: each row shows the product, its state and the actions it allows
 * (pay, cancel or refund, open the coupons). Pull to refresh reloads; a failed load shows the error
 * state with a retry button. The views are built in code.
 */
public class GroupBuyOrdersActivity extends OrderListActivity {
    /** Read by the refund/cancel action before it starts; the screen has a single mode. */
    public static final int INIT_FLAG = 0;

    public TypedAdapter adapter;
    public View loadingView, emptyView;
    public ImageView emptyImage;
    /** The list animates in on the first load that has rows. */
    public boolean animateOnLoad = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        build("团购订单", R.color.color_primary, adapter = new TypedAdapter(this));
        loadingView = loading;
        emptyView = empty;
        emptyImage = emptyIcon;
        loadOrders();
    }

    /** Called on start, pull-to-refresh, retry and after paying, cancelling or refunding. */
    @Override
    public final void loadOrders() {
        beforeLoad(animateOnLoad, "还没有团购订单", "去到店团购看看吧");
        Api.run(new ApiTask(26), new OrdersCallback(this));
    }
}
