package app.net;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.WorkerCenterActivity;

import app.ui.dispatch.UiDispatchTask;

/** Result of an appeal submission: a tip and the appeals tab (UiActionRunnable 22), or the error as a tip (UiDispatchTask 25). */
public final class ToastTask implements Api.Cb<Object> {
    public final WorkerCenterActivity activity;

    public ToastTask(WorkerCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        if (activity.isFinishing()) return;
        new androidx.activity.UiActionRunnable(22, this).run();
    }

    @Override
    public void fail(String message) {
        if (activity.isFinishing()) return;
        new UiDispatchTask(25, this, message).run();
    }
}
