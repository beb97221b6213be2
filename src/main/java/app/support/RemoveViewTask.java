/*
 * Removes a view from a given parent when run, typically posted for later execution. Either kind
 * performs the same check: the view is removed only while its current parent is still that
 * ViewGroup.
 */
package app.support;

import android.view.View;
import android.view.ViewGroup;

public final class RemoveViewTask implements Runnable {
    public final int kind;
    public final View view;
    public final ViewGroup parent;

    public RemoveViewTask(int kind, View view, ViewGroup parent) {
        this.kind = kind;
        this.view = view;
        this.parent = parent;
    }

    @Override
    public void run() {
        int kind = this.kind;
        ViewGroup parent = this.parent;
        View view = this.view;
        switch (kind) {
            case 0:
                // If the view was already removed or moved to another parent, the task does
                // nothing instead of touching the wrong container.
                if (view.getParent() == parent) {
                    parent.removeView(view);
                }
                break;
            default:
                if (view.getParent() == parent) {
                    parent.removeView(view);
                }
                break;
        }
    }
}
