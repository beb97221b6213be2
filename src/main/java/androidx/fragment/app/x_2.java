package androidx.fragment.app;

import android.os.Bundle;

/**
 * A fragment whose saved state g waits to be handed to its children's store U; d_2 kind 5 does that
 * once and clears g.
 */
public class x_2 extends Fragment {
    public ChildSavedStateStore U;
    public Bundle g;
}
