/*
 * Builds the worker's order tab in code and drives it through helper objects: StateListener
 * switches between in-progress and completed orders and serves pull-to-refresh, OrderPageLoader
 * pages orders into OrderAdapter and reports to OrderListCallback, and OrderActionHandler receives
 * card taps. The list reloads from page one on every resume and whenever the hidden tab is shown
 * again while resumed. A countdown redraw is posted a minute after resume and removed on pause.
 */
package app.order;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.PollingTask;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.detail.DetailActivity;

import app.support.DialogHelper;
import app.support.PagedLoader;
import app.ui.util.UiHelper;

/**
 * The worker's taken orders (the second tab of the main screen): the ones in progress or the
 * completed ones, paged, with the worker's counts and earnings on top. Cards open the order,
 * contact the publisher or submit the completion.
 */
public class OrderListFragment extends Fragment {
    public static final int DEFAULT_MODE = 0;
    /** Orders per page, as the page request asks for them. */
    public static final int PAGE_SIZE = 20;
    /** Request code of the delivery-code step of a completion. */
    public static final int DELIVER_CODE_REQUEST = 7;

    /**
     * Main-looper handler, so the countdown task runs on the UI thread where it can touch the card
     * views.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Redraws the countdowns on the cards every minute while the list is shown. */
    public final PollingTask countdownTask = new PollingTask(12, this);
    public final StateListener stateListener = new StateListener(this);
    /** True while the completed orders are shown, false for the ones in progress. */
    public boolean showingCompleted;
    /**
     * Read by the empty view's button: when true it reloads, otherwise it switches the main screen
     * to tab 0.
     */
    public boolean loadFailed;
    public OrderAdapter adapter;
    public PagedLoader loader;
    public SwipeRefreshLayout swipeRefresh;
    public TextView doingView;
    public TextView doneView;
    public TextView earningsView;
    public TextView[] stateTabs;
    public View emptyView;
    public TextView emptyTitle;
    public TextView emptySubtitle;
    public TextView actionButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.content.Context c = requireContext();
        // 16 dp in pixels is the base spacing; halves and multiples of it pad the stats, tabs and
        // empty view.
        int pad = UiHelper.dpToPxInt(c, 16);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFF5F6FA);

        LinearLayout header = new LinearLayout(c);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setBackgroundColor(0xFFFFFFFF);
        header.setPadding(pad, pad, pad, 0);
        TextView title = UiHelper.createText(c, "我的订单", 18, 0xFF1A1D29);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        header.addView(title);
        LinearLayout stats = new LinearLayout(c);
        stats.setPadding(0, pad, 0, pad / 2);
        doingView = addStat(stats, "进行中");
        doneView = addStat(stats, "已完成");
        earningsView = addStat(stats, "累计收入");
        header.addView(stats);
        LinearLayout tabs = new LinearLayout(c);
        String[] labels = {"进行中", "已完成"};
        stateTabs = new TextView[labels.length];
        for (int i = 0; i < labels.length; i++) {
            TextView tab = UiHelper.createText(c, labels[i], 15, 0xFF767E94);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, pad / 2, 0, pad / 2);
            final int state = i;
            tab.setOnClickListener(v -> {
                // A tap on the tab already shown does nothing; tab 1 stands for the completed
                // list, so tapping tab 0 while showingCompleted is false returns here.
                if ((state == 1) == showingCompleted) return;
                swipeRefresh.setRefreshing(true);
                // styleTabs runs after onStateChanged, so the highlight follows whatever value
                // that call left in showingCompleted.
                stateListener.onStateChanged(state);
                styleTabs();
            });
            // Width 0 with weight 1 splits the row evenly between the two tabs; -2 is
            // WRAP_CONTENT.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, -2, 1f));
            stateTabs[i] = tab;
        }
        header.addView(tabs);
        root.addView(header);
        // Colours the tabs for the initial showingCompleted value, before any tap.
        styleTabs();

        android.widget.FrameLayout body = new android.widget.FrameLayout(c);
        swipeRefresh = new SwipeRefreshLayout(c);
        swipeRefresh.setOnRefreshListener(stateListener::onRefresh);
        RecyclerView list = new RecyclerView(c);
        list.setLayoutManager(new LinearLayoutManager(c));
        // Leaves 72 dp of scroll room below the last card; with clipToPadding off, cards stay
        // drawn while they scroll through the padding.
        list.setPadding(0, pad / 2, 0, UiHelper.dpToPxInt(c, 72));
        list.setClipToPadding(false);
        swipeRefresh.addView(list);
        body.addView(swipeRefresh, new android.widget.FrameLayout.LayoutParams(-1, -1));

        LinearLayout empty = new LinearLayout(c);
        empty.setOrientation(LinearLayout.VERTICAL);
        empty.setGravity(Gravity.CENTER_HORIZONTAL);
        empty.setPadding(pad, pad * 4, pad, pad);
        emptyTitle = UiHelper.createText(c, "暂无订单", 16, 0xFF1A1D29);
        empty.addView(emptyTitle);
        emptySubtitle = UiHelper.createText(c, "", 13, 0xFF767E94);
        emptySubtitle.setPadding(0, pad / 2, 0, pad);
        empty.addView(emptySubtitle);
        actionButton = UiHelper.createButton(c, "去大厅抢单", true);
        actionButton.setOnClickListener(v -> {
            if (loadFailed) {
                reload();
            } else if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showTabFragment(0);
            }
        });
        empty.addView(actionButton, new LinearLayout.LayoutParams(-2, -2));
        empty.setVisibility(View.GONE);
        emptyView = empty;
        body.addView(empty, new android.widget.FrameLayout.LayoutParams(-1, -2));
        // Height 0 with weight 1 gives the body all the height the header leaves.
        root.addView(body, new LinearLayout.LayoutParams(-1, 0, 1f));

        // The adapter is built before the loader, because attachTo binds the loader to both the
        // list and this adapter.
        adapter = new OrderAdapter(new OrderActionHandler(this));
        loader = new OrderPageLoader(this, new OrderListCallback(this));
        loader.attachTo(list, adapter);
        UiHelper.applyWindowInsets(requireActivity(), header, 8);
        return root;
    }

    /** One count in the stats row: the value above its label. */
    public final TextView addStat(LinearLayout row, String label) {
        LinearLayout cell = new LinearLayout(row.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        // Shows -- as a placeholder until a count is written into the returned view.
        TextView value = UiHelper.createText(row.getContext(), "--", 18, 0xFF1A1D29);
        value.setTypeface(Typeface.DEFAULT_BOLD);
        cell.addView(value);
        cell.addView(UiHelper.createText(row.getContext(), label, 12, 0xFF767E94));
        row.addView(cell, new LinearLayout.LayoutParams(0, -2, 1f));
        return value;
    }

    public final void styleTabs() {
        for (int i = 0; i < stateTabs.length; i++) {
            // A tab is highlighted when it matches the mode: index 1 while showingCompleted is
            // true, index 0 while it is false.
            boolean on = (i == 1) == showingCompleted;
            stateTabs[i].setTextColor(on ? 0xFF00C49A : 0xFF767E94);
            stateTabs[i].setTypeface(null, on ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
        // Removing first keeps only one countdown pending even if onResume runs again before it
        // fires.
        handler.removeCallbacks(countdownTask);
        handler.postDelayed(countdownTask, 60000L);
    }

    @Override
    public void onPause() {
        super.onPause();
        // No countdown redraws while the fragment is out of the foreground.
        handler.removeCallbacks(countdownTask);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden tab brings no onResume, so this reloads it; the isResumed check skips
        // the reload while paused, since onResume reloads anyway.
        if (!hidden && isResumed()) reload();
    }

    /** Loads the list again from its first page. */
    public final void reload() {
        // Null until onCreateView has built the views, so an early call does nothing.
        if (loader == null) return;
        swipeRefresh.setRefreshing(true);
        loader.reset();
    }

    /** Opens the order so the worker can upload the photos a completion needs. */
    public final void openDetailForUpload(Order order) {
        startActivity(new Intent(requireContext(), DetailActivity.class).putExtra("orderId", order.id));
    }

    /**
     * Asks for the recipient's six-digit delivery code; once the server accepts it the completion
     * is submitted (ActionRunnable kind 0).
     */
    public final void showDeliverCodeInput(Order order) {
        // A detached fragment has no context for the dialog, and requireContext would throw.
        if (!isAdded()) return;
        DialogHelper.showCodeDialog(requireContext(), "送件码核验", "请向收件人索取短信中的 6 位「送件码」\n验证通过后才能提交完工",
                "验证送件码", code -> Api.verifyDeliverCode(order.id, code), new ActionRunnable(0, this, order));
    }
}
