/*
 * Loads skill categories into SkillActivity and rebuilds its tab strip. ok replaces activity.items
 * with the response list and clears rootLayout. It then adds an "All" tab with id 0, followed by
 * one tab per category labelled with its name and count. Finally it selects the first child and
 * calls loadSkills. A failure shows an info dialog with the server message.
 */
package app.net;

import android.widget.TextView;

import com.zennerix.app.data.Api;
import app.support.DialogUtils;
import com.zennerix.app.ui.my.SkillActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * 技能分类加载回调：重建分类标签并加载教程。
 */
public final class SkillCategoriesCallback implements Api.Cb {
    public final SkillActivity activity;

    public SkillCategoriesCallback(SkillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void fail(String msg) {
        DialogUtils.showInfoDialog(activity, "⚠️", "加载失败", msg);
    }

    @Override
    public void ok(Object o) {
        JsonObject res = (JsonObject) o;
        activity.items.clear();
        JsonArray arr = res.getAsJsonArray("list");
        for (int i = 0; i < arr.size(); i++) {
            JsonObject o2 = arr.get(i).getAsJsonObject();
            activity.items.add(o2);
        }
        // 构建tab + 全部
        activity.rootLayout.removeAllViews();
        // Reset together with the view removal so no reference to a removed tab remains before the
        // new tabs are added.
        activity.selectedTab = null;
        activity.addTab(0, "全部");
        for (JsonObject c : activity.items) {
            int count = c.get("count").getAsInt();
            activity.addTab(c.get("id").getAsInt(), c.get("name").getAsString() + " " + count);
        }
        // 默认选中"全部"
        if (activity.rootLayout.getChildCount() > 0) {
            TextView first = (TextView) activity.rootLayout.getChildAt(0);
            activity.selectTab(first, 0);
        }
        activity.loadSkills();
    }
}
