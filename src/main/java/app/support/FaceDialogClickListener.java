/*
 * Button listener for a face-authorization prompt. Kind 0 opens DocActivity on the privacy policy
 * page. Any other kind shows an info dialog saying that face collection was refused and this check
 * was cancelled.
 */
package app.support;

import android.content.Context;
import android.content.DialogInterface;

import com.zennerix.app.ui.common.DocActivity;

public final class FaceDialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Context context;

    public FaceDialogClickListener(
            final Context context,
            final int kind
    ) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final int kind = this.kind;
        final Context context = this.context;
        switch (kind) {
            case 0:
                context.startActivity(DocActivity.newIntent(context, "隐私政策", "https://app.example/privacy"));
                return;
            default:
                // The text also says that features which need no face check still work, and that
                // consent can be given at the next check or managed in the privacy settings.
                DialogUtils.showInfoDialog(
                        context,
                        "ℹ️",
                        "未授权人脸识别",
                        "您已拒绝本次人脸信息采集，本次核验已取消。您仍可正常使用不需要人脸核验的功能；如改变主意，可在下次核验时重新授权，或在「设置 — 隐私与安全」中管理授权。"
                );
                return;
        }
    }
}
