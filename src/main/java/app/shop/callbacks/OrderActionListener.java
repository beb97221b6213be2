package app.shop.callbacks;

import android.view.View;

import com.zennerix.app.ui.shop.ShopFoodOrdersActivity;

import java.util.HashMap;

import app.ui.publish.MultiActionCallback;
import app.ui.util.UiHelper;

/**
 * Buttons of the merchant's food order screen. Code 0 is a status tab (key is the status), the others act on
 * the order whose id is key: 1 reject, 2 accept, 3 food ready, 4 reject the refund, 5 approve the refund.
 */
public final class OrderActionListener implements View.OnClickListener {
    /** Reject reasons; the last one asks for the merchant's own words. */
    public static final String[] REJECT_REASONS = {"商品已售罄", "店铺太忙，暂时无法接单", "超出配送范围", "其他原因"};
    public static final int[] PREP_MINUTES = {10, 15, 20, 30};

    public final ShopFoodOrdersActivity activity;
    public final String key;
    public final int code;

    public OrderActionListener(ShopFoodOrdersActivity activity, String key, int code) {
        this.activity = activity;
        this.key = key;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        ShopFoodOrdersActivity a = activity;
        switch (code) {
            case 0:
                a.statusFilter = key;
                a.refreshStatusTabs();
                a.loadOrders(true, false);
                break;
            case 1:
                UiHelper.showActionSheet(a, "选择拒单原因", REJECT_REASONS, new MultiActionCallback(a, REJECT_REASONS, key, 1));
                break;
            case 2: {
                String[] labels = new String[PREP_MINUTES.length];
                for (int i = 0; i < labels.length; i++) labels[i] = "约 " + PREP_MINUTES[i] + " 分钟出餐";
                UiHelper.showActionSheet(a, "接单并选择出餐时间", labels, new MultiActionCallback(a, PREP_MINUTES, key, 2));
                break;
            }
            case 3:
                a.postAction("/orders/" + key + "/ready", new HashMap<>(), "已出餐，等待骑手取餐");
                break;
            case 4:
                a.confirmRefund(key, false);
                break;
            default:
                a.confirmRefund(key, true);
                break;
        }
    }
}
