package androidx.fragment.app;

import android.os.Bundle;

/**
 * A fragment whose saved state pendingState waits to be handed to its children's store
 * childStateStore; UiActionRunnable kind 5 does that once and clears pendingState.
 */
public class PendingStateFragment extends Fragment {
    public ChildSavedStateStore childStateStore;
    public Bundle pendingState;
}
