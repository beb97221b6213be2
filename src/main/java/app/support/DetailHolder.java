/*
 * Holds the badge, frame, icon, subtitle and title views of one detail row. The fields are public
 * and not final; the code that creates the holder fills them after construction.
 */
package app.support;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class DetailHolder extends RecyclerView.ViewHolder {
    public TextView badge;
    public FrameLayout frame;
    public ImageView icon;
    public TextView subtitle;
    public TextView title;

    public DetailHolder(View view) {
        super(view);
    }
}
