/*
 * Runs one action for an item on the worker center screen, chosen by the action code given at
 * construction: open DetailActivity with the item id, take appeal text, or confirm withdrawing an
 * appeal.
 */
package app.net;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.my.WorkerCenterActivity;

import java.util.Collections;

import app.support.ActionConsumer;
import app.support.DialogUtils;
import app.ui.dispatch.UiDispatchTask;

public final class WorkerCenterClickListener implements View.OnClickListener {
    public final int action;
    public final WorkerCenterActivity activity;
    public final String itemId;

    public WorkerCenterClickListener(
            WorkerCenterActivity activity,
            String itemId,
            int action) {
        this.action = action;
        this.activity = activity;
        this.itemId = itemId;
    }

    @Override
    public final void onClick(View v) {
        int action = this.action;
        String itemId = this.itemId;
        Context act = activity;
        // 0：打开详情；1、2：提交申诉；其余：撤回申诉
        switch (action) {
            case 0: {
                Intent intent = new Intent(act, DetailActivity.class);
                intent.putExtra("id", itemId);
                act.startActivity(intent);
                break;
            }
            case 1: {
                // Codes 1 and 2 run identical code: an empty input with no suggestions whose text
                // goes to an ActionConsumer built with code 6, the context and itemId.
                DialogUtils.showInputWithSuggestions(act, "提交申诉", "请描述申诉理由（10-300 字）", "", Collections.emptyList(), new ActionConsumer(6, act, itemId));
                break;
            }
            case 2: {
                DialogUtils.showInputWithSuggestions(act, "提交申诉", "请描述申诉理由（10-300 字）", "", Collections.emptyList(), new ActionConsumer(6, act, itemId));
                break;
            }
            default: {
                // Every other code, negative ones included, reaches this branch, which gives a
                // UiDispatchTask with code 20 and itemId to the confirm dialog.
                DialogUtils.showMessageDialog(act, "↩️", "撤回申诉", "撤回后该处罚可重新申诉，确定撤回吗？", "撤回", null, false, new UiDispatchTask(20, act, itemId));
                break;
            }
        }
    }
}
