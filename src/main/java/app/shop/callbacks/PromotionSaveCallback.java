/*
 * Confirm handler of the new-promotion dialog: it reads and checks the dialog's fields, then posts
 * one promotion to the merchant API, with the result going to PromotionsActionCallback along with
 * the success tip. A null limitInput leaves limit out of the body altogether.
 */
package app.shop.callbacks;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopPromotionsActivity;

import app.ui.util.UiHelper;

/**
 * Creates a promotion from the new-promotion form: its type, name, value and (for full-reduce
 * and discount) the second value; a missing name or value is pointed out instead.
 */
public final class PromotionSaveCallback implements ConfirmListener {
    public final ShopPromotionsActivity activity;
    public final String type;
    public final EditText nameInput;
    public final EditText valueInput;
    public final EditText limitInput;

    public PromotionSaveCallback(ShopPromotionsActivity activity, String type, EditText nameInput,
                                 EditText valueInput, EditText limitInput) {
        this.activity = activity;
        this.type = type;
        this.nameInput = nameInput;
        this.valueInput = valueInput;
        this.limitInput = limitInput;
    }

    @Override
    public void onConfirm() {
        String name = nameInput.getText().toString().trim();
        // The value is parsed before the name check but used only after it passes.
        double value = ShopPromotionsActivity.parseAmount(valueInput);
        if (name.isEmpty()) {
            UiHelper.showErrorTip(activity, "请填写活动名称");
            return;
        }
        // Any value not above zero is refused, so 0 and negative amounts are never posted.
        if (value <= 0) {
            UiHelper.showErrorTip(activity, "请填写有效的金额");
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        body.addProperty("name", name);
        body.addProperty("value", value);
        // The limit gets no positive check like value's; whatever parseAmount returns is sent.
        if (limitInput != null) body.addProperty("limit", ShopPromotionsActivity.parseAmount(limitInput));
        Api.run(() -> Api.merchant("POST", "/promotions", body), new PromotionsActionCallback(activity, "活动已创建"));
    }
}
