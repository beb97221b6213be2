/*
 * Gives every child's local view types global numbers from one counter shared by all children. A
 * child's lookup assigns the global number on first use of a local type, records which wrapper
 * owns it, and keeps the reverse map. That way a global type can be traced to its wrapper and
 * turned back into the local type that wrapper's adapter knows.
 */
package app.scroll;

import android.util.SparseArray;
import android.util.SparseIntArray;

/**
 * View types of a composite TypedAdapter: each child's own view types are given global numbers
 * that no other child uses, so onCreateViewHolder can find the child again from a global type.
 */
public final class ViewTypeStorage {
    public final SparseArray<AdapterWrapper> globalTypeToWrapper = new SparseArray<>();
    /**
     * Incremented once per new local type of any child. Nothing in this class ever removes an
     * entry or lowers the counter.
     */
    public int nextViewType = 0;

    public AdapterWrapper getWrapperForGlobalType(int globalViewType) {
        AdapterWrapper wrapper = globalTypeToWrapper.get(globalViewType);
        if (wrapper == null) {
            throw new IllegalArgumentException("Cannot find the wrapper for global view type " + globalViewType);
        }
        return wrapper;
    }

    public ViewTypeLookup createViewTypeWrapper(AdapterWrapper wrapper) {
        return new ViewTypeLookup(wrapper);
    }

    /** The local-to-global view type mapping of one child. */
    public final class ViewTypeLookup {
        public final SparseIntArray localToGlobalMapping = new SparseIntArray(1);
        public final SparseIntArray globalToLocalMapping = new SparseIntArray(1);
        public final AdapterWrapper wrapper;

        ViewTypeLookup(AdapterWrapper wrapper) {
            this.wrapper = wrapper;
        }

        public int localToGlobal(int localType) {
            int index = localToGlobalMapping.indexOfKey(localType);
            // indexOfKey is negative when the local type has not been seen yet.
            if (index > -1) {
                return localToGlobalMapping.valueAt(index);
            }
            // Two children that both use local type 0 get global types 0 and 1, so each global
            // type identifies one wrapper.
            int globalType = nextViewType++;
            globalTypeToWrapper.put(globalType, wrapper);
            localToGlobalMapping.put(localType, globalType);
            globalToLocalMapping.put(globalType, localType);
            return globalType;
        }

        public int globalToLocal(int globalType) {
            int index = globalToLocalMapping.indexOfKey(globalType);
            // Thrown when the global type was given to another child or never assigned.
            if (index < 0) {
                throw new IllegalStateException("requested global type " + globalType + " does not belong to the adapter:" + wrapper.adapter);
            }
            return globalToLocalMapping.valueAt(index);
        }
    }
}
