/*
 * Feeds the leaderboard's RecyclerView from JSON rows held in items, which submitList replaces
 * wholesale. Each row is inflated from one layout and filled from its rank, nick and value, with
 * the value formatted by the activity.
 */
package leaderboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.ui.gig.LeaderboardActivity;

import java.util.ArrayList;
import java.util.List;

/** The leaderboard's list below the podium (kind 0): one row per worker with rank, nick and value. */
public final class LeaderboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final LeaderboardActivity activity;
    public final int kind;
    public final ArrayList<JsonObject> items = new ArrayList<>();

    public LeaderboardAdapter(LeaderboardActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /** Replaces the rows with list. */
    public void submitList(List<JsonObject> list) {
        items.clear();
        items.addAll(list);
        // The whole list is redrawn because no per-row difference is computed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty anonymous subclass; it caches no child views, so
        // each bind looks them up again.
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.i29, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A row must carry a numeric rank, which is read with no fallback, while nick falls back
        // to 师傅 and value to 0.
        JsonObject row = items.get(position);
        // The emoji slot is blanked on every bind, so a reused row view shows none.
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.emoji_text)).setText("");
        ((TextView) v.findViewById(R.id.rank_text)).setText(String.valueOf(row.get("rank").getAsInt()));
        ((TextView) v.findViewById(R.id.name_text)).setText(row.has("nick") ? row.get("nick").getAsString() : "师傅");
        ((TextView) v.findViewById(R.id.value_text)).setText(
                activity.formatValue(row.has("value") ? row.get("value").getAsDouble() : 0));
    }
}
