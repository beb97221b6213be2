package app.detail.click;

import androidx.activity.UiActionRunnable;

import app.ui.dispatch.ProgressReporter;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;

/** The report on the order was sent: the report dialog closes and a toast confirms it; a failure goes to the reporter. */
public final class ReportSubmitCallback implements Api.Cb {
    public final DetailActivity activity;
    public final ProgressReporter reporter;

    public ReportSubmitCallback(DetailActivity activity, ProgressReporter reporter) {
        this.activity = activity;
        this.reporter = reporter;
    }

    @Override
    public void ok(Object o) {
        reporter.dismiss();
        activity.handler.post(new UiActionRunnable(12, this));
    }

    @Override
    public void fail(String message) {
        reporter.showFailure(message);
    }
}
