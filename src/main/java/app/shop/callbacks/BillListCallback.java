/*
 * Renders one page of a shop's bill list into the shared activity and records its paging state
 * there. The first page, or any page loaded with reset, removes the old bills card and builds a
 * new one, which holds the export link, the row container, an empty view and a load-more link.
 * Later pages add their rows to the same container.
 */
package app.shop.callbacks;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopFinanceActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Date;

import app.ui.util.UiHelper;

/** 账单列表回调（追加式加载）。 */

public final class BillListCallback implements Api.Cb {
	/**
	 * True when this page should replace the existing rows instead of adding to them.
	 */
	private final boolean reset;
	private final int page;
	private final ShopFinanceActivity activity;

	public BillListCallback(ShopFinanceActivity activity, int page, boolean reset) {
		this.activity = activity;
		this.page = page;
		this.reset = reset;
	}

	/**
	 * The loading flag is cleared before the finishing check, so it is reset even when the
	 * activity is closing. Paging state stays unchanged on failure.
	 */
	@Override
	public void fail(String message) {
		// 列表加载失败
		activity.loading = false;
		if (activity.isFinishing())
			return;
		UiHelper.showErrorTip(activity, message);
	}

	@Override
	public void ok(Object data) {
		JsonObject result = (JsonObject) data;
		activity.loading = false;
		// 列表加载成功：reset 时重建，否则追加
		if (activity.isFinishing())
			return;
		activity.currentPage = page;
		// The page count is clamped to at least 1, so a missing or zero value still gives the
		// load-more check a real page count.
		activity.totalPages = (int) UiHelper.optDouble("totalPages", result);
		if (activity.totalPages < 1)
			activity.totalPages = 1;
		JsonArray items = UiHelper.optJsonArray("list", result);
		// The card is also built when no row container exists yet, so a first page builds the
		// layout even if it was not loaded as a reset.
		if (reset || activity.billList == null) {
			// The loop runs backwards, so removing a tagged view does not shift indices that are
			// still to be visited. Every older card tagged for bills is removed.
			for (int i = activity.contentContainer.getChildCount() - 1; i >= 0; i--)
				if ("bills".equals(activity.contentContainer.getChildAt(i).getTag()))
					activity.contentContainer.removeViewAt(i);
			LinearLayout card = UiHelper.createCard(activity);
			card.setTag("bills");
			LinearLayout head = UiHelper.createRow(activity);
			head.addView(UiHelper.createTitle(activity, "账单明细"),
					new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			TextView exportButton = UiHelper.createText(activity,
					"导出 CSV", 12f, 0xff00c49a);
			exportButton.setTypeface(null, Typeface.BOLD);
			exportButton.setPadding(UiHelper.dpToPxInt(activity, 8), 0, 0,
					UiHelper.dpToPxInt(activity, 8));
			exportButton
					.setOnClickListener(new BillActionListener(activity, 2));
			head.addView(exportButton);
			card.addView(head);
			activity.billList = new LinearLayout(activity);
			activity.billList.setOrientation(LinearLayout.VERTICAL);
			card.addView(activity.billList);
			activity.emptyView = UiHelper.createEmptyView(activity,
					R.drawable.ic_empty_finance, "区间内暂无账单",
					"订单完成后会生成对账记录");
			activity.emptyView.setVisibility(View.GONE);
			card.addView(activity.emptyView);
			activity.loadMoreView = UiHelper.createText(activity,
					"加载更多", 12f, 0xff00c49a);
			activity.loadMoreView.setTypeface(null, Typeface.BOLD);
			activity.loadMoreView.setGravity(Gravity.CENTER);
			activity.loadMoreView.setPadding(0, UiHelper.dpToPxInt(activity, 12), 0,
					UiHelper.dpToPxInt(activity, 4));
			activity.loadMoreView
					.setOnClickListener(new BillActionListener(activity, 3));
			activity.loadMoreView.setVisibility(View.GONE);
			card.addView(activity.loadMoreView);
			activity.contentContainer.addView(card);
		}
		if (activity.billList != null) {
			// A reset clears the old rows when the card already existed. A newly built container
			// is already empty.
			if (reset)
				activity.billList.removeAllViews();
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).isJsonObject()) {
					// A divider goes before every row except the first in the container. This also
					// separates an added page's first row from the previous page.
					if (activity.billList.getChildCount() > 0)
						activity.billList.addView(UiHelper.createDividerLine(activity));
					JsonObject bill = items.get(i).getAsJsonObject();
					LinearLayout row = UiHelper.createRow(activity);
					row.setPadding(0, UiHelper.dpToPxInt(activity, 11), 0,
							UiHelper.dpToPxInt(activity, 11));
					LinearLayout info = new LinearLayout(activity);
					info.setOrientation(LinearLayout.VERTICAL);
					// 长单号只显示末 8 位
					String billId = UiHelper.optString("id", bill);
					// Ids longer than 10 characters keep only their last 8, so a 12-character id
					// shows characters 5 to 12. Ids of 1 to 10 characters are shown whole, and a
					// missing or empty id becomes a dash.
					if (billId != null && !billId.isEmpty()) {
						if (billId.length() > 10)
							billId = billId.substring(billId.length() - 8);
					} else {
						billId = "—";
					}
					info.addView(UiHelper.createLabel(activity, "#" + billId, 13f));
					// 优先完成时间，缺失时用支付时间
					long time = UiHelper.optLong("doneAt", bill);
					// A value of zero or below counts as missing. The row then uses the payment
					// time, and a dash if that is missing too.
					if (time <= 0L)
						time = UiHelper.optLong("paidAt", bill);
					String timeText = "—";
					if (time > 0L)
						timeText = activity.dateFormat.format(new Date(time));
					info.addView(UiHelper.createText(activity, timeText, 11f, 0xff767e94));
					info.addView(UiHelper.createText(activity,
							"实付 " + UiHelper.formatMoney(UiHelper.optDouble("payable", bill)) + " · 佣金 "
									+ UiHelper.formatMoney(UiHelper.optDouble("commission", bill)),
							11f, 0xff5b6076));
					row.addView(info, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
					LinearLayout amountColumn = new LinearLayout(activity);
					amountColumn.setOrientation(LinearLayout.VERTICAL);
					amountColumn.setGravity(Gravity.END);
					TextView amountText = UiHelper.createLabel(activity,
							UiHelper.formatMoney(UiHelper.optDouble("merchantReceivable", bill)), 15f);
					amountText.setTextColor(0xff12b76a);
					amountColumn.addView(amountText);
					boolean settled = UiHelper.optDouble("merchantSettled", bill) > 0.0;
					LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					tagParams.topMargin = UiHelper.dpToPxInt(activity, 4);
					amountColumn.addView(UiHelper.createTag(activity, settled ? 0xff12b76a : 0xfff79009,
							settled ? "已结算" : "待结算"), tagParams);
					row.addView(amountColumn);
					activity.billList.addView(row);
				}
			}
		}
		// The empty view shows only when the container holds no rows at all, which includes rows
		// from earlier pages.
		if (activity.emptyView != null)
			activity.emptyView.setVisibility(
					activity.billList != null && activity.billList.getChildCount() == 0
							? View.VISIBLE
							: View.GONE);
		// For example, page 2 of 3 shows the load-more link and page 3 of 3 hides it.
		if (activity.loadMoreView != null)
			activity.loadMoreView.setVisibility(
					activity.currentPage < activity.totalPages ? View.VISIBLE : View.GONE);
		// 账单初载时做入场交错动画。
		if (!activity.animated) {
			// The flag is set first, so the entrance animation runs only on the first successful
			// page.
			activity.animated = true;
			UiHelper.animateChildrenIn(activity.contentContainer);
		}
	}
}
