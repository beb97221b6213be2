package app.order;

import android.view.View;

/** Kind 0 is the back button of OrdersFragment, any other kind the retry button of its empty view. */
public final class ViewClickListener implements View.OnClickListener {
    public final OrdersFragment fragment;
    public final int kind;

    public ViewClickListener(OrdersFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            fragment.requireActivity().finish();
            return;
        }
        fragment.retryButton.setVisibility(View.GONE);
        fragment.refreshLayout.setRefreshing(true);
        fragment.presenter.reset();
    }
}
