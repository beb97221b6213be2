/*
 * Dispatches taps on the home screen by action: it opens the food, group-buy and search screens,
 * the category dialog, announcements, a city picker, the pending-items tab and a worker login
 * hint, and as the fallback it opens the system notification settings for this app. Actions 3 and
 * 5 send the same announcement request, answered by AnnouncementCallback.
 */
package app.home;

import app.grab.ApiRequest;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.food.FoodHomeActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyHomeActivity;
import com.zennerix.app.ui.search.SearchActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.google.android.material.snackbar.Snackbar;

import app.click.LoginHints;

import app.support.CityRegions;
import app.support.DialogUtils;
import app.support.ListItem;
import app.support.SelectionConsumer;

/** HomeFragment 中各入口的点击处理，按 action 分派。 */
public final class HomeClickListener implements View.OnClickListener {
    public final HomeFragment host;
    public final int action;

    public HomeClickListener(HomeFragment owner, int action) {
        this.action = action;
        this.host = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                HomeFragment owner = this.host;
                owner.startActivity(new Intent(owner.requireContext(), FoodHomeActivity.class));
                return;
            case 1:
                HomeFragment owner2 = this.host;
                owner2.startActivity(new Intent(owner2.requireContext(), GroupBuyHomeActivity.class));
                return;
            case 2:
                this.host.openCategoryDialog(0);
                return;
            case 3:
                HomeFragment owner3 = this.host;
                Api.run(new ApiRequest(6), new AnnouncementCallback(owner3));
                return;
            case 4:
                HomeFragment owner4 = this.host;
                Context ctx = owner4.requireContext();
                CityPickCallback onPicked = new CityPickCallback(owner4);
                java.util.ArrayList arrayList = new java.util.ArrayList<>();
                // The all-cities row always comes first, so city rows start at index 1 of the
                // picker.
                arrayList.add(new ListItem("", "全部城市", "按省份浏览全国城市", 2131165693));
                JsonObject cities = CityRegions.cachedCities;
                // Hot cities come from the CityRegions cache when it has a hot array; otherwise a
                // fixed list of ten cities is shown. SelectionConsumer receives the matching
                // source, the cache object with 2 or the fixed array with 0.
                if (cities != null && cities.has("hot")) {
                    try {
                        JsonArray arr = cities.getAsJsonArray("hot");
                        for (int i = 0; i < arr.size(); i++) {
                            String name = arr.get(i).getAsString();
                            arrayList.add(new ListItem(CityRegions.provinceAbbreviation(name), name, null, 0));
                        }
                    } catch (Exception ignored) {
                    }
                    DialogUtils.showPicker(ctx, "选择城市", "默认跟随定位所在城市，可手动切换", arrayList, new SelectionConsumer(ctx, onPicked, cities, 2));
                    return;
                } else {
                    String[] fallback = {"北京", "上海", "广州", "深圳", "杭州", "成都", "武汉", "南京", "苏州", "淮安"};
                    for (String name2 : fallback) {
                        arrayList.add(new ListItem(CityRegions.provinceAbbreviation(name2), name2, null, 0));
                    }
                    DialogUtils.showPicker(ctx, "选择城市", "默认跟随定位所在城市，可手动切换", arrayList, new SelectionConsumer(ctx, onPicked, fallback, 0));
                    return;
                }
            case 5:
                HomeFragment owner5 = this.host;
                Api.run(new ApiRequest(6), new AnnouncementCallback(owner5));
                return;
            case 6:
                HomeFragment owner6 = this.host;
                // The pending count is cleared and the badge redrawn before switching, even when
                // the host is not MainActivity and no tab changes.
                owner6.pendingCount = 0;
                owner6.updateBadge();
                if (owner6.getActivity() instanceof MainActivity) {
                    ((MainActivity) owner6.getActivity()).selectTab(2);
                    return;
                }
                return;
            case 7:
                HomeFragment owner7 = this.host;
                boolean worker = v.getId() == R.id.roleWorker;
                // Only the roleWorker view shows a hint, always with the worker role, and taps on
                // other views do nothing.
                if (worker) {
                    LoginHints.showLoginHint(owner7.requireActivity(), worker ? "worker" : "user");
                    return;
                }
                return;
            case 8:
                HomeFragment owner8 = this.host;
                owner8.startActivity(new Intent(owner8.requireContext(), SearchActivity.class));
                return;
            default:
                HomeFragment owner9 = this.host;
                try {
                    // The settings intent carries this app's package name and NEW_TASK; if
                    // starting it throws, for example because no activity handles it, a Snackbar
                    // asks the user to allow notifications in system settings instead.
                    owner9.startActivity(new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS).putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, owner9.requireContext().getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return;
                } catch (Exception ignored2) {
                    Snackbar.make(owner9.requireView(), "请在系统设置中允许易达通发送通知", -1).show();
                    return;
                }
        }
    }
}
