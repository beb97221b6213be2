package androidx.fragment.app;

import androidx.savedstate.SavedStateRegistryController;

/** The saved-state store of a fragment's children; controller restores it from a saved Bundle. */
public final class ChildSavedStateStore {
    public final SavedStateRegistryController controller;

    public ChildSavedStateStore(SavedStateRegistryController controller) {
        this.controller = controller;
    }
}
