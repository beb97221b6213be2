package app.order;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.orders.WorkerMapActivity;

/** One answer of the worker-location poll on the worker map; a failed poll is left for the next one. */
public final class WorkerLocationCallback implements Api.Cb {
    public final WorkerMapActivity activity;

    public WorkerLocationCallback(WorkerMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object location) {
        activity.showWorkerLocation((JsonObject) location);
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) activity.statusView.setText("位置获取失败：" + message);
    }
}
