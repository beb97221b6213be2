/*
 * Handles the edit and delete buttons of a product row, using the row holder's host, which must be
 * the menu activity. Mode 0 opens the edit dialog. Any other mode asks for confirmation before
 * deleting.
 */
package app.shop.callbacks;

import android.view.View;

import com.zennerix.app.ui.shop.ShopMenuActivity;
import com.google.gson.JsonObject;

import app.order.ActionRunnable;
import app.scroll.TypedAdapter;
import app.support.DialogUtils;

/** 商品 tab 列表项的编辑 / 删除按钮回调。 */

public final class ProductActionListener implements View.OnClickListener {
	private final int mode;
	private final TypedAdapter holder;
	private final JsonObject product;

	public ProductActionListener(TypedAdapter holder, JsonObject product, int mode) {
		this.mode = mode;
		this.holder = holder;
		this.product = product;
	}

	@Override
	public void onClick(View view) {
		JsonObject product = this.product;
		TypedAdapter holder = this.holder;
		switch (mode) {
			case 0:
				((ShopMenuActivity) holder.host).showEditDialog(product);// 编辑
				break;
			// Deletion goes through the confirm dialog, and the runnable with mode 6 receives the
			// activity and the product.
			default:
				// 删除：二次确认，提示删除后不可恢复。
				ShopMenuActivity activity = (ShopMenuActivity) holder.host;
				DialogUtils.showMessageDialog(activity, "🗑️", "删除该商品？",
						ShopMenuActivity.readString("name", product) + " 删除后商品海报不再显示，且不可恢复", "删除", "取消",
						true, new ActionRunnable(6, activity, product));
				break;
		}
	}
}
