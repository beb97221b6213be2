/*
 * Builds a merchant's promotions screen. onCreate inflates the layout, styles the window and bars,
 * finds the list container and wires the create button. Every onResume then sends a request whose
 * callback receives this activity. addFormField and parseAmount help build a form of labelled
 * inputs and read numbers back from it.
 */
package com.zennerix.app.ui.shop;

import app.net.ApiRequest;

import app.shop.callbacks.PromotionsLoadCallback;

import android.os.Bundle;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;

import app.ui.dispatch.BaseActivity;

import app.ui.util.UiHelper;

import app.click.ClickHandler;

/** 商家促销活动管理。 */
public class ShopPromotionsActivity extends BaseActivity {
    public static final int DEFAULT_MODE = 0;
    /**
     * Assigned in onCreate, which Android runs before the first onResume, so it is already set
     * when the list request is sent.
     */
    public LinearLayout promotionContainer;

    @Override
    public final void onResume() {
        super.onResume();
        // 每次回到页面都刷新活动列表。
        Api.run(
            new ApiRequest(29),
            new PromotionsLoadCallback(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.applyWindowStyle(this);
        setContentView(R.layout.activity_shop_promotions);
        UiHelper.applyTopInset(this, findViewById(R.id.topbar), 8);
        UiHelper.applyBarStyle(this, 2);

        promotionContainer = findViewById(R.id.promotion_container);

        findViewById(R.id.btn_create).setOnClickListener(new ClickHandler(16, this));
    }

    // ---------- 表单 ----------

    /** 添加一行「label + EditText」到 col；hint/defaultVal 控制占位与初值；numeric=true 出数字键盘。 */
    public final EditText addFormField(LinearLayout col, String label, String hint, String defaultVal, boolean numeric) {
        // The label gets an 8dp top margin and the field a 5dp one, so repeated calls stack evenly
        // spaced label and field pairs.
        TextView lbl = UiHelper.createLabel(this, label, 11f, -9011564);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = UiHelper.dp(this, 8);
        col.addView(lbl, lp);

        EditText et = new EditText(this);
        et.setHint(hint);
        et.setText(defaultVal);
        et.setTextSize(14f);
        et.setBackgroundResource(R.drawable.dialog_input);
        int padH = UiHelper.dp(this, 12), padV = UiHelper.dp(this, 9);
        et.setPadding(padH, padV, padH, padV);
        // Numeric fields accept digits plus a decimal point, which is the form parseAmount reads.
        if (numeric) et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        LinearLayout.LayoutParams fp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fp.topMargin = UiHelper.dp(this, 5);
        col.addView(et, fp);
        return et;
    }

    /** 从 EditText 取 double 金额，解析失败返回 0。 */
    public static double parseAmount(EditText et) {
        // Any parse failure returns 0, including empty text. So "12.5" gives 12.5, while "" and
        // "abc" both give 0 and can't be told apart from a typed zero.
        try {
            return Double.parseDouble(et.getText().toString());
        } catch (Exception e) {
            return 0;
        }
    }
}
