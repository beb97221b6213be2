/*
 * Hands the earnings request's answer to the worker centre screen as a dispatch code with its
 * payload, 21 with the result and 22 with the message.
 */
package app.net;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.WorkerCenterActivity;

import app.ui.dispatch.UiDispatchTask;

/** Shows the worker's earnings page (UiDispatchTask 21), or the load error (22). */
public final class WorkerEarningsBinder implements Api.Cb<Object> {
    public final WorkerCenterActivity activity;

    public WorkerEarningsBinder(WorkerCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        // A finishing activity gets no dispatch at all, so no view of a closing screen is touched.
        if (activity.isFinishing()) return;
        new UiDispatchTask(21, this, result).run();
    }

    @Override
    public void fail(String message) {
        if (activity.isFinishing()) return;
        new UiDispatchTask(22, this, message).run();
    }
}
