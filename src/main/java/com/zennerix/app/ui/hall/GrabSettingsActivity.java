/*
 * Builds the worker's settings page for the order hall and fills it from two sources. Service
 * types, sort order and the skill-only switch are read from Prefs at creation. Reward range,
 * distance, booked-only and home address come from a server reply that lands after the views
 * exist. Numbered GrabSettingsClickListener action codes and ActionClickListener handle the
 * clicks, and they read and write the public fields declared here. A home address with any
 * non-zero coordinate triggers a second request that counts nearby hall orders.
 */
package com.zennerix.app.ui.hall;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.ApiTask;
import com.zennerix.app.data.Categories;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.model.Category;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.my.PageActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.action.ActionClickListener;
import app.grab.GrabSettingsClickListener;
import app.grab.HallFragment;
import app.ui.util.UiHelper;

/**
 * 接单设置：服务类型、排序、仅看技能单、报酬区间、接单距离、家庭地址（收工顺路单）和仅看预约单。
 * 类型、排序和技能开关即改即存到本机；其余随「保存」交给后台（GrabSettingsClickListener）。
 * 从地址簿选家庭地址的结果以 request code 1 回到这里。
 */
public class GrabSettingsActivity extends PageActivity {
    /**
     * SORT_NAMES is indexed by the same position as SORT_VALUES when the options are built, so
     * both arrays must keep the same order and at least the same length.
     */
    public static final String[] SORT_VALUES = HallFragment.SORT_KEYS;
    public static final String[] SORT_NAMES = {"智能推荐", "离我最近", "报酬最高", "最新发布"};

    public final Prefs prefs = Prefs.get();
    /**
     * The first three are loaded from Prefs in onCreate; the reward, distance and booked fields
     * stay 0 or false until the server reply, and refreshPriceTexts shows 0 as no limit.
     */
    public Set<String> selectedCatIds;
    public String sortMode;
    public boolean skillOnly;
    public boolean onlyBooked;
    public double minPrice;
    public double maxPrice;
    public double maxDistance;
    /** The home address (for jobs on the way home); 0 until set. */
    public double latitude;
    public double longitude;
    /** The worker's last known position, used where a picked place carries no coordinates. */
    public double reserveX;
    public double reserveY;
    public final List<View> categoryViews = new ArrayList<>();
    public final List<View> sortViews = new ArrayList<>();
    public TextView skillStatusView;
    public TextView minPriceView;
    public TextView maxPriceView;
    public TextView distanceView;
    public TextView homeView;
    public TextView bookedView;

    /**
     * Used from asynchronous callbacks, so it drops the tip once the screen is finishing.
     */
    public static void showMessage(GrabSettingsActivity activity, String message) {
        if (activity.isFinishing()) return;
        UiHelper.showErrorTip(activity, message);
    }

    /** Highlights option index of the sort list and dims the others. */
    public static void selectOption(List<View> options, int index) {
        // An index outside the list, such as -1, leaves every option dimmed.
        for (int i = 0; i < options.size(); i++) {
            LinearLayout option = (LinearLayout) options.get(i);
            boolean on = i == index;
            option.setBackgroundResource(on ? 2131165362 : 2131165361);
            ((TextView) option.getChildAt(0)).setTextColor(on ? 0xFF009E7E : 0xFF5B6076);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.applyLightStatusBar(this);
        selectedCatIds = prefs.getGrabCatIds();
        sortMode = prefs.getGrabSort();
        skillOnly = prefs.isGrabSkillOnly();
        // Without a signed-in user the fallback position stays 0, 0.
        if (Api.me != null) {
            reserveX = Api.me.lat;
            reserveY = Api.me.lng;
        }

        // The reset link goes into the root's first child, the same view that later receives the
        // window insets.
        LinearLayout root = page(0xFFF6F7FB, "接单设置", new GrabSettingsClickListener(this, 0));
        TextView reset = UiHelper.createText(this, "恢复默认", 13, 0xFF5B6076);
        reset.setOnClickListener(new GrabSettingsClickListener(this, 1));
        ((LinearLayout) root.getChildAt(0)).addView(reset);
        LinearLayout page = scrollList(root, 16, 12, 16, 24);

        LinearLayout types = UiHelper.createCard(this);
        LinearLayout typesHead = UiHelper.createRow(this);
        typesHead.addView(UiHelper.createTitle(this, "服务类型"), new LinearLayout.LayoutParams(0, -2, 1f));
        TextView all = UiHelper.createText(this, "全选  ", 13, 0xFF009E7E);
        all.setOnClickListener(new GrabSettingsClickListener(this, 2));
        typesHead.addView(all);
        TextView none = UiHelper.createText(this, "清空", 13, 0xFF5B6076);
        none.setOnClickListener(new GrabSettingsClickListener(this, 3));
        typesHead.addView(none);
        types.addView(typesHead);
        // Chips are laid out three to a row; i = 0 always opens a row, so chipRow is set before
        // use, and a short last row gives its chips extra width because each has weight 1.
        LinearLayout chipRow = null;
        List<Category> cats = Categories.get();
        for (int i = 0; i < cats.size(); i++) {
            if (i % 3 == 0) {
                chipRow = new LinearLayout(this);
                chipRow.setPadding(0, dp(4), 0, dp(4));
                types.addView(chipRow);
            }
            // Ids are compared as strings because the saved selection is a set of strings.
            String catId = String.valueOf(cats.get(i).id);
            LinearLayout chip = new LinearLayout(this);
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(dp(8), dp(8), dp(8), dp(8));
            chip.addView(UiHelper.createText(this, cats.get(i).name, 13, 0xFF5B6076));
            chip.setOnClickListener(new ActionClickListener(this, catId, chip, 9));
            // Each chip starts in the state of the saved selection.
            styleChip(chip, selectedCatIds.contains(catId));
            categoryViews.add(chip);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2, 1f);
            lp.setMarginEnd(dp(8));
            chipRow.addView(chip, lp);
        }
        TextView typesHint = UiHelper.createText(this, "不选表示接收全部类型", 12, 0xFF767E94);
        typesHint.setPadding(0, dp(6), 0, 0);
        types.addView(typesHint);
        page.addView(types);

        LinearLayout sorts = UiHelper.createCard(this);
        sorts.addView(UiHelper.createTitle(this, "大厅排序"));
        LinearLayout sortRow = new LinearLayout(this);
        for (int i = 0; i < SORT_VALUES.length; i++) {
            // The loop variable is copied so the click lambda captures an effectively final index.
            int index = i;
            LinearLayout option = new LinearLayout(this);
            option.setGravity(Gravity.CENTER);
            option.setPadding(dp(4), dp(8), dp(4), dp(8));
            option.addView(UiHelper.createText(this, SORT_NAMES[i], 12, 0xFF5B6076));
            option.setOnClickListener(v -> {
                // Sort changes are written to Prefs at once, without waiting for the save button.
                sortMode = SORT_VALUES[index];
                prefs.setGrabSort(sortMode);
                selectOption(sortViews, index);
                v.animate().scaleX(1.08f).scaleY(1.08f).setDuration(110)
                        .withEndAction(new androidx.activity.UiActionRunnable(15, v)).start();
            });
            sortViews.add(option);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2, 1f);
            lp.setMarginEnd(dp(6));
            sortRow.addView(option, lp);
        }
        sorts.addView(sortRow);
        // If the stored sort matches no value, the first option, index 0, is highlighted.
        int sortIndex = 0;
        for (int i = 0; i < SORT_VALUES.length; i++) if (SORT_VALUES[i].equals(sortMode)) sortIndex = i;
        selectOption(sortViews, sortIndex);
        page.addView(sorts);

        LinearLayout filters = UiHelper.createCard(this);
        skillStatusView = addRow(filters, "仅看技能匹配的订单", 4);
        minPriceView = addRow(filters, "最低报酬", 6);
        maxPriceView = addRow(filters, "最高报酬", 7);
        distanceView = addRow(filters, "最大接单距离", 8);
        homeView = addRow(filters, "家庭地址（收工顺路单）", 9);
        bookedView = addRow(filters, "仅看预约单", 10);
        // Its value view is not kept, so nothing here updates that row's text.
        addRow(filters, "新单强提醒", 5);
        page.addView(filters);

        Button save = UiHelper.createButton(this, "保存", true);
        save.setOnClickListener(new GrabSettingsClickListener(this, 11));
        page.addView(save, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
        UiHelper.applyWindowInsets(this, root.getChildAt(0), 8);

        // These first refreshes show the defaults; the price texts are redrawn when the server
        // reply arrives.
        refreshSkillStatus();
        refreshPriceTexts();
        Api.run(new ApiTask(27), new Api.Cb<JsonObject>() {
            @Override
            public void ok(JsonObject saved) {
                // The reply can arrive after the user has left the page.
                if (isFinishing()) return;
                minPrice = UiHelper.optDouble("minPrice", saved);
                maxPrice = UiHelper.optDouble("maxPrice", saved);
                maxDistance = UiHelper.optDouble("maxDistance", saved);
                onlyBooked = UiHelper.optBoolean("onlyBooked", saved);
                // home is used only when it is a JSON object; otherwise null is handed to
                // optDouble.
                JsonObject home = saved.has("home") && saved.get("home").isJsonObject() ? saved.getAsJsonObject("home") : null;
                latitude = UiHelper.optDouble("lat", home);
                longitude = UiHelper.optDouble("lng", home);
                refreshPriceTexts();
                // A home of 0, 0 counts as unset, so no nearby count is requested.
                if (latitude != 0 || longitude != 0) fetchNearbyTasks();
            }

            @Override
            public void fail(String message) {
                showMessage(GrabSettingsActivity.this, message);
            }
        });
    }

    /** A tappable row with a title and a value on its right, which is returned. */
    private TextView addRow(LinearLayout card, String title, int action) {
        // The value text starts empty and is filled by the refresh methods.
        return addRow(card, title, "", new GrabSettingsClickListener(this, action));
    }

    /** Colours a category chip as chosen or not. */
    public final void styleChip(View chip, boolean selected) {
        chip.setBackgroundResource(selected ? 2131165362 : 2131165361);
        ((TextView) ((LinearLayout) chip).getChildAt(0)).setTextColor(selected ? 0xFF009E7E : 0xFF5B6076);
    }

    public final void refreshSkillStatus() {
        skillStatusView.setText(skillOnly ? "已开启" : "已关闭");
        skillStatusView.setTextColor(skillOnly ? 0xFF009E7E : 0xFF767E94);
    }

    /** Shows the reward range, distance, home address and booked-only choice as they stand. */
    public final void refreshPriceTexts() {
        // For example, minPrice 20 reads "¥" plus formatAmount(20) plus " 起", while 0 or a
        // negative value reads 不限.
        minPriceView.setText(minPrice > 0 ? "¥" + UiHelper.formatAmount(minPrice) + " 起" : "不限");
        maxPriceView.setText(maxPrice > 0 ? "¥" + UiHelper.formatAmount(maxPrice) + " 以内" : "不限");
        distanceView.setText(maxDistance > 0 ? UiHelper.formatAmount(maxDistance) + " 公里内" : "不限");
        // A set address keeps whatever text fetchNearbyTasks last wrote.
        if (latitude == 0 && longitude == 0) homeView.setText("未设置");
        bookedView.setText(onlyBooked ? "已开启" : "已关闭");
    }

    /** Counts the hall orders near the home address and shows the count on its row. */
    public final void fetchNearbyTasks() {
        // The coordinates are copied to locals so the background call uses the values at the time
        // of the call.
        double lat = latitude;
        double lng = longitude;
        homeView.setText("已设置");
        // Asks for hall orders sorted by distance around the home coordinates and uses only the
        // number of results.
        Api.run(() -> Api.hallOrders("distance", null, "home", lat, lng), new Api.Cb<List<Order>>() {
            @Override
            public void ok(List<Order> orders) {
                if (isFinishing()) return;
                // A null list is shown as 0 orders.
                homeView.setText("已设置 · 附近 " + (orders == null ? 0 : orders.size()) + " 单");
            }

            @Override
            public void fail(String message) {
            }
        });
    }

    /** Request 1: a place picked from the address book becomes the home address. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with an OK result and a place extra is handled; anything else returns
        // early.
        if (requestCode != 1 || resultCode != RESULT_OK || data == null || data.getStringExtra("place") == null) return;
        JsonObject place = JsonParser.parseString(data.getStringExtra("place")).getAsJsonObject();
        double lat = UiHelper.optDouble("lat", place);
        double lng = UiHelper.optDouble("lng", place);
        // Each axis falls back separately: a place with lat 31.2 and lng 0 gives latitude 31.2 and
        // longitude reserveY.
        latitude = lat != 0 ? lat : reserveX;
        longitude = lng != 0 ? lng : reserveY;
        showMessage(this, "已设为家庭地址");
        // The count is fetched even if both coordinates end up 0; the new address is kept in the
        // fields until the save action sends it.
        fetchNearbyTasks();
    }
}
