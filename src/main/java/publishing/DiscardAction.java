package publishing;

import com.zennerix.app.ui.publish.PublishActivity;

/**
 * Confirmed "放弃本次发布": drops the stored draft and leaves. draftDirty is cleared first so
 * onPause does not save the form again on the way out.
 */
public final class DiscardAction implements Runnable {
    public final PublishActivity activity;
    public final int kind;

    public DiscardAction(PublishActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.draftDirty = false;
        activity.clearDraft();
        activity.finish();
    }
}
