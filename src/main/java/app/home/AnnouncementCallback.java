/*
 * Shows the result of an announcement request on the home screen: errors and an empty list appear
 * as a short Snackbar, and otherwise the announcements appear in a picker with a one-line preview
 * each. Replies that arrive after the fragment is detached are ignored.
 */
package app.home;

import com.zennerix.app.data.Api;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.google.android.material.snackbar.Snackbar;

import app.support.ActionConsumer;
import app.support.DialogUtils;
import app.support.ListItem;

/** 平台公告请求的回调：有公告时以列表弹窗展示。 */
public final class AnnouncementCallback implements Api.Cb {
    public final HomeFragment fragment;

    public AnnouncementCallback(HomeFragment view) {
        this.fragment = view;
    }

    @Override
    public final void fail(String msg) {
        if (!fragment.isAdded()) {
            return;
        }
        // A duration of -1 is Snackbar.LENGTH_SHORT.
        Snackbar.make(fragment.requireView(), msg, -1).show();
    }
    @Override
    public final void ok(Object data) {
        JsonObject b = (JsonObject) data;
        HomeFragment owner = fragment;
        // Results that arrive while the fragment is not added are dropped.
        if (!owner.isAdded()) {
            return;
        }
        // A missing or non-array list field counts as an empty list.
        JsonArray list = b.has("list") && b.get("list").isJsonArray() ? b.getAsJsonArray("list") : new JsonArray();
        if (list.size() == 0) {
            Snackbar.make(owner.requireView(), "暂无平台公告", -1).show();
            return;
        }
        java.util.ArrayList arrayList = new java.util.ArrayList();
        // arrayList keeps the raw objects in the same order as items, so the picker row index
        // selects the matching announcement in ActionConsumer.
        java.util.ArrayList items = new java.util.ArrayList();
        for (int i = 0; i < list.size(); i++) {
            JsonObject o = list.get(i).getAsJsonObject();
            arrayList.add(o);
            String body = (!o.has("content") || o.get("content").isJsonNull()) ? "" : o.get("content").getAsString();
            // Previews are cut to 22 characters plus an ellipsis, so a 30-character body becomes
            // 23 characters; missing or null content gives an empty preview, while title must be
            // present.
            if (body.length() > 22) {
                body = body.substring(0, 22) + "…";
            }
            items.add(new ListItem("📢", o.get("title").getAsString(), body, 0));
        }
        DialogUtils.showPicker(owner.requireContext(), "平台公告", null, items, new ActionConsumer(5, this, arrayList));
    }
}
