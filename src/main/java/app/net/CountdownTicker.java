/*
 * A Runnable that posts itself again. Each run works out the remaining seconds from startTime and
 * the elapsed-realtime clock, and while any remain it reposts self[0] one second later. Once none
 * remain it stops reposting, enables the button and attaches the submit click, whose background
 * request reports to TrainingSubmitCallback.
 */
package app.net;

import android.app.Dialog;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.TrainingActivity;

/**
 * 培训阅读倒计时：每秒刷新剩余秒数，读满 minSec 秒后按钮变为「我已学完」，点击提交学习完成。
 * 弹窗关闭后停止计时。
 */
public final class CountdownTicker implements Runnable {
    public final TrainingActivity activity;
    public final Dialog dialog;
    public final long startTime;
    public final int minSec;
    public final TextView counterView;
    public final Handler handler;
    /** Holds this ticker, so it can post itself again. */
    public final Runnable[] self;
    public final JsonObject item;

    public CountdownTicker(TrainingActivity activity, Dialog dialog, long startTime, int minSec, TextView counterView,
                           Handler handler, Runnable[] self, JsonObject item) {
        this.activity = activity;
        this.dialog = dialog;
        this.startTime = startTime;
        this.minSec = minSec;
        this.counterView = counterView;
        this.handler = handler;
        this.self = self;
        this.item = item;
    }

    @Override
    public void run() {
        if (!dialog.isShowing()) return;
        // Elapsed time is measured afresh on each run, so late posts do not make the count drift.
        // For example, minSec 60 and 12.7 s elapsed give 60 - 12 = 48.
        int left = minSec - (int) ((SystemClock.elapsedRealtime() - startTime) / 1000L);
        if (left > 0) {
            counterView.setEnabled(false);
            counterView.setBackgroundColor(0xFFC0C4D4);
            counterView.setText("请认真阅读，" + left + " 秒后可完成学习");
            // self[0] is read at each post, so the holder must already contain this ticker before
            // the first run.
            handler.postDelayed(self[0], 1000L);
            return;
        }
        counterView.setEnabled(true);
        counterView.setBackgroundColor(0xFF00C49A);
        counterView.setText("我已学完");
        // The listener is attached only after the count reaches zero. Disabling the view on the
        // first tap stops further clicks while the request runs.
        counterView.setOnClickListener(v -> {
            counterView.setEnabled(false);
            counterView.setText("提交中…");
            String id = item.has("id") ? item.get("id").getAsString() : "";
            Api.run(() -> {
                Api.request("POST", "/api/worker/training/" + id + "/done", null);
                return Boolean.TRUE;
            }, new TrainingSubmitCallback(activity, dialog, item));
        });
    }
}
