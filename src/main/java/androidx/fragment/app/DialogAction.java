package androidx.fragment.app;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopPromotionsActivity;
import com.zennerix.app.ui.shop.ShopReviewsActivity;

import app.shop.callbacks.ConfirmListener;
import app.shop.callbacks.InputListener;
import app.shop.callbacks.PromotionsActionCallback;
import app.ui.util.UiHelper;

/**
 * A dialog action: kind picks what it does, target and payload are what it works on. Kind 1 (detail screen, bid)
 * and kinds 2 and 3 (food order rating, order grab) are read by the listeners they are handed to.
 * Kind 4 passes an input dialog's text to an InputListener, kind 5 deletes a shop promotion and
 * kind 6 posts the reply typed for a shop review.
 */
public final class DialogAction implements ConfirmListener, InputListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public DialogAction(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onConfirm() {
        if (kind == 4) {
            ((InputListener) target).onInput(((EditText) payload).getText().toString().trim());
            return;
        }
        ShopPromotionsActivity activity = (ShopPromotionsActivity) target;
        String code = (String) payload;
        Api.run(() -> Api.merchant("DELETE", "/promotions/" + code, null), new PromotionsActionCallback(activity, "活动已删除"));
    }

    @Override
    public void onInput(String text) {
        ShopReviewsActivity activity = (ShopReviewsActivity) target;
        String reviewId = (String) payload;
        JsonObject body = new JsonObject();
        body.addProperty("reply", text);
        Api.run(() -> Api.merchant("POST", "/reviews/" + reviewId, body), new Api.Cb<JsonObject>() {
            @Override
            public void ok(JsonObject result) {
                UiHelper.showErrorTip(activity, "回复已发布");
                activity.loadReviews(true);
            }

            @Override
            public void fail(String message) {
                UiHelper.showErrorTip(activity, message);
            }
        });
    }
}
