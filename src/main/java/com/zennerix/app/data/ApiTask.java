/*
 * Wraps a single API call in a Callable, chosen by an integer kind, so the call can be handed to
 * Api.run as an ApiTask. call() switches on kind and returns that call's result as a plain Object,
 * which the caller's callback casts to the type it expects. Kinds 1 and 2 delegate to
 * WorkerService's static helpers, while kind 10 stores a side result instead of returning the
 * fetched data.
 */
package com.zennerix.app.data;

import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import app.support.CityRegions;

// 按 kind 选择要在后台执行的接口调用
public final class ApiTask implements Callable {
    public final int kind;
    /**
     * The kind is fixed at construction, so one instance always runs the same call, however often
     * call() is invoked.
     */
    public ApiTask(int kind) { this.kind = kind; }
    @Override public final Object call() throws Api.ApiException {
        switch (kind) {
            case 0: return Categories.load();
            case 1: return WorkerService.fetchAcceptedOrders();
            case 2: return WorkerService.sendHeartbeat();
            case 3: return Api.conversations();
            case 4: return Api.navConfig();
            case 5: return Api.appVersion();
            case 6: return Api.popupsActive();
            case 7: return Api.bindWorker();
            case 8: return Api.addressList();
            case 9: return Api.announcements();
            // The city list is cached only when it is non-null and has a "hot" key; otherwise the
            // previous cache stays. TRUE is returned either way, so callers cannot tell whether
            // the cache changed.
            case 10: { JsonObject r=Api.cities(); if (r != null && r.has("hot")) CityRegions.cachedCities=r; return Boolean.TRUE; }
            case 11: return Api.features();
            case 12: return Api.couponAvailable();
            case 13: return Api.couponMine();
            case 14: return Api.spotCheckLiveness();
            // Kinds 8 and 15 issue the same addressList call.
            case 15: return Api.addressList();
            case 16: return Api.channelMenus("food");
            case 17: return Api.foodOrders();
            case 18: return Api.homeboard();
            case 19: return Api.depositRefund();
            case 20: return Api.depositPay();
            case 21: return Api.setOnline(true);
            case 22: return Api.workerIncentives();
            case 23: return Api.workerShifts();
            case 24: return Api.groupbuyCategories();
            case 25: return Api.channelMenus("groupbuy");
            case 26: return Api.groupbuyOrders();
            case 27: return Api.workerFilters();
            case 28: return Api.refreshMe();
            // Any kind not listed above, including negative values, falls back to the
            // accepted-orders call with false, the same call fetchAcceptedOrders makes for kind 1.
            default: return Api.accepted(false);
        }
    }
}
