package com.zennerix.app.ui.shop;

import app.net.ApiRequest;

import app.shop.callbacks.SummaryCallback;
import app.shop.callbacks.ImagePickCallback;
import app.shop.callbacks.ProfileClickListener;
import app.shop.callbacks.ProfileLoadCallback;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.KindBackCallback;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.google.gson.JsonObject;

import app.ui.dispatch.BaseActivity;

import app.ui.util.UiHelper;

import app.drawable.SwitchTextWatcher;

import contract.ResultContract;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.support.DialogUtils;

/** 门店档案编辑页。 */
public class ShopProfileActivity extends BaseActivity {
    public EditText nameEdit, contactEdit, addressEdit, startTimeEdit, endTimeEdit;
    public TextView endTimeView, startTimeView, saveView;
    public ImageView logoView;
    public boolean busy;
    /** 为 true 时，返回前比对快照并确认未保存的修改。 */
    public boolean submitting = false;
    /** Set once the loaded profile is in the fields, so only later edits raise submitting. */
    public boolean formReady;
    public boolean uploading;
    public String logoUrl = "";
    /** 返回时与当前快照比对的基线。 */
    public String savedSnapshot = "";
    public final ActivityResultLauncher imagePickLauncher;
    public final ActivityResultLauncher imageResultLauncher;

    /** 把 H:MM / HH:MM（可含全角冒号）规范为 HH:MM，不合法时返回空串。 */
    public static String normalizeTime(String value) {
        String text = value == null ? "" : value.trim().replace('\uff1a', ':');
        Matcher matcher = Pattern.compile("^(\\d{1,2}):(\\d{2})$").matcher(text);
        if (!matcher.matches()) {
            return "";
        }
        int hour = Integer.parseInt(matcher.group(1));
        int minute = Integer.parseInt(matcher.group(2));
        if (hour <= 23 && minute <= 59) {
            return String.format(Locale.CHINA, "%02d:%02d", Integer.valueOf(hour), Integer.valueOf(minute));
        }
        return "";
    }

    /** 安全读取 JSON 字符串字段，缺失、为 null 或出错时返回空串。 */
    public static String readString(String key, JsonObject object) {
        try {
            if (object != null && object.has(key) && !object.get(key).isJsonNull()) {
                return object.get(key).getAsString();
            }
        } catch (Exception e) {}
        return "";
    }

    /** dp → px 便捷换算。 */
    public final int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 有未保存的修改时先二次确认，否则直接关闭页面。 */
    public final void handleBack() {
        if (submitting && !buildSnapshot().equals(savedSnapshot)) {
            DialogUtils.showConfirmDialog(this, "\u270f\ufe0f", "\u653e\u5f03\u672a\u4fdd\u5b58\u7684\u4fee\u6539\uff1f",
                    "\u95e8\u5e97\u6863\u6848\u8fd8\u6ca1\u6709\u4fdd\u5b58\uff0c\u8fd4\u56de\u540e\u672c\u6b21\u4fee\u6539\u4f1a\u4e22\u5931\u3002",
                    "\u653e\u5f03\u4fee\u6539", "\u7ee7\u7eed\u7f16\u8f91", true, new SummaryCallback(2, this));
            return;
        }
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.applyWindowStyle(this);
        setContentView(R.layout.activity_shop_profile);
        UiHelper.applyTopInset(this, findViewById(R.id.topbar), 8);
        ((View) findViewById(R.id.btn_back)).setOnClickListener(new ProfileClickListener(this, 0));

        getOnBackPressedDispatcher().addCallback(this, new KindBackCallback(this, 2, true));

        nameEdit = (EditText) findViewById(R.id.et_name);
        contactEdit = (EditText) findViewById(R.id.et_contact);
        addressEdit = (EditText) findViewById(R.id.et_address);
        startTimeEdit = (EditText) findViewById(R.id.et_start_time);
        endTimeEdit = (EditText) findViewById(R.id.et_end_time);
        logoView = (ImageView) findViewById(R.id.iv_logo);
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        saveView = (TextView) findViewById(R.id.tv_save);

        EditText[] editFields = { nameEdit, contactEdit, addressEdit, startTimeEdit, endTimeEdit };
        for (EditText f : editFields) f.addTextChangedListener(new SwitchTextWatcher(5, this));

        endTimeView.setOnClickListener(new ProfileClickListener(this, 1));
        startTimeView.setOnClickListener(new ProfileClickListener(this, 2));
        saveView.setOnClickListener(new ProfileClickListener(this, 3));
        logoView.setOnClickListener(new ProfileClickListener(this, 4));

        // 加载已存档案
        Api.run(new ApiRequest(28), new ProfileLoadCallback(this));
    }

    /** 拼当前主要字段的快照字符串，用于和保存基线比对、判断是否被修改。 */
    public final String buildSnapshot() {
        return nameEdit.getText().toString().trim()
                + "\u0001" + contactEdit.getText().toString().trim()
                + "\u0001" + addressEdit.getText().toString().trim()
                + "\u0001" + startTimeEdit.getText().toString().trim()
                + "\u0001" + endTimeEdit.getText().toString().trim()
                + "\u0001" + logoUrl;
    }

    public ShopProfileActivity() {
        ResultContract contract = new ResultContract(0);
        imagePickLauncher = registerForResult(new ImagePickCallback(this, 0), contract);
        ResultContract contract1 = new ResultContract(1);
        imageResultLauncher = registerForResult(new ImagePickCallback(this, 1), contract1);
    }
}
