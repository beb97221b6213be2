package com.zennerix.app.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.google.gson.JsonObject;
import com.zennerix.app.ui.invite.CardPageActivity;

import app.support.DialogUtils;
import app.ui.util.UiHelper;

/** Sets the login password of the current account: 8 to 20 characters with letters and digits, typed twice. */
public class SetPasswordActivity extends CardPageActivity {
    public EditText passwordInput;
    public EditText confirmInput;
    public TextView submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout card = showCardPage("设置登录密码");
        passwordInput = addInput(card, "新密码（8-20 位，含字母和数字）");
        confirmInput = addInput(card, "再次输入新密码");

        submitButton = UiHelper.createText(this, "保存", 16, 0xFFFFFFFF);
        submitButton.setGravity(Gravity.CENTER);
        submitButton.setBackgroundResource(R.drawable.bg_btn_primary);
        submitButton.setPadding(0, UiHelper.dpToPxInt(this, 13), 0, UiHelper.dpToPxInt(this, 13));
        submitButton.setOnClickListener(v -> submit());
        page.addView(submitButton, new LinearLayout.LayoutParams(-1, -2));
    }

    private EditText addInput(LinearLayout card, String hint) {
        EditText input = new EditText(this);
        input.setHint(hint);
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        card.addView(input, new LinearLayout.LayoutParams(-1, -2));
        return input;
    }

    public final void submit() {
        String password = passwordInput.getText().toString();
        if (!password.matches("(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7e]{8,20}")) {
            UiHelper.showErrorTip(this, "密码需为 8-20 位，同时包含字母和数字");
            return;
        }
        if (!password.equals(confirmInput.getText().toString())) {
            UiHelper.showErrorTip(this, "两次输入的密码不一致");
            return;
        }
        submitButton.setEnabled(false);
        JsonObject body = new JsonObject();
        body.addProperty("password", password);
        Api.run(() -> Api.request("POST", "/api/me/password", body), new Api.Cb<Object>() {
            @Override
            public void ok(Object result) {
                if (isFinishing()) return;
                UiHelper.showErrorTip(SetPasswordActivity.this, "登录密码已设置");
                finish();
            }

            @Override
            public void fail(String message) {
                if (isFinishing()) return;
                submitButton.setEnabled(true);
                DialogUtils.showInfoDialog(SetPasswordActivity.this, "⚠️", "设置失败", message);
            }
        });
    }
}
