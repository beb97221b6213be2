/*
 * Routes text changes from one watcher to one of several targets, choosing the behavior by kind.
 * target must be the type that kind expects, or the casts throw: 0 a SearchView, 1 an
 * OnboardingActivity, 2 a Runnable, 3 a SkillActivity, 4 an OrdersFragment, 5 a
 * ShopProfileActivity, and any other value a TextInputLayout. Kinds 0, 1 and 4 act in
 * onTextChanged, kinds 2, 3, 5 and others in afterTextChanged, and beforeTextChanged does nothing.
 * Kinds 3 and 4 debounce: each change cancels the target's pending reload and posts a new one, so
 * only the last change within the delay runs.
 */
package app.drawable;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.widget.SearchView;

import com.zennerix.app.ui.common.OnboardingActivity;
import com.zennerix.app.ui.my.SkillActivity;
import com.zennerix.app.ui.shop.ShopProfileActivity;
import com.google.android.material.textfield.TextInputLayout;

import app.order.OrdersFragment;

public final class SwitchTextWatcher implements TextWatcher {
    public SwitchTextWatcher(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.kind) {
            case 0:
            case 1:
                break;

            case 2: {
                ((Runnable) this.target).run();
                break;
            }

            case 3: {
                SkillActivity skillActivity = (SkillActivity) this.target;
                // A null editable counts as empty text; the keyword is stored trimmed on the
                // activity before the new reload task is posted.
                skillActivity.keyword = editable == null ? "" : editable.toString().trim();
                Runnable runnable = skillActivity.reloadTask;
                Handler handler = skillActivity.handler;
                // Only a task still pending is removed; on the first change reloadTask is null and
                // nothing is cancelled.
                if (runnable != null) {
                    handler.removeCallbacks(skillActivity.reloadTask);
                }
                Handler handler2 = skillActivity.handler;
                androidx.activity.UiActionRunnable task = new androidx.activity.UiActionRunnable(21, skillActivity);
                skillActivity.reloadTask = task;
                // Posted 400 ms out; typing again within that window cancels it at the
                // removeCallbacks above.
                handler2.postDelayed(skillActivity.reloadTask, 400L);
                break;
            }
            case 5: {
                // submitting is raised only once the form is marked ready; edits before that leave
                // it unchanged.
                if (((ShopProfileActivity) this.target).formReady) {
                    ((ShopProfileActivity) this.target).submitting = true;
                }
                break;
            }
            case 4: {
                break;
            }
            default: {
                TextInputLayout layout = (TextInputLayout) this.target;
                // The refresh makes the layout update its floating label for the new text.
                layout.refreshDrawableState();
                break;
            }
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.kind) {
            case 0: {
                SearchView searchView = (SearchView) this.target;
                // Setting the submit button again makes the view update its submit, close and voice
                // buttons for the text it now holds.
                searchView.setSubmitButtonEnabled(searchView.isSubmitButtonEnabled());
                charSequence.toString();
                break;
            }

            case 1: {
                OnboardingActivity onboardingActivity = (OnboardingActivity) this.target;
                // loaded is set before refreshEditable so the refresh already sees it.
                onboardingActivity.loaded = true;
                onboardingActivity.refreshEditable();
                break;
            }

            case 4: {
                OrdersFragment ordersFragment = (OrdersFragment) this.target;
                // Lowercased as well as trimmed, unlike the skill keyword in kind 3.
                ordersFragment.keyword = charSequence.toString().trim().toLowerCase();
                Handler handler = ordersFragment.mainHandler;
                handler.removeCallbacks(ordersFragment.pendingTask);
                Handler handler2 = ordersFragment.mainHandler;
                // The new task receives this watcher, not the fragment, and runs 350 ms after the
                // last change.
                androidx.activity.UiActionRunnable task = new androidx.activity.UiActionRunnable(27, this);
                ordersFragment.pendingTask = task;
                handler2.postDelayed(ordersFragment.pendingTask, 350);
                break;
            }
        }
    }
    /**
     * Both fields are final, so one watcher always serves the same target with the same behavior.
     */
    public final Object target;
    public final int kind;
}
