/*
 * Applies a shop detail reply to `FoodShopActivity`. Both paths tear down the loading animator and
 * container and stop refreshing. On failure, a failure state with a retry button replaces the list
 * only when no items are held; the message is shown as a tip either way. On success it stores the
 * "shop" object and sets the favourite flag and icon. It then flattens "groups" into `cartItems`,
 * tagging each item with "_category", and fills `menuItems` from "signature". Finally it updates
 * visibility, animates on the first load and recomputes totals.
 */
package app.food.callback;

import android.view.View;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.food.FoodHomeActivity;
import com.zennerix.app.ui.food.FoodShopActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.support.AnimUtil;
import app.ui.util.UiHelper;

public final class ShopLoadCallback implements Api.Cb {
  public final FoodShopActivity shopActivity;

  public ShopLoadCallback(FoodShopActivity foodShopActivity) {
    shopActivity = foodShopActivity;
  }

  @Override
  public final void fail(String msg) {
    if (shopActivity.isFinishing())
     {
      return;
    }
    if (shopActivity.loadingAnimator != null) {
      shopActivity.loadingAnimator.cancel();
      shopActivity.loadingAnimator = null;
    }
    if (shopActivity.loadingContainer != null) {
      shopActivity.loadingContainer.setAlpha(1.0f);
      shopActivity.loadingContainer.setVisibility(View.GONE);
    }
    shopActivity.refreshLayout.setRefreshing(false);
    shopActivity.firstLoad = false;
    // Only an empty item list triggers the failure screen; otherwise the stale items stay visible.
    if (shopActivity.cartItems.isEmpty()) {
      shopActivity.refreshLayout.setVisibility(View.GONE);
      shopActivity.emptyState.setVisibility(View.VISIBLE);
      shopActivity.headerIcon.setImageResource(2131165713);
      ((TextView) shopActivity.findViewById(2131231966)).setText("门店加载失败");
      shopActivity.retryButton.setVisibility(View.VISIBLE);
    } else {
      shopActivity.refreshLayout.setVisibility(View.VISIBLE);
    }
    // Unlike the orders screen, the tip is shown even when the full failure state is also
    // displayed.
    UiHelper.showErrorTip(shopActivity, msg);
  }

  @Override
  public final void ok(Object obj) {
    JsonObject jsonObject = (JsonObject) obj;
    if (shopActivity.isFinishing())
     {
      return;
    }
    if (shopActivity.loadingAnimator != null) {
      shopActivity.loadingAnimator.cancel();
      shopActivity.loadingAnimator = null;
    }
    if (shopActivity.loadingContainer != null) {
      shopActivity.loadingContainer.setAlpha(1.0f);
      shopActivity.loadingContainer.setVisibility(View.GONE);
    }
    shopActivity.refreshLayout.setRefreshing(false);
    // A missing or non-object "shop" becomes an empty object, which also leaves favorite false.
    JsonObject m22f = jsonObject.has("shop") && jsonObject.get("shop").isJsonObject() ? jsonObject.getAsJsonObject("shop") : new JsonObject();
    shopActivity.shop = m22f;
    // Favorite is true only when "favorited" is present, not JSON null, and true.
    shopActivity.favorite = m22f.has("favorited") && !shopActivity.shop.get("favorited").isJsonNull() && shopActivity.shop.get("favorited").getAsBoolean();
    FoodShopActivity.updateFavoriteIcon(shopActivity);
    // Cleared before refilling; the items come only from "groups".
    shopActivity.cartItems.clear();
    // Flatten the grouped items, tagging each one with its group name.
    if (jsonObject.has("groups") && jsonObject.get("groups").isJsonArray()) {
      for (JsonElement jsonElement : jsonObject.getAsJsonArray("groups")) {
        if (jsonElement.isJsonObject()) {
          JsonObject asJsonObject = jsonElement.getAsJsonObject();
          String jsonString = FoodHomeActivity.jsonString("name", asJsonObject);
          if (asJsonObject.has("items") && asJsonObject.get("items").isJsonArray()) {
            for (JsonElement jsonElement2 : asJsonObject.getAsJsonArray("items")) {
              if (jsonElement2.isJsonObject()) {
                JsonObject asJsonObject2 = jsonElement2.getAsJsonObject();
                // Mutates the item object from the reply. For example, a group named "Noodles"
                // with two items adds both items, in group order, each with "_category" set to
                // "Noodles".
                asJsonObject2.addProperty("_category", jsonString);
                shopActivity.cartItems.add(asJsonObject2);
              }
            }
          }
        }
      }
    }
    // Signature items are kept in their own list and are not merged into cartItems.
    shopActivity.menuItems.clear();
    if (jsonObject.has("signature") && jsonObject.get("signature").isJsonArray()) {
      for (JsonElement jsonElement3 : jsonObject.getAsJsonArray("signature")) {
        if (jsonElement3.isJsonObject()) {
          shopActivity.menuItems.add(jsonElement3.getAsJsonObject());
        }
      }
    }
    shopActivity.itemAdapter.notifyDataSetChanged();
    // The empty state depends only on cartItems, so signature items alone do not keep the list
    // visible.
    boolean isEmpty = shopActivity.cartItems.isEmpty();
    shopActivity.emptyState.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    shopActivity.refreshLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    shopActivity.headerIcon.setImageResource(2131165753);
    if (!isEmpty && shopActivity.firstLoad) {
      AnimUtil.animateIn(shopActivity.itemList);
    }
    // Runs after both lists are rebuilt, so the totals see the new items.
    shopActivity.refreshTotals();
    shopActivity.firstLoad = false;
  }
}
