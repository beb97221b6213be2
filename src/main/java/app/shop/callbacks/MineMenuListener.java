/*
 * Sends a click on a row of the shop's "mine" page to its action, chosen by the index given at
 * construction. Most indices open another screen. The others open the password dialog, an info
 * dialog or a logout confirmation, and the callbacks for those dialogs do the real work.
 */
package app.shop.callbacks;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.ui.shop.ShopCreateOrderActivity;
import com.zennerix.app.ui.shop.ShopDecorActivity;
import com.zennerix.app.ui.shop.ShopFinanceActivity;
import com.zennerix.app.ui.shop.ShopMineActivity;
import com.zennerix.app.ui.shop.ShopPhrasesActivity;
import com.zennerix.app.ui.shop.ShopProfileActivity;
import com.zennerix.app.ui.shop.ShopPromotionsActivity;
import com.zennerix.app.ui.shop.ShopReviewsActivity;
import com.zennerix.app.ui.shop.ShopStatsActivity;
import com.zennerix.app.ui.shop.ShopStoreActivity;

import app.callback.CallbackRouter;
import app.support.DialogUtils;
import app.ui.publish.MultiActionCallback;
import app.ui.util.UiHelper;

/** 我的页功能卡片行的点击派发。 */

public final class MineMenuListener implements View.OnClickListener {
	private final int index;
	private final ShopMineActivity activity;

	public MineMenuListener(ShopMineActivity activity, int index) {
		this.index = index;
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Indices 0 and 4 both open the profile screen.
		switch (index) {
			case 0:
				// 商家简介
				activity.startActivity(new Intent(activity, ShopProfileActivity.class));
				break;
			case 1:
				// 修改密码
				LinearLayout pwDialogContent = new LinearLayout(activity);
				pwDialogContent.setOrientation(LinearLayout.VERTICAL);
				int dialogPadding2 = UiHelper.dpToPxInt(activity, 20);
				pwDialogContent.setPadding(dialogPadding2, 0, dialogPadding2, 0);
				// The fields are created through the activity and added to the dialog body, and
				// both are masked as password input.
				TextView oldPw = activity.addInputField(pwDialogContent, "原密码");
				oldPw.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				TextView newPw = activity.addInputField(pwDialogContent, "新密码：6-32 位，含字母和数字");
				newPw.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				// Both fields go to the multi-action callback with mode 4, which runs when the
				// dialog's save action is chosen.
				MultiActionCallback actionCallback = new MultiActionCallback(
						activity, oldPw, newPw, 4);
				// The padded body sits inside an outer vertical layout, and that outer layout is
				// what the dialog shows.
				LinearLayout wrapper = new LinearLayout(activity);
				wrapper.setOrientation(LinearLayout.VERTICAL);
				wrapper.addView(pwDialogContent);
				UiHelper.showDialog(activity, "修改密码", wrapper, "保存",
						actionCallback, null, true);
				break;
			case 2:
				// 关于我们
				DialogUtils.showInfoDialog(activity, "🏪", "速达通商家版",
						"版本 v1.61.3\n\n" +
								"商家录入顾客信息发配送单，平台负责撮合师傅完成配送。\n\n" +
								"同城服务，交易分账保障。");
				break;
			// Logging out happens only through the router with mode 16, which is attached to the
			// confirm dialog's accept action.
			case 3:
				// 退出登录
				UiHelper.showConfirmDialog(activity, "退出登录", "退出后将停止接收新订单提醒，确定退出吗？",
						"退出", true, new CallbackRouter(16, activity));
				break;
			case 4:
				activity.startActivity(new Intent(activity, ShopProfileActivity.class));
				break;
			case 5:
				// 资质证件
				Intent licenseIntent = new Intent(activity, ShopStoreActivity.class);
				// The store screen receives a "section" extra set to "license", so it opens on
				// that section.
				licenseIntent.putExtra("section", "license");
				activity.startActivity(licenseIntent);
				break;
			case 6:
				activity.startActivity(new Intent(activity, ShopDecorActivity.class));
				break;
			case 7:
				activity.startActivity(new Intent(activity, ShopCreateOrderActivity.class));
				break;
			case 8:
				activity.startActivity(new Intent(activity, ShopPhrasesActivity.class));
				break;
			case 9:
				activity.startActivity(new Intent(activity, ShopFinanceActivity.class));
				break;
			case 10:
				activity.startActivity(new Intent(activity, ShopStatsActivity.class));
				break;
			case 11:
				activity.startActivity(new Intent(activity, ShopReviewsActivity.class));
				break;
			// Every index above 11, and any negative index, opens the promotions screen.
			default:
				activity.startActivity(new Intent(activity, ShopPromotionsActivity.class));
				break;
		}
	}
}
