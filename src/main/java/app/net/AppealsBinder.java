/*
 * Callback for loading the appeals page. Each outcome first checks that the activity is still
 * open, then builds a UiDispatchTask with this binder and the result or message and runs it at
 * once on the calling thread.
 */
package app.net;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.WorkerCenterActivity;

import app.ui.dispatch.UiDispatchTask;

/** Shows the worker's appeals page (UiDispatchTask 27), or the load error (26). */
public final class AppealsBinder implements Api.Cb<Object> {
    public final WorkerCenterActivity activity;

    public AppealsBinder(WorkerCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        // A finishing activity gets no update, so nothing is drawn into a screen that is closing.
        if (activity.isFinishing()) return;
        new UiDispatchTask(27, this, result).run();
    }

    @Override
    public void fail(String message) {
        if (activity.isFinishing()) return;
        new UiDispatchTask(26, this, message).run();
    }
}
