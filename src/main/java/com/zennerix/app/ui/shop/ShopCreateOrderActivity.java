/*
 * Drives a form for placing a delivery order from a shop. onCreate binds the views, attaches text
 * watchers and click listeners, builds the speed chips and then loads shop info with submit
 * disabled. Product and speed choices are drawn as chip TextViews, and selected product ids feed
 * updateSummary. recalculateFreight checks the address and weight, then requests a quote tagged
 * with an increasing sequence number that is handed to its callback. Once createdOrder is set,
 * quoting stops and updateSubmitButton leaves the button untouched.
 */
package com.zennerix.app.ui.shop;

import app.net.ApiRequest;

import app.order.ActionRunnable;

import app.shop.callbacks.CreateOrderClickListener;
import app.shop.callbacks.InputWatcher;
import app.shop.callbacks.ShopInfoCallback;
import app.shop.callbacks.QuoteRequest;
import app.shop.callbacks.QuoteCallback;
import app.shop.callbacks.ShopClickListener;
import app.shop.callbacks.CreateOrderCallback;
import app.shop.callbacks.GoodsItem;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.UiActionRunnable;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.model.Order;
import com.google.gson.JsonObject;

import app.ui.dispatch.CompatBaseActivity;

import app.ui.util.UiHelper;

import app.support.PaymentSheet;
import app.support.BottomInsetsListener;

import app.util.StringFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public class ShopCreateOrderActivity extends CompatBaseActivity {

    /**
     * Preset speed choices; refreshSpeedOptions also lists a current choice that is not among
     * them.
     */
    public static final List<String> SPEED_OPTIONS =
            Arrays.asList("尽快", "30分钟内", "1小时内", "2小时内");

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ArrayList<GoodsItem> products = new ArrayList<>();
    public final ActivityResultLauncher locationLauncher =
            registerForActivityResult(new b.ContentOrPermissionContract(1), new CreateOrderCallback(this));
    public final UiActionRunnable locationCallback = new UiActionRunnable(29, this);
    /**
     * Ids of the chosen products, with no duplicates and in the order they were picked; membership
     * is tested against each GoodsItem id.
     */
    public final LinkedHashSet selectedProductIds = new LinkedHashSet<>();
    public String remark = "";
    public String pickupNote = "";
    public String speedOption = "尽快";
    public String extraNote = "";

    public boolean loading;
    public boolean submitting;
    public boolean submitEnabled;
    /**
     * Incremented for each quote request and passed to its callback together with that request.
     */
    public int requestSeq;
    /**
     * Address data that recalculateFreight requires before it quotes; it reads the address, city,
     * lat and lng keys from it.
     */
    public JsonObject addressJson;
    public double pickLng;
    public double pickLat;
    /**
     * Once non-null, the form is frozen: recalculateFreight returns at once and submitEnabled
     * stays false.
     */
    public Order createdOrder;

    public TextView locationText;
    public TextView totalLabel;
    public TextView distanceText;
    public TextView freightText;
    public TextView freightHint;
    public TextView pickLocationButton;
    public TextView extraButton;
    public TextView selectedItemsText;
    public TextView summaryText;
    public TextView submitButton;
    public EditText nameInput;
    public EditText phoneInput;
    public EditText remarkInput;
    public EditText addressInput;
    public EditText contactInput;
    public EditText weightInput;
    public ViewGroup productContainer;
    public ViewGroup speedContainer;
    public ScrollView scrollView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setLightStatusBar(this);
        setContentView(R.layout.activity_shop_create_order);

        UiHelper.applyWindowInsets(this, findViewById(R.id.rootLayout), 8);
        View bottomBar = findViewById(R.id.bottomBar);
        ViewCompat.setOnApplyWindowInsetsListener(bottomBar, new BottomInsetsListener(dp(12), 3));
        ViewCompat.requestApplyInsets(bottomBar);

        findViewById(R.id.backButton).setOnClickListener(new CreateOrderClickListener(this, 0));
        locationText = findViewById(R.id.shopLocationText);
        totalLabel = findViewById(R.id.totalLabel);
        distanceText = findViewById(R.id.distanceText);
        freightText = findViewById(R.id.freightText);
        freightHint = findViewById(R.id.freightHint);
        pickLocationButton = findViewById(R.id.pickLocationButton);
        extraButton = findViewById(R.id.extraButton);
        nameInput = findViewById(R.id.nameInput);
        phoneInput = findViewById(R.id.phoneInput);
        remarkInput = findViewById(R.id.remarkInput);
        addressInput = findViewById(R.id.addressInput);
        contactInput = findViewById(R.id.contactInput);
        weightInput = findViewById(R.id.weightInput);
        productContainer = findViewById(R.id.productContainer);
        speedContainer = findViewById(R.id.speedContainer);
        selectedItemsText = findViewById(R.id.selectedItemsText);
        summaryText = findViewById(R.id.summaryText);
        submitButton = findViewById(R.id.submitButton);
        scrollView = findViewById(R.id.scrollView);

        // Address and weight receive both watcher instances, modes 0 and 1. The name, phone,
        // remark and contact fields receive only mode 0.
        InputWatcher recalcWatcher = new InputWatcher(this, 0);
        InputWatcher updateSummaryWatcher = new InputWatcher(this, 1);
        addressInput.addTextChangedListener(updateSummaryWatcher);
        weightInput.addTextChangedListener(updateSummaryWatcher);
        nameInput.addTextChangedListener(recalcWatcher);
        phoneInput.addTextChangedListener(recalcWatcher);
        remarkInput.addTextChangedListener(recalcWatcher);
        addressInput.addTextChangedListener(recalcWatcher);
        contactInput.addTextChangedListener(recalcWatcher);
        weightInput.addTextChangedListener(recalcWatcher);

        pickLocationButton.setOnClickListener(new CreateOrderClickListener(this, 1));
        extraButton.setOnClickListener(new CreateOrderClickListener(this, 2));
        submitButton.setOnClickListener(new CreateOrderClickListener(this, 3));

        refreshSpeedOptions();
        loadShopInfo();
    }

    public final int dp(int dp) {
        // Converts dp to pixels with rounding; at a density of 2.75, dp(12) gives 33.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public final void refreshProductList() {
        if (productContainer == null) return;
        productContainer.removeAllViews();
        // With no products, a single non-clickable hint chip replaces the list.
        if (products.isEmpty()) {
            TextView tv = createOptionView("商品库暂无商品，可直接写补充说明", false);
            tv.setClickable(false);
            tv.setFocusable(false);
            productContainer.addView(tv);
            return;
        }
        for (GoodsItem item : products) {
            boolean selected = selectedProductIds.contains(item.id);
            TextView tv = createOptionView(item.name + "  ¥" + PaymentSheet.formatAmount(item.price), selected);
            tv.setOnClickListener(new ShopClickListener(0, this, item));
            productContainer.addView(tv);
        }
    }

    public final void refreshSpeedOptions() {
        if (speedContainer == null) return;
        speedContainer.removeAllViews();
        // Copied so that adding a custom choice never alters the shared preset list.
        ArrayList<String> options = new ArrayList<>(SPEED_OPTIONS);
        // Keep the current choice listed even when it is not one of the presets
        if (!speedOption.isEmpty() && !options.contains(speedOption)) {
            // For a custom choice such as "45分钟", it goes first and five chips are shown. An empty
            // choice is skipped, so no chip is marked selected.
            options.add(0, speedOption);
        }
        for (String option : options) {
            TextView tv = createOptionView(option, option.equals(speedOption));
            tv.setOnClickListener(new ShopClickListener(1, this, option));
            speedContainer.addView(tv);
        }
    }

    public final TextView createOptionView(String text, boolean selected) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(13f);
        tv.setGravity(Gravity.CENTER);
        tv.setMinHeight(dp(48));
        // Caps the chip at screen width minus 80dp, so long product names wrap to at most three
        // lines instead of overflowing.
        tv.setMaxWidth(getResources().getDisplayMetrics().widthPixels - dp(80));
        tv.setMaxLines(3);
        tv.setLineSpacing(0f, 1.1f);
        tv.setPadding(dp(16), dp(10), dp(16), dp(10));
        tv.setClickable(true);
        tv.setFocusable(true);
        tv.setBackgroundResource(selected ? R.drawable.bg_chip_selected : R.drawable.bg_chip_default);
        int colorRes = selected ? R.color.adaptive_white : R.color.adaptive_primary_text;
        tv.setTextColor(ContextCompat.getColor(this, colorRes));
        return tv;
    }

    public final void focusAndScroll(EditText editText) {
        if (editText == null) return;
        editText.requestFocus();
        // Moves the cursor to the end of the existing text.
        editText.setSelection(editText.length());
        if (scrollView == null) return;
        // Posted so that it runs on the UI thread after the focus change has been handled, not
        // during this call.
        scrollView.post(new ActionRunnable(4, this, editText));
    }

    public final void hideKeyboard() {
        View focused = getCurrentFocus();
        // Does nothing when no view holds focus, because the window token comes from the focused
        // view.
        if (focused == null) return;
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
        focused.clearFocus();
    }

    public final void loadShopInfo() {
        // Submit stays disabled with a loading label and a dimmed alpha until updateSubmitButton
        // restores it.
        submitButton.setEnabled(false);
        submitButton.setAlpha(0.45f);
        submitButton.setText("正在读取门店…");
        Api.run(new ApiRequest(12), new ShopInfoCallback(this));
    }

    /**
     * Returns "" when the object is null, the key is absent or JSON null, or the value cannot be
     * read as a string. Note the argument order is key first here but object first in optDouble.
     */
    public static String optString(String key, JsonObject jsonObject) {
        try {
            if (jsonObject == null || !jsonObject.has(key) || jsonObject.get(key).isJsonNull()) return "";
            return jsonObject.get(key).getAsString();
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Same fallback rules as optString, but returns def, for example 0.0 for lat and lng in
     * recalculateFreight.
     */
    public static double optDouble(JsonObject obj, String key, double def) {
        try {
            if (obj == null || !obj.has(key) || obj.get(key).isJsonNull()) return def;
            return obj.get(key).getAsDouble();
        } catch (Exception ignored) {
            return def;
        }
    }

    public final void recalculateFreight() {
        if (addressJson == null || createdOrder != null) return;
        String address = StringFormatter.textOf(addressInput);
        String weightText = StringFormatter.textOf(weightInput);
        // Addresses shorter than four characters are treated as unfilled and block submission.
        if (address.length() < 4) {
            distanceText.setText("待报价");
            freightText.setText("填写地址，或点“地图选点”");
            updateSubmitButton(false);
            return;
        }
        // A blank weight defaults to 5 kg. Text that is not a number stops the quote with a hint
        // instead of using the default.
        double weight = 5.0;
        if (!weightText.isEmpty()) {
            try {
                weight = Double.parseDouble(weightText);
            } catch (Exception ignored) {
                distanceText.setText("待报价");
                freightText.setText("请填写正确的物品重量，留空按 5 公斤计算");
                updateSubmitButton(false);
                return;
            }
        }
        // The range is inclusive, so 200 is quoted and 0.05 or 250 is rejected.
        if (weight < 0.1 || weight > 200) {
            distanceText.setText("待报价");
            freightText.setText("重量范围为 0.1-200 公斤");
            updateSubmitButton(false);
            return;
        }
        // The new number is taken before the request goes out; each earlier request keeps its own
        // number, so its reply can be told apart from the latest one.
        int seq = ++requestSeq;
        // Submission is disabled while the quote is pending.
        updateSubmitButton(false);
        distanceText.setText("计算中…");
        freightText.setText("正在按系统路网计算…");
        String addrDetail = optString("address", addressJson);
        String addrCity = optString("city", addressJson);
        // Falls back to the city saved in Prefs when the address data has none.
        String finalCity = addrCity.isEmpty() ? Prefs.get().getCity() : addrCity;
        double lat = optDouble(addressJson, "lat", 0.0);
        double lng = optDouble(addressJson, "lng", 0.0);
        // Both the stored address detail and the text typed in addressInput are sent, along with
        // the weight and coordinates.
        Api.run(new QuoteRequest(this, addrDetail, address, finalCity, weight, lat, lng),
                new QuoteCallback(this, seq));
    }

    public final void updateSummary() {
        if (selectedItemsText == null || summaryText == null) return;
        if (selectedProductIds.isEmpty()) {
            selectedItemsText.setText("可点选本店商品，也可只写补充说明");
            summaryText.setText("商品合计 ¥0.00");
            return;
        }
        ArrayList<String> names = new ArrayList<>();
        double total = 0;
        // Totals only ids that match a loaded product, in product-list order. For example, picking
        // A at ¥3 and B at ¥4.5 shows "A + B" with a total of 7.5, formatted by PaymentSheet.
        for (GoodsItem item : products) {
            if (selectedProductIds.contains(item.id)) {
                names.add(item.name);
                total += item.price;
            }
        }
        StringBuilder joined = new StringBuilder();
        boolean first = true;
        for (String n : names) {
            // The separator goes between names only, with none before the first.
            if (!first) joined.append(" + ");
            joined.append(n);
            first = false;
        }
        selectedItemsText.setText(joined.toString());
        summaryText.setText("商品合计 ¥" + PaymentSheet.formatAmount(total) + " · 线下收取");
    }

    public final void updateSubmitButton(boolean enabled) {
        // The flag is recorded even when the button is missing, so it always reflects the latest
        // call.
        submitEnabled = enabled && createdOrder == null;
        // After an order is created, the button keeps whatever state it was last given.
        if (submitButton == null || createdOrder != null) return;
        submitButton.setEnabled(submitEnabled);
        // Clears the dimmed alpha set by loadShopInfo; disabled states here are shown by gray text
        // instead.
        submitButton.setAlpha(1f);
        int textColor = submitEnabled ? 0xFFFFFFFF : getColor(R.color.txt_gray);
        submitButton.setTextColor(textColor);
        submitButton.setText(submitEnabled ? "确认发单并支付" : "请先完成送达定位报价");
    }
}
