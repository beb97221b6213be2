package androidx.activity;

import android.os.Build;
import android.util.Log;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.fragment.app.G_2;
import androidx.fragment.app.N_2;

import common.ArrayDeque2;
import common.FragmentHost;

import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.shop.ShopProfileActivity;

import app.support.DialogUtils;
import app.ui.util.UiHelper;

import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * Sends each back press to the newest callback in b whose a flag is set, and falls back to the
 * Runnable a when there is none. On API 33 and up it keeps the platform callback d registered only
 * while at least one such callback exists.
 */
public final class z_2 {
    public final Runnable a;
    public OnBackInvokedDispatcher e;
    public OnBackInvokedCallback d;
    public q_2 c;
    public boolean f;
    public boolean g;

    public final ArrayDeque2 b = new ArrayDeque2();

    public z_2(Runnable callback) {
        this.a = callback;
        // Below API 33, d stays null, so c() never registers anything with the platform.
        if (Build.VERSION.SDK_INT >= 33) {
            // API 34 and up build d from four handlers, and API 33 builds it from one.
            if (Build.VERSION.SDK_INT >= 34) {
                this.d =
                        w_2.a.a(
                                new r_2(0,this),
                                new r_2(1,this),
                                new s_2(0,this),
                                new s_2(1,this));
            } else {
                this.d = u_2.a.a(new s_2(2,this));
            }
        }
    }

    /**
     * Owners that are already DESTROYED are ignored, so a callback is never attached after
     * teardown.
     */
    public final void a(androidx.lifecycle.r_2 owner, G_2 onBackPressedCallback) {
        FragmentHost.checkNotNull(owner, "owner");
        FragmentHost.checkNotNull(onBackPressedCallback, "onBackPressedCallback");
        androidx.lifecycle.t_2 lifecycle = owner.g();
        if (lifecycle.f == androidx.lifecycle.m_2.DESTROYED) {
            return;
        }
        OnBackPressedDispatcher$LifecycleOnBackPressedCancellable cancellable =
                new OnBackPressedDispatcher$LifecycleOnBackPressedCancellable(this, lifecycle, onBackPressedCallback);
        // The callback keeps the cancellable, so it stays linked to the owner's lifecycle.
        onBackPressedCallback.b.add(cancellable);
        // Recomputes g right away, so platform registration follows the new callback set.
        d();
        // The exit path in b() calls this c hook just after clearing the callback's a flag.
        onBackPressedCallback.c = new y_2(0,this);

    }

    public final void b() {

        Object callback = null;
        ArrayDeque2 arrayDeque2 = this.b;

        // Walk from the most recently added callback to find the first enabled one
        ListIterator listIterator = arrayDeque2.listIterator(arrayDeque2.size);
        while (true) {
            if (!listIterator.hasPrevious()) break;
            Object callback2 = (listIterator
                    .previous());
            q_2 onBackPressedCallback2 = (q_2)
                    callback2;
            // Disabled callbacks are skipped, not removed, and a later enabled one shadows earlier
            // ones.
            if (onBackPressedCallback2.a) {
                callback = callback2;
                break;
            }
        }
        q_2 onBackPressedCallback = (q_2) callback;
        // c is cleared on every dispatch, whether or not a callback is found.
        this.c = null;
        if (onBackPressedCallback != null) {
            G_2 onBackPressedCallback3 = (G_2) onBackPressedCallback;
            int i = onBackPressedCallback3.d;
            Object obj = onBackPressedCallback3.e;
            // d picks the behaviour and e holds its target: 0 is an N_2, 1 is a MainActivity,
            // anything else a ShopProfileActivity. A mismatched e throws ClassCastException.
            switch (i) {
                case 0:
                    N_2 fm = (N_2) obj;
                    fm.y(true);
                    if (fm.h.a) {
                        fm.M();
                    } else  {
                        fm.g.b();
                    }
                    break;

                case 1:
                    Log.d("BxmBack", "main activity callback");
                    U0.j_2 cur = (U0.j_2) DialogUtils.currentDialog.get();
                    // A showing dialog takes the back press, and nothing else happens.
                    if (cur != null && cur.isShowing()) {
                        cur.dismiss();
                    } else {
                        DialogUtils.currentDialog.clear();
                        MainActivity act = (MainActivity) obj;
                        if (act.currentFragment == act.homeFragment) {
                            long now = System.currentTimeMillis();
                            // On the home tab, a second press within 2000 ms exits. Presses at t
                            // and t+1500 exit, while t+2500 only shows the tip again and resets
                            // the timer. Clearing a first keeps the walk above from choosing this
                            // callback again.
                            if (now - act.lastActionTime <= 2000) {
                                onBackPressedCallback3.a = false;
                                if (onBackPressedCallback3.c != null) {
                                    onBackPressedCallback3.c.invoke();
                                }
                                act.h().b();
                            } else {
                                act.lastActionTime = now;
                                UiHelper.showErrorTip(act, "再按一次退出示例应用");
                            }
                        } else {
                            // Away from the home tab, back switches to tab 0 instead of leaving.
                            act.selectTab(0);
                        }
                    }
                    break;

                default:
                    ShopProfileActivity shopActivity = (ShopProfileActivity) obj;
                    shopActivity.confirmExit();
                    break;
            }
        } else  {
            // With no enabled callback, the constructor's Runnable runs, and it may be null.
            Runnable runnable = this.a;
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * Adds or removes the platform callback at priority 0. f records the current state, so
     * repeated calls with the same value do nothing. If e or d is null, nothing happens.
     */
    public final void c(boolean enable) {
        OnBackInvokedDispatcher dispatcher = this.e;
        if (dispatcher != null) {
            OnBackInvokedCallback callback = this.d;
            if (callback != null) {

                u_2 compatImpl = u_2.a;
                if (enable && !this.f) {
                    compatImpl.b(dispatcher, 0, callback);
                    this.f = true;
                } else if (!enable && this.f) {
                    compatImpl.c(dispatcher, callback);
                    this.f = false;
                }
            }
        }
    }

    public final void d() {
        boolean oldValue = this.g;
        ArrayDeque2 arrayDeque2 = this.b;
        boolean filtered;
        // For an empty deque, filtered is false, meaning no enabled callback exists.
        if (arrayDeque2 instanceof Collection && ((Collection)arrayDeque2).isEmpty()) {
            filtered = false;
        } else {
            Iterator iterator = arrayDeque2.iterator();
            do {
                if (!iterator.hasNext()) {
                    filtered = false;
                    break;
                }
                Object element  = (iterator.next());
                q_2 it = (q_2) element;
                if (it.a) {
                    filtered = true;
                    break;
                }
            } while (true);
        }
        this.g = filtered;
        // The platform is touched only when the answer changes, and only on API 33 and up.
        if (filtered != oldValue && Build.VERSION.SDK_INT >= 33) {
            this.c(filtered);
        }
    }
}
