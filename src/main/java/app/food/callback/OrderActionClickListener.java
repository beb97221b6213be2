/*
 * Click handler for the action buttons on a row in the food orders list; `order` is that row's raw
 * JSON. Each branch casts the adapter's host to `FoodOrdersActivity` and reads the order id from
 * the JSON. Action 0 opens the payment sheet when the "order_pay" switch is on. Action 1 asks for
 * cancel confirmation, action 2 collects a refund reason, and action 3 sends an `ApiRequest`
 * straight away. Action 4 builds a rating bottom sheet in code, and any other value opens
 * `DetailActivity` with the order id.
 */
package app.food.callback;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.food.FoodHomeActivity;
import com.zennerix.app.ui.food.FoodOrdersActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.click.ApiRequest;
import app.scroll.TypedAdapter;
import app.support.ActionClickListener;
import app.support.ActionConsumer;
import app.support.BackDismissDialog;
import app.support.DialogUtils;
import app.support.CallbackRegistry;
import app.support.PaymentSheet;
import app.support.RatingClickListener;
import app.ui.dispatch.TextStyler;
import app.ui.dispatch.UiDispatchTask;
import app.ui.util.UiHelper;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public final class OrderActionClickListener implements View.OnClickListener {
  /**
   * Selects the branch in onClick: values 0 to 4 have their own cases, and every other value falls
   * to the detail screen.
   */
  public final int actionType;

  /**
   * Its host must be a FoodOrdersActivity, because every branch casts it.
   */
  public final TypedAdapter holder;
  public final JsonObject order;

  public OrderActionClickListener(TypedAdapter typedAdapter, JsonObject jsonObject, int i) {
    actionType = i;
    holder = typedAdapter;
    order = jsonObject;
  }

  @Override
  public final void onClick(View view) {
    switch (actionType) {
      case 0: {
        FoodOrdersActivity foodOrdersActivity = (FoodOrdersActivity) holder.host;
        Order orderModel = new Gson().fromJson(order, Order.class);
        // If the JSON parses to null or has no id, the click does nothing.
        if (orderModel != null && orderModel.id != null) {
          // With the "order_pay" switch off, the user gets an explanatory tip and no payment sheet
          // opens.
          if (!CallbackRegistry.isEnabled("order_pay")) {
            UiHelper.showErrorTip(foodOrdersActivity, "官方在线支付尚未接入，订单暂无法支付；可取消后稍后再试");
          } else {
            Order.PaymentQuote paymentQuote = new Order.PaymentQuote();
            orderModel.paymentQuote = paymentQuote;
            // The amount comes from the row's raw "payable" field, just as at checkout.
            paymentQuote.amount = FoodHomeActivity.jsonDouble("payable", order);
            // OrderPaymentListener reloads the order list once the sheet reports back.
            PaymentSheet.showPaySheet(foodOrdersActivity, orderModel, new OrderPaymentListener(foodOrdersActivity));
          }
        }
        return;
      }
      case 1: {
        FoodOrdersActivity foodOrdersActivity2 = (FoodOrdersActivity) holder.host;
        String orderId = FoodHomeActivity.jsonString("id", order);
        // The message depends on the status: "unpaid" orders get the no-charge text, and any other
        // status gets the refund-to-original-channel text. The confirm task carries the order id.
        DialogUtils.showConfirm(foodOrdersActivity2, "🧾", "取消订单",
            "unpaid".equals(FoodHomeActivity.jsonString("status", order))
                ? "取消后不会产生任何扣款，确定取消？"
                : "商家尚未接单，取消后支付款将按原支付渠道退回。确定取消？",
            "取消订单", "再想想", true, new UiDispatchTask(15, foodOrdersActivity2, orderId));
        return;
      }
      case 2: {
        FoodOrdersActivity foodOrdersActivity3 = (FoodOrdersActivity) holder.host;
        String orderId = FoodHomeActivity.jsonString("id", order);
        // The three preset reasons are offered as quick picks with empty initial text; the
        // ActionConsumer receives the result together with the order id.
        DialogUtils.showReasonInput(foodOrdersActivity3, "申请退款",
            "说明退款原因，商家会尽快处理；未接单前取消可全额原路退回",
            "",
            Arrays.asList("点错了", "临时有事", "等待时间太长"), new ActionConsumer(3, foodOrdersActivity3, orderId));
        return;
      }
      case 3: {
        FoodOrdersActivity foodOrdersActivity4 = (FoodOrdersActivity) holder.host;
        String orderId = FoodHomeActivity.jsonString("id", order);
        // This action needs no confirmation: the request goes out immediately and its reply goes
        // to OrderActionCallback.
        Api.run(new ApiRequest(orderId, 4), new OrderActionCallback(foodOrdersActivity4));
        return;
      }
      case 4: {
        FoodOrdersActivity foodOrdersActivity5 = (FoodOrdersActivity) holder.host;
        String orderId = FoodHomeActivity.jsonString("id", order);
        // The shop name is read from the nested "food" object. When "food" is missing or is not an
        // object, the lookup runs against an empty JsonObject.
        String shopName = FoodHomeActivity.jsonString("shopName",
            order.has("food") && order.get("food").isJsonObject() ? order.getAsJsonObject("food") : new JsonObject());
        String subtitle;
        // With no shop name, the subtitle falls back to generic wording instead of prefixing the
        // name.
        if (shopName.isEmpty()) {
          subtitle = "你的评价会帮助其他顾客做选择";
        } else {
          subtitle = shopName.concat(" · 你的评价会帮助其他顾客");
        }
        List<String> tags = Arrays.asList("准时送达", "包装完好", "味道不错", "分量足", "配送贴心");
        // Carries the order id and is handed to the submit button's listener below, which runs it.
        androidx.fragment.app.DialogAction submitAction = new androidx.fragment.app.DialogAction(2, foodOrdersActivity5, orderId);
        BackDismissDialog dialog = new BackDismissDialog(foodOrdersActivity5);
        LinearLayout layout = new LinearLayout(foodOrdersActivity5);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = DialogUtils.dp(foodOrdersActivity5, 20);
        layout.setPadding(padding, 0, padding, padding);
        TextView titleView = new TextView(foodOrdersActivity5);
        DialogUtils.styleTitle(titleView, "评价本次外卖");
        layout.addView(titleView);
        TextView subtitleView = new TextView(foodOrdersActivity5);
        TextStyler.apply(subtitleView, subtitle == null ? "" : subtitle, 12.0f, -9011564);
        subtitleView.setLineSpacing(0.0f, 1.3f);
        subtitleView.setPadding(0, DialogUtils.dp(foodOrdersActivity5, 6), 0, 0);
        layout.addView(subtitleView);
        // rating[0] holds the selected star count, updated by the star click listeners.
        int[] rating = {5};
        // Filled in the loop below and shared with every star listener, so one click can reach all
        // five stars.
        TextView[] stars = new TextView[5];
        LinearLayout starRow = new LinearLayout(foodOrdersActivity5);
        starRow.setOrientation(LinearLayout.HORIZONTAL);
        starRow.setPadding(0, DialogUtils.dp(foodOrdersActivity5, 14), 0, 0);
        for (int i = 0; i < 5; i++) {
          TextView star = new TextView(foodOrdersActivity5);
          star.setText("★");
          star.setTextSize(32.0f);
          star.setIncludeFontPadding(false);
          star.setPadding(0, 0, DialogUtils.dp(foodOrdersActivity5, 10), 0);
          star.setClickable(true);
          star.setFocusable(true);
          // Each star's listener receives the shared rating array, the star's own index and the
          // full star array.
          star.setOnClickListener(new RatingClickListener(rating, i, stars, 0));
          stars[i] = star;
          starRow.addView(star);
        }
        // Initial colouring: stars whose index is below rating[0] get the highlight colour, so
        // with the starting value 5 all five are highlighted.
        for (int i = 0; i < 5; i++) {
          stars[i].setTextColor(i < rating[0] ? -552951 : -4143916);
        }
        layout.addView(starRow);
        // Insertion-ordered and free of duplicates; the same set is shared by the tag listeners
        // and the submit listener.
        LinkedHashSet<String> selectedTags = new LinkedHashSet<>();
        if (tags != null && !tags.isEmpty()) {
          HorizontalScrollView tagScroll = new HorizontalScrollView(foodOrdersActivity5);
          tagScroll.setHorizontalScrollBarEnabled(false);
          LinearLayout tagRow = new LinearLayout(foodOrdersActivity5);
          tagRow.setOrientation(LinearLayout.HORIZONTAL);
          for (int i = 0; i < tags.size(); i++) {
            String tag = tags.get(i);
            TextView tagView = new TextView(foodOrdersActivity5);
            tagView.setText(tag);
            tagView.setTextSize(12.0f);
            tagView.setGravity(Gravity.CENTER);
            tagView.setPadding(DialogUtils.dp(foodOrdersActivity5, 12), DialogUtils.dp(foodOrdersActivity5, 6),
                DialogUtils.dp(foodOrdersActivity5, 12), DialogUtils.dp(foodOrdersActivity5, 6));
            tagView.setBackgroundResource(2131165365);
            tagView.setTextColor(-10788746);
            tagView.setClickable(true);
            tagView.setFocusable(true);
            tagView.setOnClickListener(new app.action.ActionClickListener(selectedTags, tag, tagView, 3));
            LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only tags after the first get a left margin, so the first tag lines up with the
            // dialog's padding.
            if (i > 0) {
              tagParams.leftMargin = DialogUtils.dp(foodOrdersActivity5, 8);
            }
            tagRow.addView(tagView, tagParams);
          }
          tagScroll.addView(tagRow);
          LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          scrollParams.topMargin = DialogUtils.dp(foodOrdersActivity5, 14);
          layout.addView(tagScroll, scrollParams);
        }
        EditText commentInput = new EditText(foodOrdersActivity5);
        commentInput.setHint("说说这次的用餐体验（可选）");
        commentInput.setTextSize(14.0f);
        commentInput.setHintTextColor(-9011564);
        commentInput.setTextColor(-15065815);
        commentInput.setBackgroundResource(2131165511);
        commentInput.setGravity(Gravity.START | Gravity.TOP);
        commentInput.setMinLines(3);
        int inputPadding = DialogUtils.dp(foodOrdersActivity5, 12);
        commentInput.setPadding(inputPadding, inputPadding, inputPadding, inputPadding);
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        inputParams.topMargin = DialogUtils.dp(foodOrdersActivity5, 14);
        layout.addView(commentInput, inputParams);
        TextView submitView = new TextView(foodOrdersActivity5);
        submitView.setText("提交评价");
        submitView.setTextSize(15.0f);
        submitView.setTypeface(null, Typeface.BOLD);
        submitView.setTextColor(Color.WHITE);
        submitView.setGravity(Gravity.CENTER);
        submitView.setBackgroundResource(2131165337);
        submitView.setClickable(true);
        submitView.setFocusable(true);
        LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, DialogUtils.dp(foodOrdersActivity5, 48));
        submitParams.topMargin = DialogUtils.dp(foodOrdersActivity5, 16);
        // The submit listener gets live references to the rating array, the input and the tag set,
        // so it reads their state at click time.
        submitView.setOnClickListener(new ActionClickListener(dialog, submitAction, rating, commentInput, selectedTags, 0));
        layout.addView(submitView, submitParams);
        // The content must be set before the sheet is configured and shown.
        dialog.setContentView(layout);
        DialogUtils.configureSheet(dialog, false);
        dialog.show();
        return;
      }
      default: {
        FoodOrdersActivity foodOrdersActivity6 = (FoodOrdersActivity) holder.host;
        Intent intent = new Intent(foodOrdersActivity6, DetailActivity.class);
        intent.putExtra("id", FoodHomeActivity.jsonString("id", order));
        foodOrdersActivity6.startActivity(intent);
        return;
      }
    }
  }
}
