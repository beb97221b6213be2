package com.zennerix.app.ui.invite;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.google.gson.JsonObject;

import app.support.DialogUtils;
import app.ui.util.UiHelper;

/** Invite friends: the account's invite code and link from the server, what it earned, and sharing. */
public class InviteActivity extends CardPageActivity {
    public TextView codeText;
    public TextView statsText;
    public String code = "";
    public String link = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout card = showCardPage("邀请好友");
        int pad = UiHelper.dpToPxInt(this, 16);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.addView(UiHelper.createText(this, "我的邀请码", 13, 0xFF767E94));
        codeText = UiHelper.createBoldText(this, "加载中…", 28);
        codeText.setPadding(0, pad, 0, pad);
        card.addView(codeText);
        statsText = UiHelper.createText(this, "", 13, 0xFF5B6076);
        card.addView(statsText);

        TextView copy = button("复制邀请码", R.drawable.bg_card_no_shadow, 0xFF009E7E);
        copy.setOnClickListener(v -> {
            if (code.isEmpty()) return;
            ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("invite", code));
            UiHelper.showErrorTip(this, "邀请码已复制");
        });
        page.addView(copy);
        TextView share = button("分享给好友", R.drawable.bg_btn_primary, 0xFFFFFFFF);
        share.setOnClickListener(v -> {
            if (link.isEmpty()) return;
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, "一起来接单赚钱吧，注册时填写我的邀请码 " + code + "：" + link);
            startActivity(Intent.createChooser(send, "分享邀请"));
        });
        page.addView(share);

        Api.run(() -> Api.request("GET", "/api/invite", null), new Api.Cb<JsonObject>() {
            @Override
            public void ok(JsonObject result) {
                if (isFinishing()) return;
                code = UiHelper.optString("code", result);
                link = UiHelper.optString("link", result);
                codeText.setText(code.isEmpty() ? "—" : code);
                statsText.setText("已邀请 " + UiHelper.optLong("invitedCount", result) + " 人 · 累计奖励 ¥"
                        + UiHelper.formatAmount(UiHelper.optDouble("rewardTotal", result)));
            }

            @Override
            public void fail(String message) {
                if (isFinishing()) return;
                codeText.setText("—");
                DialogUtils.showInfoDialog(InviteActivity.this, "⚠️", "加载失败", message);
            }
        });
    }

    private TextView button(String text, int background, int color) {
        TextView b = UiHelper.createText(this, text, 15, color);
        b.setGravity(Gravity.CENTER);
        b.setBackgroundResource(background);
        int v = UiHelper.dpToPxInt(this, 13);
        b.setPadding(0, v, 0, v);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = UiHelper.dpToPxInt(this, 12);
        b.setLayoutParams(lp);
        return b;
    }
}
