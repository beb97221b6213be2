package app.grab;

import com.zennerix.app.data.Api;

/** After the online state changes, the hall reloads its orders and summary for the new state. */
public final class ReloadCallback implements Api.Cb {
    public final HallFragment fragment;

    public ReloadCallback(HallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void ok(Object data) {
        if (fragment.isAdded()) fragment.reloadAll();
    }

    /** The toggle already reported its own result; a failed reload keeps the current list. */
    @Override
    public void fail(String message) {
    }
}
