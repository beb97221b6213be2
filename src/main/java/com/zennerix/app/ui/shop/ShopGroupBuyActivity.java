/*
 * Runs a merchant screen for redeeming group-buy vouchers, either by typed code or by launching a
 * QR scanner, and lists the most recent redemptions. Two result launchers are registered at
 * construction and handed to ScanResultCallback with different indices. Each onResume fires two
 * API requests. loadRecords first shows a pulsing skeleton card if the list is empty.
 * renderRecords later swaps the previous records card for a new one built from the response's
 * "list" array. fadeAnimator is shared state that stopFadeAnimation and onDestroy both cancel, so
 * the skeleton pulse never outlives the load or the activity.
 */
package com.zennerix.app.ui.shop;

import app.net.ApiRequest;

import app.shop.callbacks.ClickListener;
import app.shop.callbacks.ShopGroupBuyStatsCallback;
import app.shop.callbacks.ScanResultCallback;
import app.shop.callbacks.RecordsCallback;
import app.shop.callbacks.ShopClickListener;

import scan.ScannerOptions;

import contract.ResultContract;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;

import app.ui.dispatch.BaseActivity;

import app.ui.util.UiHelper;

import app.support.AnimUtil;

import java.util.Arrays;
import java.util.Date;

/**
 * 商家核销中心：输入券码或扫码核销团购券，同时显示最近核销记录。
 */
public class ShopGroupBuyActivity extends BaseActivity {
    public EditText codeInput;
    public LinearLayout listContainer;
    public LinearLayout recordsLayout;
    /**
     * Raw ArrayList, so any element type compiles here; callers must agree on what they store.
     */
    public final java.util.ArrayList recordItems = new java.util.ArrayList<>();
    public com.google.gson.JsonObject responseData = new com.google.gson.JsonObject();
    public boolean isFirstLoad = true;
    public boolean isLoading = false;
    public boolean hasError = false;
    public boolean isEmptyState = false;
    public boolean isRefreshing = false;
    /**
     * Holds the running skeleton pulse so it can be cancelled later; null whenever no pulse is
     * active.
     */
    public android.animation.ValueAnimator fadeAnimator;
    /**
     * Used both in the records header label and in the revoke-window check in renderRecords, so
     * changing it keeps the two consistent.
     */
    public int revokeWindowHours = 2;

    public final ActivityResultLauncher scanLauncher;
    public final ActivityResultLauncher resultLauncher;

    /**
     * Registration happens in the constructor because androidx requires launchers to be registered
     * before the activity reaches STARTED; moving it into a click handler would throw.
     */
    public ShopGroupBuyActivity() {
        ResultContract scanContract = new ResultContract(3);
        // Both launchers share ScanResultCallback and differ only by the index passed with the
        // activity.
        scanLauncher = registerForActivityResult(scanContract, new ScanResultCallback(this, 0));
        ResultContract resultContract = new ResultContract(1);
        resultLauncher = registerForActivityResult(resultContract, new ScanResultCallback(this, 1));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setLightStatusBar(this);

        setContentView(R.layout.activity_shop_group_buy);
        UiHelper.applyWindowInsets(this, findViewById(R.id.rootView), 12);

        // Must be assigned before onResume, because loadRecords and renderRecords dereference it.
        listContainer = findViewById(R.id.listContainer);

        // 顶部导航
        findViewById(R.id.btnBack).setOnClickListener(new ClickListener(this, 0));

        // 内容卡片
        findViewById(R.id.btnRedeem).setOnClickListener(new ClickListener(this, 1));
        // The back, redeem and in-card scan buttons each get a ClickListener bound to this
        // activity with a distinct index.
        findViewById(R.id.btnScanInCard).setOnClickListener(new ClickListener(this, 2));
    }

    public static final int DEFAULT_CODE = 0;

    /**
     * Builds the scanner options and launches ShopScanActivity through scanLauncher; the result
     * arrives in the ScanResultCallback registered with index 0.
     */
    public final void openScanner() {
        ScannerOptions scanIntegrator = new ScannerOptions();
        scanIntegrator.captureActivity = ShopScanActivity.class;
        // Only QR codes are accepted, so barcodes of other formats are ignored by the scanner.
        scanIntegrator.formats = Arrays.asList("QR_CODE");
        scanIntegrator.extras.put("PROMPT_MESSAGE", "将顾客的券二维码放入框内");
        scanIntegrator.extras.put("BEEP_ENABLED", false);
        scanIntegrator.extras.put("SCAN_ORIENTATION_LOCKED", true);
        scanIntegrator.extras.put("BARCODE_IMAGE_ENABLED", false);
        this.scanLauncher.launch(scanIntegrator);
    }

    /**
     * Appends a bold section title and then a single-line rounded input to parent, returning the
     * input so the caller can read its text later. The -1/-2 sizes are MATCH_PARENT/WRAP_CONTENT,
     * so the field spans the parent's width.
     */
    public final EditText addInputField(int inputType, LinearLayout parent, String label, String hint) {
        addSectionTitle(parent, label);

        EditText input = new EditText(this);
        input.setHint(hint);
        input.setTextSize(14);
        input.setTextColor(Color.rgb(26, 29, 41));
        input.setHintTextColor(Color.rgb(118, 126, 148));
        input.setSingleLine(true);
        input.setInputType(inputType);
        input.setBackgroundResource(R.drawable.bg_input_rounded);
        int padding = UiHelper.dpToPxInt(this, 12);
        input.setPadding(padding, padding, padding, padding);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = UiHelper.dpToPxInt(this, 6);
        parent.addView(input, lp);
        return input;
    }

    public final void addSectionTitle(LinearLayout parent, String text) {
        TextView tv = UiHelper.createText(this, text, 12, Color.rgb(91, 96, 118));
        tv.setTypeface(null, Typeface.BOLD);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        lp.topMargin = UiHelper.dpToPxInt(this, 12);
        parent.addView(tv, lp);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each resume issues a RecordsCallback request and then, via loadRecords, a
        // ShopGroupBuyStatsCallback request, so returning to the screen always refetches.
        Api.run(new ApiRequest(17), new RecordsCallback(this));
        loadRecords();
    }

    /**
     * 显示骨架屏并请求数据
     */
    public final void loadRecords() {
        // 显示骨架屏
        if (listContainer.getChildCount() == 0) {
            listContainer.removeAllViews();
            LinearLayout skeleton = UiHelper.createCard(this);
            skeleton.addView(createPlaceholder(140, 16));

            View line1 = new View(this);
            line1.setBackgroundResource(R.drawable.bg_pill_placeholder);
            LinearLayout.LayoutParams line1Params = new LinearLayout.LayoutParams(-1, UiHelper.dpToPxInt(this, 14));
            line1Params.topMargin = UiHelper.dpToPxInt(this, 12);
            line1.setLayoutParams(line1Params);
            skeleton.addView(line1);

            View line2 = new View(this);
            line2.setBackgroundResource(R.drawable.bg_pill_placeholder);
            LinearLayout.LayoutParams line2Params = new LinearLayout.LayoutParams(-1, UiHelper.dpToPxInt(this, 12));
            line2Params.topMargin = UiHelper.dpToPxInt(this, 8);
            line2.setLayoutParams(line2Params);
            skeleton.addView(line2);

            LinearLayout row = UiHelper.createRow(this);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
            rowParams.topMargin = UiHelper.dpToPxInt(this, 16);
            row.setLayoutParams(rowParams);
            row.addView(createPlaceholder(84, 20));
            row.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1f));
            row.addView(createPlaceholder(52, 12));
            skeleton.addView(row);

            listContainer.addView(skeleton);

            // 启动淡入淡出动画循环
            fadeAnimator = AnimUtil.startFadeLoop(listContainer);
        }
        Api.run(new ApiRequest(16), new ShopGroupBuyStatsCallback(this));
    }

    /**
     * 停止淡入淡出动画
     */
    public static void stopFadeAnimation(ShopGroupBuyActivity activity) {
        if (activity.fadeAnimator != null) {
            activity.fadeAnimator.cancel();
            activity.fadeAnimator = null;
        }
        activity.listContainer.setAlpha(1f);
    }

    /**
     * 渲染核销记录
     */
    public static void renderRecords(ShopGroupBuyActivity activity, com.google.gson.JsonObject data) {
        // Removes the previous records card only if it is still attached to listContainer, so
        // repeated renders replace the card instead of stacking copies.
        if (activity.recordsLayout != null && activity.recordsLayout.getParent() == activity.listContainer) {
            activity.listContainer.removeView(activity.recordsLayout);
        }

        LinearLayout card = UiHelper.createCard(activity);
        card.addView(UiHelper.createLabeledRow(activity, "核销记录", "撤销留痕 · 限 " + activity.revokeWindowHours + " 小时"));

        com.google.gson.JsonArray items = new com.google.gson.JsonArray();
        if (data != null && data.has("list") && data.get("list").isJsonArray()) {
            items = data.getAsJsonArray("list");
        }

        // Chooses between the failure and the empty messages. For example, data == null gives the
        // failure text with a pull-to-refresh hint, while {"list":[]} gives the no-records text.
        if (items.size() == 0) {
            String message = data == null ? "核销记录加载失败" : "还没有核销记录";
            String hint = data == null ? "下拉刷新重试" : "核销券码后，记录会出现在这里";
            card.addView(UiHelper.createEmptyView(activity, R.drawable.ic_statist_group_buy, message, hint));
        }

        int showCount = 0;
        // At most 10 rows are rendered. Entries that are not JSON objects are skipped and not
        // counted, so with 15 object entries exactly 10 rows appear.
        for (int i = 0; i < items.size() && showCount < 10; i++) {
            if (items.get(i).isJsonObject()) {
                // A divider goes before every rendered row except the first, so n rows get n-1
                // dividers.
                if (showCount > 0) {
                    card.addView(UiHelper.createDividerLine(activity));
                }
                com.google.gson.JsonObject record = items.get(i).getAsJsonObject();

                LinearLayout recordRow = new LinearLayout(activity);
                recordRow.setOrientation(LinearLayout.VERTICAL);
                int recordPad = UiHelper.dpToPxInt(activity, 8);
                recordRow.setPadding(0, recordPad, 0, recordPad);
                recordRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

                boolean revoked = record.has("revoked") && record.get("revoked").getAsBoolean();
                LinearLayout top = UiHelper.createRow(activity);
                TextView code = UiHelper.createText(activity, UiHelper.optString("code", record), 15, Color.rgb(26, 29, 41));
                code.setTypeface(Typeface.DEFAULT_BOLD);
                code.setLetterSpacing(0.04f);
                top.addView(code, createWeightLayoutParams());
                top.addView(UiHelper.createText(activity, revoked ? "已撤销" : "已核销", 11, revoked ? Color.rgb(118, 126, 148) : Color.rgb(0, 158, 126)));
                recordRow.addView(top);

                String product = UiHelper.optString("productTitle", record);
                String sku = UiHelper.optString("skuTitle", record);
                if (product.isEmpty()) product = "团购套餐";
                TextView pt = UiHelper.createText(activity, product, 13, Color.rgb(91, 96, 118));
                pt.setMaxLines(2);
                recordRow.addView(pt);
                if (!sku.isEmpty()) {
                    recordRow.addView(UiHelper.createText(activity, sku, 11, Color.rgb(118, 126, 148)));
                }

                double amount = UiHelper.optDouble("amount", record);
                String redeemedAt = UiHelper.optString("redeemedAt", record);
                java.util.Date redeemedDate = parseDate(redeemedAt);
                // A parseable timestamp is shown as MM-dd HH:mm in the device's default time zone;
                // otherwise the raw string is shown as-is.
                String time = redeemedDate == null ? (redeemedAt == null ? "-" : redeemedAt) : new java.text.SimpleDateFormat("MM-dd HH:mm", java.util.Locale.CHINA).format(redeemedDate);
                recordRow.addView(UiHelper.createText(activity, "\u00a5" + formatAmount(amount) + " · " + time, 11, Color.rgb(118, 126, 148)));

                if (revoked) {
                    String reason = UiHelper.optString("revokeReason", record);
                    recordRow.addView(UiHelper.createText(activity, "撤销原因：" + (reason.isEmpty() ? "未填写" : reason), 11, Color.rgb(247, 144, 9)));
                } else {
                    LinearLayout action = UiHelper.createRow(activity);
                    action.setPadding(0, UiHelper.dpToPxInt(activity, 6), 0, 0);
                    action.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1f));
                    Date redeemedValue = parseDate(UiHelper.optString("redeemedAt", record));
                    // The multiplication is done in long to avoid int overflow. With the default 2
                    // hours the limit is 7,200,000 ms: a record redeemed 1h59m ago gets a revoke
                    // button, while one at 2h01m, or one with an unparseable timestamp, gets the
                    // contact text instead.
                    boolean withinRevokeWindow = redeemedValue != null && System.currentTimeMillis() - redeemedValue.getTime() <= activity.revokeWindowHours * 3600000L;
                    if (withinRevokeWindow) {
                        View btnRevoke = UiHelper.createButton(activity, "撤销", false);
                        // The listener gets the record object itself, so the revoke action can
                        // read that record's fields.
                        btnRevoke.setOnClickListener(new ShopClickListener(4, activity, record));
                        action.addView(btnRevoke);
                    } else {
                        action.addView(UiHelper.createText(activity, "超时可联系平台", 11, Color.rgb(118, 126, 148)));
                    }
                    recordRow.addView(action);
                }
                card.addView(recordRow);
                showCount++;
            }
        }
        // The footer appears whenever the array holds more entries than rows were rendered, and it
        // quotes showCount, the number actually shown.
        if (items.size() > showCount) {
            TextView moreView = UiHelper.createText(activity, "\u4ec5\u663e\u793a\u6700\u8fd1 " + showCount + " \u6761\uff0c\u66f4\u591a\u8bb0\u5f55\u8bf7\u5230\u5546\u5bb6 PC \u540e\u53f0\u67e5\u770b", 11, Color.rgb(118, 126, 148));
            moreView.setPadding(0, UiHelper.dpToPxInt(activity, 10), 0, 0);
            card.addView(moreView);
        }

        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(-1, -2);
        cardParams.topMargin = UiHelper.dpToPxInt(activity, 12);
        activity.listContainer.addView(card, cardParams);
        // Remembered so the next render can detach exactly this card.
        activity.recordsLayout = card;
    }

    public final LinearLayout createLabeledValue(String label, String value) {
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        TextView valueView = UiHelper.createText(this, value, 18, Color.rgb(26, 29, 41));
        valueView.setTypeface(Typeface.DEFAULT_BOLD);
        column.addView(valueView);
        column.addView(UiHelper.createText(this, label, 11, Color.rgb(118, 126, 148)));
        return column;
    }

    public final View createPlaceholder(int widthDp, int heightDp) {
        View view = new View(this);
        view.setBackgroundResource(R.drawable.bg_pill_placeholder);
        // Width and height are given in dp and converted, so placeholders scale with screen
        // density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UiHelper.dpToPxInt(this, widthDp), UiHelper.dpToPxInt(this, heightDp));
        lp.topMargin = UiHelper.dpToPxInt(this, 0);
        view.setLayoutParams(lp);
        return view;
    }

    public static LinearLayout.LayoutParams createWeightLayoutParams() {
        return new LinearLayout.LayoutParams(0, -2, 1f);
    }

    /**
     * Locale.CHINA keeps '.' as the decimal separator, and the value is always rendered with two
     * decimals, e.g. 3.5 gives "3.50".
     */
    public static String formatAmount(double amount) {
        return String.format(java.util.Locale.CHINA, "%.2f", amount);
    }

    /**
     * Any failure returns 0.0, including null input: String.valueOf(null) yields "null", which
     * fails to parse.
     */
    public static double parseAmount(String value) {
        try {
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (Exception ignored) {
            return 0.0;
        }
    }

    /**
     * Tries the ISO-8601 patterns in order and returns the first successful parse, or null for
     * null, blank or unmatched input. Non-lenient parsing rejects out-of-range fields such as
     * month 13 instead of rolling them over. XXX accepts offsets like +08:00 as well as Z.
     */
    public static java.util.Date parseDate(String value) {
        if (value == null || value.trim().isEmpty()) return null;
        String[] patterns = new String[]{
                "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                "yyyy-MM-dd'T'HH:mm:ssXXX",
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "yyyy-MM-dd'T'HH:mm:ss'Z'"
        };
        for (int i = 0; i < patterns.length; i++) {
            try {
                // A new formatter is made on each try because SimpleDateFormat is not thread-safe
                // and this method is static.
                java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(patterns[i], java.util.Locale.US);
                format.setLenient(false);
                java.util.Date date = format.parse(value.trim());
                if (date != null) return date;
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    @Override
    public final void onDestroy() {
        // The loop is cancelled before super.onDestroy so it stops touching listContainer once the
        // activity is torn down.
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
        super.onDestroy();
    }

    /**
     * Applies the active or inactive look to a chip by building a fresh background drawable on
     * each call.
     */
    public final void styleChip(TextView view, boolean active) {
        int activeColor = Color.rgb(0, 158, 126);
        view.setTextColor(active ? activeColor : Color.rgb(91, 96, 118));
        view.setTypeface(null, active ? Typeface.BOLD : Typeface.NORMAL);
        GradientDrawable background = new GradientDrawable();
        // A 999dp radius exceeds any chip's half-height, so the corners always form a full pill
        // shape.
        background.setCornerRadius(UiHelper.dpToPxInt(this, 999));
        background.setColor(active ? Color.rgb(230, 247, 243) : Color.WHITE);
        // Math.max keeps the stroke at least 1px so the border never vanishes on low-density
        // screens.
        background.setStroke(Math.max(1, UiHelper.dpToPxInt(this, 1)), active ? Color.rgb(0, 196, 154) : Color.rgb(232, 234, 242));
        view.setBackground(background);
    }
}
