/*
 * Routes clicks on the group-buy detail screen by mode: 0 closes the activity, 1 and 2 lower or
 * raise the quantity by one, and any other mode submits an order. Submission checks that ordering
 * is enabled and the chosen spec is in stock, disables the buy button and sends an ApiCallTask;
 * OrderCreateCallback re-enables the button afterwards.
 */
package app.groupbuy;

import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.groupbuy.GroupBuyDetailActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyHomeActivity;
import com.google.gson.JsonObject;

import app.support.ApiCallTask;
import app.ui.util.UiHelper;

public final class DetailClickListener implements View.OnClickListener{
	
	public final GroupBuyDetailActivity activity;
	public final int mode;

	public DetailClickListener(GroupBuyDetailActivity activity, int mode){
		this.mode = mode;
		this.activity = activity;
	}

	@Override public void onClick(View view) {
        switch(mode) {
			case 0:
				activity.finish();
				break;
			case 1:
				activity.changeQuantity(-1);
				break;
			case 2:
				activity.changeQuantity(1);
				break;
			default:{
				JsonObject spec = activity.findSelected();
				// Nothing happens until both the product info and a selected spec exist.
				if (activity.productInfo == null || spec == null) return;
				// The ordering switch is checked before stock, so its message wins even for a
				// sold-out spec; stock at or below zero counts as sold out.
				String error = !activity.canOrder ? "官方在线支付尚未接入，团购暂不可下单" : GroupBuyHomeActivity.optDouble("stock", spec) <= 0 ? "该规格已售罄" : null;
				if (error != null) { UiHelper.showErrorTip(activity, error); return; }
				String spuId = GroupBuyHomeActivity.optString("id", activity.productInfo);
				String skuId = GroupBuyHomeActivity.optString("id", spec);
				String intent = spuId + ":" + skuId + ":" + activity.quantity;
				// A new request id is generated only when the order parameters change
				if (!intent.equals(activity.extraInfo)) {
					activity.extraInfo = intent;
					// Example: product 12, spec 7, quantity 2 gives "12:7:2"; tapping again with
					// the same values reuses pendingKey, while changing quantity to 3 makes a new
					// key.
					activity.pendingKey = "gb_" + System.currentTimeMillis() + "_" + Math.round(Math.random() * 1e6);
				}
				activity.buyButton.setEnabled(false);
				activity.buyButton.setText("提交中…");
				Api.run(new ApiCallTask(activity, spuId, skuId, 5), new OrderCreateCallback(activity));
				break;
			}
		}
    }
}
