/*
 * Dispatches short actions that are posted to run later, mostly on UI objects, with kind picking
 * the branch and e supplying its object. No branch reposts itself, so each post does its work
 * exactly once. Several branches first check isAdded(), a null field or a lock flag, and simply
 * return when the host is gone or not ready. Kind 3, negatives and any value above 28 have no
 * case, so they run the default branch, which casts e to ShopCreateOrderActivity.
 */
package androidx.activity;

import app.grab.NearbyOrdersCallback;
import app.grab.HallFragment;
import app.grab.OrderViewHolder;

import app.net.AppealsBinder;
import app.net.ApiRequest;
import app.net.CameraHelper;
import app.net.ProfileFragment;
import app.net.ProfileTask;
import app.net.ToastTask;
import app.net.WorkerCallback;

import app.order.OrderListCallback;
import app.order.OrderLoadListener;
import app.order.UserOrderViewHolder;
import app.order.OrdersFragment;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.TransitionViews;
import androidx.fragment.app.ChildSavedStateStore;
import androidx.lifecycle.ProcessLifecycleTracker;
import androidx.lifecycle.Lifecycle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.util.UiHelper;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.coupon.CouponsActivity;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.hall.GrabSettingsActivity;
import com.zennerix.app.ui.my.LabsActivity;
import com.zennerix.app.ui.my.SettingsActivity;
import com.zennerix.app.ui.my.SkillActivity;
import com.zennerix.app.ui.my.WorkerCenterActivity;
import com.zennerix.app.ui.orders.WorkerRouteMapActivity;
import com.zennerix.app.ui.shop.ShopCreateOrderActivity;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import app.drawable.SwitchTextWatcher;
import app.drawable.TabBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.click.IncomeRequest;

import app.support.PagedLoader;

import app.detail.click.CancelResultHandler;
import app.detail.click.CancelQuoteCallback;
import app.detail.click.ReportSubmitCallback;

import app.home.HomeFragment;

/**
 * One Runnable serves many posted actions: kind picks the action and e is the object it acts on. Each
 * case casts e to its own type, so pairing a kind with the wrong object fails with
 * ClassCastException when run, not when constructed.
 */
public final class UiActionRunnable implements Runnable {
    public final int kind;
    public final Object e;

    /**
     * Stores kind and e without checking that they match, so a wrong pairing fails only when the
     * action runs.
     */
    public UiActionRunnable(int kind, Object e) {
        this.kind = kind;
        this.e = e;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((ComponentActivity) e).invalidateOptionsMenu();
                return;
            case 1: {
                // The held runnable runs at most once per assignment. The field is cleared after
                // it runs, so a second post does nothing until a new runnable is stored. If run()
                // throws, the field stays set.
                PendingRunnableHolder holder = (PendingRunnableHolder) e;
                Runnable runnable = holder.runnable;
                if (runnable != null) {
                    runnable.run();
                    holder.runnable = null;
                }
                return;
            }
            case 2:
                ((FullyDrawnReporter) e).fullyDrawnReported();
                return;
            case 4: {
                ArrayList arrayList = (ArrayList) e;
                // 4 is View.INVISIBLE, and it is applied to every view in the list.
                TransitionViews.setVisibility(arrayList, 4);
                return;
            }
            case 5: {
                androidx.fragment.app.PendingStateFragment fragment = (androidx.fragment.app.PendingStateFragment) e;
                ChildSavedStateStore manager = fragment.childStateStore;
                Bundle bundle = fragment.pendingState;
                // The Bundle is passed on and then cleared, so a repeated run hands over null rather than
                // the same Bundle again.
                manager.controller.performRestore(bundle);
                fragment.pendingState = null;
                return;
            }
            case 6: {
                ProcessLifecycleTracker owner = (ProcessLifecycleTracker) e;
                int resumedCount = owner.resumedCount;
                Lifecycle.Event stopEvent = Lifecycle.Event.ON_STOP;
                Lifecycle.Event pauseEvent = Lifecycle.Event.ON_PAUSE;
                // Pause is handled first because the stop check below reads pauseSent, which this branch
                // may have just set. With both counts 0, one run dispatches ON_PAUSE
                // and then ON_STOP, in that order.
                if (resumedCount == 0) {
                    owner.pauseSent = true;
                    owner.registry.handleLifecycleEvent(pauseEvent);
                }
                // ON_STOP needs startedCount at zero and pauseSent already true, whether it was set by an
                // earlier run or by the branch above.
                if (owner.startedCount == 0 && owner.pauseSent) {
                    owner.registry.handleLifecycleEvent(stopEvent);
                    owner.stopSent = true;
                }
                return;
            }
            case 7:
                Api.notifySessionInvalid((Api.SessionInvalidListener) e);
                return;
            case 8:
                // The CameraHelper's owner must be a SettingsActivity, or the cast throws before
                // the toast is shown.
                Toast.makeText((SettingsActivity) ((CameraHelper) e).owner, "正在检查更新…", Toast.LENGTH_SHORT).show();
                return;
            case 9:
                ((PagedLoader) e).load();
                return;
            case 10:
                ((TabBar) e).update(false);
                return;
            case 11:
                CouponsActivity couponsActivity = (CouponsActivity) e;
                couponsActivity.loadCoupons();
                return;
            case 12: {
                // Only shows the report-submitted toast through the callback's activity; nothing
                // else is sent or changed.
                ReportSubmitCallback orderCallback = (ReportSubmitCallback) e;
                HashMap cache = DetailActivity.cache;
                orderCallback.activity.showToast("举报已提交，平台将在 24h 内核实处理");
                return;
            }
            case 13: {
                CancelQuoteCallback cancelQuoteCallback = (CancelQuoteCallback) e;
                // The cancel request and its result handler wrap the same callback and are
                // submitted together under the key "cancel".
                IncomeRequest incomeRequest = new IncomeRequest(2, cancelQuoteCallback);
                CancelResultHandler resultHandler = new CancelResultHandler(cancelQuoteCallback);
                HashMap cache = DetailActivity.cache;
                cancelQuoteCallback.activity.submitOnce(incomeRequest, resultHandler, "cancel");
                return;
            }
            case 14: {
                GrabSettingsActivity grabSettingsActivity = (GrabSettingsActivity) e;
                // Resets each setting both in memory and in prefs, in this order: categories
                // cleared, sort set to smart, skill filter off. The view then follows, with every
                // chip unstyled and sort option 0 selected. The confirmation tip comes last.
                grabSettingsActivity.selectedCatIds.clear();
                grabSettingsActivity.prefs.setGrabCatIds(grabSettingsActivity.selectedCatIds);
                grabSettingsActivity.sortMode = "smart";
                grabSettingsActivity.prefs.setGrabSort("smart");
                grabSettingsActivity.skillOnly = false;
                grabSettingsActivity.prefs.setGrabSkillOnly(false);
                Iterator<View> it = grabSettingsActivity.categoryViews.iterator();
                while (it.hasNext()) {
                    grabSettingsActivity.styleChip(it.next(), false);
                }
                GrabSettingsActivity.selectOption(grabSettingsActivity.sortViews, 0);
                grabSettingsActivity.refreshSkillStatus();
                UiHelper.showErrorTip(grabSettingsActivity, "已恢复默认设置");
                return;
            }
            case 15: {
                View view = (LinearLayout) e;
                // Bounce the pressed option back to its normal size
                view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(160L)
                        .setInterpolator(new OvershootInterpolator()).start();
                return;
            }
            case 16: {
                OrderViewHolder orderViewHolder = (OrderViewHolder) e;
                orderViewHolder.timeText.setScaleX(1.0f);
                orderViewHolder.timeText.setScaleY(1.0f);
                return;
            }
            case 17: {
                HallFragment orderGrabFragment = ((NearbyOrdersCallback) e).fragment;
                // The reload happens only while isAdded() returns true; otherwise the post is dropped.
                if (orderGrabFragment.isAdded()) {
                    orderGrabFragment.loadOrders(true);
                    return;
                }
                return;
            }
            case 18: {
                HomeFragment homeFragment = (HomeFragment) e;
                SwipeRefreshLayout swipeRefreshLayout;
                // refreshLayout may be null. The spinner is stopped only when isAdded() returns true and
                // the layout exists.
                if ((homeFragment.isAdded()) && (swipeRefreshLayout = homeFragment.refreshLayout) != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                return;
            }
            case 19: {
                LabsActivity labsActivity = (LabsActivity) e;
                labsActivity.refreshList();
                return;
            }
            case 20: {
                ProfileTask profileTask = (ProfileTask) e;
                int requestCode = ProfileFragment.REQUEST_CODE;
                throw null;
            }
            case 21: {
                SkillActivity skillActivity = (SkillActivity) e;
                int requestCode = SkillActivity.REQUEST_CODE;
                skillActivity.loadSkills();
                return;
            }
            case 22: {
                WorkerCenterActivity workerCenterActivity = ((ToastTask) e).activity;
                UiHelper.showErrorTip(workerCenterActivity, "申诉已提交，等待处理");
                int defaultTab = WorkerCenterActivity.DEFAULT_TAB;
                workerCenterActivity.selectTab(2);
                return;
            }
            case 23: {
                WorkerCenterActivity workerCenterActivity2 = ((WorkerCallback) e).activity;
                UiHelper.showErrorTip(workerCenterActivity2, "已撤回申诉");
                int defaultTab = WorkerCenterActivity.DEFAULT_TAB;
                // After the withdrawn tip is shown, the appeals list is fetched again through a
                // new ApiRequest(6) bound to the same activity.
                Api.run(new ApiRequest(6), new AppealsBinder(workerCenterActivity2));
                return;
            }
            case 24: {
                OrderListCallback orderListCallback = (OrderListCallback) e;
                orderListCallback.host.reload();
                return;
            }
            case 25:
                ((UserOrderViewHolder) e).avatarText.setVisibility(View.GONE);
                return;
            case 26: {
                OrderLoadListener orderLoadListener = (OrderLoadListener) e;
                OrdersFragment ordersFragment = orderLoadListener.fragment;
                // The refreshing indicator is switched on before presenter.reset() is called.
                ordersFragment.refreshLayout.setRefreshing(true);
                ordersFragment.presenter.reset();
                return;
            }
            case 27: {
                // target must be an OrdersFragment. reset() runs only while it is added, so a post
                // that arrives after detach does nothing.
                OrdersFragment ordersFragment2 = (OrdersFragment) ((SwitchTextWatcher) e).target;
                if (ordersFragment2.isAdded()) {
                    ordersFragment2.presenter.reset();
                    return;
                }
                return;
            }
            case 28: {
                WorkerRouteMapActivity workerRouteMapActivity = (WorkerRouteMapActivity) e;
                // The camera adjustment is skipped when cameraLocked is set, and also when the
                // map, its camera position or the target is null.
                if (workerRouteMapActivity.cameraLocked) {
                    return;
                }
                TencentMap tencentMap = workerRouteMapActivity.tencentMap;
                if (tencentMap != null) {
                    CameraPosition cameraPosition = tencentMap.getCameraPosition();
                    if (cameraPosition != null) {
                        LatLng latLng = cameraPosition.target;
                        if (latLng == null) {
                            return;
                        }
                        // Shift the camera so the target sits above the bottom offset
                        Point screenLocation = workerRouteMapActivity.tencentMap.getProjection().toScreenLocation(latLng);
                        // Pushes the projected target down by half of bottomOffset and converts it
                        // back to a map point. Example: a target at y 800 with bottomOffset 400
                        // gives y 1000. Animating there over 320 ms leaves the old target 200 px
                        // above the screen centre, clear of the bottom overlay.
                        screenLocation.y = (int) (workerRouteMapActivity.bottomOffset / 2.0f + screenLocation.y);
                        LatLng fromScreenLocation = workerRouteMapActivity.tencentMap.getProjection().fromScreenLocation(screenLocation);
                        workerRouteMapActivity.tencentMap.animateCamera(CameraUpdateFactory.newLatLng(fromScreenLocation), 320L, null);
                        return;
                    }
                    return;
                }
                return;
            }
            default:
                ShopCreateOrderActivity shopCreateOrderActivity = (ShopCreateOrderActivity) e;
                shopCreateOrderActivity.updateSummary();
                return;
        }
    }
}
