package app.click;

import android.net.Uri;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.food.FoodCheckoutActivity;
import com.zennerix.app.ui.gig.LeaderboardActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyCouponsActivity;
import com.zennerix.app.ui.orders.WorkerMapActivity;
import com.zennerix.app.ui.worker.WorkerProfileActivity;

import app.detail.click.CancelQuoteCallback;

import java.util.concurrent.Callable;

/**
 * A request for the screen it is given, by kind: 2 cancels the detail screen's order once its
 * cancel quote was confirmed (answered with the Order), 3 the checkout's shop (hours, open state),
 * 4 the worker leaderboard (mode, period), 5 the group-buy vouchers of the picked status, 8 the
 * position of the worker on an order, 13 a worker's public profile. The screen's values are read
 * when the request is made.
 */
public final class IncomeRequest implements Callable<Object> {
    public final int kind;
    public final String path;

    public IncomeRequest(int kind, Object screen) {
        this.kind = kind;
        this.path = pathFor(kind, screen);
    }

    private static String pathFor(int kind, Object screen) {
        switch (kind) {
            case 2:
                return "/api/orders/" + ((CancelQuoteCallback) screen).activity.order.id + "/cancel";
            case 3:
                return "/api/food/shops/" + Uri.encode(((FoodCheckoutActivity) screen).shopId);
            case 4: {
                LeaderboardActivity a = (LeaderboardActivity) screen;
                return "/api/worker/leaderboard?mode=" + Uri.encode(a.mode) + "&period=" + Uri.encode(a.period);
            }
            case 5:
                return "/api/groupbuy/coupons?status=" + Uri.encode(((GroupBuyCouponsActivity) screen).selectedStatus);
            case 8:
                return "/api/orders/" + Uri.encode(((WorkerMapActivity) screen).orderId) + "/worker-location";
            case 13:
                return "/api/workers/" + Uri.encode(((WorkerProfileActivity) screen).workerId) + "/profile";
            default:
                throw new IllegalArgumentException("unknown request " + kind);
        }
    }

    @Override
    public Object call() throws Exception {
        if (kind == 2) return new com.google.gson.Gson().fromJson(Api.request("POST", path, new com.google.gson.JsonObject()), com.zennerix.app.model.Order.class);
        return Api.request("GET", path, null);
    }
}
