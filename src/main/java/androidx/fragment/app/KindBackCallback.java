package androidx.fragment.app;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.BackCallbackDispatcher;

/**
 * A back callback whose kind picks what back does with its target: 0 pops a FragmentManager's
 * back stack, 1 is the main screen's back handling, any other kind asks a ShopProfileActivity to
 * leave (BackCallbackDispatcher.handleBack).
 */
public final class KindBackCallback extends OnBackPressedCallback {
    public final Object target;
    public final int kind;

    public KindBackCallback(Object target, int kind, boolean enabled) {
        super(enabled);
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void handleOnBackPressed() {
        BackCallbackDispatcher.handleBack(this);
    }
}
