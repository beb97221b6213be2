/*
 * Shows the delivery quote on the create-order page. It does this only while the reply matches the
 * latest request and no order has been created yet. A failed or invalid quote resets the distance
 * and price texts and disables submission. A valid one fills them in and enables it.
 */
package app.shop.callbacks;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopCreateOrderActivity;
import com.google.gson.JsonObject;

import java.util.Locale;

import app.support.PaymentSheet;

/** 发单页运费报价回调。 */

public final class QuoteCallback implements Api.Cb {
	private final int requestId;
	private final ShopCreateOrderActivity activity;

	public QuoteCallback(ShopCreateOrderActivity activity, int requestId) {
		this.activity = activity;
		this.requestId = requestId;
	}

	/**
	 * A reply whose id differs from the activity's current request counter is dropped. This keeps
	 * an older, slower reply from overwriting a newer quote.
	 */
	@Override
	public void fail(String message) {
		// 配送路程和预估金额来自后端；报价失败时不保留旧起步价。
		if (activity.isFinishing() || requestId != activity.requestSeq || activity.createdOrder != null)
			return;
		activity.distanceText.setText("待报价");
		activity.freightText.setText("无法报价");
		activity.freightHint.setText("地址无法定位，请重新地图选点");
		activity.summaryText.setText("取得有效报价后才能发单");
		activity.updateSubmitButton(false);
	}

	@Override
	public void ok(Object data) {
		JsonObject result = (JsonObject) data;
		// 报价响应 { price, distanceKm, hint? }；缺失、价格非正或路程为负都不可下单。
		if (activity.isFinishing() || requestId != activity.requestSeq || activity.createdOrder != null)
			return;
		// The default of -1 makes a missing price or distance fail the check below.
		double price = ShopCreateOrderActivity.optDouble(result, "price", -1);
		double distanceKm = ShopCreateOrderActivity.optDouble(result, "distanceKm", -1);
		// For example, a price of 0 is rejected, while a distance of 0 with a price of 12 is
		// accepted.
		if (!Double.isFinite(price) || price <= 0 || !Double.isFinite(distanceKm) || distanceKm < 0) {
			activity.distanceText.setText("待报价");
			activity.freightText.setText("无法报价");
			activity.freightHint.setText("地址无法定位，请重新地图选点");
			activity.summaryText.setText("取得有效报价后才能发单");
			activity.updateSubmitButton(false);
			return;
		}
		activity.updateSubmitButton(true);
		activity.distanceText.setText(String.format(Locale.CHINA, "约 %.1f 公里", Double.valueOf(distanceKm)));
		activity.freightText.setText("¥" + PaymentSheet.formatAmount(price));
		String hint = ShopCreateOrderActivity.optString("hint", result);
		// A server hint takes priority. Without one, a distance of 0.001 km or less shows the
		// starting-price note, and otherwise the rounded distance is shown, so 3.46 km becomes
		// 3.5.
		if (!hint.isEmpty())
			activity.freightHint.setText(hint);
		else if (distanceKm <= 0.001)
			activity.freightHint.setText("取送地点定位相近，按起步价预估");
		else
			activity.freightHint.setText(String.format(Locale.CHINA, "系统路网约 %.1f 公里", Double.valueOf(distanceKm)));
		activity.summaryText.setText("配送费由商家支付 · 预估 ¥" + PaymentSheet.formatAmount(price));
	}
}
