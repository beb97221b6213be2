package app.support;

import android.view.View;

public final class SheetStateCallback extends U0.d_2 {
    public final Runnable onExpanded;
    public final Runnable onSettled;
    /**
     * Ensures both runnables fire at most once per instance, even if i is 3 again later.
     */
    public boolean triggered;

    public SheetStateCallback(Runnable onExpanded, Runnable onSettled) {
        this.onExpanded = onExpanded;
        this.onSettled = onSettled;
        this.triggered = false;
    }

    @Override
    public final void b(View view) {
    }

    @Override
    public final void c(View view, int i) {
        if (!this.triggered && i == 3) {
            this.triggered = true;
            // onExpanded always runs before onSettled.
            this.onExpanded.run();
            this.onSettled.run();
        }
    }
}
