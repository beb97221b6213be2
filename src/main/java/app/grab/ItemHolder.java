package app.grab;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A nearby place row (type, name, distance); the adapter binds its views. */
public final class ItemHolder extends RecyclerView.ViewHolder {
    public TextView typeView;
    public TextView nameView;
    public TextView distView;

    public ItemHolder(View itemView) {
        super(itemView);
    }
}
