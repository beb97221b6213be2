package app.net;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.WorkerCenterActivity;

import app.ui.dispatch.UiDispatchTask;

/** Result of withdrawing an appeal: a tip and the appeals again (UiActionRunnable 23), or the error as a tip (UiDispatchTask 28). */
public final class WorkerCallback implements Api.Cb<Object> {
    public final WorkerCenterActivity activity;

    public WorkerCallback(WorkerCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        if (activity.isFinishing()) return;
        new androidx.activity.UiActionRunnable(23, this).run();
    }

    @Override
    public void fail(String message) {
        if (activity.isFinishing()) return;
        new UiDispatchTask(28, this, message).run();
    }
}
