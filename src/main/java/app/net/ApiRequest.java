package app.net;

import com.zennerix.app.data.Api;

import java.util.concurrent.Callable;

/**
 * One backend call of the worker centre and the merchant screens, picked by kind:
 * 5 the worker's training courses, 6 the worker's appeals;
 * merchant side (paths under /api/merchant): 12 and 20 and 25 and 28 the shop profile, 14 the shop
 * decoration, 15 the store, 16 the group-buy stats, 17 and 19 the group-buy redemption records,
 * 18 the group-buy products, 21 and 26 the shop's delivery orders (a List of Order), 22 today's
 * stats, 23 the latest food orders, 24 the menu products, 27 the quick-reply phrases, 29 the
 * promotions.
 */
public final class ApiRequest implements Callable<Object> {
    public final int kind;

    public ApiRequest(int kind) {
        this.kind = kind;
    }

    @Override
    public Object call() throws Exception {
        switch (kind) {
            case 5:
                return Api.request("GET", "/api/worker/trainings", null);
            case 6:
                return Api.request("GET", "/api/worker/appeals", null);
            case 12:
            case 20:
            case 25:
            case 28:
                return Api.shopProfile();
            case 14:
                return Api.merchant("GET", "/decor", null);
            case 15:
                return Api.merchant("GET", "/store", null);
            case 21:
            case 26:
                return java.util.Arrays.asList(new com.google.gson.Gson().fromJson(
                        Api.merchant("GET", "/delivery-orders", null).get("list"), com.zennerix.app.model.Order[].class));
            case 16:
                return Api.merchant("GET", "/groupbuy/stats", null);
            case 17:
            case 19:
                return Api.merchant("GET", "/groupbuy/records", null);
            case 18:
                return Api.merchant("GET", "/groupbuy/products", null);
            case 22:
                return Api.merchant("GET", "/stats/today", null);
            case 23:
                return Api.merchant("GET", "/orders?page=1&pageSize=5", null);
            case 24:
                return Api.merchant("GET", "/products", null);
            case 27:
                return Api.merchant("GET", "/phrases", null);
            case 29:
                return Api.merchant("GET", "/promotions", null);
            default:
                throw new IllegalArgumentException("unknown request " + kind);
        }
    }
}
