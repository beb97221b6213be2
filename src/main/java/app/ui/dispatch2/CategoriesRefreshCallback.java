package app.ui.dispatch2;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.skill.SkillSelectActivity;

/** Once the category list is fresh, the skill grid is rebuilt from it; selections are kept. */
public final class CategoriesRefreshCallback implements Api.Cb {
    public final SkillSelectActivity activity;

    public CategoriesRefreshCallback(SkillSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object categories) {
        if (activity.isFinishing()) return;
        activity.rebuildGrid();
    }

    /** The grid drawn from the cached categories stays. */
    @Override
    public void fail(String message) {
    }
}
