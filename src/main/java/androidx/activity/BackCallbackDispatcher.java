package androidx.activity;

import android.os.Build;
import android.util.Log;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.KindBackCallback;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.collections.ArrayDeque;
import host.FragmentHost;

import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.shop.ShopProfileActivity;

import app.support.DialogUtils;
import app.ui.util.UiHelper;

import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * Sends each back press to the newest enabled callback in callbacks, and falls back to the
 * Runnable fallback when there is none. On API 33 and up it keeps platformCallback registered only
 * while at least one such callback exists.
 */
public final class BackCallbackDispatcher {
    public final Runnable fallback;
    public OnBackInvokedDispatcher platformDispatcher;
    public OnBackInvokedCallback platformCallback;
    public OnBackPressedCallback inProgressCallback;
    public boolean platformRegistered;
    public boolean hasEnabledCallbacks;

    public final ArrayDeque<Object> callbacks = new ArrayDeque<>();

    public BackCallbackDispatcher(Runnable callback) {
        this.fallback = callback;
        // Below API 33, platformCallback stays null, so nothing is ever registered with the platform.
        if (Build.VERSION.SDK_INT >= 33) {
            // API 34 and up build platformCallback from four handlers, API 33 from one.
            if (Build.VERSION.SDK_INT >= 34) {
                this.platformCallback =
                        OnBackPressedDispatcher.Api34Impl.INSTANCE.createOnBackAnimationCallback(
                                new BackGestureHandler(0,this),
                                new BackGestureHandler(1,this),
                                new BackInvokedHandler(0,this),
                                new BackInvokedHandler(1,this));
            } else {
                this.platformCallback = OnBackPressedDispatcher.Api33Impl.INSTANCE.createOnBackInvokedCallback(new BackInvokedHandler(2,this));
            }
        }
    }

    /**
     * Owners that are already DESTROYED are ignored, so a callback is never attached after
     * teardown.
     */
    public final void addCallback(LifecycleOwner owner, KindBackCallback onBackPressedCallback) {
        FragmentHost.checkNotNull(owner, "owner");
        FragmentHost.checkNotNull(onBackPressedCallback, "onBackPressedCallback");
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        LifecycleOnBackPressedCancellable cancellable =
                new LifecycleOnBackPressedCancellable(this, lifecycle, onBackPressedCallback);
        // The callback keeps the cancellable, so it stays linked to the owner's lifecycle.
        onBackPressedCallback.addCancellable(cancellable);
        // Recomputes hasEnabledCallbacks at once, so platform registration follows the new set.
        updateEnabledCallbacks();
        // setEnabled calls this hook, so disabling the callback recomputes it as well.
        onBackPressedCallback.setEnabledChangedCallback$activity_release(new EnabledChangedHandler(0,this));

    }

    public final void onBackPressed() {

        Object callback = null;
        ArrayDeque<Object> arrayDeque2 = this.callbacks;

        // Walk from the most recently added callback to find the first enabled one
        ListIterator listIterator = arrayDeque2.listIterator(arrayDeque2.size());
        while (true) {
            if (!listIterator.hasPrevious()) break;
            Object callback2 = (listIterator
                    .previous());
            OnBackPressedCallback onBackPressedCallback2 = (OnBackPressedCallback)
                    callback2;
            // Disabled callbacks are skipped, not removed, and a later enabled one shadows earlier
            // ones.
            if (onBackPressedCallback2.isEnabled()) {
                callback = callback2;
                break;
            }
        }
        OnBackPressedCallback onBackPressedCallback = (OnBackPressedCallback) callback;
        // inProgressCallback is cleared on every dispatch, whether or not a callback is found.
        this.inProgressCallback = null;
        if (onBackPressedCallback != null) {
            onBackPressedCallback.handleOnBackPressed();
        } else  {
            // With no enabled callback, the constructor's Runnable runs, and it may be null.
            Runnable runnable = this.fallback;
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /** What a KindBackCallback does on back, called from its handleOnBackPressed. */
    public static void handleBack(KindBackCallback onBackPressedCallback3) {
        int i = onBackPressedCallback3.kind;
        Object obj = onBackPressedCallback3.target;
        // d picks the behaviour and e holds its target: 0 is a FragmentManager, 1 is a
        // MainActivity, anything else a ShopProfileActivity. A mismatched e throws
        // ClassCastException.
        switch (i) {
            case 0:
                FragmentManager fm = (FragmentManager) obj;
                fm.executePendingTransactions();
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStackImmediate();
                }
                break;

            case 1:
                Log.d("BxmBack", "main activity callback");
                BottomSheetDialog cur = (BottomSheetDialog) DialogUtils.currentDialog.get();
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
                        // the timer. Disabling it first keeps the dispatcher from choosing
                        // this callback again for this press; it is enabled again for the
                        // next time the app is in front.
                        if (now - act.lastActionTime <= 2000) {
                            onBackPressedCallback3.setEnabled(false);
                            act.getOnBackPressedDispatcher().onBackPressed();
                            onBackPressedCallback3.setEnabled(true);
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
                shopActivity.handleBack();
                break;
        }
    }

    /**
     * Adds or removes the platform callback at priority 0. platformRegistered records the state, so
     * repeated calls with the same value do nothing. If either platform field is null, nothing happens.
     */
    public final void setPlatformRegistered(boolean enable) {
        OnBackInvokedDispatcher dispatcher = this.platformDispatcher;
        if (dispatcher != null) {
            OnBackInvokedCallback callback = this.platformCallback;
            if (callback != null) {

                OnBackPressedDispatcher.Api33Impl compatImpl = OnBackPressedDispatcher.Api33Impl.INSTANCE;
                if (enable && !this.platformRegistered) {
                    compatImpl.registerOnBackInvokedCallback(dispatcher, 0, callback);
                    this.platformRegistered = true;
                } else if (!enable && this.platformRegistered) {
                    compatImpl.unregisterOnBackInvokedCallback(dispatcher, callback);
                    this.platformRegistered = false;
                }
            }
        }
    }

    public final void updateEnabledCallbacks() {
        boolean oldValue = this.hasEnabledCallbacks;
        ArrayDeque<Object> arrayDeque2 = this.callbacks;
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
                OnBackPressedCallback it = (OnBackPressedCallback) element;
                if (it.isEnabled()) {
                    filtered = true;
                    break;
                }
            } while (true);
        }
        this.hasEnabledCallbacks = filtered;
        // The platform is touched only when the answer changes, and only on API 33 and up.
        if (filtered != oldValue && Build.VERSION.SDK_INT >= 33) {
            this.setPlatformRegistered(filtered);
        }
    }
}
