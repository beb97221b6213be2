/*
 * Reports a spot-check verification result: success shows a brief tips bar, and failure shows an
 * info dialog with the server message and a note on where to verify again.
 */
package app.grab;

import com.zennerix.app.data.Api;

import app.support.DialogUtils;
import app.ui.util.UiHelper;

public final class SpotCheckCallback implements Api.Cb {
    public final HallFragment host;

    public SpotCheckCallback(HallFragment host) {
        this.host = host;
    }

    @Override
    public final void ok(Object data) {

        UiHelper.showTipsBar(host.requireContext(), 2131165715, "抽检核验通过 ✅");

    }

    @Override
    public final void fail(String message) {

        DialogUtils.showInfoDialog(host.requireContext(), "😕", "抽检未通过",
                message + "\n\n可稍后在「我的 - 师傅中心」重新核验。");

    }
}
