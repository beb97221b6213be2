/*
 * Fills SkillActivity's filtered lesson list from a request tagged with the keyword it was issued
 * for. ok drops results whose keyword no longer equals activity.keyword. Otherwise it replaces
 * filteredItems, notifies the adapter and updates the empty-state text. fail turns loadingView
 * into an error message and also opens a dialog.
 */
package app.net;

import android.view.View;

import com.zennerix.app.data.Api;
import app.support.DialogUtils;
import app.ui.dispatch.TextStyler;
import com.zennerix.app.ui.my.SkillActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * 教程列表加载回调。
 *
 * <p>实例字段：{@code keyword} 用于保证回调时仍是"最新筛选条件"匹配。</p>
 */
public final class SkillLessonsCallback implements Api.Cb {
    public final SkillActivity activity;
    public final String keyword;

    public SkillLessonsCallback(SkillActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void fail(String msg) {
        if (activity.loadingView != null) {
            activity.loadingView.setVisibility(View.VISIBLE);
            activity.loadingView.setText("加载失败，下拉重试或检查网络");
        }
        DialogUtils.showInfoDialog(activity, "⚠️", "加载失败", msg);
    }

    @Override
    public void ok(Object o) {
        JsonObject res = (JsonObject) o;
        // A reply for an earlier keyword is ignored: if "a" is followed by "ab", the reply for "a"
        // carries keyword "a" and is dropped. keyword must be non-null.
        if (!keyword.equals(activity.keyword)) return; // 过期回调
        activity.filteredItems.clear();
        JsonArray lessons = res.getAsJsonArray("list");
        for (int i = 0; i < lessons.size(); i++) {
            activity.filteredItems.add(lessons.get(i).getAsJsonObject());
        }
        activity.adapter.notifyDataSetChanged();
        // 空态提示
        if (activity.loadingView != null) {
            // loadingView is visible only when the list is empty, but its text is set either way.
            // A blank keyword gets the empty-category message; otherwise the message quotes the
            // keyword.
            activity.loadingView.setVisibility(activity.filteredItems.isEmpty() ? View.VISIBLE : View.GONE);
            if (keyword.isEmpty()) {
                activity.loadingView.setText("这个分类还没有教程，换个分类看看");
            } else {
                activity.loadingView.setText(TextStyler.concat("没有找到「", keyword, "」相关教程，换个关键词试试"));
            }
        }
    }
}
