package publishing;

import android.view.View;

import com.zennerix.app.ui.publish.PublishActivity;

/**
 * A click that carries a number. kind 0 is a duration chip and value its minutes; kind 1 is a
 * photo's remove badge and value the photo's index in photoUris.
 */
public final class IndexedClickListener implements View.OnClickListener {
    public final PublishActivity activity;
    public final int value;
    public final int kind;

    public IndexedClickListener(PublishActivity activity, int value, int kind) {
        this.activity = activity;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            activity.setDuration(value);
        } else {
            // The tiles are rebuilt after each removal, so an index is never stale.
            if (value < activity.photoUris.size()) {
                activity.photoUris.remove(value);
            }
            activity.refreshPhotos();
        }
        activity.markDirty();
    }
}
