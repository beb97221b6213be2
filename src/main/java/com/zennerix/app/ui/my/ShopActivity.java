package com.zennerix.app.ui.my;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.click.ActionClickListener2;
import app.net.BackClickListener;
import app.net.ShopLoadCallback;
import app.support.EmojiUtils;
import app.ui.util.UiHelper;

/**
 * 师傅商城：钱包余额、当前保障、保险与装备商品。ShopLoadCallback 渲染列表，商品卡片的「购买」
 * 经确认后从钱包余额扣款（UiDispatchTask kind 19）。
 */
public class ShopActivity extends PageActivity {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public TextView balanceView;
    public LinearLayout listLayout;

    public static String formatDate(long millis) {
        return dateFormat.format(new Date(millis));
    }

    /** A group heading: icon and title, with a grey line under it. */
    public static LinearLayout createInfoRow(ShopActivity activity, int iconRes, String title, String desc) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(activity.dp(16), activity.dp(16), activity.dp(16), activity.dp(4));
        TextView titleView = UiHelper.createBoldText(activity, title, 15);
        EmojiUtils.setLeftIcon(titleView, iconRes, 18);
        row.addView(titleView);
        TextView descView = UiHelper.createText(activity, desc, 12, 0xFF767E94);
        descView.setPadding(0, activity.dp(4), 0, 0);
        row.addView(descView);
        return row;
    }

    /** One product: name, description and price, with a buy button. */
    public static LinearLayout createProductCard(ShopActivity activity, JsonObject item) {
        LinearLayout card = new LinearLayout(activity);
        card.setGravity(Gravity.CENTER_VERTICAL);
        card.setPadding(activity.dp(16), activity.dp(12), activity.dp(16), activity.dp(12));
        card.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.setMargins(activity.dp(12), activity.dp(8), activity.dp(12), 0);
        card.setLayoutParams(lp);
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(UiHelper.createBoldText(activity, UiHelper.optString("name", item), 14));
        String desc = UiHelper.optString("desc", item);
        if (!desc.isEmpty()) {
            TextView descView = UiHelper.createText(activity, desc, 12, 0xFF767E94);
            descView.setPadding(0, activity.dp(4), 0, 0);
            texts.addView(descView);
        }
        TextView price = UiHelper.createText(activity, "¥" + UiHelper.formatAmount(UiHelper.optDouble("price", item)), 15, 0xFFF04438);
        price.setPadding(0, activity.dp(6), 0, 0);
        texts.addView(price);
        card.addView(texts, new LinearLayout.LayoutParams(0, -2, 1f));
        TextView buy = UiHelper.createText(activity, "购买", 13, Color.WHITE);
        buy.setGravity(Gravity.CENTER);
        buy.setBackgroundResource(2131165366);
        buy.setPadding(activity.dp(16), activity.dp(8), activity.dp(16), activity.dp(8));
        buy.setOnClickListener(new ActionClickListener2(24, activity, item));
        card.addView(buy);
        return card;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.applyLightStatusBar(this);
        LinearLayout root = page(0xFFF6F7FB, "师傅商城", new BackClickListener(this, 0));
        balanceView = UiHelper.createText(this, "余额 ¥--", 13, 0xFF5B6076);
        ((LinearLayout) root.getChildAt(0)).addView(balanceView);
        listLayout = scrollList(root, 0, 0, 0, 0);
        setContentView(root);
        UiHelper.applyWindowInsets(this, root.getChildAt(0), 8);
        load();
    }

    public final void load() {
        Api.run(() -> Api.request("GET", "/api/shop/items", null), new ShopLoadCallback(this));
    }
}
