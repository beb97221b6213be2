/*
 * A RecyclerView adapter whose `kind` selects the data, row layout and click handling. Kinds 0 to
 * 2 use the context constructor and show one text per row: strings or numbers written into an
 * `EditText`, or tab labels with a selected index. Kind 3 and above use the activity constructor
 * and list places from a `JsonArray`, each with a type tag and distance. Place clicks go to mode
 * 10 with the bottom sheet. The two constructors fill the four fields in different roles, so every
 * method casts them according to `kind`.
 */
package app.support;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.action.ActionClickListener;
import app.click.ClickDispatcher;
import app.grab.ItemHolder;
import app.ui.dispatch.BaseActivity;
import app.ui.publish.PublishHolder;
import com.zennerix.app.R;
import com.zennerix.app.ui.hall.GrabSettingsActivity;
import com.zennerix.app.ui.publish.PublishActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

public final class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * With the context constructor, `source` is the context, `items` is the row data and `host` is
     * the target. With the activity constructor, `source` is the place array, `items` is the
     * bottom sheet and `host` is the activity.
     */
    public final Object source;
    public final int kind;
    public final Object items;
    public final Object host;

    public MultiTypeAdapter(Context context, Object items, Object host, int kind) {
        this.kind = kind;
        this.source = context;
        this.items = items;
        this.host = host;
    }

    public MultiTypeAdapter(BaseActivity activity, JsonArray values, BottomSheetDialog dialog, int kind) {
        this.kind = kind;
        this.host = activity;
        this.source = values;
        this.items = dialog;
    }

    @Override public final int getItemCount() {
        switch (kind) {
            case 0:
                return ((List<?>) items).size();
            case 1:
                // Kind 1 counts rows from the `String[]` labels in `host`, because `items` holds
                // only the selected index.
                return ((String[])host).length;
            case 2:
                // Kind 2 has one row per value in the `int[]`.
                return ((int[])items).length;
            case 3:
                return ((JsonArray)source).size();
            default:
                return ((JsonArray)source).size();
        }
    }

    @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (kind) {
            case 0:
            case 1:
            case 2:
                // Kinds 0 to 2 share a single text row layout.
                return createTextHolder(parent);
            case 3:
                // Kind 3 inflates through a `GrabSettingsActivity` host, while the default branch
                // needs a `PublishActivity`. Any other host type fails the cast.
                ItemHolder holder2 = new ItemHolder(LayoutInflater.from((GrabSettingsActivity)host).inflate(R.layout.activity_about, parent, false));
                holder2.typeView = holder2.itemView.findViewById(R.id.tv_type);
                holder2.nameView = holder2.itemView.findViewById(R.id.tv_name);
                holder2.distView = holder2.itemView.findViewById(R.id.tv_dist);
                return holder2;
            default:
                PublishHolder holder0 = new PublishHolder(LayoutInflater.from((PublishActivity)host).inflate(R.layout.activity_about, parent, false));
                holder0.typeView = holder0.itemView.findViewById(R.id.tv_type);
                holder0.nameView = holder0.itemView.findViewById(R.id.tv_name);
                holder0.distView = holder0.itemView.findViewById(R.id.tv_dist);
                return holder0;
        }
    }

    @Override public final void onBindViewHolder(RecyclerView.ViewHolder intSource, int position) {
        switch (kind) {
            case 0:
            case 1:
            case 2:
                bindText((TextHolder) intSource, position);
                break;
            case 3:
                ItemHolder holder2 = (ItemHolder) intSource;
                JsonObject place2 = ((JsonArray)source).get(position).getAsJsonObject();
                // `name` must be present. A missing or JSON-null `type` shows the "nearby" tag
                // instead.
                String name2 = place2.get("name").getAsString();
                String type2 = place2.has("type") && !place2.get("type").isJsonNull()? place2.get("type").getAsString() : "附近";
                holder2.nameView.setText(name2);
                holder2.typeView.setText(type2);
                holder2.typeView.setTextColor(0xFF0C8A76);
                GradientDrawable bg2 = new GradientDrawable();
                bg2.setShape(GradientDrawable.RECTANGLE);
                bg2.setColor(0x140FA98E);
                // Converts 8 dp to pixels by multiplying by the screen density and rounding. For
                // example, density 2.75 gives 22 px.
                bg2.setCornerRadius(Math.round(8 * ((GrabSettingsActivity)host).getResources().getDisplayMetrics().density));
                holder2.typeView.setBackground(bg2);
                // A missing, null or zero `dist` shows the "near your current location" label. A
                // positive value shows "about N meters", such as "约 120 米".
                int dist2 = place2.has("dist") && !place2.get("dist").isJsonNull() ? place2.get("dist").getAsInt() : 0;
                holder2.distView.setText(dist2 > 0 ? "○ 约 " + dist2 + " 米" : "● 当前位置附近");
                // Passes the adapter, the sheet and the chosen place object to mode 10, so the
                // handler gets the whole entry rather than an index.
                holder2.itemView.setOnClickListener(new ActionClickListener(this, (BottomSheetDialog) items, place2, 10));
                break;
            default:
                PublishHolder holder0 = (PublishHolder) intSource;
                JsonObject place0 = ((JsonArray)source).get(position).getAsJsonObject();
                String name0 = place0.get("name").getAsString();
                String type0 = place0.has("type") && !place0.get("type").isJsonNull()? place0.get("type").getAsString() : "附近";
                holder0.nameView.setText(name0);
                holder0.typeView.setText(type0);
                holder0.typeView.setTextColor(0xFF00C49A);
                GradientDrawable bg0 = new GradientDrawable();
                bg0.setShape(GradientDrawable.RECTANGLE);
                bg0.setColor(0x140FA98E);
                // The publish screen converts the corner radius with its own `dpToPx` and uses a
                // different tag colour.
                bg0.setCornerRadius(((PublishActivity)host).dpToPx(8));
                holder0.typeView.setBackground(bg0);
                int dist0 = place0.has("dist") && !place0.get("dist").isJsonNull() ? place0.get("dist").getAsInt() : 0;
                holder0.distView.setText(dist0 > 0 ? "○ 约 " + dist0 + " 米" : "● 当前位置附近");
                // Also passes the already-read name, so the handler need not read it again.
                holder0.itemView.setOnClickListener(new ClickDispatcher(this, (BottomSheetDialog) items, place0, name0, 10));
                break;
        }
    }

    public final void bindText(TextHolder holder, int position) {
        View itemView = holder.itemView;
        switch (kind) {
            case 0:
                holder.text.setText((CharSequence) ((List<?>) items).get(position));
                // Mode 4 gets the `EditText` target and the string list, and finds the chosen
                // entry through the holder.
                itemView.setOnClickListener(new ActionClickListener((EditText) host, items, holder, 4));
                break;
            case 1: {
                // `items[0]` holds the selected tab index and is read on every bind, so a changed
                // index shows once the rows are rebound.
                int safeTabIndex = ((int[]) items)[0];
                boolean selected = position == safeTabIndex;
                holder.text.setText(((String[]) host)[position]);
                holder.text.setSelected(selected);
                holder.text.setTextColor(Color.parseColor(selected ? "#00C49A" : "#5B6076"));
                itemView.setOnClickListener(new ActionClickListener(this, items, holder, 5));
                break;
            }
            default:
                // Shows the number as decimal text, which mode 6 then applies to the `EditText`.
                holder.text.setText(String.valueOf(((int[])items)[position]));
                itemView.setOnClickListener(new ActionClickListener((EditText) host, items, holder, 6));
                break;
        }
    }

    /**
     * Inflates through `source` as a `Context`, which only holds with the context constructor used
     * by kinds 0 to 2.
     */
    public final TextHolder createTextHolder(ViewGroup parent) {
        switch (kind) {
            case 0:
                return new TextHolder(LayoutInflater.from((Context) source).inflate(R.layout.activity_main_backdrop, parent, false));
            case 1:
                return new TextHolder(LayoutInflater.from((Context) source).inflate(R.layout.activity_main_backdrop, parent, false));
            default:
                return new TextHolder(LayoutInflater.from((Context) source).inflate(R.layout.activity_main_backdrop, parent, false));
        }
    }
}
