/*
 * Wraps one child adapter of a composite list. At construction it caches the child's item count,
 * takes a view-type lookup from the shared ViewTypeStorage and registers its observer on the
 * child. From then on the observer adjusts the cached count for inserts and removals, and re-posts
 * every child event on the composite at the child's offset, which the group works out. After
 * changes that alter the count, and after policy changes, it asks the group to re-evaluate the
 * state restoration policy.
 */
package app.scroll;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One child of a composite TypedAdapter: the child adapter, its cached row count and its view-type
 * and stable-id lookups. Changes the child reports are passed on to the composite at the child's
 * offset.
 */
public final class AdapterWrapper {
    public final RecyclerView.Adapter adapter;
    public final AdapterGroup group;
    public final ViewTypeStorage.ViewTypeLookup viewTypeLookup;
    public final StableIdStorage.StableIdLookup stableIdLookup;
    /**
     * The observer keeps this in step: inserts add count, removals subtract it, and onChanged
     * re-reads it from the child.
     */
    public int itemCount;

    public final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // onChanged carries no range, so the count is read again and the whole composite is
            // told it changed.
            itemCount = adapter.getItemCount();
            composite().notifyDataSetChanged();
            group.updateStateRestorationPolicy();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int count) {
            // Range changes keep the count as it is and only shift the position, e.g. offset 5 and
            // positionStart 2 become composite position 7.
            composite().notifyItemRangeChanged(offset() + positionStart, count);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int count, Object payload) {
            composite().notifyItemRangeChanged(offset() + positionStart, count, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int count) {
            // The cached count is updated before the composite is notified.
            itemCount += count;
            composite().notifyItemRangeInserted(offset() + positionStart, count);
            group.updateStateRestorationPolicy();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int count) {
            itemCount -= count;
            composite().notifyItemRangeRemoved(offset() + positionStart, count);
            group.updateStateRestorationPolicy();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int count) {
            // Only single-item moves are passed on; any other count throws.
            if (count != 1) {
                throw new IllegalArgumentException("moving more than 1 item is not supported in RecyclerView");
            }
            // The offset is read once and applied to both ends, since a move leaves the child's
            // size unchanged.
            int offset = offset();
            composite().notifyItemMoved(offset + fromPosition, offset + toPosition);
        }

        @Override
        public void onStateRestorationPolicyChanged() {
            group.updateStateRestorationPolicy();
        }
    };

    public AdapterWrapper(RecyclerView.Adapter adapter, AdapterGroup group, ViewTypeStorage viewTypeStorage, StableIdStorage.StableIdLookup stableIdLookup) {
        this.adapter = adapter;
        this.group = group;
        this.viewTypeLookup = viewTypeStorage.createViewTypeWrapper(this);
        this.stableIdLookup = stableIdLookup;
        this.itemCount = adapter.getItemCount();
        // The count cached just above is the base that later insert and remove events adjust.
        adapter.registerAdapterDataObserver(observer);
    }

    RecyclerView.Adapter composite() {
        // The cast throws ClassCastException if the group's adapter is not a TypedAdapter.
        return (TypedAdapter) group.adapter;
    }

    int offset() {
        return group.countItemsBefore(this);
    }
}
