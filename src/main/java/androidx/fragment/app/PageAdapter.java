package androidx.fragment.app;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.BackCallbackDispatcher;

/**
 * A back callback whose kind d picks what back does with its target e: 0 pops a FragmentManager's
 * back stack, 1 is the main screen's back handling, any other kind asks a ShopProfileActivity to
 * leave (BackCallbackDispatcher.handleBack).
 */
public final class PageAdapter extends OnBackPressedCallback {
    public final Object e;
    public final int d;

    public PageAdapter(Object target, int kind, boolean enabled) {
        super(enabled);
        this.e = target;
        this.d = kind;
    }

    @Override
    public void handleOnBackPressed() {
        BackCallbackDispatcher.handleBack(this);
    }
}
