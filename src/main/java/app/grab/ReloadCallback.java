package app.grab;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Profile;

/** After the online state changes, the hall reloads its orders and summary for the new state. */
public final class ReloadCallback implements Api.Cb {
    public final HallFragment fragment;

    public ReloadCallback(HallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void ok(Object data) {
        if (!fragment.isAdded()) return;
        fragment.reloadAll();
        // reloadAll stops the on-line time; the refreshed profile starts it again while on line.
        HallFragment.updateOnlineState(fragment, ((Profile) data).online);
    }

    /** The toggle already reported its own result; a failed reload keeps the current list. */
    @Override
    public void fail(String message) {
    }
}
