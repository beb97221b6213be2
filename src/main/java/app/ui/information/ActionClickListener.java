/*
 * Handles a click on the information screen. Action 0 closes the activity. Any other action opens
 * a single-choice list dialog of payment methods, and its positive button hands control to a
 * ConsentDialogClickListener built with code 1 and the same activity.
 */
package app.ui.information;

import android.view.View;

import com.zennerix.app.ui.information.InformationServiceActivity;

import app.support.ConsentDialogClickListener;
import app.ui.dispatch.ListDialogParams;
import app.ui.dispatch.ListDialogBuilder;

	public final class ActionClickListener implements View.OnClickListener
	{
		public final int action;

		public final InformationServiceActivity activity;

		public ActionClickListener(InformationServiceActivity activity, int action)
		{
			this.action = action;
			this.activity = activity;
		}

		@Override
		public final void onClick(View view)
		{
			switch (action)
			{
				case 0:
					activity.finish();
					break;

				default:
					// Single-choice dialog listing the available payment methods
					String[] buttonLabels = new String[]{"模拟支付（测试，不扣款）"};
					ListDialogBuilder builder = new ListDialogBuilder(activity);

					builder.withTitle("选择支付方式");

					ListDialogParams params = (ListDialogParams) builder.listParams;

					params.items = buttonLabels;
					params.itemListener = null;
					// The single entry starts checked, so the positive button already has a
					// selection when the user taps nothing.
					params.checkedItem = 0;
					params.singleChoice = true;
					builder.setNegativeButton("取消", null);
					builder.setPositiveButton("下一步", new ConsentDialogClickListener(1, activity));
					builder.showDialog();
					break;
			}
		}
	}
