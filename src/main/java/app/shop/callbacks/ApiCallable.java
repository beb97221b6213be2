/*
 * Runs one Api call chosen by an integer code, so a request can be passed around as a Callable.
 * Codes 1–6 and 8–10 each pick one endpoint. Any other code, 7 included, returns a two-element
 * array holding the wallet overview and then the transactions.
 */
package app.shop.callbacks;

import com.zennerix.app.data.Api;

import java.util.concurrent.Callable;

/**
 * 按编号调用对应的 Api 接口；未列出的编号返回钱包概览与流水。
 */
public final class ApiCallable implements Callable<Object> {
    public final int call;
    public ApiCallable(int call) { this.call = call; }

    @Override public Object call() {
        switch (call) {
            case 1: return Api.merchant("GET", "/store", null);
            case 2: return Api.merchantSubmitStore();
            case 3: return Api.supportMy();
            case 4: return Api.supportOnline();
            // supportRead's result, if any, is not kept, so code 5 always yields null.
            case 5: Api.supportRead(); return null;
            case 6: return Api.ticketsMine();
            case 8: return Api.mine();
            case 9: return Api.verifyState();
            case 10: return Api.liveness();
            default: return new Object[]{Api.walletOverview(), Api.transactions()};
        }
    }
}
