package app.grab;

import app.order.OrderAdapter;
import app.ui.util.UiHelper;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Builds the hall summary from the worker's accepted orders: orders under way go to the
 * in-progress tab, and orders finished since midnight give today's count and earnings.
 */
public final class SummaryCallback implements Api.Cb {
    public final HallFragment fragment;

    public SummaryCallback(HallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void ok(Object data) {
        HallFragment f = fragment;
        if (!f.isAdded()) return;
        if (f.skillSwipeRefresh != null) f.skillSwipeRefresh.setRefreshing(false);
        List<Order> orders = (List<Order>) data;
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long todayStart = midnight.getTimeInMillis();
        ArrayList<Order> doing = new ArrayList<>();
        int doneToday = 0;
        double earnedToday = 0;
        for (Order o : orders) {
            if ("doing".equals(o.status) || "accepted".equals(o.status)) {
                doing.add(o);
            } else if (("done".equals(o.status) || "confirming".equals(o.status)) && o.doneAt >= todayStart) {
                doneToday++;
                earnedToday += OrderAdapter.getEarnings(o);
            }
        }
        f.inProgressOrders = doing;
        f.todayDoneCount = String.valueOf(doneToday);
        f.todayIncome = UiHelper.formatAmount(earnedToday);
        if (f.skillAdapter != null) {
            f.skillAdapter.items.clear();
            f.skillAdapter.items.addAll(doing);
            f.skillAdapter.notifyDataSetChanged();
        }
        HallFragment.updateSummaryText(f);
        f.updateTabTitle();
        // Only the in-progress tab shows these rows, so its empty state is redrawn when it is on
        // screen.
        if (f.tabLayout != null && f.tabLayout.getSelectedTabPosition() == 1) {
            HallFragment.switchTabContent(f, true);
        }
    }

    @Override
    public void fail(String message) {
        if (fragment.skillSwipeRefresh != null) fragment.skillSwipeRefresh.setRefreshing(false);
    }
}
