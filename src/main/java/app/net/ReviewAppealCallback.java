package app.net;

import android.widget.Toast;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.MyReviewsActivity;

import app.support.DialogUtils;

/** Result of a review appeal sent from the my-reviews screen: the list is loaded again to show the appeal. */
public final class ReviewAppealCallback implements Api.Cb {
    public final MyReviewsActivity activity;

    public ReviewAppealCallback(MyReviewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object data) {
        if (activity.isFinishing()) return;
        Toast.makeText(activity, "申诉已提交，平台将在 1-3 个工作日内处理", Toast.LENGTH_LONG).show();
        Api.run(() -> Api.request("GET", "/api/worker/reviews", null), new ReviewsLoadCallback(activity));
    }

    @Override
    public void fail(String message) {
        if (activity.isFinishing()) return;
        DialogUtils.showInfoDialog(activity, "⚠️", "申诉提交失败", message);
    }
}
