/*
 * Handles the confirm click of an appeal dialog on the reviews screen. It trims the typed reason
 * and shows a toast when the reason is shorter than five characters. Otherwise it submits the
 * review's id, the appeal type and the reason through Api.run, with a ReviewAppealCallback bound
 * to the same activity.
 */
package app.net;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.MyReviewsActivity;
import com.google.gson.JsonObject;

import app.support.ApiCallTask;

public final class AppealClickListener implements DialogInterface.OnClickListener {
    public final MyReviewsActivity activity;
    public final EditText reasonInput;
    public final JsonObject review;
    public final String type;

    public AppealClickListener(MyReviewsActivity activity, EditText reasonInput, JsonObject review,
            String type) {
        this.activity = activity;
        this.reasonInput = reasonInput;
        this.review = review;
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MyReviewsActivity activity = this.activity;
        // Trimming comes first, so a reason made only of spaces counts as empty and is rejected by
        // the length check.
        String reason = reasonInput.getText().toString().trim();
        if (reason.length() < 5) {
            Toast.makeText(activity, "请填写至少 5 个字的申诉理由", Toast.LENGTH_SHORT).show();
        } else {
            // A review without an id field is still submitted, with an empty id.
            String id = review.has("id") ? review.get("id").getAsString() : "";
            Api.run(new ApiCallTask(id, type, reason), new ReviewAppealCallback(activity));
        }
    }
}
