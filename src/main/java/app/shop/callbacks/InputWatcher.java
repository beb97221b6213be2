package app.shop.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import com.zennerix.app.ui.shop.ShopCreateOrderActivity;

/**
 * Edits on the order form. Kind 0 (every input) drops the request key while no order exists, so
 * changed contents are submitted as a new order; kind 1 (address and weight) quotes the fee again.
 */
public final class InputWatcher implements TextWatcher {
    public final ShopCreateOrderActivity activity;
    public final int kind;

    public InputWatcher(ShopCreateOrderActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (kind == 0) {
            if (activity.createdOrder == null) activity.remark = "";
        } else {
            activity.recalculateFreight();
        }
    }
}
