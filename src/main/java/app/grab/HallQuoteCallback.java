package app.grab;

import com.zennerix.app.data.Api;

import app.leaderboard.OrderHelper;
import app.support.DialogUtils;
import app.ui.util.UiHelper;

/** The worker's quote on a hall order was sent: tells so and reloads the hall, or shows why not. */
public final class HallQuoteCallback implements Api.Cb {
    public final HallFragment fragment;

    public HallQuoteCallback(HallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void ok(Object data) {
        if (!fragment.isAdded()) return;
        UiHelper.showErrorTip(fragment.requireContext(), "报价已提交，等待用户选择");
        fragment.loadOrders(true);
    }

    @Override
    public void fail(String message) {
        if (!fragment.isAdded()) return;
        DialogUtils.showInfoDialog(fragment.requireContext(), "⚠️", "报价失败", message);
    }

    /** A refusal with a reason code gets its dialog (an unverified worker is offered 去认证). */
    @Override
    public void fail(String message, String code) {
        if (fragment.isAdded()) OrderHelper.showReasonDialog(fragment.requireActivity(), "报价失败", message, code);
    }
}
