package listeners;

import android.app.Activity;
import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.skill.SkillSelectActivity;

import java.util.ArrayList;

import app.shop.callbacks.PosterTask;
import app.support.DialogUtils;
import app.ui.util.UiHelper;

/**
 * Buttons of the skill picker: kind 0 goes back (the first-time setup still blocks it), kind 1
 * saves the chosen categories to the profile and closes the picker. id is the category concerned,
 * unused by these two.
 */
public final class IdClickListener implements View.OnClickListener, Api.Cb {
    public final SkillSelectActivity activity;
    public final int id;
    public final int kind;

    public IdClickListener(SkillSelectActivity activity, int id, int kind) {
        this.activity = activity;
        this.id = id;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            activity.onBackPressed();
            return;
        }
        if (activity.selectedIds.isEmpty()) {
            UiHelper.showErrorTip(activity, "请先选择至少 1 个技能类目");
            return;
        }
        activity.confirmBtn.setEnabled(false);
        Api.run(new PosterTask(new ArrayList(activity.selectedIds), 1), this);
    }

    @Override
    public void ok(Object profile) {
        if (activity.isFinishing()) return;
        UiHelper.showErrorTip(activity, "技能类目已保存");
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void fail(String message) {
        if (activity.isFinishing()) return;
        activity.updateSelectionState();
        DialogUtils.showInfoDialog(activity, "⚠️", "保存失败", message);
    }
}
