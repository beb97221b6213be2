package app.scroll;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.drawable.RecycledPosition;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * The bookkeeping of a composite TypedAdapter (viewType 0), as ConcatAdapter keeps it: the child
 * adapters in order, which child bound which holder, isolated view types, stable ids (off by
 * default) and the RecyclerViews it is attached to.
 */
public final class AdapterGroup {
    public final TypedAdapter adapter;
    public final List<AdapterWrapper> wrappers = new ArrayList<>();
    public final IdentityHashMap<RecyclerView.ViewHolder, AdapterWrapper> binderLookup = new IdentityHashMap<>();
    /** Weak references to the RecyclerViews the composite is attached to. */
    public final List attachedRecyclerViews = new ArrayList<WeakReference<RecyclerView>>();
    public final ConcatAdapter.Config.StableIdMode stableIdMode = ConcatAdapter.Config.StableIdMode.NO_STABLE_IDS;
    public final ViewTypeStorage viewTypeStorage = new ViewTypeStorage();
    public final StableIdStorage stableIdStorage = new StableIdStorage(stableIdMode);
    /** A lookup result handed back by its reader, reused by the next lookup. */
    public RecycledPosition reusablePosition = new RecycledPosition();

    public AdapterGroup(TypedAdapter adapter) {
        this.adapter = adapter;
    }

    /** Rows of all children before this one. */
    public int countItemsBefore(AdapterWrapper wrapper) {
        int count = 0;
        for (AdapterWrapper w : wrappers) {
            if (w == wrapper) break;
            count += w.itemCount;
        }
        return count;
    }

    /** The child that holds the composite position and the position within it; the reader resets and hands it back. */
    public RecycledPosition findWrapperAndLocalPosition(int globalPosition) {
        RecycledPosition result;
        if (reusablePosition.inUse) {
            result = new RecycledPosition();
        } else {
            reusablePosition.inUse = true;
            result = reusablePosition;
        }
        int local = globalPosition;
        for (AdapterWrapper w : wrappers) {
            if (w.itemCount > local) {
                result.wrapper = w;
                result.localPosition = local;
                break;
            }
            local -= w.itemCount;
        }
        if (result.wrapper == null) {
            throw new IllegalArgumentException("Cannot find wrapper for " + globalPosition);
        }
        return result;
    }

    public AdapterWrapper getWrapper(RecyclerView.ViewHolder holder) {
        AdapterWrapper wrapper = binderLookup.get(holder);
        if (wrapper == null) {
            throw new IllegalStateException("Cannot find wrapper for " + holder + ", seems like it is not bound by this adapter: " + this);
        }
        return wrapper;
    }

    /**
     * The composite prevents state restoration while any child does, or while a child that
     * prevents it when empty is empty.
     */
    public void updateStateRestorationPolicy() {
        RecyclerView.Adapter.StateRestorationPolicy policy = RecyclerView.Adapter.StateRestorationPolicy.ALLOW;
        for (AdapterWrapper w : wrappers) {
            RecyclerView.Adapter.StateRestorationPolicy child = w.adapter.getStateRestorationPolicy();
            if (child == RecyclerView.Adapter.StateRestorationPolicy.PREVENT
                    || child == RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY && w.itemCount == 0) {
                policy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT;
                break;
            }
        }
        if (policy != adapter.getStateRestorationPolicy()) adapter.setStateRestorationPolicy(policy);
    }
}
