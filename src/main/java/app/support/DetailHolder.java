package app.support;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public final class DetailHolder extends b0.v0_2 {
    /**
     * No field is set here. Each stays null until assigned after construction.
     */
    public TextView badge;
    public FrameLayout frame;
    public ImageView icon;
    public TextView subtitle;
    public TextView title;

    public DetailHolder(View view) {
        super(view);
    }
}
