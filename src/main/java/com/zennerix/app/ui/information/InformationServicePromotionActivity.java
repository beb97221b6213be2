package com.zennerix.app.ui.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.google.gson.JsonObject;
import com.zennerix.app.ui.invite.CardPageActivity;

import app.support.DialogUtils;
import app.ui.util.UiHelper;

/**
 * Lets the signed-in account recommend the merchant information service (My page → 信息服务). The
 * referral link carries its token as bxm://information-service/referral/{token}, the link MainActivity opens.
 */
public class InformationServicePromotionActivity extends CardPageActivity {
    public TextView statsText;
    public TextView linkText;
    public String link = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout card = showCardPage("推广信息服务");
        int pad = UiHelper.dpToPxInt(this, 16);
        TextView intro = UiHelper.createText(this, "把商家信息服务推荐给身边的店铺，对方通过你的专属链接开通后，推广记录会计入你的账户。", 14, 0xFF1A1D29);
        intro.setLineSpacing(0, 1.3f);
        card.addView(intro);
        linkText = UiHelper.createText(this, "正在获取专属链接…", 12, 0xFF767E94);
        linkText.setPadding(0, pad, 0, 0);
        card.addView(linkText);
        statsText = UiHelper.createText(this, "", 13, 0xFF5B6076);
        statsText.setPadding(0, pad / 2, 0, 0);
        card.addView(statsText);

        TextView share = UiHelper.createText(this, "分享专属链接", 15, 0xFFFFFFFF);
        share.setGravity(Gravity.CENTER);
        share.setBackgroundResource(R.drawable.bg_btn_primary);
        int v = UiHelper.dpToPxInt(this, 13);
        share.setPadding(0, v, 0, v);
        share.setOnClickListener(view -> {
            if (link.isEmpty()) return;
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, "推荐你开通商家信息服务，用这个链接打开即可：" + link);
            startActivity(Intent.createChooser(send, "分享链接"));
        });
        page.addView(share, new LinearLayout.LayoutParams(-1, -2));

        Api.run(() -> Api.request("GET", "/api/information-service/promotion", null), new Api.Cb<JsonObject>() {
            @Override
            public void ok(JsonObject result) {
                if (isFinishing()) return;
                String token = UiHelper.optString("token", result);
                link = token.isEmpty() ? "" : "bxm://information-service/referral/" + token;
                linkText.setText(link.isEmpty() ? "暂未开通推广资格" : link);
                statsText.setText("已推荐 " + UiHelper.optLong("invitedCount", result) + " 家 · 已开通 "
                        + UiHelper.optLong("subscribedCount", result) + " 家");
            }

            @Override
            public void fail(String message) {
                if (isFinishing()) return;
                linkText.setText("专属链接获取失败");
                DialogUtils.showInfoDialog(InformationServicePromotionActivity.this, "⚠️", "加载失败", message);
            }
        });
    }
}
