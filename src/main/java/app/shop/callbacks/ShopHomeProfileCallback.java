/*
 * Handles the shop-home profile response and drives the next load step. On success it writes the
 * shop name, address, open flags, hours text and status chip onto the activity. It then issues
 * ApiRequest(21) with ShopHomeLoadCallback, so the profile always loads before that follow-up
 * request. A missing profile object, or a failure with code NO_SHOP_PROFILE, opens
 * ShopProfileActivity and finishes the home screen. Other failures hide the loading view and show
 * the message. Each path returns early once the activity is finishing.
 */
package app.shop.callbacks;

import android.content.Intent;
import android.view.View;

import app.net.ApiRequest;
import app.ui.util.UiHelper;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopHomeActivity;
import com.zennerix.app.ui.shop.ShopProfileActivity;
import com.google.gson.JsonObject;

/**
 * 商家工作台资料回调：加载成功后刷新店铺信息与营业状态并继续请求后续数据；没有店铺资料时跳转到资料页。
 */
public final class ShopHomeProfileCallback implements Api.Cb {

    public final ShopHomeActivity activity;

    public ShopHomeProfileCallback(ShopHomeActivity activity) {
        this.activity = activity;
    }

    @Override public void ok(Object data) {
        JsonObject d = (JsonObject) data;
        if (activity.isFinishing()) {
            return;
        }
        if (d != null && d.has("profile") && d.get("profile").isJsonObject()) {
            JsonObject shop = d.getAsJsonObject("profile");
            activity.shopNameView.setText(ShopHomeActivity.getJsonString("shopName", shop));
            activity.addressView.setText(ShopHomeActivity.getJsonString("address", shop));
            // A profile without an "open" field counts as open. The same default applies to
            // isWithinHours on the next line.
            activity.shopOpen = !shop.has("open") || shop.get("open").getAsBoolean();
            activity.withinHours = !shop.has("isWithinHours") || shop.get("isWithinHours").getAsBoolean();
            String effectiveStatus = ShopHomeActivity.getJsonString("effectiveStatus", shop);
            // A non-empty effectiveStatus overrides the manual flag. For example, open=true with
            // effectiveStatus "closed" gives effectiveOpen=false. An empty value falls back to
            // shopOpen.
            activity.effectiveOpen = effectiveStatus.isEmpty() ? activity.shopOpen : "open".equals(effectiveStatus);
            String openTime = ShopHomeActivity.getJsonString("openTime", shop);
            String closeTime = ShopHomeActivity.getJsonString("closeTime", shop);
            // This stays empty when openTime is empty, and otherwise reads like "09:00–21:00".
            // ShopHomeToggleCallback checks this emptiness to decide whether to append the hours
            // to its tip.
            activity.hoursText = openTime.isEmpty() ? "" : openTime + "–" + closeTime;
            if (activity.statusView != null) {
                // There are three labels. Effectively open shows 营业中. Set open but outside
                // business hours shows 休息中·非营业时段. Anything else shows 休息中. The null check lets the
                // text fields update even when the status chip is absent.
                activity.statusView.setText(activity.effectiveOpen ? "营业中 ▾" : (activity.shopOpen && !activity.withinHours ? "休息中·非营业时段 ▾" : "休息中 ▾"));
                activity.statusView.setTextColor(activity.getColor(activity.effectiveOpen ? 2131035058 : 2131035125));
                activity.statusView.setBackgroundResource(activity.effectiveOpen ? 2131165461 : 2131165460);
            }
            // loadingView is not touched on this path; the follow-up request continues the load.
            Api.run(new ApiRequest(21),  new ShopHomeLoadCallback(activity));
        } else {
            activity.startActivity(new Intent(activity, ShopProfileActivity.class));
            activity.finish();
        }
    }

    @Override public void fail(String m) {
        // Delegating with an empty code means this overload never takes the NO_SHOP_PROFILE
        // redirect and only shows the tip.
        fail(m, "");
    }

    @Override public void fail(String m, String code) {
        if (activity.isFinishing()) {
            return;
        }
        activity.loadingView.setVisibility(View.GONE);
        if ("NO_SHOP_PROFILE".equals(code)) {
            activity.startActivity(new Intent(activity, ShopProfileActivity.class));
            activity.finish();
        } else {
            UiHelper.showErrorTip(activity, m);
        }
    }
}
