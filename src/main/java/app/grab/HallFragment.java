/*
 * Shows the worker's order hall: the open orders near the worker, a tab for orders in progress,
 * category chips and a daily summary line. onViewCreated binds the views and starts the first
 * load. loadOrders checks the session and then asks LocationUtil for a fresh position; the
 * callback fills allOrders. applyFilter narrows allOrders and pushes the result into
 * OrderListAdapter, either as a full replace or as a Myers diff sent out as batched item events.
 * onResume and reloadAll refetch data and schedule refreshTask, and onPause and onDestroyView
 * remove the live listener and the pending handler tasks. The static helpers and the listener
 * classes built with `this` read and write the fragment's public fields directly.
 */
package app.grab;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.BatchingListUpdateCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.click.ActionTask;
import app.click.LoginDialogs;
import app.drawable.OrderDiffCallback;
import app.leaderboard.OrderHelper;
import app.order.OrderAdapter;
import app.scroll.Diagonal;
import app.scroll.DiagonalComparator;
import app.scroll.DiffResult;
import app.scroll.DiffRange;
import app.scroll.PendingMove;
import app.scroll.Snake;
import app.support.ActionClickListener;
import app.support.AnimUtil;
import app.support.DialogUtils;
import app.support.PulseUpdateListener;
import app.ui.dispatch.TextStyler;
import app.ui.dispatch2.DispatchClickListener;
import app.util.StringFormatter;
import app.ui.util.UiHelper;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.ApiTask;
import com.zennerix.app.data.Categories;
import com.zennerix.app.data.Live;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.model.Category;
import com.zennerix.app.model.Order;
import com.zennerix.app.model.Profile;
import com.zennerix.app.ui.MainActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/** 大厅：抢单面板。 */
public class HallFragment extends Fragment {

    /**
     * Parallel arrays: SORT_LABELS[i] is the button text for SORT_KEYS[i]. updateSortLabel matches
     * currentSort against these keys, so both arrays must stay the same length and order.
     */
    public static final String[] SORT_KEYS   = {"smart", "distance", "reward", "latest"};
    public static final String[] SORT_LABELS = {"智能推荐", "离我最近", "报酬最高", "最新发布"};

    /** 两次定位之间的最短间隔。 */
    private static final long LOCATE_STALE_MS = 60_000L;
    /** 订单列表兜底刷新间隔。 */
    private static final long REFRESH_INTERVAL_MS = 60_000L;

    public View filterPanel;
    public View nearbyToolbar;
    public TextView sortButton;
    public boolean locationLocked;
    /**
     * Milliseconds online summed over earlier spans. updateOnlineState adds each finished span
     * when the worker goes offline.
     */
    public long lastAcceptTime;
    /**
     * Start time of the current online span, or 0 while offline. updateOnlineState reads the zero
     * value as "offline".
     */
    public long lastRefreshTime;
    /**
     * Set by updateOnlineState to match the online state and cleared by reloadAll; timeoutTask
     * ticks the online time while it is set.
     */
    public boolean isPolling;
    /**
     * Non-null only while the first-load pulse runs. stopPulse cancels it and sets it back to
     * null.
     */
    public ValueAnimator pulseAnimator;
    public SwipeRefreshLayout orderSwipeRefresh;
    public View emptyView;
    public OrderListAdapter orderAdapter;
    public View grabPulseView;
    public TextView summaryText;
    public TextView onlineStatusText;
    public View onlineSwitch;
    public View onlineDot;
    public View settingsButton;
    public SwipeRefreshLayout skillSwipeRefresh;
    public View skillEmptyView;
    public OrderAdapter skillAdapter;
    public View leftPanel;
    public View rightPanel;
    public LinearLayout categoryBar;
    public TabLayout tabLayout;
    /** 置为 true 后不再显示加载脉动提示。 */
    public boolean isInitialized = false;
    public boolean pendingHighlight = false;
    /**
     * While this is non-zero, applyFilter and loadOrders keep emptyView hidden even when the list
     * is empty.
     */
    public int pendingCount = 0;
    public boolean isHidden = false;
    /**
     * Its size decides the "进行中" tab title and whether switchTabContent shows the skill list or
     * its empty view.
     */
    public List inProgressOrders = new ArrayList<>();
    /**
     * These three strings go straight into the summary line; the defaults are shown until
     * fetchSummary delivers real values.
     */
    public String todayDoneCount = "--";
    public String onlineDuration = "00:00";
    public String todayIncome = "0";
    /**
     * A negative value leaves the "附近5km" part out of the summary; zero or more appends it with
     * the count.
     */
    public int nearbyCount = -1;
    public String locationMode = "fixed";
    /**
     * Loaded again from Prefs on each loadOrders. The value "distance" makes applyFilter switch
     * the adapter to grouped mode and skip the diff.
     */
    public String currentSort = "smart";
    /** 当前选中的分类 ID（0=全部，-1=我的技能）。 */
    public int selectedCategoryId = 0;
    /**
     * Unfiltered orders from the latest load. applyFilter and rebuildCategoryChips both read this
     * list, and neither changes it.
     */
    public List<Order> allOrders = new ArrayList<>();
    /**
     * Starts at 0, so the first refreshLocation call is never throttled.
     */
    public long lastLocateTime = 0L;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted by reloadAll with a delay of REFRESH_INTERVAL_MS, and removed again on pause, on
     * destroy and before each new post.
     */
    public final RefreshTask refreshTask = new RefreshTask(this);
    public int highlightIndex = -1;
    /**
     * Posted by updateOnlineState only while the worker is online; onPause and onDestroyView
     * remove it.
     */
    public final androidx.activity.PollingTask timeoutTask = new androidx.activity.PollingTask(10, this);
    public final LiveListener liveListener = new LiveListener(this);
    /** 折叠前保存的筛选面板高度。 */
    public int savedPanelHeight = -1;
    /**
     * registerForActivityResult has to be called before the fragment reaches the created state,
     * which is why both registrations run in the constructor.
     */
    public final ActivityResultLauncher<Intent> loginLauncher;

    public HallFragment() {
        // Results from this launcher go to ActivityResultHandler with code 0; the second
        // registration below uses code 1.
        loginLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultHandler(this, 0));
        // 第二个结果回调只注册，不保留 launcher
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultHandler(this, 1));
    }

    /** 当前角色没有会话时跳转登录，返回是否已跳转。 */
    public static boolean redirectIfNoSession(HallFragment fragment) {
        // Counts as a redirect only when the fragment is attached and the current Api.roleMode has
        // no session. MainActivity shows its own login prompt for that role. Any other activity
        // gets a worker login dialog, and ProfileActionTask code 7 runs after that login. The
        // method returns true even when there is no activity to show a prompt.
        if (fragment.isAdded() && !Api.hasSession(Api.roleMode)) {
            FragmentActivity activity = fragment.getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).promptLogin(Api.roleMode);
            } else if (activity != null) {
                LoginDialogs.showLoginDialog(activity, "worker", new ProfileActionTask(fragment, 7), null);
            }
            return true;
        }
        return false;
    }

    /**
     * Skipped until onViewCreated has bound summaryText. The base text always has income, finished
     * orders and online time; the nearby count is added only when nearbyCount is 0 or more. For
     * example, income "12", done "3" and time "01:20" with nearbyCount -1 give "今日到手 ¥12 · 完单 3 ·
     * 在线 01:20".
     */
    public static void updateSummaryText(HallFragment fragment) {
        if (fragment.summaryText != null) {
            String base = "今日到手 ¥" + fragment.todayIncome + " · 完单 " + fragment.todayDoneCount
                    + " · 在线 " + fragment.onlineDuration;
            String text = fragment.nearbyCount >= 0
                    ? StringFormatter.finishWithInt(StringFormatter.concatBuilder(base, " · 附近5km "),
                            fragment.nearbyCount, "单")
                    : base;
            fragment.summaryText.setText(text);
        }
    }

    /**
     * Does nothing before the views are bound, because it checks onlineSwitch. The status text and
     * the dot both follow the requested state.
     */
    public static void updateOnlineState(HallFragment fragment, boolean online) {
        if (fragment.onlineSwitch != null) {
            TextView status = fragment.onlineStatusText;
            if (status != null) {
                status.setText(online ? "上线中" : "下线中");
            }
            View dot = fragment.onlineDot;
            if (dot != null) {
                dot.setBackgroundResource(online ? 2131165384 : 2131165382);
            }
            // The on-line time runs from lastRefreshTime, when this span began (0 while off line), plus
            // lastAcceptTime, the spans before it; timeoutTask ticks it while isPolling is set.
            if (online == (fragment.lastRefreshTime == 0L)) {
                // Runs only on a real change. Going online sets the start to now; going offline
                // adds now minus start to lastAcceptTime. For example, online at 1000 and offline
                // at 61000 adds 60000 ms and resets lastRefreshTime to 0. Calling it twice with
                // the same state counts nothing twice.
                long now = System.currentTimeMillis();
                if (!online) fragment.lastAcceptTime += now - fragment.lastRefreshTime;
                fragment.lastRefreshTime = online ? now : 0L;
            }
            fragment.isPolling = online;
            // Removing before posting keeps a single timeoutTask in the queue, so the clock never
            // ticks twice per interval.
            fragment.mainHandler.removeCallbacks(fragment.timeoutTask);
            if (online) fragment.mainHandler.post(fragment.timeoutTask);
        }
    }

    /**
     * verified is a one-element array so the caller sees the flag change. The inputs are disabled
     * so the checked values cannot be edited before the submit button, now enabled, is pressed.
     */
    public static void markVerified(HallFragment fragment, boolean[] verified, EditText[] inputs, TextView submit) {
        verified[0] = true;
        for (EditText input : inputs) {
            input.setEnabled(false);
        }
        submit.setEnabled(true);
        submit.setText("验证通过，确认提交");
    }

    /** 在"附近"和"进行中"两个列表之间切换显示。 */
    public static void switchTabContent(HallFragment fragment, boolean inProgress) {
        // Skipped until the skill list is bound. The nearby toolbar is shown only on the nearby
        // side.
        if (fragment.skillSwipeRefresh != null) {
            View header = fragment.nearbyToolbar;
            if (header != null) {
                header.setVisibility(inProgress ? View.GONE : View.VISIBLE);
            }
            if (inProgress) {
                // On the in-progress side, the skill list and its empty view swap on whether
                // inProgressOrders has items, and both nearby views are hidden.
                boolean hasItems = !fragment.inProgressOrders.isEmpty();
                fragment.skillSwipeRefresh.setVisibility(hasItems ? View.VISIBLE : View.GONE);
                fragment.skillEmptyView.setVisibility(hasItems ? View.GONE : View.VISIBLE);
                fragment.orderSwipeRefresh.setVisibility(View.GONE);
                fragment.emptyView.setVisibility(View.GONE);
            } else {
                fragment.skillSwipeRefresh.setVisibility(View.GONE);
                fragment.skillEmptyView.setVisibility(View.GONE);
                fragment.orderSwipeRefresh.setVisibility(View.VISIBLE);
                View empty = fragment.emptyView;
                OrderListAdapter adapter = fragment.orderAdapter;
                // On the nearby side, the empty view is shown only when the adapter exists and
                // holds zero items.
                empty.setVisibility(adapter == null || adapter.items.size() != 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Each resume re-adds the live listener, updates the avatar, re-locates (throttled to once a
     * minute), fetches skills and then resets the hall through reloadAll, which also schedules the
     * next refresh.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // The listener added here is removed in onDestroyView() and onPause().
        Live.get().addListener(liveListener);
        bindUserAvatar();
        refreshLocation();
        fetchSkills();
        Profile me = Api.me;
        if (me != null && me.verified) {
            List<Integer> skillCats = me.skillCats;
            if (skillCats != null) {
                skillCats.isEmpty();
            }
        }
        reloadAll();
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        // Window insets are applied to the top container before any other view is bound.
        UiHelper.applyWindowInsets(requireActivity(), v.findViewById(2131231270), 8);
        orderSwipeRefresh = v.findViewById(2131231549);
        emptyView         = v.findViewById(2131231133);
        grabPulseView     = v.findViewById(2131231721);
        summaryText       = v.findViewById(2131232240);
        leftPanel         = v.findViewById(2131231018);
        rightPanel        = v.findViewById(2131231019);
        onlineSwitch      = v.findViewById(2131230986);
        onlineStatusText  = v.findViewById(2131232197);
        onlineDot         = v.findViewById(2131231761);
        settingsButton    = v.findViewById(2131230932);

        // ProfileClickListener takes one code per control; codes 0 to 8 are spread over the
        // header, toolbar and empty-state controls bound in this method.
        v.findViewById(2131230872).setOnClickListener(new ProfileClickListener(this, 0));
        v.findViewById(2131231326).setOnClickListener(new ProfileClickListener(this, 1));
        v.findViewById(2131230923).setOnClickListener(new ProfileClickListener(this, 2));
        v.findViewById(2131230934).setOnClickListener(new ProfileClickListener(this, 3));

        categoryBar       = v.findViewById(2131231574);
        tabLayout         = v.findViewById(2131231809);
        filterPanel       = v.findViewById(2131230801);

        // These static hooks point at this fragment until onDestroyView() clears them.
        OrderHelper.successTask = new ProfileActionTask(this, 0);
        // Both static hooks must be cleared in onDestroyView, or OrderHelper would keep a
        // reference to a fragment whose view is gone.
        OrderHelper.failTask = new ProfileActionTask(this, 1);
        TabLayout tabs = tabLayout;
        HallTabSelectedListener tabListener = new HallTabSelectedListener(this);
        tabs.addOnTabSelectedListener(tabListener);

        final FrameLayout pulseRing = v.findViewById(2131231694);
        final View pulseCore = v.findViewById(2131231701);
        final TextView pulseTitle = v.findViewById(2131231703);
        final TextView pulseSub = v.findViewById(2131231705);
        // The pulse ring starts hidden. The ActionTask is posted to the view so it runs after the
        // ring is attached, and the hint binder carries the title and subtitle it updates.
        pulseRing.setVisibility(View.GONE);
        HintTextBinder hintBinder = new HintTextBinder(pulseTitle, pulseSub, 0);
        pulseRing.post(new ActionTask(this, pulseRing, pulseCore, hintBinder, 3));
        // Tapping either the title or the subtitle sends the same listener, holding all four pulse
        // views, to ActionClickListener code 8.
        ActionClickListener pulseClick = new ActionClickListener(
                this, pulseRing, pulseCore, pulseTitle, pulseSub, 8);
        pulseTitle.setOnClickListener(pulseClick);
        pulseSub.setOnClickListener(pulseClick);

        sortButton = v.findViewById(2131231732);
        nearbyToolbar = v.findViewById(2131231230);
        // Has to come after sortButton is bound, because updateSortLabel writes to it without a
        // null check.
        updateSortLabel();
        sortButton.setOnClickListener(new ProfileClickListener(this, 8));
        onlineSwitch.setOnClickListener(new ProfileClickListener(this, 6));
        settingsButton.setOnClickListener(new ProfileClickListener(this, 7));

        RecyclerView orderList = v.findViewById(2131231655);
        requireContext();
        orderList.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The adapter is saved in orderAdapter as it is set, because applyFilter, switchTabContent
        // and loadOrders read it from that field.
        orderList.setAdapter(orderAdapter = new OrderListAdapter(new OrderActionHandler(this, 1)));
        AnimUtil.applyItemAnimator(orderList);
        AnimUtil.applyScrollEffect(orderList);
        orderSwipeRefresh.setColorSchemeResources(2131034154);
        // A pull-to-refresh on the order list goes to ActivityResultHandler code 2; the skill list
        // below uses code 3.
        orderSwipeRefresh.setOnRefreshListener(new ActivityResultHandler(this, 2));

        View emptyAction = v.findViewById(2131230901);
        // The empty-state button is optional in the layout, so it gets a listener only when it
        // exists.
        if (emptyAction != null) {
            emptyAction.setOnClickListener(new ProfileClickListener(this, 4));
        }

        skillSwipeRefresh = v.findViewById(2131231550);
        skillEmptyView    = v.findViewById(2131231134);
        RecyclerView skillList = v.findViewById(2131231658);
        requireContext();
        skillList.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The in-progress tab uses OrderAdapter instead of OrderListAdapter; its actions go to
        // OrderActionHandler code 0, and the nearby list uses code 1.
        skillList.setAdapter(skillAdapter = new OrderAdapter(new OrderActionHandler(this, 0)));
        AnimUtil.applyScrollEffect(skillList);
        skillSwipeRefresh.setColorSchemeResources(2131034154);
        skillSwipeRefresh.setOnRefreshListener(new ActivityResultHandler(this, 3));
        v.findViewById(2131230860).setOnClickListener(new ProfileClickListener(this, 5));

        // The first load is not silent, so the pull-to-refresh spinner shows until the location
        // callback finishes.
        updateTabTitle();
        loadOrders(false);
        fetchSummary();
    }

    /** 按接单偏好过滤 allOrders 并推给列表适配器，同时更新空状态。 */
    public final void applyFilter() {
        // Chosen categories are stored as strings, so each order's cat1Id is turned into a string
        // before the lookup.
        Prefs prefs = Prefs.get();
        Set<String> grabCats = prefs.getGrabCatIds();
        boolean skillOnly = prefs.isGrabSkillOnly();
        // showAll is about the preference filters only, not the category chip. It picks the
        // empty-state text and hides the "filter active" hint.
        final boolean showAll = grabCats.isEmpty() && !skillOnly;
        List<Order> filtered = new ArrayList<>();
        for (Order o : allOrders) {
            // && binds tighter than ||. An order is dropped if skill-only is on and the order does
            // not match, or if any category is picked and the order's cat1Id, compared as a
            // string, is not among them, or if it is not of the chip chosen in the category bar.
            if (skillOnly && !o.isSkillMatch
                    || !grabCats.isEmpty() && !grabCats.contains(String.valueOf(o.cat1Id))
                    || selectedCategoryId == -1 && !o.isSkillMatch
                    || selectedCategoryId > 0 && o.cat1Id != selectedCategoryId) {
                continue;
            }
            filtered.add(o);
        }
        OrderListAdapter adapter = orderAdapter;
        boolean byDistance = "distance".equals(currentSort);
        // The new list is copied because `current` is the adapter's own list, which is cleared and
        // refilled below.
        ArrayList newList = new ArrayList<>(filtered);
        ArrayList current = adapter.allOrders;
        // When sorting by distance the list is replaced and the whole adapter redrawn, with no
        // diff and no item animations.
        if (byDistance) {
            adapter.groupByDistance = true;
            current.clear();
            current.addAll(newList);
            adapter.rebuildItems();
            adapter.notifyDataSetChanged();
        } else {
            adapter.groupByDistance = false;
            // Myers 差分：先求出对角线，再把增删改移派发给适配器
            OrderDiffCallback callback = new OrderDiffCallback(adapter, newList);
            // The diff has to run while adapter.allOrders still holds the old orders: the callback
            // takes the old size from it here, and the list is only swapped after DiffResult is
            // built.
            int oldSize = ((OrderListAdapter) callback.adapter).allOrders.size();
            int newSize = ((List) callback.newList).size();
            ArrayList diagonals = new ArrayList<>();
            ArrayList ranges = new ArrayList<>();
            DiffRange first = new DiffRange();
            first.oldListStart = 0;
            first.oldListEnd = oldSize;
            first.newListStart = 0;
            first.newListEnd = newSize;
            ranges.add(first);
            // One slot per diagonal k from -mid to mid, rounded up to an odd length. For example,
            // 3 old and 4 new items give (8 / 2) * 2 + 1 = 9 slots, mid = 4, so k = -4..4 maps to
            // indices 0..8.
            int length = (oldSize + newSize + 1) / 2 * 2 + 1;
            int[] forward = new int[length];
            int mid = length / 2;
            int[] backward = new int[length];
            ArrayList recycled = new ArrayList<>();
            // A stack of sub-ranges still to solve. Each range with items on both sides is split
            // around its middle snake into a left and a right range. Ranges with nothing to match
            // are put in the recycled list for reuse.
            while (!ranges.isEmpty()) {
                DiffRange range = (DiffRange) ranges.remove(ranges.size() - 1);
                Snake snake;
                midPoint: {
                    if (range.oldSize() >= 1 && range.newSize() >= 1) {
                        int oldLen = range.oldSize();
                        // maxD is half the edit budget, rounded up, because the forward and
                        // backward searches each cover about half. For example, 3 old and 4 new
                        // items give (4 + 3 + 1) / 2 = 4.
                        int maxD = (range.newSize() + oldLen + 1) / 2;
                        int start = range.oldListStart;
                        // Seeding slot k = 1 lets the d = 0 step at k = 0 take its start x from
                        // the k + 1 branch: the range start going forward, the range end going
                        // backward.
                        int firstK = 1 + mid;
                        forward[firstK] = start;
                        backward[firstK] = range.oldListEnd;
                        for (int d = 0; d < maxD; d++) {
                            // With an odd size difference the two paths can only meet during the
                            // forward pass; with an even one, only during the backward pass (see
                            // checkBackward).
                            boolean checkForward = Math.abs(range.oldSize() - range.newSize()) % 2 == 1;
                            int delta = range.oldSize() - range.newSize();
                            int minK = -d;
                            int k = minK;
                            while (true) {
                                if (k > d) {
                                    snake = null;
                                    break;
                                }
                                int startX;
                                int x;
                                // Picks the further-reaching neighbour: from diagonal k + 1 with x
                                // unchanged (an insertion), or from k - 1 with x + 1 (a deletion).
                                // At k = -d only the first is possible, and at k = d only the
                                // second.
                                if (k != minK && (k == d || forward[k + 1 + mid] <= forward[k - 1 + mid])) {
                                    startX = forward[k - 1 + mid];
                                    x = startX + 1;
                                } else {
                                    startX = forward[k + 1 + mid];
                                    x = startX;
                                }
                                int newStart = range.newListStart;
                                // x - y = k relative to the range start, so y follows from x.
                                int y = x - range.oldListStart + newStart - k;
                                // After an insertion step the snake really starts one row earlier,
                                // at the point it came from. The d = 0 step has no such move.
                                int startY = d != 0 && x == startX ? y - 1 : y;
                                // Follows the diagonal for as long as the items match.
                                for (; x < range.oldListEnd && y < range.newListEnd && callback.areItemsTheSame(x, y); x++, y++) {}
                                forward[k + mid] = x;
                                if (checkForward) {
                                    int backwardK = delta - k;
                                    // Forward diagonal k lies on backward diagonal delta - k. If
                                    // the backward path on it has already reached x or less, the
                                    // paths overlap and this stretch is the middle snake.
                                    if (backwardK >= minK + 1 && backwardK <= d - 1 && backward[backwardK + mid] <= x) {
                                        snake = new Snake();
                                        snake.startX = startX;
                                        snake.startY = startY;
                                        snake.endX = x;
                                        snake.endY = y;
                                        snake.reverse = false;
                                        break;
                                    }
                                }
                                k += 2;
                            }
                            if (snake != null) {
                                break midPoint;
                            }
                            boolean checkBackward = (range.oldSize() - range.newSize()) % 2 == 0;
                            int deltaBack = range.oldSize() - range.newSize();
                            int kb = minK;
                            while (true) {
                                if (kb > d) {
                                    snake = null;
                                    break;
                                }
                                int startX;
                                int x;
                                if (kb != minK && (kb == d || backward[kb + 1 + mid] >= backward[kb - 1 + mid])) {
                                    startX = backward[kb - 1 + mid];
                                    x = startX - 1;
                                } else {
                                    startX = backward[kb + 1 + mid];
                                    x = startX;
                                }
                                // The backward diagonal kb is counted from the range end, so y is
                                // found from the distance still left to oldListEnd.
                                int y = range.newListEnd - (range.oldListEnd - x - kb);
                                // After a backward insertion step the snake's end is one row
                                // later, the mirror of startY in the forward pass.
                                int startY = d != 0 && x == startX ? y + 1 : y;
                                for (; x > range.oldListStart && y > range.newListStart && callback.areItemsTheSame(x - 1, y - 1); x--, y--) {}
                                backward[kb + mid] = x;
                                if (checkBackward) {
                                    int forwardK = deltaBack - kb;
                                    // Mirror of the forward overlap test: the forward path on
                                    // diagonal deltaBack - kb must have reached at least this x.
                                    if (forwardK >= minK && forwardK <= d && forward[forwardK + mid] >= x) {
                                        snake = new Snake();
                                        snake.startX = x;
                                        snake.startY = y;
                                        snake.endX = startX;
                                        snake.endY = startY;
                                        snake.reverse = true;
                                        break;
                                    }
                                }
                                kb += 2;
                            }
                            if (snake != null) {
                                break midPoint;
                            }
                        }
                    }
                    // Reached when a side of the range is empty or no overlap was found; the range
                    // is then put in the recycled list.
                    snake = null;
                }
                if (snake != null) {
                    // A snake whose ends differ in x and in y by different amounts starts or ends
                    // with one non-diagonal step. Forward snakes drop that first step: one new
                    // item if y grew more, otherwise one old item. Reverse snakes have the step at
                    // the end, so the diagonal keeps their start.
                    if (snake.diagonalSize() > 0) {
                        int endY = snake.endY;
                        int startY = snake.startY;
                        int yDiff = endY - startY;
                        int endX = snake.endX;
                        int startX = snake.startX;
                        int xDiff = endX - startX;
                        diagonals.add(yDiff != xDiff
                                ? snake.reverse ? new Diagonal(startX, startY, snake.diagonalSize())
                                : yDiff > xDiff ? new Diagonal(startX, ++startY, snake.diagonalSize()) : new Diagonal(++startX, startY, snake.diagonalSize())
                                : new Diagonal(startX, startY, xDiff));
                    }
                    DiffRange left;
                    // Uses a finished DiffRange when one is free, to avoid allocating one per
                    // split.
                    if (recycled.isEmpty()) {
                        left = new DiffRange();
                    } else {
                        left = (DiffRange) recycled.remove(recycled.size() - 1);
                    }
                    // The left part covers everything before the snake's start. The current range
                    // object is reused for the part after the snake's end, and it is pushed last
                    // so it is solved next.
                    left.oldListStart = range.oldListStart;
                    left.newListStart = range.newListStart;
                    left.oldListEnd = snake.startX;
                    left.newListEnd = snake.startY;
                    ranges.add(left);
                    range.oldListEnd = range.oldListEnd;
                    range.newListEnd = range.newListEnd;
                    range.oldListStart = snake.endX;
                    range.newListStart = snake.endY;
                    ranges.add(range);
                } else {
                    recycled.add(range);
                }
            }
            // The dispatch loop below walks the diagonals from the last index down to the first,
            // so they have to be in position order.
            Collections.sort(diagonals, DiagonalComparator.INSTANCE);
            DiffResult result = new DiffResult(callback, diagonals, forward, backward);
            // The adapter's data is swapped before any notify call, so each event describes a
            // change the data already has.
            current.clear();
            current.addAll(newList);
            adapter.rebuildItems();
            AdapterListUpdateCallback updateCallback = new AdapterListUpdateCallback(adapter);
            BatchingListUpdateCallback batching;
            // Consecutive events of the same kind are merged; dispatchLastEvent at the end sends
            // the final pending one.
            if ((Object) updateCallback instanceof BatchingListUpdateCallback) {
                batching = (BatchingListUpdateCallback) (Object) updateCallback;
            } else {
                batching = new BatchingListUpdateCallback(updateCallback);
            }
            // Holds move halves whose partner hasn't been reached yet. Each entry stores its
            // position counted from the end of the list, so later changes at lower indexes don't
            // move it.
            ArrayDeque postponed = new ArrayDeque<>();
            int diagIndex = diagonals.size() - 1;
            // The walk goes from the end of both lists toward the start. currentListSize follows
            // the adapter's size as each removal and insertion is sent.
            int currentListSize = result.oldListSize;
            int posY = result.newListSize;
            int posX = currentListSize;
            while (diagIndex >= 0) {
                Diagonal diagonal = (Diagonal) diagonals.get(diagIndex);
                int diagX = diagonal.x;
                int size = diagonal.size;
                int endX = diagX + size;
                int diagY = diagonal.y;
                int endY = diagY + size;
                int[] oldStatuses;
                while (true) {
                    oldStatuses = result.oldItemStatuses;
                    // Old positions after the current diagonal are either removed or moved. Bits
                    // 0x4 or 0x8 mark a move, bit 0x4 also asks for a change event, and status >>
                    // 4 is the key for finding the postponed partner.
                    if (posX <= endX) {
                        break;
                    }
                    posX--;
                    int status = oldStatuses[posX];
                    if ((status & 0xc) != 0) {
                        PendingMove update = DiffResult.getPostponedUpdate(postponed, status >> 4, false);
                        if (update != null) {
                            // Turns the partner's from-end position back into an index. For
                            // example, with size 10 an entry stored at 2 sits at index 7; after
                            // two removals below it the size is 8 and the index is 8 - 2 - 1 = 5.
                            int newPos = currentListSize - update.currentPos - 1;
                            batching.onMoved(posX, newPos);
                            if ((status & 4) != 0) {
                                batching.onChanged(newPos, 1, null);
                            }
                        } else {
                            postponed.add(new PendingMove(posX, currentListSize - posX - 1, true));
                        }
                    } else {
                        // Nothing after posX has been touched yet, so each removal is sent at its
                        // old index.
                        batching.onRemoved(posX, 1);
                        currentListSize--;
                    }
                }
                // New positions after the diagonal are inserted at posX, or moved there when their
                // old half was postponed earlier in the walk.
                while (posY > endY) {
                    posY--;
                    int status = result.newItemStatuses[posY];
                    if ((status & 0xc) != 0) {
                        PendingMove update = DiffResult.getPostponedUpdate(postponed, status >> 4, true);
                        if (update == null) {
                            postponed.add(new PendingMove(posY, currentListSize - posX, false));
                        } else {
                            batching.onMoved(currentListSize - update.currentPos - 1, posX);
                            if ((status & 4) != 0) {
                                batching.onChanged(posX, 1, null);
                            }
                        }
                    } else {
                        batching.onInserted(posX, 1);
                        currentListSize++;
                    }
                }
                // Items on the diagonal stay where they are; those whose low four status bits
                // equal 2 only get a change event.
                posX = diagonal.x;
                int pos = posX;
                for (int j = 0; j < size; j++) {
                    if ((oldStatuses[pos] & 0xf) == 2) {
                        batching.onChanged(pos, 1, null);
                    }
                    pos++;
                }
                diagIndex--;
                posY = diagY;
            }
            batching.dispatchLastEvent();
        }
        // The empty view appears only when the filter left nothing and pendingCount is 0.
        boolean empty = filtered.isEmpty();
        emptyView.setVisibility(empty && pendingCount == 0 ? View.VISIBLE : View.GONE);
        // 空态差异化文案：区分「附近无单」与「被过滤清空」
        if (empty) {
            TextView title = emptyView.findViewById(2131231973);
            TextView desc  = emptyView.findViewById(2131231970);
            TextView btn   = emptyView.findViewById(2131230901);
            if (title != null) title.setText(showAll ? "附近订单较少" : "没有符合条件的订单");
            if (desc  != null) desc.setText(showAll ? "下拉刷新，新订单马上到" : "当前接单设置下暂无符合条件的订单，点头像可调整偏好");
            if (btn   != null) btn.setText("刷新看看");
        }
        // The hint is shown only while a preference filter is active, and it is looked up on every
        // call because it is not stored in a field.
        View vw = getView();
        View hint = vw == null ? null : vw.findViewById(2131231112);
        if (hint != null) hint.setVisibility(showAll ? View.GONE : View.VISIBLE);
    }

    public final void rebuildCategoryChips() {
        // Chips are rebuilt from scratch. Counts cover only orders with cat1Id > 0. The "全部" chip
        // counts every order. "我的技能" appears only when the user has skill categories. Then each
        // known category with a non-zero count gets a chip, in Categories.get() order, so orders
        // with an unknown cat1Id count only toward "全部".
        categoryBar.removeAllViews();
        LinkedHashMap<Integer, Integer> countByCat = new LinkedHashMap<>();
        for (Order o : allOrders) if (o.cat1Id > 0) countByCat.put(o.cat1Id, countByCat.getOrDefault(o.cat1Id, 0) + 1);
        // Horizontal padding is 11 dp in pixels, and createCategoryChip uses half of it
        // vertically. At density 2.0 that gives 22 px across and 11 px top and bottom.
        int dp8 = (int) (getResources().getDisplayMetrics().density * 11.0F);
        categoryBar.addView(createCategoryChip(allOrders.size(), 0, dp8, "全部"));
        Profile me = Api.me;
        if (me != null && me.skillCats != null && !me.skillCats.isEmpty()) {
            int techCount = 0; for (Order o : allOrders) if (o.isSkillMatch) techCount++;
            categoryBar.addView(createCategoryChip(techCount, -1, dp8, "我的技能"));
        }
        for (Category cat : Categories.get()) {
            Integer count = countByCat.get(cat.id);
            if (count != null && count != 0) {
                String label = (cat.icon == null ? "" : StringFormatter.finishWithStrings(new StringBuilder(), cat.icon, " "))
                        + cat.name;
                categoryBar.addView(createCategoryChip(count, cat.id, dp8, label));
            }
        }
    }

    /** 折叠/展开筛选面板，通过改 filterPanel 高度实现。 */
    public final void setPanelCollapsed(boolean collapsed) {
        // Collapsing saves the height only when the panel has been laid out and is not already
        // collapsed; -2 is WRAP_CONTENT. Expanding restores a saved positive height and otherwise
        // uses wrap-content, so a saved -2 also gives wrap-content.
        if (filterPanel == null) return;
        ViewGroup.LayoutParams lp = filterPanel.getLayoutParams();
        if (collapsed) {
            filterPanel.setVisibility(View.GONE);
            if (filterPanel.getHeight() > 0 && lp.height != 0) savedPanelHeight = lp.height != -2 ? lp.height : -2;
            lp.height = 0;
        } else {
            filterPanel.setVisibility(View.VISIBLE);
            lp.height = savedPanelHeight > 0 ? savedPanelHeight : -2;
        }
        filterPanel.setLayoutParams(lp);
    }

    /** 恢复大厅的默认显示状态，重新拉取数据并重排兜底刷新。 */
    public final void reloadAll() {
        // Resets the visible layout to the nearby list with the filter panel open. It clears
        // isPolling and hides the pill view, then reloads.
        isPolling = false;
        View pill = getView() == null ? null : getView().findViewById(2131232281);
        if (pill != null) pill.setVisibility(View.GONE);
        setPanelCollapsed(false);
        if (orderSwipeRefresh != null) orderSwipeRefresh.setVisibility(View.VISIBLE);
        if (emptyView != null) emptyView.setVisibility(View.GONE);
        if (skillSwipeRefresh != null) skillSwipeRefresh.setVisibility(View.GONE);
        if (skillEmptyView != null) skillEmptyView.setVisibility(View.GONE);
        // loadOrders uses views bound in onViewCreated without null checks, so it is skipped until
        // the adapter exists.
        if (orderAdapter != null) loadOrders(false);
        fetchSummary();
        // Removing before posting leaves exactly one refreshTask waiting.
        mainHandler.removeCallbacks(refreshTask);
        mainHandler.postDelayed(refreshTask, REFRESH_INTERVAL_MS);
    }

    /** 结束首次加载：停止并隐藏脉动提示。 */
    public final void showOfflineState() {
        // With isInitialized set, later loadOrders calls never start the pulse again.
        isInitialized = true;
        stopPulse();
        if (grabPulseView != null) grabPulseView.setVisibility(View.GONE);
    }

    public final void loadOrders(boolean silent) {
        // Without a worker session the spinner and the pulse stop. Unless orders are pending, the
        // empty view becomes a login prompt whose button reads "去登录".
        if (!isAdded()) return;
        if (!Api.hasSession("worker")) {
            orderSwipeRefresh.setRefreshing(false);
            showOfflineState();
            if (emptyView != null && pendingCount == 0) {
                emptyView.setVisibility(View.VISIBLE);
                TextView title = emptyView.findViewById(2131231973);
                TextView desc  = emptyView.findViewById(2131231970);
                TextView btn   = emptyView.findViewById(2131230901);
                if (title != null) title.setText("登录后查看附近订单");
                if (desc  != null) desc.setText("登录师傅端后即可接收附近订单");
                if (btn   != null) btn.setText("去登录");
            }
            return;
        }
        // A silent load leaves the spinner as it is, for background refreshes.
        if (!silent) {
            orderSwipeRefresh.setRefreshing(true);
        }
        // 首次加载且列表为空时播放脉动提示
        if (!isInitialized) {
            // The pulse plays only while nothing has been shown yet. stopPulse first makes sure
            // two animators never run at once, and no animator starts when the system asks for
            // reduced motion.
            OrderListAdapter adapter = orderAdapter;
            if (adapter != null && adapter.items.size() == 0) {
                if (grabPulseView != null) {
                    grabPulseView.setVisibility(View.VISIBLE);
                    if (grabPulseView != null) {
                        stopPulse();
                        if (!AnimUtil.isReducedMotion(requireContext())) {
                            (pulseAnimator = ValueAnimator.ofFloat(1.0F, 0.45F)).setDuration(900L);
                            pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
                            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
                            pulseAnimator.addUpdateListener(new PulseUpdateListener(2, this));
                            pulseAnimator.start();
                        }
                    }
                }
            }
        }
        // The sort key is read before locating, so the filter that runs after the location
        // callback uses the latest preference.
        currentSort = Prefs.get().getGrabSort();
        // LocationCallback gets the silent flag along with the fragment, and the orders are
        // fetched from there.
        LocationUtil.locateFresh(requireContext().getApplicationContext(), new LocationCallback(this, silent));
    }

    public final void fetchSummary() {
        // Both fetches return early when the fragment is detached, since their callbacks write
        // into the fragment's views.
        if (!isAdded()) return;
        Api.run(new ApiTask(29), new SummaryCallback(this));
    }

    public final void fetchSkills() {
        if (!isAdded()) return;
        Api.run(new ApiRequest(0), new SkillsCallback(this));
    }

    public final TextView createCategoryChip(int count, int catId, int hPad, String text) {
        // The chip text is "label count". The chip whose catId equals selectedCategoryId is bold,
        // coloured and uses the selected background; -1 means "我的技能". A tap sends the chip's catId
        // through DispatchClickListener code 2.
        TextView chip = new TextView(requireContext());
        chip.setText(text + " " + count);
        chip.setTextSize(12f);
        chip.setSingleLine(true);
        chip.setPadding(hPad, hPad / 2, hPad, hPad / 2);
        chip.setMinHeight(getResources().getDimensionPixelSize(2131100513));
        ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMarginEnd((int) (getResources().getDisplayMetrics().density * 7.0F));
        chip.setLayoutParams(lp);
        chip.setClickable(true);
        chip.setFocusable(true);
        boolean selected = catId == selectedCategoryId;
        chip.setBackgroundResource(selected ? 2131165362 : 2131165361);
        chip.setTextColor(selected ? 0xFF009E7E : 0xFF5B6076);
        chip.setTypeface(Typeface.DEFAULT, selected ? Typeface.BOLD : Typeface.NORMAL);
        chip.setOnClickListener(new DispatchClickListener(this, catId, 2));
        return chip;
    }

    /** 头像显示昵称首字，没有昵称时显示"我"。 */
    public final void bindUserAvatar() {
        // Shows the first character of the trimmed nickname. A missing or blank nickname shows
        // "我".
        View root = getView();
        if (root == null) return;
        TextView avatar = root.findViewById(2131231326);
        if (avatar == null) return;
        Profile me = Api.me;
        String nick = me != null ? me.nick : null;
        avatar.setText(nick != null && !nick.trim().isEmpty() ? nick.trim().substring(0, 1) : "我");
        avatar.setBackground(UiHelper.buildGradientDrawable());
        avatar.setTextColor(0xFFFFFFFF);
    }

    public final void updateSortLabel() {
        // If currentSort matches none of the keys, the button keeps its old text.
        for (int i = 0; i < 4; i++) {
            if (SORT_KEYS[i].equals(currentSort)) {
                sortButton.setText(SORT_LABELS[i] + "  ▾");
                return;
            }
        }
    }

    /** 距上次定位超过 LOCATE_STALE_MS 才重新定位。 */
    public final void refreshLocation() {
        long now = System.currentTimeMillis();
        // lastLocateTime is set before the request, so any call within the next 60 s is skipped
        // even if this one fails. For example, calls at 0 s and 30 s make one request, and a call
        // at 61 s makes another.
        if (now - lastLocateTime < LOCATE_STALE_MS) return;
        lastLocateTime = now;
        Profile me = Api.me;
        // The last known profile position, or 0/0 without a profile, goes to the callback together
        // with the fresh fix.
        double lat = me != null ? me.lat : 0.0;
        double lng = me != null ? me.lng : 0.0;
        LocationUtil.locateFresh(requireContext(), new LocationSyncCallback(this, lat, lng));
    }

    public final void confirmOnlineToggle(boolean wantOnline) {
        // The change is made only after confirmation: ProfileActionTask code 4 goes online and
        // code 5 goes offline.
        if (wantOnline) {
            DialogUtils.showConfirm(requireContext(), "🟢", "切换为在线",
                    "上线后大厅订单将实时推送给你，可正常抢单。",
                    "确认上线", false, new ProfileActionTask(this, 4));
        } else {
            DialogUtils.showConfirm(requireContext(), "⚪", "切换为离线",
                    "下线后不会再收到新订单推送，进行中的订单不受影响。",
                    "确认切换", false, new ProfileActionTask(this, 5));
        }
    }

    public final void stopPulse() {
        if (pulseAnimator != null) { pulseAnimator.cancel(); pulseAnimator = null; }
        // Resets alpha so a pulse cancelled mid-fade does not leave the view dimmed.
        if (grabPulseView != null) grabPulseView.setAlpha(1f);
    }

    /** 更新"进行中"子标签的标题（附带数量）。 */
    public final void updateTabTitle() {
        // Tab index 1 is the in-progress tab; the count is added only when there is at least one
        // order.
        if (tabLayout == null) return;
        TabLayout.Tab tab = tabLayout.getTabAt(1);
        if (tab == null) return;
        int n = inProgressOrders == null ? 0 : inProgressOrders.size();
        String t = n > 0 ? TextStyler.formatCount("进行中(", n, ")") : "进行中";
        // setText also copies the text into an empty content description and redraws the tab view.
        tab.setText(t);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(2131427440, container, false);
    }

    @Override
    public final void onDestroyView() {
        // Undoes what onViewCreated and onResume set up: the live listener, both handler tasks,
        // the pulse animator and the static OrderHelper hooks.
        super.onDestroyView();
        Live.get().removeListener(liveListener);
        mainHandler.removeCallbacks(refreshTask);
        mainHandler.removeCallbacks(timeoutTask);
        stopPulse();
        OrderHelper.successTask = null;
        OrderHelper.failTask = null;
    }

    @Override
    public final void onPause() {
        // While paused, live updates, the fallback refresh and the online tick all stop. onResume
        // re-adds the listener and reloadAll reposts refreshTask, but only updateOnlineState posts
        // timeoutTask again.
        super.onPause();
        Live.get().removeListener(liveListener);
        mainHandler.removeCallbacks(refreshTask);
        mainHandler.removeCallbacks(timeoutTask);
    }
}
