/*
 * Callback for loading the rewards and penalties page. It drops the update if the activity is
 * finishing, otherwise runs a UiDispatchTask with this binder and the result or message
 * synchronously.
 */
package app.net;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.WorkerCenterActivity;

import app.ui.dispatch.UiDispatchTask;

/** Shows the worker's rewards and penalties page (UiDispatchTask 23), or the load error (24). */
public final class PunishmentsBinder implements Api.Cb<Object> {
    public final WorkerCenterActivity activity;

    public PunishmentsBinder(WorkerCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        // The check stops the page being built into an activity that is closing.
        if (activity.isFinishing()) return;
        new UiDispatchTask(23, this, result).run();
    }

    @Override
    public void fail(String message) {
        if (activity.isFinishing()) return;
        new UiDispatchTask(24, this, message).run();
    }
}
