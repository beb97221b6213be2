/*
 * Lists `ListItem` choices in a bottom-sheet picker. Each row shows an icon drawable, a text
 * glyph, or nothing. Beside it go the title and an optional subtitle badge. A click is wired to
 * `ActionClickListener` mode 7 together with the picker and the `onSelect` consumer.
 */
package app.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.zennerix.app.R;

import java.util.List;
import java.util.function.Consumer;

import app.action.ActionClickListener;

public final class ItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final Consumer onSelect;
    public final List items;
    public final BottomSheetDialog picker;

    public ItemListAdapter(Context context, List<?> items, BackDismissDialog picker, Consumer onSelect) {
        this.context = context;
        this.items = items;
        this.picker = picker;
        this.onSelect = onSelect;
    }

    @Override public final int getItemCount()  { return items.size(); }

    @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Looks up the row's views once per holder, so binding only sets their content.
        DetailHolder holder = new DetailHolder(LayoutInflater.from(context).inflate(R.layout.activity_my_ticket_assist, parent, false));
        holder.frame = holder.itemView.findViewById(R.id.iv_arrow);
        holder.icon = holder.itemView.findViewById(R.id.rl_calendar);
        holder.title = holder.itemView.findViewById(R.id.tv_date);
        holder.subtitle = holder.itemView.findViewById(R.id.tv_score);
        holder.badge = holder.itemView.findViewById(R.id.ll_card_hint);
        return holder;
    }

    @Override public final void onBindViewHolder(RecyclerView.ViewHolder intSource, int position) {
        DetailHolder holder = (DetailHolder) intSource;
        ListItem item = (ListItem) items.get(position);
        // An explicit `iconRes` wins. Otherwise `EmojiUtils` maps `iconText` to a resource, and 0
        // means no drawable.
        int icon = item.iconRes != 0 ? item.iconRes : EmojiUtils.emojiIconRes(item.iconText);
        // `String.trim` only strips characters up to U+0020, so the ideographic space U+3000 is
        // checked separately and counts as blank.
        boolean blank = item.iconText == null || item.iconText.trim().isEmpty() || "\u3000".equals(item.iconText);

        // Recycled holders may still show the previous row's image, so it is cleared first.
        holder.icon.setImageDrawable(null);
        if (icon != 0) {
            holder.frame.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            // The glyph text is emptied when a drawable is shown, so a recycled row never shows
            // both.
            holder.title.setText("");
            holder.icon.setImageResource(icon);
        } else if (blank) {
            holder.frame.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            holder.title.setText("");
        } else {
            holder.frame.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.GONE);
            holder.title.setText(item.iconText);
        }

        holder.subtitle.setText(item.title);
        // Only a null subtitle hides the badge. An empty string still shows an empty badge.
        if (item.subtitle == null) holder.badge.setVisibility(View.GONE);
        else { holder.badge.setVisibility(View.VISIBLE); holder.badge.setText(item.subtitle); }
        // The listener gets the holder itself rather than the position, so it can resolve the
        // position at click time.
        holder.itemView.setOnClickListener(new ActionClickListener(picker, onSelect, holder, 7));
    }
}
