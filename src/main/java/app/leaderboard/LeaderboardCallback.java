/*
 * Renders a leaderboard response into LeaderboardActivity. Entries of "list" with a positive value
 * are de-duplicated. Ranks 1 to 3 go to a podium of rank rows and higher ranks go to the adapter,
 * and the list section's height and weight switch depending on whether any lower ranks exist. A
 * "me" object, if present, fills the user's own rank card. Failure only ends the refresh spinner
 * and shows the message, leaving earlier content on screen.
 */
package app.leaderboard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.gig.LeaderboardActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.ui.util.UiHelper;

import java.util.ArrayList;
import java.util.HashSet;

public final class LeaderboardCallback implements Api.Cb {
public final LeaderboardActivity activity;
 public LeaderboardCallback(LeaderboardActivity activity) {
        this.activity = activity;
    }
@Override public void ok(Object body) {LeaderboardActivity activity=this.activity;
        JsonObject obj = (JsonObject) body;
        activity.refreshLayout.setRefreshing(false);
        // A missing "list" is treated as empty; non-object entries are skipped in the loop.
        JsonArray arr = obj.has("list") ? obj.getAsJsonArray("list") : new JsonArray();
        ArrayList<JsonObject> items = new ArrayList<>();
        HashSet<String> seen = new HashSet<>();
        for (JsonElement e : arr) {
            if (!e.isJsonObject()) continue;
            JsonObject o = e.getAsJsonObject();
            double v = o.has("value") ? o.get("value").getAsDouble() : 0d;
            // Entries without a value, or with a value of zero or below, are dropped before
            // de-duplication and never reach the podium or the list.
            if (v <= 0) continue;
            // Deduplicate by id, falling back to nick#rank
            String id = o.has("id") ? o.get("id").getAsString() : o.has("nick") ? o.get("nick").getAsString() + "#" + o.get("rank").getAsInt() : "";
            // HashSet.add returns false for a repeated key, so only the first entry per key is
            // kept; entries lacking both id and nick share one key, so only the first of them
            // survives.
            if (seen.add(id)) items.add(o);
        }
        // Old rows are removed before the podium is rebuilt, so repeated loads do not stack rows.
        activity.rowContainer.removeAllViews();

        JsonObject gold = LeaderboardActivity.findByRank(items, 1);
        JsonObject silver = LeaderboardActivity.findByRank(items, 2);
        JsonObject bronze = LeaderboardActivity.findByRank(items, 3);
        // Podium is laid out as second, first, third
        activity.addRankRow(silver, "🥈", "2", 0x7F07011B, 40);
        activity.addRankRow(gold, "🥇", "1", 0x7F07011A, 58);
        activity.addRankRow(bronze, "🥉", "3", 0x7F070119, 40);
        // addRankRow is called for all three places even when some are null; if all three are
        // missing, the container is cleared again and holds only a centered, full-width hint 80 dp
        // tall.
        if (gold == null && silver == null && bronze == null) {
            activity.rowContainer.removeAllViews();
            TextView empty = new TextView(activity);
            empty.setText("本时段暂无上榜师傅，快去抢单冲榜吧");
            empty.setTextColor(0xFF767E94);
            empty.setTextSize(13);
            empty.setGravity(17);
            empty.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (80 * activity.getResources().getDisplayMetrics().density)));
            activity.rowContainer.addView(empty);
        }
        ArrayList<JsonObject> list = new ArrayList<>();
        // Only ranks above 3 go to the adapter; ranks 1 to 3 appear only on the podium. Each kept
        // entry needs a "rank" field here.
        for (JsonObject o : items) if (o.get("rank").getAsInt() > 3) list.add(o);
        activity.adapter.submitList(list);
        boolean empty = list.isEmpty();
        activity.listSection.setVisibility(View.VISIBLE);
        activity.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        // There are two empty messages: one for no qualifying entries at all, and one for
        // podium-only results. Example: entries with ranks 1 and 2 only give the second message.
        activity.emptyView.setText(items.isEmpty() ? "本时段暂无上榜师傅，点击刷新" : "本时段只有前三名上榜，继续冲单就能进榜");
        activity.rankList.setVisibility(empty ? View.GONE : View.VISIBLE);

        ViewGroup.LayoutParams plp = activity.listSection.getLayoutParams();        if (plp instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) plp;
            // With lower ranks present, the section takes the remaining height through height 0
            // and weight 1; when empty it wraps its content.
            lp.height = empty ? LinearLayout.LayoutParams.WRAP_CONTENT : 0;
            lp.weight = empty ? 0f : 1f;
            activity.listSection.setLayoutParams(lp);
        }
        ViewGroup.LayoutParams slp = activity.emptyView.getLayoutParams();if (slp instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) slp;
            lp.height = empty ? LinearLayout.LayoutParams.WRAP_CONTENT : 0;
            lp.weight = empty ? 0f : 1f;
            activity.emptyView.setLayoutParams(lp);
            // 28 dp becomes pixels rounded by adding 0.5 before the int cast; e.g. density 2.75
            // gives 77.5, so the padding is 77 px.
            int pad = empty ? (int) (28 * activity.getResources().getDisplayMetrics().density + 0.5f) : 0;
            activity.emptyView.setPadding(0, pad, 0, pad);
        }
        if (obj.has("me") && obj.get("me").isJsonObject()) {
            JsonObject me = obj.getAsJsonObject("me");
            // A missing or non-positive rank shows "--" instead of a placement.
            int rank = me.has("rank") ? me.get("rank").getAsInt() : 0;
            activity.titleText.setText(rank > 0 ? "第" + rank + "名" : "--");
            activity.valueText.setText(activity.formatValue(me.has("value") ? me.get("value").getAsDouble() : 0));
            // The card is only ever made visible here; when "me" is absent its visibility stays as
            // it was.
            if (activity.myRankCard != null) activity.myRankCard.setVisibility(View.VISIBLE);
        }

    }

    @Override public void fail(String message) {LeaderboardActivity activity=this.activity;activity.refreshLayout.setRefreshing(false);
            UiHelper.showErrorTip(activity, message);
        ;}
}
