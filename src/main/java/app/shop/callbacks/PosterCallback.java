/*
 * Receives the result of generating a product poster. Either outcome enables the trigger button
 * again and restores its label and icon. A successful result shows the bitmap in a bottom sheet
 * with a save button, and a failure shows an error tip.
 */
package app.shop.callbacks;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMenuActivity;

import app.action.ActionClickListener;
import app.support.EmojiUtils;
import app.ui.util.UiHelper;

/** 商品海报生成回调。 */

public final class PosterCallback implements Api.Cb {
	private final TextView button;
	private final ShopMenuActivity activity;

	public PosterCallback(ShopMenuActivity activity, TextView button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	public void fail(String message) {
		// 海报生成失败
		if (activity.isFinishing())
			return;
		// The button is restored first, so a new poster can be requested after a failure.
		button.setEnabled(true);
		button.setText("✨ 生成海报");
		EmojiUtils.setInlineIcon(button, R.drawable.ic_image, 14);
		UiHelper.showErrorTip(activity, message);
	}

	@Override
	public void ok(Object data) {
		Bitmap poster = (Bitmap) data;
		// 海报生成成功 → 展示
		if (activity.isFinishing())
			return;
		button.setEnabled(true);
		button.setText("✨ 生成海报");
		EmojiUtils.setInlineIcon(button, R.drawable.ic_image, 14);
		BottomSheetDialog dialog = new BottomSheetDialog(activity);
		// The layout is inflated without a parent view and becomes the bottom sheet's content.
		View content = LayoutInflater.from(activity).inflate(R.layout.dialog_poster, null);
		((ImageView) content.findViewById(R.id.poster_image)).setImageBitmap(poster);
		TextView saveButton = (TextView) content.findViewById(R.id.poster_save);
		// The save handler gets the poster bitmap, its own button and mode 14.
		saveButton.setOnClickListener(new ActionClickListener(activity, poster, saveButton, 14));
		dialog.setContentView(content);
		dialog.show();
	}
}
