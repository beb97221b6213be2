package com.zennerix.app.ui.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.zennerix.app.R;
import com.zennerix.app.StandIn;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The coupon centre: coupons to claim and the user's own, claiming one, and a claim the backend refuses. */
@RunWith(RobolectricTestRunner.class)
public class CouponsActivityTest {
    /** The screen as the Labs page's "优惠券" entry opens it. */
    private static CouponsActivity open(String phone) throws Exception {
        StandIn.signIn(phone, "user");
        CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponsActivity.class)).setup().get();
        assertTrue(StandIn.until(() -> !coupons.loading));
        return coupons;
    }

    private static TextView claimButton(View row) {
        return row.findViewById(R.id.action_button);
    }

    @Test public void claimingACouponMovesItIntoMyCoupons() throws Exception {
        CouponsActivity coupons = open("13910140001");
        RecyclerView list = coupons.findViewById(R.id.order_list);
        View row = Screens.row(list, "新用户 5 元券");
        assertTrue(Screens.shows(row, "满20元可用"));
        assertTrue(Screens.shows(row, "有效期至 2100.01.01"));
        Screens.tap(row, "领取");
        assertTrue(StandIn.until(() -> "领取成功".equals(Screens.tip(coupons))));
        assertTrue(StandIn.until(() -> !coupons.loading && Screens.text(list, "已领取") != null));
        TextView claimed = claimButton(Screens.row(list, "新用户 5 元券"));
        assertEquals("已领取", claimed.getText().toString());
        assertFalse(claimed.isEnabled());
        JsonArray mine = Api.couponMine().getAsJsonArray("list");
        assertEquals(1, mine.size());
        assertEquals("新用户 5 元券", mine.get(0).getAsJsonObject().get("title").getAsString());
        assertEquals("valid", mine.get(0).getAsJsonObject().get("status").getAsString());

        coupons.usedTab.performClick();
        assertEquals(View.VISIBLE, coupons.emptyContainer.getVisibility());
        assertTrue(Screens.shows(coupons.emptyContainer, "券包还是空的"));
    }

    @Test public void aClaimTheBackendRefusesShowsWhyAndCanBeTriedAgain() throws Exception {
        CouponsActivity coupons = open("13910140002");
        RecyclerView list = coupons.findViewById(R.id.order_list);
        // Claimed meanwhile elsewhere (another device of the same user).
        String id = null;
        for (JsonElement c : Api.couponAvailable().getAsJsonArray("list"))
            if ("保洁 20 元券".equals(c.getAsJsonObject().get("title").getAsString())) id = c.getAsJsonObject().get("id").getAsString();
        Api.request("POST", "/api/coupons/" + id + "/claim", null);
        View row = Screens.row(list, "保洁 20 元券");
        Screens.tap(row, "领取");
        assertTrue(StandIn.until(() -> "已领取过该券".equals(Screens.tip(coupons))));
        assertTrue(claimButton(row).isEnabled());
        assertEquals(1, Api.couponMine().getAsJsonArray("list").size());
    }
}
