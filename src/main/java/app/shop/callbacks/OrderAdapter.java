/*
 * Binds the activity's order list to order cards, reading the list straight from the activity
 * rather than keeping a copy. Each bind resets the text, visibility, styling and click listeners
 * of a reused holder, so nothing from the previous order shows through. The reorder and urge
 * buttons get an OrderActionClickListener that holds this adapter, the order and the holder. The
 * confirm button and photo get a ShopClickListener.
 */
package app.shop.callbacks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;
import com.zennerix.app.model.Order;
import app.order.OrderClickListener;
import app.support.ImageLoader;
import app.support.PaymentSheet;
import com.zennerix.app.ui.shop.ShopOrdersActivity;
import app.util.StringFormatter;

import java.util.Date;

public final class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final ShopOrdersActivity activity;

    public OrderAdapter(ShopOrdersActivity activity) {
        this.activity = activity;
    }

    // 条目数
    @Override
    public int getItemCount() {
        // The count comes from the activity's list, so changes to that list must be made there for
        // the adapter to see them.
        return activity.orders.size();
    }

    // 创建条目
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShopOrderViewHolder(StringFormatter.inflate(parent, R.layout.item_shop_order, parent, false));
    }

    // 绑定条目
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        ShopOrderViewHolder h = (ShopOrderViewHolder) rawHolder;
        ShopOrdersActivity a = activity;
        Order order = a.orders.get(position);
        // A null status becomes "", so every equals check below fails and the row gets the generic
        // label and the default teal colour.
        String status = order.status != null ? order.status : "";

        // shop_confirm 单显示为"历史待确认"，其他状态用通用文案
        boolean isShopConfirm = "shop_confirm".equals(status);
        String label = isShopConfirm ? "历史待确认" : Order.label(status);
        h.statusText.setText(label);
        // 状态文字色：待支付/待确认橙，已取消/关闭灰，已完成绿，其余青绿
        boolean isUnpaid = "unpaid".equals(status);
        boolean pendingConfirm = isShopConfirm || isUnpaid;
        boolean closed = "cancelled".equals(status) || "closed".equals(status);
        // The checks run in order, so "shop_confirm" and "unpaid" give orange, "cancelled" or
        // "closed" give grey, "done" gives green, and anything else, such as "open", gives teal.
        h.statusText.setTextColor(pendingConfirm ? 0xFFF79009
                : closed ? 0xFF767E94
                : "done".equals(status) ? 0xFF12B76A
                : 0xFF009E7E);
        // ts == 0 时留空白
        String timeStr;
        // A negative timestamp is also left blank, not only zero.
        if (order.ts > 0) {
            Date orderTime = new Date(order.ts);
            timeStr = a.dateFormat.format(orderTime);
        } else {
            timeStr = "";
        }
        h.timeText.setText(timeStr);
        if (order.receiver != null) {
            h.nameText.setText(order.receiver.name != null ? order.receiver.name : "");
            h.phoneText.setText(order.receiver.phone != null ? order.receiver.phone : "");
        } else {
            h.nameText.setText("顾客");
            h.phoneText.setText("");
        }
        h.addressText.setText(order.toLocation != null ? order.toLocation : "");
        // 物品说明：非空才显示
        String goods = order.shopNote != null ? order.shopNote : "";
        // The prefixed text is set even when the row is hidden; only the visibility depends on
        // whether the note is empty.
        h.noteText.setVisibility(goods.isEmpty() ? View.GONE : View.VISIBLE);
        h.noteText.setText("物品说明：" + goods);
        // A null reward is formatted as 0 rather than being left out.
        String feeStr = "配送费 ¥" + PaymentSheet.formatAmount(order.reward == null ? 0 : order.reward);
        h.feeText.setText(feeStr);

        // 取件码：有码且未核销才显示
        String code = order.pickupCode != null ? order.pickupCode : "";
        // A code that is present but already verified is hidden too, and the old text is not
        // cleared because the view is invisible.
        boolean showPickupCode = !code.isEmpty() && !order.pickupCodeVerified;
        h.pickupCodeText.setVisibility(showPickupCode ? View.VISIBLE : View.GONE);
        if (showPickupCode) {
            h.pickupCodeText.setText("取件码 " + code + "（师傅取件时出示，勿提前告知）");
        }

        // 催单次数徽章：仅当催过才显示
        h.urgeCountText.setVisibility(order.urgeCount > 0 ? View.VISIBLE : View.GONE);
        if (order.urgeCount > 0) {
            h.urgeCountText.setText("已催 " + order.urgeCount + " 次");
        }
        // 催单按钮：open / doing 时显示，催过后文字改为「再次催单」
        boolean canUrge = "open".equals(status) || "doing".equals(status);
        h.urgeButton.setVisibility(canUrge ? View.VISIBLE : View.GONE);
        // ViewHolder 可能被复用，先清旧的 listener，避免点到上一条订单
        h.urgeButton.setOnClickListener(null);
        if (canUrge) {
            // It is re-enabled on every bind so that a disabled state from a reused holder does
            // not carry over.
            h.urgeButton.setEnabled(true);
            h.urgeButton.setText(order.urgeCount > 0 ? "再次催单" : "催单");
            // Action 1 reaches the urge branch, since every non-zero code is treated as urge.
            h.urgeButton.setOnClickListener(new OrderActionClickListener(this, order, h, 1));
        }
        // The reorder listener is attached for every status; this method never changes that
        // button's visibility.
        h.reorderButton.setOnClickListener(new OrderActionClickListener(this, order, h, 0));
        h.itemView.setOnClickListener(new OrderClickListener(order, 1));
        // 待支付单才显示确认按钮和附加行
        boolean showConfirm = isUnpaid;
        h.confirmButton.setVisibility(showConfirm ? View.VISIBLE : View.GONE);
        boolean showExtraRow = showConfirm;
        h.extraRow.setVisibility(showExtraRow ? View.VISIBLE : View.GONE);

        // 当前最相关的按钮高亮：unpaid → confirmButton；可催单 → urgeButton；其他 → reorderButton
        boolean urgeVisible = h.urgeButton.getVisibility() == View.VISIBLE;
        TextView primary;
        if (isUnpaid) {
            primary = h.confirmButton;
        } else if (urgeVisible) {
            primary = h.urgeButton;
        } else {
            primary = h.reorderButton;
        }
        // All three buttons are restyled on each bind, so a reused holder loses its old highlight.
        // Exactly one of them gets the primary background and colour.
        TextView[] allBtns = {h.confirmButton, h.urgeButton, h.reorderButton};
        for (TextView btn : allBtns) {
            boolean isPrimary = btn == primary;
            btn.setBackgroundResource(isPrimary ? R.drawable.bg_shop_btn_primary : R.drawable.bg_shop_btn_secondary);
            btn.setTextColor(ContextCompat.getColor(a, isPrimary ? 2131035148 : 2131034169));
        }
        if (isUnpaid) {
            // The confirm handler with code 6 is attached only for unpaid orders, which are the
            // only ones that show the button.
            h.confirmButton.setOnClickListener(new ShopClickListener(6, this, order));
        }

        // 照片：取件凭证，非空才展示
        String photoUrl = order.fromShop != null && order.fromShop.pickupPhoto != null
                ? order.fromShop.pickupPhoto : "";
        // 经营快照：有明细项才显示
        boolean hasBreakdown = order.shopBreakdown != null
                && order.shopBreakdown.items != null && !order.shopBreakdown.items.isEmpty();
        // When there is no breakdown, the container is hidden and its text is not updated.
        h.breakdownContainer.setVisibility(hasBreakdown ? View.VISIBLE : View.GONE);
        h.photoView.setVisibility(photoUrl.isEmpty() ? View.GONE : View.VISIBLE);
        if (!photoUrl.isEmpty()) {
            ImageLoader.load(photoUrl, h.photoView, 10f);
            h.photoView.setOnClickListener(new ShopClickListener(7, this, photoUrl));
        } else {
            // The listener is cleared when there is no photo, so a reused row cannot open the
            // previous order's image.
            h.photoView.setOnClickListener(null);
        }
        // 本单利润 = 货款 + 线下配送费 - 货品成本 - 平台跑腿费（reward 为 null 按 0 算）
        if (hasBreakdown) {
            double goodsAmount = order.shopBreakdown.goodsAmount;
            double poster = order.fromShop != null ? order.fromShop.posterFee : 0;
            double cost = order.shopBreakdown.costAmount;
            double reward = order.reward != null ? order.reward : 0;
            // For example, goods 50 + poster 5 − cost 30 − reward 8 gives 17. A missing fromShop
            // or reward counts as 0, and the result can be negative.
            double profit = goodsAmount + poster - cost - reward;
            String summary = "货款 ¥" + PaymentSheet.formatAmount(goodsAmount)
                    + "  ·  线下配送 ¥" + PaymentSheet.formatAmount(poster)
                    + "  ·  货品成本 ¥" + PaymentSheet.formatAmount(cost)
                    + "  ·  平台跑腿 ¥" + PaymentSheet.formatAmount(reward) + "\n"
                    + "本单利润 ¥" + PaymentSheet.formatAmount(profit);
            h.breakdownText.setText(summary);
        }
    }
}
