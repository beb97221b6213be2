/*
 * Api.run hands the worker-location reply, a JsonObject, to ok and an error text to fail. Both
 * redraw what they can and then queue another kind 5 StatusRequest with this same callback, so
 * polling goes on by itself. The row view's tag holds the waiting Runnable, which lets a new poll
 * cancel the one already queued.
 */
package app.detail.click;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;

/**
 * Fills the progress dialog: the order's stages in row (those reached are highlighted) and where the worker is in
 * status. While the dialog shows, the worker's position is asked again every 5 seconds.
 */
public final class StatusCallback implements Api.Cb {
    /**
     * STAGES and STATUSES are parallel arrays: the label at index i belongs to the order status at
     * index i.
     */
    private static final String[] STAGES = {"已接单", "服务中", "待确认", "已完成"};
    private static final String[] STATUSES = {"accepted", "doing", "confirming", "done"};

    public final DetailActivity activity;
    public final LinearLayout row;
    public final TextView status;

    public StatusCallback(DetailActivity activity, LinearLayout row, TextView status) {
        this.activity = activity;
        this.row = row;
        this.status = status;
    }

    @Override
    public void ok(Object o) {
        JsonObject location = (JsonObject) o;
        // reached is the index of the order's current status, or -1 when it matches none, which
        // leaves every stage grey; e.g. "confirming" gives 2 and highlights the first three
        // stages.
        int reached = -1;
        for (int i = 0; i < STATUSES.length; i++) if (STATUSES[i].equals(activity.order.status)) reached = i;
        // The stages are rebuilt on every reply, so repeated polls never stack duplicate views.
        row.removeAllViews();
        for (int i = 0; i < STAGES.length; i++) {
            TextView stage = new TextView(activity);
            stage.setText(STAGES[i]);
            stage.setTextSize(12);
            stage.setGravity(Gravity.CENTER);
            stage.setPadding(0, activity.dpToPx(6), 0, activity.dpToPx(6));
            stage.setTextColor(i <= reached ? 0xFF00C49A : 0xFFC0C4D4);
            // A width of 0 with weight 1 gives the four stages equal shares of the row; -2 is
            // WRAP_CONTENT height.
            row.addView(stage, new LinearLayout.LayoutParams(0, -2, 1));
        }
        // A missing, null or zero latitude counts as no position reported.
        boolean known = location.has("lat") && !location.get("lat").isJsonNull() && location.get("lat").getAsDouble() != 0;
        if (!known) {
            status.setText("师傅暂未上报位置");
        } else if (location.has("distance") && !location.get("distance").isJsonNull()) {
            int metres = location.get("distance").getAsInt();
            // From 1000 metres up the distance shows in km with one decimal, e.g. 1500 gives 1.5,
            // while 999 stays in metres; Locale.US keeps a dot as the decimal sign.
            status.setText(metres >= 1000 ? String.format(java.util.Locale.US, "师傅距您约 %.1f 公里", metres / 1000.0) : "师傅距您约 " + metres + " 米");
        } else {
            status.setText("已获取师傅位置，可打开地图查看");
        }
        pollAgain();
    }

    @Override
    public void fail(String message) {
        status.setText("进度获取失败：" + message);
        // A failed request still queues the next poll, so a single error does not end the updates.
        pollAgain();
    }

    /** One poll per dialog: a poll started by the refresh button replaces the one waiting. */
    private void pollAgain() {
        // The cycle stops once the row is detached from the window or the screen is finishing.
        if (!row.isAttachedToWindow() || activity.isFinishing()) return;
        if (row.getTag() instanceof Runnable) row.removeCallbacks((Runnable) row.getTag());
        Runnable next = () -> Api.run(new StatusRequest(activity, 5), this);
        row.setTag(next);
        row.postDelayed(next, 5000);
    }
}
