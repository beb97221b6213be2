package app.scroll;

import android.util.LongSparseArray;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stable ids of a composite TypedAdapter. Each child gets a lookup that turns its own item ids into
 * ids for the whole list, as the group's stable-id mode says: none, one fresh id per child id
 * (isolated), or the child's id as it is (shared).
 */
public final class StableIdStorage {
    public final ConcatAdapter.Config.StableIdMode mode;
    public long nextStableId = 0;

    public StableIdStorage(ConcatAdapter.Config.StableIdMode mode) {
        this.mode = mode;
    }

    public StableIdLookup createStableIdLookup() {
        return new StableIdLookup();
    }

    /** The id mapping of one child. */
    public final class StableIdLookup {
        public final LongSparseArray<Long> localToGlobalLookup = new LongSparseArray<>();

        public long localToGlobal(long localId) {
            switch (mode) {
                case NO_STABLE_IDS:
                    return RecyclerView.NO_ID;
                case SHARED_STABLE_IDS:
                    return localId;
                default: {
                    Long globalId = localToGlobalLookup.get(localId);
                    if (globalId == null) {
                        globalId = nextStableId++;
                        localToGlobalLookup.put(localId, globalId);
                    }
                    return globalId;
                }
            }
        }
    }
}
