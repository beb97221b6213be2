/*
 * Turns a platform-announcement API response into a pick list. ok reads the "list" array and
 * builds two parallel lists: the raw JSON object for each entry and a shortened display item for
 * it. It hands both to a choice dialog whose ActionConsumer receives the raw list. Both ok and
 * fail stop early once the host fragment is no longer added.
 */
package app.grab;

import com.zennerix.app.data.Api;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.support.ActionConsumer;
import app.support.DialogUtils;
import app.support.ListItem;
import app.ui.util.UiHelper;

public final class AnnouncementCallback implements Api.Cb {
    public final HallFragment host;

    public AnnouncementCallback(HallFragment host) {
        this.host = host;
    }

    @Override
    public final void ok(Object data) {

        JsonObject obj = (JsonObject) data;


        // The isAdded check has to come before any requireContext call, because requireContext
        // throws on a detached fragment.
        HallFragment self = host;
        if (!self.isAdded()) return;
        // A missing or non-array "list" is treated as an empty array, so it ends in the "no
        // announcements" tip instead of a cast exception.
        JsonArray list = obj.has("list") && obj.get("list").isJsonArray()
                ? obj.getAsJsonArray("list") : new JsonArray();
        if (list.size() == 0) {
            UiHelper.showErrorTip(host.requireContext(), "暂无平台公告");
            return;
        }
        // rawList is filled in the same order as items, so a position picked in the dialog maps to
        // the matching raw object.
        List<JsonObject> rawList = new ArrayList<>();
        List<ListItem> items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            JsonObject item = list.get(i).getAsJsonObject();
            rawList.add(item);
            String content = (item.has("content") && !item.get("content").isJsonNull())
                    ? item.get("content").getAsString() : "";

            // Previews are capped at 22 characters plus an ellipsis, so a 30-character body shows
            // its first 22 characters and "…". Missing or JSON-null content shows as empty.
            if (content.length() > 22) content = content.substring(0, 22) + "…";
            items.add(new ListItem("📢", item.get("title").getAsString(), content, 0));
        }
        DialogUtils.showChoiceDialog(host.requireContext(), "平台公告", null, items, new ActionConsumer(4, this, rawList));

    }

    @Override
    public final void fail(String message) {
        HallFragment self = host;
        if (!self.isAdded()) return;
        UiHelper.showErrorTip(host.requireContext(), message);
    }
}
