package app.net;

import com.zennerix.app.data.Api;

/** The notices were marked read on the server, so the unread count under the title goes away. */
public final class NoticesRefreshCallback implements Api.Cb {
    public final NoticesLoadCallback loader;

    public NoticesRefreshCallback(NoticesLoadCallback loader) {
        this.loader = loader;
    }

    @Override
    public void ok(Object data) {
        if (loader.activity.isFinishing()) return;
        loader.activity.subtitleView.setText("");
    }

    /** The count stays; the next visit marks them again. */
    @Override
    public void fail(String message) {
    }
}
