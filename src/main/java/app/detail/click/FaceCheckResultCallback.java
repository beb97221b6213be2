/*
 * Reports a face spot-check result: success shows a toast; failure shows the server message plus a
 * hint to retry later from the worker centre.
 */
package app.detail.click;

import app.support.DialogUtils;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;

public final class FaceCheckResultCallback implements Api.Cb {
    public final DetailActivity activity;

    public FaceCheckResultCallback(DetailActivity detailActivity) {
        this.activity = detailActivity;
    }

    @Override
    public void ok(Object o) {
        this.activity.showToast("抽检核验通过 ✅");
    }

    @Override
    public void fail(String str) {
        DialogUtils.showInfoDialog(this.activity, "😕", "抽检未通过", str + "\n\n可稍后在「我的 - 师傅中心」重新核验。");
    }
}
