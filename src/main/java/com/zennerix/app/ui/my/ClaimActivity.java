package com.zennerix.app.ui.my;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.click.ClickDispatcher;
import app.net.ClaimsLoadCallback;
import app.ui.dispatch.BaseActivity;
import app.ui.util.UiHelper;

/**
 * 保险理赔：选择一笔订单、填写原因和金额后提交理赔，下方列出已有的理赔记录。
 * remark 保存所选订单的 id（由订单行的 ClickDispatcher 写入）。
 */
public class ClaimActivity extends BaseActivity {
    public LinearLayout ordersLayout;
    public LinearLayout recordsLayout;
    public String remark = "";
    public EditText reasonInput;
    public EditText amountInput;
    public TextView submitButton;

    public static String formatTime(long ts) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(ts));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(dp(16), dp(12), dp(16), dp(24));

        TextView back = text("‹ 申请理赔", 17, 0xFF1A1D29);
        back.setTypeface(Typeface.DEFAULT_BOLD);
        back.setOnClickListener(v -> finish());
        page.addView(back);

        page.addView(section("选择订单"));
        ordersLayout = new LinearLayout(this);
        ordersLayout.setOrientation(LinearLayout.VERTICAL);
        page.addView(ordersLayout);

        page.addView(section("理赔原因"));
        reasonInput = new EditText(this);
        reasonInput.setHint("请描述损失经过（至少 5 个字）");
        reasonInput.setMinLines(3);
        page.addView(reasonInput);
        page.addView(section("理赔金额（元）"));
        amountInput = new EditText(this);
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        page.addView(amountInput);

        submitButton = text("提交理赔", 15, 0xFFFFFFFF);
        submitButton.setGravity(Gravity.CENTER);
        submitButton.setBackgroundColor(0xFF00C49A);
        submitButton.setPadding(0, dp(12), 0, dp(12));
        submitButton.setOnClickListener(v -> submit());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = dp(16);
        page.addView(submitButton, lp);

        page.addView(section("理赔记录"));
        recordsLayout = new LinearLayout(this);
        recordsLayout.setOrientation(LinearLayout.VERTICAL);
        page.addView(recordsLayout);

        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(0xFFF5F6FA);
        scroll.addView(page);
        setContentView(scroll);
        loadOrders();
        loadClaims();
    }

    public final void loadOrders() {
        // A worker claims on the orders taken (done ones too), a user on the orders published.
        boolean worker = "worker".equals(Api.roleMode);
        Api.run(() -> worker ? Api.accepted(true) : Api.mine(), new Api.Cb<List<Order>>() {
            @Override
            public void ok(List<Order> orders) {
                if (isFinishing()) return;
                ordersLayout.removeAllViews();
                if (orders.isEmpty()) ordersLayout.addView(text("暂无可理赔的订单", 12, 0xFF767E94));
                for (Order order : orders) {
                    LinearLayout row = new LinearLayout(ClaimActivity.this);
                    row.setPadding(dp(12), dp(10), dp(12), dp(10));
                    row.setBackgroundColor(0xFFFFFFFF);
                    TextView label = text(order.title + " · " + order.id, 13, 0xFFC0C4D4);
                    row.addView(label);
                    JsonObject payload = new JsonObject();
                    payload.addProperty("id", order.id);
                    row.setOnClickListener(new ClickDispatcher(ClaimActivity.this, payload, row, label));
                    LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(-1, -2);
                    rowLp.bottomMargin = dp(4);
                    ordersLayout.addView(row, rowLp);
                }
            }

            @Override
            public void fail(String message) {
                if (isFinishing()) return;
                ordersLayout.removeAllViews();
                ordersLayout.addView(text("订单加载失败：" + message, 12, 0xFF5B6076));
            }
        });
    }

    public final void loadClaims() {
        Api.run(() -> Api.request("GET", "/api/insurance/claims", null), new ClaimsLoadCallback(this));
    }

    public final void submit() {
        String reason = reasonInput.getText().toString().trim();
        double amount;
        try {
            amount = Double.parseDouble(amountInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (remark.isEmpty()) { UiHelper.showErrorTip(this, "请选择要理赔的订单"); return; }
        if (reason.length() < 5) { UiHelper.showErrorTip(this, "请填写至少 5 个字的理赔原因"); return; }
        if (amount <= 0) { UiHelper.showErrorTip(this, "请填写理赔金额"); return; }
        JsonObject body = new JsonObject();
        body.addProperty("orderId", remark);
        body.addProperty("reason", reason);
        body.addProperty("amount", amount);
        submitButton.setEnabled(false);
        submitButton.setText("提交中…");
        Api.run(() -> Api.request("POST", "/api/insurance/claims", body), new Api.Cb<JsonObject>() {
            @Override
            public void ok(JsonObject result) {
                if (isFinishing()) return;
                submitButton.setEnabled(true);
                submitButton.setText("提交理赔");
                reasonInput.setText("");
                amountInput.setText("");
                UiHelper.showErrorTip(ClaimActivity.this, "理赔申请已提交，等待平台审核");
                loadClaims();
            }

            @Override
            public void fail(String message) {
                if (isFinishing()) return;
                submitButton.setEnabled(true);
                submitButton.setText("提交理赔");
                UiHelper.showErrorTip(ClaimActivity.this, message);
            }
        });
    }

    private TextView section(String title) {
        TextView view = text(title, 14, 0xFF1A1D29);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setPadding(0, dp(16), 0, dp(8));
        return view;
    }

    private TextView text(String value, int size, int color) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextSize(size);
        view.setTextColor(color);
        return view;
    }

    public final int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
