package androidx.activity;

/** A Runnable waiting to run on the next frame; UiActionRunnable kind 1 runs it once and clears it. */
public final class PendingRunnableHolder {
    public Runnable runnable;

    public PendingRunnableHolder(Runnable runnable) {
        this.runnable = runnable;
    }
}
