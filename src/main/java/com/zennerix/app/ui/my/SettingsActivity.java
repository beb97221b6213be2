package com.zennerix.app.ui.my;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;

import java.util.Locale;

import app.drawable.SwitchRow;
import app.net.SettingsClickListener;
import app.ui.util.UiHelper;

/**
 * 设置：消息偏好、账号安全、协议与规则、检查更新、关于、注销与退出。每一项点击交给
 * SettingsClickListener（按 action 分派）；注销申请的状态由 refreshAccountStatus() 取回。
 */
public class SettingsActivity extends PageActivity {
    public static final int NONE = 0;

    /** ICP 备案号（关于弹窗里显示并链接），空串表示办理中。 */
    public String startTime = "";
    /** 公安备案号。 */
    public String endTime = "";
    /** App 备案号。 */
    public String remark = "";
    /** 客服电话，空串时关于弹窗不显示这一行。 */
    public String phoneNumber = "";
    /** Whether an account-deletion request is in its cooling-off period. */
    public boolean pushEnabled;
    /** Days left of that cooling-off period. */
    public int hour;
    public TextView accountStatusView;

    public static String formatHour(int hour) {
        return String.format(Locale.US, "%02d", hour);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.applyLightStatusBar(this);
        LinearLayout root = page(0xFFF6F7FB, "设置", new SettingsClickListener(this, 0));
        setContentView(root);
        UiHelper.applyWindowInsets(this, root.getChildAt(0), 8);
        LinearLayout page = scrollList(root, 16, 12, 16, 24);

        LinearLayout notify = UiHelper.createCard(this);
        addEntry(notify, "消息接收偏好", null, 8);
        addEntry(notify, "系统通知设置", null, 7);
        page.addView(notify);

        LinearLayout account = UiHelper.createCard(this);
        addEntry(account, "设置登录密码", null, 6);
        addEntry(account, "隐私与安全", null, 9);
        accountStatusView = addEntry(account, "注销账号", "", 5);
        page.addView(account);

        LinearLayout rules = UiHelper.createCard(this);
        addEntry(rules, "服务协议", null, 10);
        addEntry(rules, "隐私政策", null, 12);
        addEntry(rules, "内容安全规范", null, 11);
        addEntry(rules, "交易与资金规则", null, 14);
        addEntry(rules, "保价与赔付规则", null, 1);
        addEntry(rules, "师傅入驻协议", null, 13);
        page.addView(rules);

        LinearLayout app = UiHelper.createCard(this);
        addEntry(app, "检查更新", null, 3);
        addEntry(app, "关于", null, 2);
        page.addView(app);

        Button logout = UiHelper.createButton(this, "退出登录", false);
        logout.setOnClickListener(new SettingsClickListener(this, 4));
        page.addView(logout, new LinearLayout.LayoutParams(-1, -2));

        loadFilings();
        refreshAccountStatus();
    }

    /** One tappable row; returns the value text on its right so it can be updated. */
    private TextView addEntry(LinearLayout card, String title, String value, int action) {
        return addRow(card, title, value, new SettingsClickListener(this, action));
    }

    /** The filing numbers and service phone shown in the about dialog. */
    public final void loadFilings() {
        Api.run(() -> Api.request("GET", "/api/app/filing", null), new Api.Cb<JsonObject>() {
            @Override
            public void ok(JsonObject filing) {
                startTime = UiHelper.optString("icp", filing);
                endTime = UiHelper.optString("police", filing);
                remark = UiHelper.optString("app", filing);
                phoneNumber = UiHelper.optString("phone", filing);
            }

            @Override
            public void fail(String message) {
            }
        });
    }

    /** Asks whether an account-deletion request is pending and shows its days left on the row. */
    public final void refreshAccountStatus() {
        Api.run(() -> Api.request("GET", "/api/me/cancellation", null), new Api.Cb<JsonObject>() {
            @Override
            public void ok(JsonObject body) {
                if (isFinishing()) return;
                JsonObject request = body.has("request") && body.get("request").isJsonObject() ? body.getAsJsonObject("request") : null;
                pushEnabled = request != null && "pending".equals(UiHelper.optString("status", request));
                hour = pushEnabled ? (int) UiHelper.optLong("remainingDays", request) : 0;
                accountStatusView.setText(pushEnabled ? "冷静期剩余 " + Math.max(hour, 0) + " 天" : "");
            }

            @Override
            public void fail(String message) {
            }
        });
    }

    /** A row with a title, a description and a switch, added to parent. */
    public final SwitchRow addSwitchItem(LinearLayout parent, String title, String desc, boolean checked) {
        LinearLayout row = UiHelper.createRow(this);
        row.setPadding(0, dp(10), 0, dp(10));
        LinearLayout texts = new LinearLayout(this);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(UiHelper.createText(this, title, 15, 0xFF1A1D29));
        TextView descView = UiHelper.createText(this, desc, 12, 0xFF767E94);
        descView.setPadding(0, dp(4), dp(8), 0);
        texts.addView(descView);
        row.addView(texts, new LinearLayout.LayoutParams(0, -2, 1f));
        SwitchCompat toggle = new SwitchCompat(this);
        toggle.setChecked(checked);
        row.addView(toggle);
        row.setOnClickListener(v -> toggle.toggle());
        parent.addView(row);
        return new SwitchRow(row, toggle);
    }

    /** A button showing a whole hour, e.g. "22:00". */
    public final Button createHourButton(int hour) {
        Button button = new Button(this);
        button.setText(formatHour(hour) + ":00");
        button.setTextSize(13);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setAllCaps(false);
        return button;
    }

    /** Makes the first occurrence of shown in text a link to url. */
    public final void linkSpan(SpannableString text, String shown, String url) {
        int start = text.toString().indexOf(shown);
        if (start < 0) return;
        text.setSpan(new URLSpan(url), start, start + shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
