package app.grab;

import android.app.Dialog;
import android.view.View;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.shop.ShopGroupBuyActivity;
import com.zennerix.app.ui.shop.ShopPromotionsActivity;

import app.groupbuy.OrderActionRunnable;
import app.shop.callbacks.ConfirmListener;
import app.shop.callbacks.PromotionsActionCallback;
import app.ui.util.UiHelper;

/**
 * A confirming button, by kind:
 * 0 a dialog's confirm button: runs the ConfirmListener, then closes the dialog when asked to
 *   (a listener that keeps the dialog open closes it itself);
 * 1 a sheet's confirm button: closes the sheet, then runs the action;
 * 2 takes a shop group-buy product off sale or puts it on sale, then reloads the list;
 * 3 pauses or resumes a shop promotion;
 * 4 the grab or quote button of a hall order card.
 */
public final class ConfirmClickListener implements View.OnClickListener, Api.Cb<Object> {
    public final int kind;
    public final Object target;
    public final Object payload;
    public final boolean flag;
    public final Object extra;

    public ConfirmClickListener(boolean dismissAfterConfirm, Dialog dialog, ConfirmListener listener) {
        this(0, dialog, listener, dismissAfterConfirm, null);
    }

    public ConfirmClickListener(Dialog dialog, Runnable action, int kind) {
        this(kind, dialog, action, false, null);
    }

    /** kind 2: target ShopGroupBuyActivity, payload the product; kind 3: target ShopPromotionsActivity, payload its id. */
    public ConfirmClickListener(Object target, Object payload, boolean current, int kind) {
        this(kind, target, payload, current, null);
    }

    public ConfirmClickListener(OrderListAdapter adapter, boolean bidding, Order order) {
        this(4, adapter, order, bidding, null);
    }

    private ConfirmClickListener(int kind, Object target, Object payload, boolean flag, Object extra) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.flag = flag;
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                Dialog dialog = (Dialog) target;
                if (payload != null) ((ConfirmListener) payload).onConfirm();
                if (flag) dialog.dismiss();
                return;
            }
            case 1:
                ((Dialog) target).dismiss();
                ((Runnable) payload).run();
                return;
            case 2: {
                JsonObject item = (JsonObject) payload;
                String id = UiHelper.optString("id", item);
                JsonObject body = new JsonObject();
                body.addProperty("status", flag ? "offline" : "published");
                Api.run(() -> Api.merchant("PUT", "/groupbuy/products/" + id, body), this);
                return;
            }
            case 3: {
                ShopPromotionsActivity activity = (ShopPromotionsActivity) target;
                JsonObject body = new JsonObject();
                body.addProperty("enabled", !flag);
                Api.run(() -> Api.merchant("PUT", "/promotions/" + payload, body),
                        new PromotionsActionCallback(activity, flag ? "活动已暂停" : "活动已恢复"));
                return;
            }
            default:
                new OrderActionRunnable((OrderListAdapter) target, flag, (Order) payload).run();
        }
    }

    /** Result of kind 2. */
    @Override
    public void ok(Object result) {
        ShopGroupBuyActivity activity = (ShopGroupBuyActivity) target;
        UiHelper.showErrorTip(activity, flag ? "已下架" : "已上架");
        activity.loadRecords();
    }

    @Override
    public void fail(String message) {
        UiHelper.showErrorTip((ShopGroupBuyActivity) target, message);
    }
}
