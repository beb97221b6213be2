package app.grab;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Profile;

/**
 * After the worker's profile and skills are fetched, redraws what depends on them: the avatar, the
 * online switch, the category chips (the "我的技能" chip needs skills) and the skill filter.
 */
public final class SkillsCallback implements Api.Cb {
    public final HallFragment fragment;

    public SkillsCallback(HallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void ok(Object data) {
        HallFragment f = fragment;
        if (!f.isAdded() || f.orderAdapter == null) return;
        f.bindUserAvatar();
        Profile me = Api.me;
        HallFragment.updateOnlineState(f, me != null && me.online);
        f.rebuildCategoryChips();
        f.applyFilter();
    }

    @Override
    public void fail(String message) {
        if (fragment.skillSwipeRefresh != null) fragment.skillSwipeRefresh.setRefreshing(false);
    }
}
