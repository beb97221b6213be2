/*
 * Order list screen with a status tab row, an after-sale tab row, a business-type tab row, a
 * search box and pull-to-refresh. onViewCreated wires the views, builds the adapter and an
 * OrderListPresenter fed by an OrderLoadListener, then turns the "tab" and "biz" arguments into
 * tab indices and the adapter filter. Paging restarts through presenter.reset() on every onResume
 * and every updateAfterSaleVisibility, and loaded pages return through OrderLoadListener, which
 * calls showEmptyView. statusIndex, afterSaleIndex and keyword are the shared state that
 * currentFilterKey and showEmptyView read. The Live listener is added in onResume and removed in
 * onPause and onDestroy.
 */
package app.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zennerix.app.data.Live;
import com.zennerix.app.ui.orders.UserOrdersActivity;

import app.drawable.SwitchTextWatcher;
import app.drawable.TabBar;
import app.ui.R;
import app.ui.util.UiHelper;

public class OrdersFragment extends Fragment {
    /**
     * Positions match the biz tab labels, so the matched index both selects the tab and identifies
     * the filter; a value not in this array falls back to index 0, "all".
     */
    public static final String[] BIZ_TYPES = {"all", "errand", "food", "groupbuy"};
    public TabBar bizTabs;
    public TabBar afterSaleTabs;
    public TabBar statusTabs;
    /**
     * Only statusIndex 4 shows the after-sale bar, and afterSaleIndex matters only then: 1 gives
     * filter key "after" and 0 gives "done".
     */
    public int statusIndex = 0;
    public int afterSaleIndex = 0;
    public SwipeRefreshLayout refreshLayout;
    public View emptyView;
    public TextView emptyTitle;
    public TextView emptySubtitle;
    public OrderListAdapter adapter;
    public OrderListPresenter presenter;
    public TextView retryButton;
    public final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    /**
     * A non-empty keyword overrides the tab-based wording in the empty-state subtitle.
     */
    public String keyword = "";

    // 状态监听器
    public final LiveOrderListener liveListener = new LiveOrderListener(this);

    // 任务管理
    public Runnable pendingTask;

    /**
     * A null bizType is stored as "all"; an unknown value is stored as given and only normalised
     * later, in onViewCreated.
     */
    public static OrdersFragment newInstance(int tab, String bizType) {
        OrdersFragment fragment = new OrdersFragment();
        Bundle args = new Bundle();
        args.putInt("tab", tab);
        args.putString("biz", bizType == null ? "all" : bizType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(app.ui.R.layout.fragment_orders, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        View backBtn = view.findViewById(R.id.back_btn);
        if (backBtn != null) {
            // The back button is visible only when requireActivity() is a UserOrdersActivity.
            boolean embedded = !(requireActivity() instanceof UserOrdersActivity);
            backBtn.setVisibility(embedded ? View.GONE : View.VISIBLE);
            backBtn.setOnClickListener(new ViewClickListener(this, 0));
        }

        UiHelper.applyWindowInsets(requireActivity(), view.findViewById(R.id.tab_bar), 8);
        refreshLayout = view.findViewById(R.id.orders_swipe);
        emptyView = view.findViewById(R.id.orders_empty);
        // The empty-state texts and the retry button are looked up inside emptyView, so the layout
        // must nest them there; otherwise the calls that follow fail on null.
        emptyTitle = emptyView.findViewById(R.id.empty_title);
        emptySubtitle = emptyView.findViewById(R.id.empty_subtitle);
        retryButton = emptyView.findViewById(R.id.orders_retry);
        emptySubtitle.setVisibility(View.VISIBLE);
        retryButton.setOnClickListener(new ViewClickListener(this, 1));

        // 初始化一级 Tab
        ViewGroup statusBarView = view.findViewById(R.id.status_tab_bar);
        // Label positions become statusIndex values: 0 all, 1 doing, 2 confirming, 3 unpaid, 4
        // done or after, 5 cancelled, as mapped in currentFilterKey.
        String[] statusLabels = {"全部", "进行中", "待确认", "待支付", "历史", "已取消"};
        TabSelectListener statusListener = new TabSelectListener(this, 0);
        statusTabs = TabBar.create(statusBarView, statusLabels, statusListener);

        // 初始化二级 Tab
        ViewGroup afterSaleBarView = view.findViewById(R.id.after_sale_bar);
        String[] afterSaleLabels = {"已完成", "售后"};
        TabSelectListener afterSaleListener = new TabSelectListener(this, 1);
        afterSaleTabs = TabBar.create(afterSaleBarView, afterSaleLabels, afterSaleListener);

        // 初始化三级 Tab
        RecyclerView listView = view.findViewById(R.id.orders_list);
        listView.setLayoutManager(new LinearLayoutManager(requireContext()));
        AdapterDataSource dataSource = new AdapterDataSource(this);
        // The adapter has to exist before the presenter is attached to it, and a non-null adapter
        // is what onResume takes as the sign that setup has finished.
        adapter = new OrderListAdapter(dataSource);
        String[] typeLabels = {"全部", "跑腿", "外卖", "团购"};
        TabSelectListener bizTabListener = new TabSelectListener(this, 2);
        bizTabs = TabBar.create(view.findViewById(R.id.biz_tab_bar), typeLabels, bizTabListener);
        OrderLoadListener loadListener = new OrderLoadListener(this);
        presenter = new OrderListPresenter(this, loadListener);
        presenter.attachTo(listView, adapter);

        // 初始化刷新监听
        refreshLayout.setColorSchemeResources(app.ui.R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new TabSelectListener(this, 3));

        // 初始化搜索
        EditText searchInput = view.findViewById(R.id.search_input);
        searchInput.addTextChangedListener(new SwitchTextWatcher(4, this));
        searchInput.setOnEditorActionListener(new SearchActionListener(this, searchInput));

        // 确保不聚焦
        searchInput.clearFocus();

        Bundle args = getArguments();
        // Missing arguments default to tab 0 and biz "all".
        int tab = (args == null) ? 0 : args.getInt("tab", 0);

        Bundle args2 = getArguments();
        String bizType = (args2 == null) ? "all" : args2.getString("biz", "all");

        // 根据 tab 设置一、二级索引
        switch (tab) {
            case 4:
                statusIndex = 4; // 历史（售后）
                afterSaleIndex = 1;
                break;
            case 3:
                statusIndex = 4; // 历史
                afterSaleIndex = 0;
                break;
            case 2:
                statusIndex = 1; // 进行中
                afterSaleIndex = 0;
                break;
            case 1:
                statusIndex = 3; // 待支付
                afterSaleIndex = 0;
                break;
            default:
                statusIndex = 0;
                afterSaleIndex = 0;
                break;
        }

        // bizType: 0=全部 1=跑腿 2=外卖 3=团购，未知类型按全部处理
        int bizIndex = 0;
        boolean matched = false;
        // Example: "food" gives bizIndex 2, while an unknown value such as "x" leaves bizIndex 0
        // and bizType is reset to "all", so the tab and the filter agree.
        for (int i = 0; i < BIZ_TYPES.length; i++) {
            if (BIZ_TYPES[i].equals(bizType)) {
                bizIndex = i;
                matched = true;
                break;
            }
        }
        if (!matched) {
            bizType = "all";
        }

        // 更新 Adapter 并同步 UI
        final OrderListAdapter adp2 = adapter;
        // The filter is set and applied before any tab is selected.
        adp2.filter = bizType != null ? bizType : "all";
        adp2.filterOrders();
        adp2.notifyDataSetChanged();

        // 更新视图状态
        TabBar biz = bizTabs;
        // Tabs are set in the order biz, after-sale, status, and select is called only when the
        // bar is not already at the target index.
        if (biz.selectedIndex != bizIndex) {
            biz.select(bizIndex);
        }
        TabBar af = afterSaleTabs;
        if (af.selectedIndex != afterSaleIndex) {
            af.select(afterSaleIndex);
        }
        TabBar sts = statusTabs;
        if (sts.selectedIndex != statusIndex) {
            sts.select(statusIndex);
        }

        // Runs even when no tab changed, so the after-sale bar always matches statusIndex and
        // paging restarts once setup is complete.
        updateAfterSaleVisibility();

    }

    @Override
    public final void onResume() {
        super.onResume();
        // The listener added here is removed in both onDestroy() and onPause().
        Live.get().addListener(liveListener);
        // adapter stays null until onViewCreated has run. After that, each call shows the spinner
        // and resets the presenter.
        if (adapter != null) {
            // The spinner turned on here is turned off again by whichever OrderLoadListener
            // callback runs next.
            refreshLayout.setRefreshing(true);
            presenter.reset();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Live.get().removeListener(liveListener);
    }

    @Override
    public final void onPause() {
        super.onPause();
        Live.get().removeListener(liveListener);
    }

    /**
     * The after-sale bar is shown only for statusIndex 4 (历史). When the view is gone, only the presenter
     * reset happens.
     */
    public final void updateAfterSaleVisibility() {
        boolean isAfterSale = false;
        // The values 8 and 0 are View.GONE and View.VISIBLE.
        int visibility = 8;

        int sIdx = statusIndex;
        if (sIdx == 4) {
            isAfterSale = true;
        }

        View view = getView();
        // getView() is null before the view exists or after it is destroyed; the bar is then left
        // alone and only the reset below runs.
        View bar = view == null ? null : view.findViewById(R.id.after_sale_bar);
        if (bar != null) {
            if (isAfterSale) {
                visibility = 0;
            }
            bar.setVisibility(visibility);
        }

        // presenter is null until onViewCreated has built it, so calls made before that do nothing
        // here.
        if (presenter != null) {
            presenter.reset();
        }
    }

    public final void showEmptyView() {
        // Returns without touching any view when the fragment is detached or onViewCreated has not
        // yet created the adapter.
        if (!isAdded()) return;

        OrderListAdapter adp = adapter;
        if (adp == null) return;

        // The count comes from the adapter, so the empty view reflects the filtered rows, not
        // allOrders.
        int count = adp.getItemCount();
        boolean isEmpty = count == 0;

        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

        if (isEmpty) {
            emptyTitle.setText("暂无相关订单");

            String msg;
            // With keyword "abc" the subtitle names "abc" whatever tab is selected; only an empty
            // keyword falls through to the per-filter message.
            if (!keyword.isEmpty()) {
                msg = "没有找到与「" + keyword + "」相关的订单";
            } else {
                String filterKey = currentFilterKey();
                switch (filterKey) {
                    case "all":
                        msg = "还没有发布过订单，去首页发布一个吧";
                        break;
                    case "doing":
                        msg = "还没有进行中的订单，去首页发布一个吧";
                        break;
                    case "confirming":
                        msg = "没有待确认的订单，师傅提交完工后会出现在这里";
                        break;
                    case "unpaid":
                        msg = "没有待支付的订单";
                        break;
                    case "done":
                        msg = "还没有已完成的订单";
                        break;
                    case "after":
                        msg = "暂无平台介入中的纠纷订单";
                        break;
                    case "cancelled":
                        msg = "暂无已取消的订单";
                        break;
                    default:
                        msg = "还没有发布过需求，去首页发布一个吧";
                        break;
                }
            }
            emptySubtitle.setText(msg);
        }
    }

    /**
     * Turns statusIndex, plus afterSaleIndex when statusIndex is 4, into a key, e.g. status 4 with
     * after-sale 1 gives "after"; a status outside 0 to 5 gives "all".
     */
    public final String currentFilterKey() {
        int sIdx = statusIndex;
        switch (sIdx) {
            case 1:
                return "doing";
            case 2:
                return "confirming";
            case 3:
                return "unpaid";
            case 4:
                return afterSaleIndex == 1 ? "after" : "done";
            case 0:
                return "all";
            case 5:
                return "cancelled";
        }
        return "all";
    }

}
