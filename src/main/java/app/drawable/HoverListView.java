package app.drawable;

import android.content.Context;
import android.widget.ListView;

/** A drop-down list that tracks a pending hover update; its drawable state can be refreshed from outside. */
public class HoverListView extends ListView {
    /** The hover update waiting to run, if any. */
    public Runnable hoverRunnable;

    public HoverListView(Context context) {
        super(context);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
