/*
 * Handles a value chosen in a picker or typed into a dialog, with `mode` deciding what that value
 * means and where it goes. `host` is the screen or callback that receives the result. `payload` is
 * the data the value is applied to. Modes 0, 2, 4 and 5 take an `Integer` position into `payload`.
 * Modes 1, 3 and the default take a `String`. The result goes to a callback, updates the checkout
 * and re-quotes, opens a confirm or info dialog, or starts a request through `Api.run`.
 */
package app.support;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.food.FoodCheckoutActivity;
import com.zennerix.app.ui.food.FoodOrdersActivity;
import com.zennerix.app.ui.my.WorkerCenterActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Consumer;

import app.click.CancelOrderRequest;
import app.detail.click.DetailFailureCallback;
import app.detail.click.DetailRequestTask;
import app.grab.AnnouncementCallback;
import app.home.StringCallback;
import app.net.ToastTask;
import app.ui.util.UiHelper;

public final class ActionConsumer implements Consumer {
    /**
     * Picks the branch in `accept`, and with it the types that `host`, `payload` and the accepted
     * value are cast to. A mismatched pairing fails with a `ClassCastException`.
     */
    public final int mode;
    public final Object payload;
    public final Object host;

    public ActionConsumer(int mode, Object host, Object payload) {
        this.mode = mode;
        this.host = host;
        this.payload = payload;
    }

    @Override
    public void accept(Object index) {
        switch (mode) {
            case 0:
                StringCallback callback0 = (StringCallback) host;
                JsonArray array = (JsonArray) payload;
                // Reads the string at the chosen position of the `JsonArray` and hands it to the
                // callback.
                callback0.onResult(array.get((Integer) index).getAsString());
                break;
            case 1:
                DetailActivity activity1 = (DetailActivity) host;
                String name1 = (String) payload;
                String value1 = (String) index;
                Api.run(new DetailRequestTask(activity1, name1, value1, 0), new DetailFailureCallback(activity1));
                break;
            case 2:
                FoodCheckoutActivity activity2 = (FoodCheckoutActivity) host;
                List<Long> sugar = (List<Long>) payload;
                Integer ice = (Integer) index;
                // When `deliverNow` is set, position 0 is the "deliver now" row, so the reserved
                // time resets to 0.
                if (activity2.deliverNow && ice == 0) {
                    activity2.reservedTimeMillis = 0;
                    activity2.hintView.setText("立即送达");
                } else {
                    // When `deliverNow` is set, the later rows are shifted by one into the slot
                    // list. For example, position 3 reads `sugar.get(2)`.
                    int idx2 = activity2.deliverNow ? ice - 1 : ice;
                    // An out-of-range position leaves without changing the time or re-quoting.
                    if (idx2 < 0 || idx2 >= sugar.size()) break;
                    activity2.reservedTimeMillis = sugar.get(idx2);
                    activity2.hintView.setText(FoodCheckoutActivity.formatSlotLabel(activity2.reservedTimeMillis));
                }
                // Re-quotes after either kind of change, so the price follows the chosen slot.
                activity2.refreshQuote();
                break;
            case 3:
                FoodOrdersActivity activity3 = (FoodOrdersActivity) host;
                String body = (String) payload;
                String dispatch0 = (String) index;
                // A null or blank reason falls back to the default "user requests refund" text.
                // Any other reason is trimmed.
                String notice0 = dispatch0 == null || dispatch0.trim().isEmpty() ? "用户申请退款" : dispatch0.trim();
                DialogUtils.showMessageDialog(activity3, "🎟️", "确认申请退款", "提交后订单将等待商家处理，期间不能继续配餐退款。确定提交？",
                    "提交申请", "再想想", true, new androidx.emoji2.text.ConfirmedAction(activity3, body, notice0, 9));
                break;
            case 4:
                AnnouncementCallback activity4 = (AnnouncementCallback) host;
                List<JsonObject> notices2 = (List<JsonObject>) payload;
                Integer type3 = (Integer) index;
                JsonObject info0 = notices2.get((Integer) type3);
                // A missing or JSON-null `content` shows as empty text, but `title` must be
                // present or the read fails.
                String content0 = info0.has("content") && !info0.get("content").isJsonNull() ? info0.get("content").getAsString() : "";
                DialogUtils.showInfoDialog(activity4.host.requireContext(), "📢", info0.get("title").getAsString(), content0);
                break;
            case 5:
                // Same as mode 4, except the dialog context comes from the callback's `fragment`
                // rather than its `host`.
                app.home.AnnouncementCallback callback3 = (app.home.AnnouncementCallback) host;
                List<JsonObject> notices0 = (List<JsonObject>) payload;
                Integer type0 = (Integer) index;
                JsonObject info1 = notices0.get((Integer) type0);
                String content1 = info1.has("content") && !info1.get("content").isJsonNull() ? info1.get("content").getAsString() : "";
                DialogUtils.showInfoDialog(callback3.fragment.requireContext(), "📢", info1.get("title").getAsString(), content1);
                break;
            default:
                WorkerCenterActivity activity0 = (WorkerCenterActivity) host;
                String orderId = (String) payload;
                String dispatch2 = (String) index;
                // A null reason becomes empty, so it gets the too-short tip.
                String dispatch1 = dispatch2 == null ? "" : dispatch2.trim();
                // The length is checked after trimming, so "  short  " counts as 5 characters and
                // is rejected without a request.
                if (dispatch1.length() < 10) {
                    UiHelper.showErrorTip(activity0, "申诉理由请不少于 10 字，便于平台核实");
                    return;
                }
                if (dispatch1.length() > 300) {
                    UiHelper.showErrorTip(activity0, "申诉理由请不超过 300 字");
                    return;
                }
                // Sends the order id and the trimmed reason with code 3. Replies are handled by a
                // `ToastTask` bound to the activity.
                Api.run(new CancelOrderRequest(orderId, dispatch1, 3), new ToastTask(activity0));
                break;
        }
    }
}
