/*
 * Runs one of four follow-up actions chosen by K, after a dialog is confirmed or a view is laid
 * out. The fields are untyped carriers (target, extra, d0) that each branch casts to its own
 * types: a screen or row, then a string or view, then an amount or fraction. SubmitClickListener
 * creates it with K 0 and DialogResultConsumer with K 3.
 */
package app.detail.click;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;
import app.ui.dispatch.BaseActivity;
import app.click.ApiRequest;
import com.zennerix.app.ui.publish.PublishActivity;
import app.ui.publish.PublishOrderCallback;
import com.zennerix.app.ui.wallet.WalletActivity;
import app.wallet.tasks.WithdrawCallback;

/** 按 K 执行的延后任务 */
public final class DeferredAction implements Runnable {
    public final int K;
    public final KeyEvent.Callback target;
    public final Object extra;
    public final double d0;

    public DeferredAction(KeyEvent.Callback target, Object extra, double d0, int K) {
        this.K = K;
        this.target = target;
        this.extra = extra;
        this.d0 = d0;
    }

    /**
     * Same fields as the first constructor, with the parameters in a different order and the
     * target typed as a screen.
     */
    public DeferredAction(BaseActivity target, double d0, String extra, int K) {
        this.K = K;
        this.target = target;
        this.d0 = d0;
        this.extra = extra;
    }

    @Override
    public void run() {
        // 0 is a detail-screen extra fee, 1 is a bar width, and 2 is a publish submit. Any other
        // value, including the 3 used for withdrawals, reaches the wallet branch.
        switch (K) {
            case 0: {
                DetailActivity a = (DetailActivity) target;
                String item = (String) extra;
                Api.run(new PriceChangeRequest(a, item, d0), new DetailLoadCallback(a));
                break;
            }
            case 1: {
                LinearLayout row = (LinearLayout) target;
                View bar = (View) extra;
                int w = row.getWidth();
                // getWidth is 0 before layout, so the bar is left unchanged. For example, a 400px
                // row with d0 0.25 gives round(100.0), which is 100px.
                if (w > 0) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bar.getLayoutParams();
                    lp.width = (int) Math.round(w * d0);
                    bar.setLayoutParams(lp);
                }
                break;
            }
            case 2: {
                PublishActivity a = (PublishActivity) target;
                String pt = (String) extra;
                // The submit and back buttons are disabled before the request, so the form cannot
                // be sent twice or left while it is in flight. The label shows whether photos are
                // being uploaded.
                a.submitButton.setEnabled(false);
                a.submitButton.setAlpha(1f);
                a.submitButton.setBackgroundResource(2131165343);
                a.submitButton.setTextColor(0xFF9AA0AC);
                a.backButton.setEnabled(false);
                a.submitButton.setText(a.photoUris.isEmpty() ? "正在提交…" : "正在上传图片…");
                Api.run(new ApiRequest(a, d0, 0), new PublishOrderCallback(a, pt));
                break;
            }
            default: {
                WalletActivity a = (WalletActivity) target;
                String method = (String) extra;
                // The same amount and method go to both the request and WithdrawCallback.
                Api.run(new ApiRequest(d0, method), new WithdrawCallback(a, d0, method));
                break;
            }
        }
    }
}
