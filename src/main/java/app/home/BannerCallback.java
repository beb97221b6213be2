/*
 * Turns a backend banner list into slides of the home carousel. ok skips entries that are not
 * objects or that have no title. It builds each slide as a String array of title and description,
 * with the icon as a third element only when one is present, and hands the list to
 * HomeFragment.setupBanners. It then restarts the 4-second auto-advance only when more than one
 * slide exists. An empty result or a failure leaves the current slides untouched.
 */
package app.home;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;

import java.util.ArrayList;

/**
 * 首页横幅：把后端的横幅列表换进轮播。列表为空或请求失败时保留本地的那一张。
 */
public final class BannerCallback implements Api.Cb {
    public final HomeFragment fragment;

    public BannerCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void ok(Object data) {
        if (!fragment.isAdded() || fragment.bannerFlipper == null) return;
        JsonObject result = (JsonObject) data;
        // A missing, null or non-array list becomes an empty array, so the loop runs zero times
        // and the method returns at the empty check.
        JsonArray list = result != null && result.has("list") && result.get("list").isJsonArray()
                ? result.getAsJsonArray("list") : new JsonArray();
        ArrayList banners = new ArrayList();
        for (JsonElement element : list) {
            if (!element.isJsonObject()) continue;
            JsonObject banner = element.getAsJsonObject();
            String title = text(banner, "title");
            // Slides need a title; setupBanners reads b[0] unconditionally.
            if (title.isEmpty()) continue;
            String icon = text(banner, "icon");
            banners.add(icon.isEmpty() ? new String[]{title, text(banner, "desc")} : new String[]{title, text(banner, "desc"), icon});
        }
        if (banners.isEmpty()) return;
        fragment.setupBanners(banners);
        // The pending advance is removed before anything is posted, so the rebuilt carousel never
        // has two timers posting the same runnable.
        fragment.bannerHandler.removeCallbacks(fragment.bannerRunnable);
        if (fragment.bannerFlipper.getChildCount() > 1) {
            fragment.bannerHandler.postDelayed(fragment.bannerRunnable, 4000L);
        }
    }

    private static String text(JsonObject object, String key) {
        // Absent and JSON-null keys both read as an empty string; for example, {"title":null}
        // yields "" and the entry is skipped.
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    @Override
    public void fail(String msg) {
        // 静默：保留本地横幅
    }
}
