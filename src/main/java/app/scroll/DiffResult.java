package app.scroll;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The outcome of a Myers diff: the sorted diagonals plus a status per item of each list. A status
 * holds the partner position in the other list shifted left by 4, and in its low bits 1 (same
 * content), 2 (changed), 4 (moved and changed) or 8 (moved, content the same). 0 means the item
 * was removed or inserted.
 */
public final class DiffResult {
    public static final int FLAG_NOT_CHANGED = 1;
    public static final int FLAG_CHANGED = 2;
    public static final int FLAG_MOVED_CHANGED = 4;
    public static final int FLAG_MOVED_NOT_CHANGED = 8;
    public static final int FLAG_OFFSET = 4;

    public final List<Diagonal> diagonals;
    public final int[] oldItemStatuses;
    public final int[] newItemStatuses;
    public final DiffUtil.Callback callback;
    public final int oldListSize;
    public final int newListSize;

    /** The status arrays are reused search buffers; they are cleared here before being filled. */
    public DiffResult(DiffUtil.Callback callback, List<Diagonal> diagonals, int[] oldItemStatuses, int[] newItemStatuses) {
        this.diagonals = diagonals;
        this.oldItemStatuses = oldItemStatuses;
        this.newItemStatuses = newItemStatuses;
        Arrays.fill(oldItemStatuses, 0);
        Arrays.fill(newItemStatuses, 0);
        this.callback = callback;
        this.oldListSize = callback.getOldListSize();
        this.newListSize = callback.getNewListSize();
        // Zero-length diagonals at both corners let the dispatch loop reach the items before the
        // first run and after the last one.
        Diagonal first = diagonals.isEmpty() ? null : diagonals.get(0);
        if (first == null || first.x != 0 || first.y != 0) {
            diagonals.add(0, new Diagonal(0, 0, 0));
        }
        diagonals.add(new Diagonal(oldListSize, newListSize, 0));
        for (Diagonal d : diagonals) {
            for (int i = 0; i < d.size; i++) {
                int x = d.x + i;
                int y = d.y + i;
                int flag = callback.areContentsTheSame(x, y) ? FLAG_NOT_CHANGED : FLAG_CHANGED;
                oldItemStatuses[x] = (y << FLAG_OFFSET) | flag;
                newItemStatuses[y] = (x << FLAG_OFFSET) | flag;
            }
        }
        findMoves();
    }

    /** Pairs each removed old item with an inserted new item that is the same item, as a move. */
    private void findMoves() {
        int x = 0;
        for (Diagonal d : diagonals) {
            for (; x < d.x; x++) {
                if (oldItemStatuses[x] == 0) {
                    findMatchingInsert(x);
                }
            }
            x = d.endX();
        }
    }

    private void findMatchingInsert(int x) {
        int y = 0;
        for (Diagonal d : diagonals) {
            for (; y < d.y; y++) {
                if (newItemStatuses[y] == 0 && callback.areItemsTheSame(x, y)) {
                    int flag = callback.areContentsTheSame(x, y) ? FLAG_MOVED_NOT_CHANGED : FLAG_MOVED_CHANGED;
                    oldItemStatuses[x] = (y << FLAG_OFFSET) | flag;
                    newItemStatuses[y] = (x << FLAG_OFFSET) | flag;
                    return;
                }
            }
            y = d.endY();
        }
    }

    /**
     * Takes out the pending move for posInList on the given side, if any, and shifts the moves
     * queued after it by the one item that was just removed or inserted.
     */
    public static PendingMove getPostponedUpdate(Collection<PendingMove> postponed, int posInList, boolean removal) {
        PendingMove found = null;
        Iterator<PendingMove> it = postponed.iterator();
        while (it.hasNext()) {
            PendingMove update = it.next();
            if (update.posInOwnerList == posInList && update.removal == removal) {
                found = update;
                it.remove();
                break;
            }
        }
        while (it.hasNext()) {
            PendingMove update = it.next();
            if (removal) {
                update.currentPos--;
            } else {
                update.currentPos++;
            }
        }
        return found;
    }
}
