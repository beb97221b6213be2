/*
 * Runs one of many small UI and SDK tasks, chosen by kind each time the instance is run, on
 * whatever handler or view it was posted to. Most kinds make one call on the object held in e and
 * return. Kinds 4, 9, 10, 11, 12, 13, 14 and 15 repost this same instance through postOnAnimation
 * or a Handler's postDelayed, so one PollingTask becomes a loop with a fixed period per case.
 * Kinds 4, 9, 10 and 12 end their loop by skipping the repost when a check fails. Kinds 11, 13, 14
 * and 15 repost unconditionally, so they keep running until the callback is removed from that
 * handler.
 */
package androidx.activity;

import app.grab.HallFragment;

import app.order.WorkerLocationCallback;
import app.order.OrderAdapter;
import app.order.OrderListFragment;

import app.shop.callbacks.ApiCallable;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.customview.widget.ViewDragHelper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.messages.ChatActivity;
import com.zennerix.app.ui.orders.WorkerMapActivity;
import com.zennerix.app.ui.shop.ShopFoodOrdersActivity;
import com.zennerix.app.ui.support.SupportChatActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.tencent.mapsdk.vector.VectorMap;
import com.tencent.tmsbeacon.module.EventModule;
import com.tencent.tmsqmsp.oaid2.m0_2;
import com.tencent.tmsqmsp.oaid2.n0_2;

import app.drawable.HoverListView;

import app.click.IncomeRequest;

import app.support.EmojiUtils;

import chat.ChatInfoCallback;

import graphics.AnimatedDrawable;

import scroll.ListAutoScroller;
import scroll.RampScroller;

import sheet.SideSheetTask;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * The kind selects the action, and each case casts e to its own type. Several kinds repost
 * this same instance, which turns it into a repeating timer that ends only at that case's stop
 * condition.
 */
public final class PollingTask implements Runnable {
    /**
     * Values with no case (8, negatives, or anything above 24) run the default branch, which casts
     * e to n0_2.
     */
    public final int kind;
    /**
     * Its required type depends on kind; the constructor does not check it, so a mismatch surfaces
     * only as a ClassCastException inside run().
     */
    public final Object e;

    public PollingTask(int kind, Object e) {
        this.kind = kind;
        this.e = e;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        // Only kind 9 reads this period, and it raises it to 3000 ms once the auto-confirm
        // deadline has passed.
        long delay = 1000L;
        switch (kind) {
            case 0:
                // Swallow the known failures of a back press after the state was saved
                try {
                    ((ComponentActivity) e).finishAfterTransition();
                } catch (IllegalStateException e) {
                    // Only an exact message match is swallowed; the same exception type with any
                    // other text is rethrown unchanged, and the NullPointerException branch below
                    // follows the same rule.
                    if (TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        return;
                    } else {
                        throw e;
                    }
                } catch (NullPointerException e) {
                    if (TextUtils.equals(e.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        return;
                    } else {
                        throw e;
                    }
                }
                return;
            case 1: {
                AnimatedDrawable drawable = (AnimatedDrawable) e;
                // The running flag is set before invalidateSelf(), so the redraw it requests
                // already sees the drawable as running.
                drawable.setRunning(true);
                drawable.invalidateSelf();
                return;
            }
            case 2: {
                HoverListView hoverListView = (HoverListView) e;
                // hoverRunnable is cleared before drawableStateChanged(), so the state refresh
                // runs with no hover runnable recorded on the view.
                hoverListView.hoverRunnable = null;
                hoverListView.drawableStateChanged();
                return;
            }
            case 3: {
                ((Toolbar) e).showOverflowMenu();
                return;
            }
            case 4: {
                // Handles one animation frame of list auto-scrolling. It reposts itself on
                // targetView while animating stays true, so it runs about once per frame until the
                // ramp has finished or the list cannot scroll any further.
                ListAutoScroller autoScroller = (ListAutoScroller) e;
                if (autoScroller.animating) {
                    // needsReset restarts the ramp: the start and delta clocks are set to now, and
                    // stopTime -1 means the stop test below cannot pass until stopTime becomes
                    // positive.
                    if (autoScroller.needsReset) {
                        autoScroller.needsReset = false;
                        RampScroller rampScroller = autoScroller.scroller;
                        long time = AnimationUtils.currentAnimationTimeMillis();
                        rampScroller.startTime = time;
                        rampScroller.stopTime = -1L;
                        rampScroller.deltaTime = time;
                        rampScroller.stopValue = 0.5f;
                    }
                    RampScroller rampScroller2 = autoScroller.scroller;
                    // && binds tighter than ||, so canScroll() returning false ends the loop by
                    // itself. Otherwise the loop ends once the ramp-down after stopTime has fully
                    // elapsed. Example: stopTime 1000 and rampDownDuration 500 end it on the first
                    // frame after time 1500.
                    if (rampScroller2.stopTime > 0L
                            && AnimationUtils.currentAnimationTimeMillis() > rampScroller2.stopTime + rampScroller2.rampDownDuration
                            || !autoScroller.canScroll()) {
                        autoScroller.animating = false;
                    } else {
                        // Action 3 is ACTION_CANCEL. It is sent to targetView only once per
                        // request, so any gesture the view was tracking ends before the list
                        // scrolls under it, and the event is recycled straight after.
                        if (autoScroller.needsCancel) {
                            autoScroller.needsCancel = false;
                            long now = SystemClock.uptimeMillis();
                            MotionEvent event = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0);
                            autoScroller.targetView.onTouchEvent(event);
                            event.recycle();
                        }
                        // A deltaTime of zero means the ramp was never started. The reset branch
                        // above always sets it, so this throws only if no start happened at all.
                        if (rampScroller2.deltaTime == 0L) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        float value = rampScroller2.valueAt(currentTimeMillis);
                        long elapsed = currentTimeMillis - rampScroller2.deltaTime;
                        rampScroller2.deltaTime = currentTimeMillis;
                        // The scroll step in pixels is elapsed ms × 4v(1−v) × targetVelocity, with
                        // v = valueAt(now). The factor is 0 at v = 0 and v = 1 and peaks at 1 when
                        // v = 0.5. Example: elapsed 16, v 0.5 and targetVelocity 2 give 16 × 1 × 2
                        // = 32, truncated to an int.
                        int delta = (int) (elapsed * (value * 4.0f + -4.0f * value * value) * rampScroller2.targetVelocity);
                        autoScroller.listView.scrollListBy(delta);
                        View view = autoScroller.targetView;
                        // Reposting on the animation timer gives one scroll step per frame;
                        // skipping this line is the only way the loop ends.
                        view.postOnAnimation(this);
                    }
                }
                return;
            }
            case 5: {
                ((ViewDragHelper) e).abort();
                return;
            }
            case 6: {
                DialogFragment dialogFragment = (DialogFragment) e;
                // requireDialog() throws IllegalStateException when the fragment has no dialog, so
                // this kind must only be posted for a fragment that shows one.
                dialogFragment.onDismiss(dialogFragment.requireDialog());
                return;
            }
            case 7: {
                ((FragmentManager) e).executePendingTransactions();
                return;
            }
            case 9: {
                // Updates the auto-confirm countdown banner. It runs only while autoConfirmView
                // exists and the activity is neither finishing nor destroyed and is at least
                // RESUMED. Failing any of these checks ends the loop with no repost.
                DetailActivity detailActivity = (DetailActivity) e;
                if (detailActivity.autoConfirmView != null && !detailActivity.isFinishing() && !detailActivity.isDestroyed()
                        && detailActivity.getLifecycle().getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0) {
                    Order orderNullable = detailActivity.order;
                    long autoConfirmTime;
                    Long autoConfirmAt;
                    // A missing order or a null autoConfirmAt counts as time 0, which makes
                    // remaining negative, so the past-deadline text is shown.
                    if (orderNullable != null && (autoConfirmAt = orderNullable.autoConfirmAt) != null) {
                        autoConfirmTime = autoConfirmAt;
                    } else {
                        autoConfirmTime = 0L;
                    }
                    long remaining = autoConfirmTime - System.currentTimeMillis();
                    Handler handler;
                    // At or past the deadline the banner switches to the settling message, and
                    // polling slows to every three seconds.
                    if (remaining <= 0L) {
                        detailActivity.autoConfirmView.setText("已到自动确认时间，系统正在确认完成并结算…");
                        EmojiUtils.setLeftIcon(detailActivity.autoConfirmView, 2131165635, 15);
                        handler = detailActivity.handler;
                        delay = 3000L;
                    } else {
                        // Example splits: 93,784,000 ms is 26 h 3 min, shown as 1 day 2 hours.
                        // 4,000,000 ms is 1 h and 6 min, shown with minutes padded to 06. 125,000
                        // ms has no hour, so it shows 2 min and seconds padded to 05.
                        long hours = remaining / 3600000L;
                        long minutes = remaining % 3600000L / 60000L;
                        String text;
                        if (hours >= 24L) {
                            text = hours / 24L + " 天 " + hours % 24L + " 小时";
                        } else {
                            StringBuilder sb = new StringBuilder();
                            String str;
                            if (hours >= 1L) {
                                sb.append(hours);
                                sb.append(" 小时 ");
                                sb.append(minutes < 10L ? "0" : "");
                                sb.append(minutes);
                                str = " 分";
                            } else {
                                long seconds = remaining % 60000L / 1000L;
                                sb.append(minutes);
                                sb.append(" 分 ");
                                sb.append(seconds < 10L ? "0" : "");
                                sb.append(seconds);
                                str = " 秒";
                            }
                            sb.append(str);
                            text = sb.toString();
                        }
                        detailActivity.autoConfirmView.setText("师傅已提交完工，剩余 " + text + " 后系统将自动确认并打款。如服务有异议，可申请售后由平台介入。");
                        EmojiUtils.setLeftIcon(detailActivity.autoConfirmView, 2131165635, 15);
                        handler = detailActivity.handler;
                    }
                    // Reposting keeps the countdown alive; delay is still 1000 ms unless the
                    // past-deadline branch changed it.
                    handler.postDelayed(this, delay);
                }
                return;
            }
            case 10: {
                HallFragment orderGrabFragment = (HallFragment) e;
                // Ticks each second only while isAdded() returns true and isPolling is set. If
                // either fails, the loop ends with no repost.
                if (orderGrabFragment.isAdded() && orderGrabFragment.isPolling) {
                    long accumulated = orderGrabFragment.lastAcceptTime;
                    // Elapsed online time is now plus lastAcceptTime minus lastRefreshTime, in
                    // whole seconds, clamped at zero if the sum comes out negative.
                    long totalSeconds = (System.currentTimeMillis() + accumulated - orderGrabFragment.lastRefreshTime) / 1000L;
                    if (totalSeconds < 0L) {
                        totalSeconds = 0L;
                    }
                    long hours = totalSeconds / 3600L;
                    long minutes = totalSeconds % 3600L / 60L;
                    long seconds = totalSeconds % 60L;
                    // Locale.US keeps the digits ASCII whatever the device locale. Example: 3,725
                    // s formats as 1:02:05, while 125 s has no hour part and formats as 02:05.
                    orderGrabFragment.onlineDuration = hours > 0L
                            ? String.format(Locale.US, "%d:%02d:%02d", Long.valueOf(hours), Long.valueOf(minutes),
                            Long.valueOf(seconds))
                            : String.format(Locale.US, "%02d:%02d", Long.valueOf(minutes), Long.valueOf(seconds));
                    HallFragment.updateSummaryText(orderGrabFragment);
                    orderGrabFragment.mainHandler.postDelayed(this, 1000L);
                }
                return;
            }
            case 11: {
                ChatActivity chatActivity = (ChatActivity) e;
                // Polls messages and then reposts after 15 s with no stop check, so a tick still
                // runs after the activity finishes unless the callback is removed from handler.
                ChatActivity.pollMessages(chatActivity);
                chatActivity.handler.postDelayed(this, 15000L);
                return;
            }
            case 12: {
                OrderListFragment orderListFragment = (OrderListFragment) e;
                // The loop ends, with no repost, when isAdded() returns false or adapter is null.
                if (orderListFragment.isAdded()) {
                    OrderAdapter orderAdapter = orderListFragment.adapter;
                    if (orderAdapter != null) {
                        // refreshCountdowns() is called at most once per tick, as soon as one item
                        // has a non-null deadline. The 60 s repost happens either way, as long as
                        // the fragment is added and adapter is non-null.
                        for (Order order : (ArrayList<Order>) orderAdapter.items) {
                            if (OrderAdapter.getDeadline(order) != null) {
                                orderListFragment.adapter.refreshCountdowns();
                                break;
                            }
                        }
                        orderListFragment.handler.postDelayed(this, 60000L);
                        return;
                    }
                }
                return;
            }
            case 13: {
                WorkerMapActivity workerMapActivity = (WorkerMapActivity) e;
                // Each tick builds a fresh IncomeRequest and WorkerLocationCallback for the same
                // activity and then reposts after 8 s without any stop check.
                Api.run(new IncomeRequest(8, workerMapActivity), new WorkerLocationCallback(workerMapActivity));
                workerMapActivity.handler.postDelayed(this, 8000L);
                return;
            }
            case 14: {
                ShopFoodOrdersActivity shopFoodOrdersActivity = (ShopFoodOrdersActivity) e;
                // Reloads orders with both flags set to true, then reposts after 15 s
                // unconditionally.
                shopFoodOrdersActivity.loadOrders(true, true);
                shopFoodOrdersActivity.handler.postDelayed(this, 15000L);
                return;
            }
            case 15: {
                SupportChatActivity supportChatActivity = (SupportChatActivity) e;
                // Each tick loads messages and then sends a separate chat-info request before
                // reposting on mainHandler after 15 s.
                supportChatActivity.loadMessages();
                Api.run(new ApiCallable(4), new ChatInfoCallback(supportChatActivity));
                supportChatActivity.mainHandler.postDelayed(this, 15000L);
                return;
            }
            case 16: {
                SideSheetTask sideSheetTask = (SideSheetTask) e;
                // pending is cleared on every run; the behavior settles the sheet into targetState.
                sideSheetTask.pending = false;
                ((BottomSheetBehavior) sideSheetTask.behavior).setState(sideSheetTask.targetState);
                return;
            }
            case 17: {
                // Clicks the password toggle again; true makes its drawables snap to their final
                // state instead of animating.
                ((TextInputLayout) e).passwordVisibilityToggleRequested(true);
                return;
            }
            case 18: {
                VectorMap.c((VectorMap) e).a(true, false);
                return;
            }
            case 19: {
                // The three calls run in this fixed order. The first one receives one less than
                // the value returned by b_2.b().e().
                com.tencent.tmsbeacon.base.net.c_2.d().a(com.tencent.tmsbeacon.d.b_2.b().e() - 1);
                com.tencent.tmsbeacon.a.b.b_2 reporter = (com.tencent.tmsbeacon.a.b.b_2) e;
                reporter.a(0L, 1);
                com.tencent.tmsbeacon.a.b.b_2.a(reporter, false);
                return;
            }
            case 20:
                try {
                    com.tencent.tmsbeacon.a.d.g_2 properties = (com.tencent.tmsbeacon.a.d.g_2) e;
                    // The whole encode-and-write runs under the lock returned for this object, so
                    // two runs cannot interleave their writes into the shared buffer.
                    Object lock = com.tencent.tmsbeacon.a.d.g_2.a(properties);
                    synchronized (lock) {
                        // ISO8859-1 encodes each char as a single byte before a() transforms the
                        // result. A null result skips the write entirely.
                        byte[] bytes = com.tencent.tmsbeacon.a.d.g_2.a(com.tencent.tmsbeacon.a.d.g_2.b(properties)
                                .toString().getBytes("ISO8859-1"));
                        if (bytes != null) {
                            // Grow the mapped file when the data and its header no longer fit
                            if (bytes.length + 10 > com.tencent.tmsbeacon.a.d.g_2.c(properties)) {
                                com.tencent.tmsbeacon.a.d.g_2.a(properties, bytes.length + 10);
                                com.tencent.tmsbeacon.a.d.g_2.b(properties, com.tencent.tmsbeacon.a.d.g_2.c(properties));
                            }
                            // The byte count is stored as an int at offset 0 and the data starts
                            // at offset 10; force() then flushes the mapped buffer. Example: 50
                            // bytes need a capacity of at least 60.
                            com.tencent.tmsbeacon.a.d.g_2.d(properties).putInt(0, bytes.length);
                            com.tencent.tmsbeacon.a.d.g_2.d(properties).position(10);
                            com.tencent.tmsbeacon.a.d.g_2.d(properties).put(bytes);
                            com.tencent.tmsbeacon.a.d.g_2.d(properties).force();
                        }
                    }
                } catch (Exception ex) {
                    // Any failure in the write, including the charset lookup, is reported with
                    // code 504 and does not propagate out of run().
                    com.tencent.tmsbeacon.a.b.j_2.e().a("504", "[properties] write to file error!", ex);
                }
                return;
            case 21: {
                com.tencent.tmsbeacon.a.c.e_2 deviceInfo = com.tencent.tmsbeacon.a.c.e_2.l();
                com.tencent.tmsbeacon.a.c.g_2 appInfo = com.tencent.tmsbeacon.a.c.g_2.e();
                com.tencent.tmsbeacon.c.a.c_2 collector = (com.tencent.tmsbeacon.c.a.c_2) e;
                // Four keyed values go into the collector's map before the whole map is handed to
                // b(collector).a(). A85 becomes Y or N depending on the flag b_2.d.
                com.tencent.tmsbeacon.c.a.c_2.a(collector).put("A19", deviceInfo.q());
                com.tencent.tmsbeacon.c.a.c_2.a(collector).put("A85", com.tencent.tmsbeacon.a.c.b_2.d ? "Y" : "N");
                com.tencent.tmsbeacon.c.a.c_2.a(collector).put("A20", appInfo.j());
                com.tencent.tmsbeacon.c.a.c_2.a(collector).put("A69", appInfo.k());
                com.tencent.tmsbeacon.c.a.c_2.b(collector).a(com.tencent.tmsbeacon.c.a.c_2.a(collector));
                return;
            }
            case 22: {
                ((com.tencent.tmsbeacon.d.h_2) e).c();
                return;
            }
            case 23: {
                try {
                    com.tencent.tmsbeacon.event.a.a_2 eventStore = com.tencent.tmsbeacon.event.a.a_2.a();
                    // Both maps are read before EventModule.a receives them. Any throwable is
                    // passed to c_2.a, reported with code 204, and not rethrown.
                    Map<String, Integer> realtimeCounts = eventStore.b("t_r_e");
                    Map<String, Integer> normalCounts = eventStore.b("t_n_e");
                    EventModule.a((EventModule) e, realtimeCounts, normalCounts);
                } catch (Throwable t) {
                    com.tencent.tmsbeacon.base.util.c_2.a(t);
                    com.tencent.tmsbeacon.a.b.j_2.e().a("204", "error while storageReport", t);
                }
                return;
            }
            case 24:
                com.tencent.tmsqmsp.oaid2.m_2.a((com.tencent.tmsqmsp.oaid2.m_2) e);
                return;
            default: {
                try {
                    // The listener returned by n0_2.a is null-checked before every call. It gets
                    // true plus the value from m0_2.a(n0_2.b(e)) when supported, and false with
                    // two empty strings when unsupported or when anything in the try throws,
                    // including the success callback itself.
                    boolean supported = m0_2.a();
                    if (supported) {
                        if (n0_2.a((n0_2) e) != null) {
                            n0_2.a((n0_2) e).onResult(true, "", m0_2.a(n0_2.b((n0_2) e)));
                        }
                    } else if (n0_2.a((n0_2) e) != null) {
                        n0_2.a((n0_2) e).onResult(false, "", "");
                    }
                } catch (Throwable t) {
                    if (n0_2.a((n0_2) e) != null) {
                        n0_2.a((n0_2) e).onResult(false, "", "");
                    }

                    t.printStackTrace();
                }
                return;
            }
        }
    }
}
