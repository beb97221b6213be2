/*
 * Checks the coupon centre, reached from MainActivity's mine tab through the 实验室 page
 * (LabsActivity) and that page's 优惠券 entry. open returns CouponsActivity once its loading flag
 * clears. Each test then compares the rendered rows with the backend lists from
 * Api.couponAvailable and Api.couponMine. One test claims a coupon and follows it into 我的券. The
 * other claims a coupon through the API first, so the app's own claim of that coupon is refused.
 */
package com.zennerix.app.ui.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.zennerix.app.R;
import com.zennerix.app.StandIn;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.Screens;
import com.zennerix.app.ui.my.LabsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The coupon centre: coupons to claim and the user's own, claiming one, and a claim the backend refuses. */
@RunWith(RobolectricTestRunner.class)
public class CouponsActivityTest {
    /** The screen as the mine tab's 实验室 page opens it from its "优惠券" entry (the backend's "coupon" switch). */
    private static CouponsActivity open(String phone) throws Exception {
        StandIn.signIn(phone, "user");
        MainActivity main = Screens.main();
        main.findViewById(R.id.nav_mine).performClick();
        // A short settle lets the profile fragment lay out its entries before 实验室 is looked up and
        // tapped.
        Screens.settle(100);
        Screens.tap(main.profileFragment.getView(), "实验室");
        LabsActivity labs = Screens.opened(main, LabsActivity.class);
        // LabsActivity's list fills in after it has been set up, so the test waits for the 优惠券
        // entry instead of tapping at once.
        assertTrue(StandIn.until(() -> Screens.shows(labs.listLayout, "优惠券")));
        Screens.tap(labs.listLayout, "优惠券");
        CouponsActivity coupons = Screens.opened(labs, CouponsActivity.class);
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
        // Loaded, the placeholder cards are gone and the claim button shows.
        assertNull(Screens.visibleRect(coupons.contentContainer));
        assertNotNull(Screens.visibleRect(claimButton(row)));
        assertTrue(Screens.shows(row, "满20元可用"));
        assertTrue(Screens.shows(row, "有效期至 2100.01.01"));
        Screens.tap(row, "领取");
        // The tip bar text, read through Screens.tip, shows the claim came back as a success; only
        // after that is the list checked.
        assertTrue(StandIn.until(() -> "领取成功".equals(Screens.tip(coupons))));
        // The claimed coupon leaves the coupons to claim and shows under 我的券.
        assertTrue(StandIn.until(() -> !coupons.loading && Screens.text(list, "新用户 5 元券") == null));
        // Exactly one owned coupon, in status valid, shows the claim was stored once.
        JsonArray mine = Api.couponMine().getAsJsonArray("list");
        assertEquals(1, mine.size());
        assertEquals("valid", mine.get(0).getAsJsonObject().get("status").getAsString());
        coupons.usedTab.performClick();
        // Under 我的券 the empty view stays GONE because the claimed coupon now fills the list.
        assertEquals(View.GONE, coupons.emptyContainer.getVisibility());
        TextView held = claimButton(Screens.row(list, "新用户 5 元券"));
        // Owned coupons cannot be spent here yet: the row's action button shows this label and is
        // disabled.
        assertEquals("暂未开放支付抵扣", held.getText().toString());
        assertFalse(held.isEnabled());
    }

    @Test public void aClaimTheBackendRefusesShowsWhyAndCanBeTriedAgain() throws Exception {
        CouponsActivity coupons = open("13910140002");
        RecyclerView list = coupons.findViewById(R.id.order_list);
        // Claimed meanwhile elsewhere (another device of the same user).
        String id = null;
        // Finds the coupon id by its title in the available list; the same session then claims it
        // over the API, while the open screen still lists it as claimable.
        for (JsonElement c : Api.couponAvailable().getAsJsonArray("list"))
            if ("保洁 20 元券".equals(c.getAsJsonObject().get("title").getAsString())) id = c.getAsJsonObject().get("id").getAsString();
        Api.request("POST", "/api/coupons/" + id + "/claim", null);
        View row = Screens.row(list, "保洁 20 元券");
        Screens.tap(row, "领取");
        // The refusal comes back as a tip and the button is enabled again so the user can retry;
        // the owned list still holds only the claim made over the API.
        assertTrue(StandIn.until(() -> "已领取过该券".equals(Screens.tip(coupons))));
        assertTrue(claimButton(row).isEnabled());
        assertEquals(1, Api.couponMine().getAsJsonArray("list").size());
    }
}
