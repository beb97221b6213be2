package app.ui.publish;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A nearby place row of the publish address picker; the adapter binds its views. */
public final class PublishHolder extends RecyclerView.ViewHolder {
    public TextView typeView;
    public TextView nameView;
    public TextView distView;

    public PublishHolder(View itemView) {
        super(itemView);
    }
}
