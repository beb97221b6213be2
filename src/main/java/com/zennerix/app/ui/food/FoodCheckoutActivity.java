/*
 * Runs the checkout for a food order. onCreate reads the shop id and a JSON cart from the intent,
 * finds the inputs, requests the shop's hours and province data, registers paymentListener with
 * CallbackRegistry (it is removed again in onDestroy), and shows a subtotal computed locally while
 * the total stays a placeholder. Edits to the address lead to refreshQuote. refreshQuote and
 * submitOrder both need coordinates; while latitude and longitude are both 0, they hand a
 * PendingAction to withLocation, which allows only one location request at a time. showTimePicker
 * builds 30-minute delivery slots from openingHours, starting no sooner than an earliest time it
 * computes. Submitting needs the "order_pay" flag, valid fields and no submission already running.
 */
package com.zennerix.app.ui.food;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.click.IncomeRequest;
import app.drawable.SwitchTextWatcher;
import app.food.callback.CheckoutClickListener;
import app.food.callback.CheckoutOrderCallback;
import app.food.callback.CheckoutQuoteCallback;
import app.food.callback.ShopHoursCallback;
import app.food.callback.FocusChangeHandler;
import app.food.callback.LocationCallback;
import app.food.callback.PendingAction;
import app.food.callback.ProvinceCallback;
import app.food.callback.SubmitOrderRequest;
import app.support.ActionConsumer;
import app.support.CallbackRegistry;
import app.support.DialogUtils;
import app.support.ListItem;
import app.support.OrderRequest;
import app.ui.dispatch.BaseActivity;
import app.ui.dispatch.TextStyler;
import app.ui.util.UiHelper;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.ApiTask;
import com.zennerix.app.data.LocationUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.StringFormatter;

public class FoodCheckoutActivity extends BaseActivity {

    public static final int DEFAULT_MODE = 0;

    public static String formatPrice(double v) {
        return String.format(Locale.CHINA, "%.2f", v);
    }

    public static int parseMinutes(String hhmm) {
        // A null input is treated as the empty string, which fails the pattern. The pattern
        // accepts H:MM or HH:MM in the range 0:00 to 23:59: "9:05" gives 545, while "24:00" and
        // "9:5" give -1. A shop that closes at midnight therefore has to use "00:00", and
        // showTimePicker then treats the range as crossing midnight.
        Matcher matcher = Pattern.compile("^(\\d{1,2}):(\\d{2})$").matcher(hhmm == null ? "" : hhmm);
        if (!matcher.find()) return -1;
        int hour = Integer.parseInt(matcher.group(1));
        int minute = Integer.parseInt(matcher.group(2));
        if (hour < 0 || hour > 23 || minute < 0 || minute > 59) return -1;
        return hour * 60 + minute;
    }

    public static String formatSlotLabel(long millis) {
        Calendar slot = Calendar.getInstance();
        slot.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // 相对今天的天数：0 为今天，1 为明天，其余显示月日
        long days = (long) Math.floor((slot.getTimeInMillis() - today.getTimeInMillis()) / 8.64E07);
        return TextStyler.joinToBuilder(days == 0L ? "今天"
                : days == 1L ? "明天" : slot.get(Calendar.MONTH) + 1 + "月" + slot.get(Calendar.DAY_OF_MONTH) + "日", " ").append(String.format(
                Locale.CHINA,
                "%02d:%02d",
                Integer.valueOf(slot.get(Calendar.HOUR_OF_DAY)),
                Integer.valueOf(slot.get(Calendar.MINUTE)))).toString();
    }

    /**
     * items and values get one entry each per slot. The day keeps the current time of day, plus
     * dayOffset days, until hour, minute, second and millisecond are overwritten for each slot. A
     * slot is added only if it ends by end, so start 600 and end 660 give 10:00 and 10:30. Slots
     * before earliest are skipped.
     */
    public static void addTimeSlots(ArrayList items, ArrayList values, Calendar earliest, int dayOffset, int start, int end) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, dayOffset);
        for (int m = start; m + 30 <= end; m += 30) {
            Calendar slot = (Calendar) day.clone();
            slot.set(Calendar.HOUR_OF_DAY, m / 60);
            slot.set(Calendar.MINUTE, m % 60);
            slot.set(Calendar.SECOND, 0);
            slot.set(Calendar.MILLISECOND, 0);
            if (slot.getTimeInMillis() < earliest.getTimeInMillis()) continue;
            values.add(Long.valueOf(slot.getTimeInMillis()));
            items.add(new ListItem("🕒", formatSlotLabel(slot.getTimeInMillis()), "预约单仅在所选营业时段内出餐配送", 0));
            // values is shared with the caller across calls, so this caps the total for the whole
            // picker at 24 slots, not 24 per call.
            if (values.size() >= 24) return;
        }
    }

    public String shopId = "";
    public final ArrayList<JsonObject> cartItems = new ArrayList<>();
    public boolean submitting = false;
    public boolean pendingLocation = false;
    public TextView subtotalView;
    public TextView deliveryFeeView;
    public PendingAction paymentListener;
    public TextView packingFeeView;
    public TextView totalView;
    public TextView serviceFeeView;
    public TextView submitButton;
    public TextView hintView;
    public EditText receiverNameInput;
    public EditText phoneInput;
    public EditText addressInput;
    public EditText noteInput;
    public EditText remarkInput;
    public EditText cutleryCountInput;
    public JsonArray openingHours = new JsonArray();
    /**
     * 0 means no reserved time has been chosen; when deliverNow is false, submitOrder needs a
     * value above 0.
     */
    public long reservedTimeMillis = 0L;
    public boolean deliverNow = true;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final PendingAction refreshTimeRunnable = new PendingAction(this, 0);
    /**
     * The pair 0.0, 0.0 means "not located yet" for refreshQuote, submitOrder and withLocation.
     */
    public double latitude = 0.0d;
    public double longitude = 0.0d;
    public boolean locating = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.applyLightStatusBar(this);
        setContentView(2131427364);
        UiHelper.applyWindowInsets(this, findViewById(2131231270), 8);
        Intent intent = getIntent();
        this.shopId = intent.getStringExtra("shopId");
        if (this.shopId == null) this.shopId = "";
        JsonArray items = new JsonArray();
        try {
            // A missing or malformed "items" extra throws inside parsing, and the exception is
            // swallowed, which leaves an empty cart. Elements that are not objects are dropped
            // below.
            items = new JsonParser().parse(intent.getStringExtra("items")).getAsJsonArray();
        } catch (Exception ignored) {
        }
        for (JsonElement element : items) {
            if (!element.isJsonObject()) {
                continue;
            }
            cartItems.add(element.getAsJsonObject());
        }
        findViewById(2131230871).setOnClickListener(new CheckoutClickListener(this, 0));
        receiverNameInput = findViewById(2131231190);
        phoneInput = findViewById(2131231194);
        addressInput = findViewById(2131231159);
        noteInput = findViewById(2131231192);
        remarkInput = findViewById(2131231210);
        cutleryCountInput = findViewById(2131231205);
        subtotalView = findViewById(2131231994);
        deliveryFeeView = findViewById(2131232096);
        packingFeeView = findViewById(2131231939);
        totalView = findViewById(2131232107);
        serviceFeeView = findViewById(2131232136);
        submitButton = findViewById(2131230987);
        submitButton.setOnClickListener(new CheckoutClickListener(this, 1));
        hintView = findViewById(2131231940);
        findViewById(2131231581).setOnClickListener(new CheckoutClickListener(this, 2));
        // The hours are requested early so that openingHours is usually filled by the time the
        // user opens the time picker.
        Api.run(new IncomeRequest(3, this), new ShopHoursCallback(this));
        // Called after submitButton is assigned; the method returns at once if the button is null.
        refreshSubmitState();
        paymentListener = new PendingAction(this, 1);
        // The listener stays in CallbackRegistry.listeners until onDestroy removes it.
        CallbackRegistry.addListener(paymentListener);
        double subtotal = 0.0d;
        for (JsonObject item : cartItems) {
            // Quantity is cut to an int before it multiplies the price. For example, price 12.5
            // with qty 2.7 counts as 25.0. The sum is then rounded to cents, which removes errors
            // such as 0.1 + 0.2.
            subtotal += FoodHomeActivity.jsonDouble("price", item) * (int) FoodHomeActivity.jsonDouble("qty", item);
        }
        subtotal = Math.round(subtotal * 100.0d) / 100.0d;
        subtotalView.setText("¥" + formatPrice(subtotal));
        totalView.setText("¥--");
        TextView policy = findViewById(2131232101);
        if (policy != null) {
            policy.setText(CallbackRegistry.isEnabled("order_pay") ? "下单后由商家接单出餐，平台众包师傅到店取餐并送达；商家拒单或超时未接单将原路全额退款。" : "官方在线支付尚未接入，外卖暂不可下单；已生成的待支付订单可在订单页取消，不产生扣款。");
        }
        addressInput.addTextChangedListener(new SwitchTextWatcher(2, new PendingAction(this, 2)));
        addressInput.setOnFocusChangeListener(new FocusChangeHandler(0, this));
        Api.run(new ApiTask(15), new ProvinceCallback(this));
    }

    @Override
    public final void onDestroy() {
        // Drops every pending post on mainHandler, refreshTimeRunnable included, so none of them
        // runs after the activity is gone.
        mainHandler.removeCallbacksAndMessages(null);
        if (paymentListener != null) CallbackRegistry.listeners.remove(paymentListener);
        super.onDestroy();
    }

    public final void showTimePicker() {
        // Empty hours mean the data has not arrived or the request failed. The method asks for the
        // hours again and returns without showing a picker.
        if (openingHours.size() == 0) {
            UiHelper.showErrorTip(this, "正在读取商家营业时间，请稍后重试");
            Api.run(new IncomeRequest(3, this), new ShopHoursCallback(this));
            return;
        }
        ArrayList items = new ArrayList();
        if (deliverNow) {
            items.add(new ListItem("⚡", "立即送达", "商家营业中，尽快出餐配送", 0));
        }
        // 最早预约时间：当前时间 20 分钟后，向上取整到 5 分钟
        Calendar earliest = Calendar.getInstance();
        // Worked cases: at 10:43, adding 20 gives 11:03 and rounding gives 11:05. At 11:37, adding
        // 20 gives 11:57, rounding gives 60 minutes, and the hour rolls over to 12:00.
        earliest.add(Calendar.MINUTE, 20);
        int m = earliest.get(Calendar.MINUTE);
        m = ((m + 4) / 5) * 5;
        if (m >= 60) {
            earliest.add(Calendar.HOUR_OF_DAY, 1);
            m -= 60;
        }
        earliest.set(Calendar.MINUTE, m);
        earliest.set(Calendar.SECOND, 0);
        earliest.set(Calendar.MILLISECOND, 0);
        ArrayList values = new ArrayList();
        // Covers today and the next three days, and stops as soon as 24 slots exist.
        for (int d = 0; d <= 3 && values.size() < 24; d++) {
            for (JsonElement element : openingHours) {
                // A non-object element stops the scan of the remaining ranges for that day; it is
                // not simply skipped.
                if (!element.isJsonObject() || values.size() >= 24) break;
                JsonObject range = element.getAsJsonObject();
                int start = parseMinutes(FoodHomeActivity.jsonString("start", range));
                int end = parseMinutes(FoodHomeActivity.jsonString("end", range));
                if (start < 0 || end < 0) continue;
                // Equal start and end times are taken to mean the shop is open all day, from 0 to
                // 1440.
                if (start == end) {
                    start = 0;
                    end = 24 * 60;
                }
                // 跨午夜的营业时段拆成 start~24:00 与 0:00~end 两段
                addTimeSlots(items, values, earliest, d, start, start > end ? 24 * 60 : end);
                if (start > end && values.size() < 24) addTimeSlots(items, values, earliest, d, 0, end);
            }
        }
        // If no slot was added, items holds only the immediate-delivery entry, or nothing at all.
        if (items.size() == (deliverNow ? 1 : 0)) {
            UiHelper.showErrorTip(this, "商家暂无可预约的营业时段，请稍后再试");
            return;
        }
        DialogUtils.showPicker(this, "选择送达时间", deliverNow ? "商家营业中，可立即送达，也可预约未来时段" : "商家休息中，仅可预约营业时段内的送达时间", items,
                new ActionConsumer(2, this, values));
    }

    public final void refreshQuote() {
        String address = StringFormatter.textOf(addressInput);
        // Returns without any message when the address is under 6 characters or the cart is empty.
        if (address.length() < 6 || cartItems.isEmpty()) return;
        // With no coordinates yet, the quote waits for withLocation, which runs the given
        // PendingAction once a location is known.
        if (latitude == 0.0d && longitude == 0.0d) { withLocation(new PendingAction(this, 3)); return; }
        Api.run(new OrderRequest(6, this, address), new CheckoutQuoteCallback(this, address));
    }

    public final ArrayList buildItemsPayload() {
        ArrayList items = new ArrayList();
        for (JsonObject item : cartItems) {
            HashMap entry = new HashMap();
            entry.put("menuId", FoodHomeActivity.jsonString("menuId", item));
            // Only menuId and a quantity cut to an int are sent; the server has to price the items
            // itself.
            entry.put("qty", (int) FoodHomeActivity.jsonDouble("qty", item));
            items.add(entry);
        }
        return items;
    }

    public final void submitOrder() {
        // Blocks a second submission while one is in progress; the button is also dimmed below
        // once submitting is set.
        if (submitting) return;
        if (!CallbackRegistry.isEnabled("order_pay")) { UiHelper.showErrorTip(this, "官方在线支付尚未接入，外卖暂不可下单"); return; }
        String receiver = StringFormatter.textOf(receiverNameInput);
        String phone = StringFormatter.textOf(phoneInput);
        String address = StringFormatter.textOf(addressInput);
        String note = StringFormatter.textOf(noteInput);
        String remark = remarkInput == null ? "" : StringFormatter.textOf(remarkInput);
        int cutleryCount = 0;
        // An empty or non-numeric cutlery count becomes 0.
        try { cutleryCount = Integer.parseInt(cutleryCountInput.getText().toString().trim()); } catch (Exception ignored) {}
        if (receiver.isEmpty()) { UiHelper.showErrorTip(this, "请填写收货人姓名"); return; }
        // The phone number must have exactly 11 digits and start with 1.
        if (!phone.matches("1\\d{10}")) { UiHelper.showErrorTip(this, "请填写正确的手机号"); return; }
        if (address.length() < 6) { UiHelper.showErrorTip(this, "请填写详细收货地址"); return; }
        if (!deliverNow && reservedTimeMillis <= 0L) { UiHelper.showErrorTip(this, "商家休息中，请先选择预约送达时间"); showTimePicker(); return; }
        // The field checks run before the location check, so users see input errors before any
        // location request starts.
        if (latitude == 0.0d && longitude == 0.0d) { withLocation(new PendingAction(this, 4)); return; }
        submitting = true;
        submitButton.setAlpha(0.6f);
        // Clamped to the range 0 to 10: 15 becomes 10 and -3 becomes 0.
        int normalizedCutlery = Math.max(0, Math.min(10, cutleryCount));
        // A random UUID with its dashes removed gives 32 hex characters, and a new one is made on
        // every attempt that gets this far.
        String externalOrderNo = UUID.randomUUID().toString().replace("-", "");
        Api.run(new SubmitOrderRequest(this, receiver, phone, address, note, remark, normalizedCutlery, externalOrderNo), new CheckoutOrderCallback(this));
    }

    public final void refreshSubmitState() {
        if (submitButton == null) return;
        boolean enabled = CallbackRegistry.isEnabled("order_pay");
        submitButton.setText(enabled ? "提交订单" : "暂不可下单");
        submitButton.setEnabled(enabled);
        submitButton.setAlpha(enabled ? 1f : 0.55f);
    }

    public final void withLocation(PendingAction op) {
        // With coordinates present, op runs at once. While a request is already running, a new op
        // is dropped rather than queued.
        if (latitude != 0.0d || longitude != 0.0d) { op.run(); return; }
        if (locating) return;
        locating = true;
        LocationUtil.locateOnce(this, new LocationCallback(this, op));
    }

}
