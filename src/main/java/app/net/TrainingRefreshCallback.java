/*
 * Reloads the training screen from a successful response by replacing the activity's course list,
 * showing required-course progress and redrawing the adapter. A failure only shows an info dialog.
 */
package app.net;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.TrainingActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.support.DialogUtils;

public final class TrainingRefreshCallback implements Api.Cb {
    public final TrainingActivity activity;

    public TrainingRefreshCallback(TrainingActivity activity) {
        this.activity = activity;
    }

    /**
     * Replaces courses with the server list; "list", "requiredTotal" and "requiredDone" must all be
     * present.
     */
    @Override
    public final void ok(Object data) {
        TrainingActivity self = activity;
        JsonObject response = (JsonObject) data;
        // Clearing first makes the list match the server's list instead of appending to the
        // previous load.
        self.courses.clear();
        JsonArray list = response.getAsJsonArray("list");
        for (int i = 0; i < list.size(); i++) {
            self.courses.add(list.get(i).getAsJsonObject());
        }
        int requiredTotal = response.get("requiredTotal").getAsInt();
        int requiredDone = response.get("requiredDone").getAsInt();
        // Progress counts as complete once done reaches total: 3/3 or 4/3 show the finished text,
        // 0/0 also counts as finished, and 2/3 shows the progress text.
        self.progressView.setText(requiredDone >= requiredTotal
                ? "必修课已全部完成（" + requiredDone + "/" + requiredTotal + "）"
                : "必修课进度 " + requiredDone + "/" + requiredTotal + " · 完成后方可上线接单");
        self.adapter.notifyDataSetChanged();
    }

    @Override
    public final void fail(String error) {
        TrainingActivity self = activity;
        DialogUtils.showInfoDialog(self, "⚠️", "加载失败", error);
    }
}
