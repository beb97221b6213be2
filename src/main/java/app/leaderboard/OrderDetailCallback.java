/*
 * Fills a deposit dialog's icon, title, message and two buttons from a board response. The paid
 * amount is checked before the required one, so exactly one of three states shows: paid with the
 * refund button, required with the pay button, or neither button. A failure shows a warning with
 * the error text. Both paths skip an activity that is finishing or destroyed.
 */
package app.leaderboard;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.google.gson.JsonObject;

import app.support.EmojiUtils;
import app.ui.util.UiHelper;

/**
 * Fills the deposit prompt from the worker's home board. A paid deposit offers the refund; an unpaid
 * required one offers payment; otherwise there is nothing to pay.
 */
public final class OrderDetailCallback implements Api.Cb {
    public final Activity activity;
    public final TextView icon;
    public final TextView title;
    public final TextView message;
    public final TextView primary;
    public final TextView refund;

    public OrderDetailCallback(Activity activity, TextView icon, TextView title, TextView message, TextView primary, TextView refund) {
        this.activity = activity;
        this.icon = icon;
        this.title = title;
        this.message = message;
        this.primary = primary;
        this.refund = refund;
    }

    @Override
    public void ok(Object data) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        JsonObject board = (JsonObject) data;
        // A missing or non-object deposit is read as an empty JsonObject instead of throwing.
        JsonObject deposit = board.has("deposit") && board.get("deposit").isJsonObject()
                ? board.getAsJsonObject("deposit") : new JsonObject();
        double required = UiHelper.optDouble("required", deposit);
        double paid = UiHelper.optDouble("paid", deposit);
        // Paid wins over required: with paid 50 and required 50, the refund state shows rather
        // than the pay prompt.
        if (paid > 0) {
            setIcon("🧧");
            title.setText("保证金已缴纳");
            message.setText("已从余额冻结 ¥" + UiHelper.formatAmount(paid) + "，资金仍属于你；没有进行中的订单时可随时退回。");
            primary.setVisibility(View.GONE);
            refund.setVisibility(View.VISIBLE);
            refund.setText("退回保证金");
        } else if (required > 0) {
            setIcon("🧧");
            title.setText("缴纳接单保证金");
            message.setText("接单前需从钱包余额冻结 ¥" + UiHelper.formatAmount(required) + " 作为保证金，资金仍属于你，无在途单时可随时退回。");
            primary.setVisibility(View.VISIBLE);
            primary.setText("缴纳 ¥" + UiHelper.formatAmount(required));
            refund.setVisibility(View.GONE);
        } else {
            setIcon("✅");
            title.setText("无需缴纳保证金");
            message.setText("当前账号无需缴纳保证金，可直接接单。");
            primary.setVisibility(View.GONE);
            refund.setVisibility(View.GONE);
        }
    }

    private void setIcon(String emoji) {
        // A non-zero resource means a drawable exists for the emoji; it is drawn to the left of
        // the cleared text with 40 passed as its size. Otherwise the emoji itself is shown as
        // text.
        int res = EmojiUtils.emojiIconRes(emoji);
        if (res != 0) {
            icon.setText("");
            EmojiUtils.setLeftIcon(icon, res, 40);
        } else {
            icon.setText(emoji);
        }
    }

    @Override
    public void fail(String error) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        setIcon("⚠️");
        title.setText("暂时无法读取保证金");
        // The error text passed to fail becomes the message body as it is.
        message.setText(error);
        primary.setVisibility(View.GONE);
        refund.setVisibility(View.GONE);
    }
}
