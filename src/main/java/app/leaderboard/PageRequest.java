package app.leaderboard;

import com.zennerix.app.data.Api;

import java.util.concurrent.Callable;

/**
 * Fetches one page of a paged list: kind 0 the worker's incentive reward records, any other kind
 * the reviews of the merchant's shop.
 */
public final class PageRequest implements Callable<Object> {
    public final int page;
    public final int kind;

    public PageRequest(int page, int kind) {
        this.page = page;
        this.kind = kind;
    }

    @Override
    public Object call() throws Exception {
        if (kind == 0) {
            return Api.request("GET", "/api/worker/incentives/rewards?page=" + page, null);
        }
        return Api.merchant("GET", "/reviews?page=" + page, null);
    }
}
