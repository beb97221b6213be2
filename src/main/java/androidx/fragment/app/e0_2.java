package androidx.fragment.app;

import androidx.savedstate.SavedStateRegistryController;

/** The saved-state store of a fragment's children; h restores it from a saved Bundle. */
public final class e0_2 {
    public final SavedStateRegistryController h;

    public e0_2(SavedStateRegistryController controller) {
        this.h = controller;
    }
}
