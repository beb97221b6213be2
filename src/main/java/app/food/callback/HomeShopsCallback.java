/*
 * Applies the home screen's shop-list reply to `FoodHomeActivity`. On failure it hides loading and
 * stops the refresh spinner. If no shops were held before, it shows an empty failure state with
 * the message and a relocate button; otherwise it keeps the old list and shows a tip. On success
 * it replaces `allShops` with the reply's "list" objects, rebuilds the tabs when "secondaryMenu"
 * is present, drops a cuisine filter that no loaded cuisine matches, and refreshes the visible
 * list. `firstLoad` is cleared on both paths, so the entrance animation can run at most on the
 * first reply.
 */
package app.food.callback;

import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.food.FoodHomeActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.support.AnimUtil;
import app.ui.util.UiHelper;

import java.util.ArrayList;

public final class HomeShopsCallback implements Api.Cb {
  public final FoodHomeActivity homeActivity;

  public HomeShopsCallback(FoodHomeActivity foodHomeActivity) {
    homeActivity = foodHomeActivity;
  }

  @Override
  public final void fail(String msg) {
    if (homeActivity.isFinishing())
     {
      return;
    }
    FoodHomeActivity.hideLoading(homeActivity);
    homeActivity.refreshLayout.setRefreshing(false);
    homeActivity.firstLoad = false;
    // Only an empty shop cache gets the full failure screen; with shops already held, the stale
    // list stays visible and only a tip appears.
    if (homeActivity.allShops.isEmpty()) {
      homeActivity.loadFailed = true;
      homeActivity.shopList.clear();
      homeActivity.shopAdapter.notifyDataSetChanged();
      homeActivity.emptyState.setVisibility(View.VISIBLE);
      homeActivity.headerIcon.setImageResource(2131165713);
      homeActivity.emptyTitle.setText("商家加载失败");
      homeActivity.emptyHint.setText(msg);
      homeActivity.relocateButton.setVisibility(View.VISIBLE);
      return;
    }
    homeActivity.refreshList();
    UiHelper.showErrorTip(homeActivity, msg);
  }

  @Override
  public final void ok(Object obj) {
    JsonObject jsonObject = (JsonObject) obj;
    if (homeActivity.isFinishing())
     {
      return;
    }
    FoodHomeActivity.hideLoading(homeActivity);
    homeActivity.refreshLayout.setRefreshing(false);
    homeActivity.loadFailed = false;
    // Cleared before parsing, so a reply without "list" leaves no shops; array entries that are
    // not objects are skipped.
    homeActivity.allShops.clear();
    if (jsonObject.has("list") && jsonObject.get("list").isJsonArray()) {
      for (JsonElement jsonElement : jsonObject.getAsJsonArray("list")) {
        if (jsonElement.isJsonObject()) {
          homeActivity.allShops.add(jsonElement.getAsJsonObject());
        }
      }
    }
    // Stays null when the reply has no "secondaryMenu", which leaves the current tabs untouched
    // below.
    ArrayList arrayList = null;
    if (jsonObject.has("secondaryMenu") && jsonObject.get("secondaryMenu").isJsonArray()) {
      arrayList = new ArrayList();
      for (JsonElement jsonElement2 : jsonObject.getAsJsonArray("secondaryMenu")) {
        if (jsonElement2.isJsonObject()) {
          JsonObject asJsonObject = jsonElement2.getAsJsonObject();
          // The tab key comes from "key" and falls back to "id". For example, the entry
          // {"id":"recommend"} ends up with key "shops" after the mapping below.
          String trim = FoodHomeActivity.jsonString("key", asJsonObject).trim();
          if (trim.isEmpty()) {
            trim = FoodHomeActivity.jsonString("id", asJsonObject).trim();
          }
          // Map alternative menu keys onto the tab keys the home screen knows.
          if ("categories".equals(trim) || "featured".equals(trim)) {
            trim = "category";
          }
          if ("recommend".equals(trim)) {
            trim = "shops";
          }
          // Keys whose tabLabel is empty are dropped; when two entries map to the same key, only
          // the first is kept.
          if (!FoodHomeActivity.tabLabel(trim).isEmpty() && !FoodHomeActivity.containsTab(trim, arrayList)) {
            // The display label falls back from "label" to "title" to the built-in tabLabel for
            // the key.
            String trim2 = FoodHomeActivity.jsonString("label", asJsonObject).trim();
            if (trim2.isEmpty()) {
              trim2 = FoodHomeActivity.jsonString("title", asJsonObject).trim();
            }
            if (trim2.isEmpty()) {
              trim2 = FoodHomeActivity.tabLabel(trim);
            }
            arrayList.add(new CuisineTab(trim, trim2));
          }
        }
      }
      // Default tabs the server menu lacks are appended after the server's own entries, so server
      // order comes first.
      ArrayList<CuisineTab> defaultTabs = (ArrayList<CuisineTab>) FoodHomeActivity.defaultTabs();
      for (CuisineTab cuisineTab : defaultTabs) {
        if (!FoodHomeActivity.containsTab(cuisineTab.key, arrayList)) {
          arrayList.add(cuisineTab);
        }
      }
    }
    if (arrayList != null) {
      homeActivity.tabs = arrayList;
      homeActivity.buildTabs();
    }
    String cuisineFilter = homeActivity.cuisineFilter;
    // The filter is reset to "" when no loaded shop offers that cuisine, so an old filter cannot
    // hide the whole list.
    if (cuisineFilter != null && !cuisineFilter.isEmpty() && !homeActivity.collectCuisines().contains(homeActivity.cuisineFilter)) {
      homeActivity.cuisineFilter = "";
    }
    homeActivity.refreshList();
    // The animation needs both a non-empty list and the first load.
    if (!homeActivity.shopList.isEmpty() && homeActivity.firstLoad) {
      AnimUtil.animateIn(homeActivity.recyclerView);
    }
    homeActivity.firstLoad = false;
  }
}
