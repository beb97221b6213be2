/*
 * Shows a profile card and a list of menu rows. onCreate looks up the profile text views and the
 * content container and gives each row a MineMenuListener. Every onResume makes the container
 * visible and sends a request whose result goes to MineLoadCallback, so the data is fetched again
 * each time the screen returns to the foreground.
 */
package com.zennerix.app.ui.shop;

import app.net.ApiRequest;

import app.shop.callbacks.MineMenuListener;
import callbacks.MineLoadCallback;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.google.gson.JsonObject;

import app.ui.dispatch.BaseActivity;

import app.ui.util.UiHelper;

public class ShopMineActivity extends BaseActivity {
    public static final int DEFAULT_MODE;
    /**
     * Profile views kept in public fields; nothing in this class writes their text.
     */
    public TextView profileNameView;
    public TextView profileSubtitleView;
    public TextView profileStatView;
    public TextView profileCountView;
    public android.view.View contentContainer;

    static {
        DEFAULT_MODE = 0;
    }

    /**
     * Appends a full-width EditText with 12 dp side and 9 dp vertical padding and an 8 dp top gap,
     * and returns it so the caller can read the input later.
     */
    public final EditText addInputField(LinearLayout parent, String hint) {
        EditText input = new EditText(this);
        input.setHint(hint);
        input.setTextSize(14);
        input.setBackgroundResource(R.drawable.bg_input);
        int pad = UiHelper.dpToPxInt(this, 12);
        int padV = UiHelper.dpToPxInt(this, 9);
        input.setPadding(pad, padV, pad, padV);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = UiHelper.dpToPxInt(this, 8);
        parent.addView(input, lp);
        return input;
    }

    @Override
    public final void onResume() {
        super.onResume();
        contentContainer.setVisibility(View.VISIBLE);
        Api.run(new ApiRequest(25), new MineLoadCallback(this));
    }

    /**
     * Returns "" when the key is missing, JSON null or not readable as a string.
     */
    public static String readString(String key, JsonObject source) {
        try {
            return source.has(key) && !source.get(key).isJsonNull() ? source.get(key).getAsString() : "";
        } catch (Exception ignored) {
            return "";
        }
    }

    @Override
    public final void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setLightStatusBar(this);
        setContentView(R.layout.activity_shop_mine);
        UiHelper.applyWindowInsets(this, findViewById(R.id.rootRoot), 12);
        UiHelper.setupBottomNav(this, 2);
        profileNameView = (TextView) findViewById(R.id.profileName);
        profileSubtitleView = (TextView) findViewById(R.id.profileSubtitle);
        profileStatView = (TextView) findViewById(R.id.profileStatValue);
        profileCountView = (TextView) findViewById(R.id.profileCount);
        contentContainer = findViewById(R.id.contentContainer);
        ((TextView) findViewById(R.id.appVersion)).setText("v1.61.3");
        // Each row gets its own integer code on the same listener type; the thirteen codes 0 to 12
        // are each used exactly once.
        findViewById(R.id.profileCard).setOnClickListener(new MineMenuListener(this, 0));
        findViewById(R.id.mineMenuCouponFeedback).setOnClickListener(new MineMenuListener(this, 4));
        findViewById(R.id.mineMenuCouponTools).setOnClickListener(new MineMenuListener(this, 5));
        findViewById(R.id.mineMenuBoss).setOnClickListener(new MineMenuListener(this, 6));
        findViewById(R.id.mineMenuOrderTutorial).setOnClickListener(new MineMenuListener(this, 7));
        findViewById(R.id.mineMenuContract).setOnClickListener(new MineMenuListener(this, 8));
        findViewById(R.id.mineMenuCopyrightComplaint).setOnClickListener(new MineMenuListener(this, 9));
        findViewById(R.id.mineMenuProfitLossLog).setOnClickListener(new MineMenuListener(this, 10));
        findViewById(R.id.mineMenuReport).setOnClickListener(new MineMenuListener(this, 11));
        findViewById(R.id.mineMenuProfitNotice).setOnClickListener(new MineMenuListener(this, 12));
        findViewById(R.id.mineMenuPrivacy).setOnClickListener(new MineMenuListener(this, 1));
        findViewById(R.id.mineMenuAbout).setOnClickListener(new MineMenuListener(this, 2));
        findViewById(R.id.mineMenuExit).setOnClickListener(new MineMenuListener(this, 3));
    }
}
