package app.shop.callbacks;

import com.zennerix.app.ui.shop.ShopFoodOrdersActivity;

import java.util.HashMap;

/**
 * A decision on a shop food order, by kind: 0 rejects the user's refund with the typed reason,
 * 1 agrees to the refund, 2 rejects the order with the typed reason (the user is refunded in full).
 */
public final class LocateFreshCallback implements InputListener, ConfirmListener {
    public final ShopFoodOrdersActivity activity;
    public final String orderId;
    public final int kind;

    public LocateFreshCallback(ShopFoodOrdersActivity activity, String orderId, int kind) {
        this.activity = activity;
        this.orderId = orderId;
        this.kind = kind;
    }

    @Override
    public void onInput(String reason) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("reason", reason);
        if (kind == 0) {
            activity.postAction("/orders/" + orderId + "/refund/reject", body, "已拒绝退款");
        } else {
            activity.postAction("/orders/" + orderId + "/reject", body, "已拒单，用户全额退款；商家责任已记录");
        }
    }

    @Override
    public void onConfirm() {
        activity.postAction("/orders/" + orderId + "/refund/agree", new HashMap<>(), "已同意退款");
    }
}
