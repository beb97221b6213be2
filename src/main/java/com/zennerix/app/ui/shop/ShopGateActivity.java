package com.zennerix.app.ui.shop;

import android.os.Bundle;

import app.ui.dispatch.BaseActivity;

import app.support.DialogUtils;

public class ShopGateActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;

    public boolean shown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogUtils.showInfoDialog(this, "🏪", "请使用易达商家版",
            "商家工作台已拆分为独立 App，请安装「易达商家版」后使用商家账号登录。");
        // Finishes once the dialog is closed, so this screen never stays on the back stack.
        shown = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && shown) {
            finish();
        }
    }
}
