package androidx.activity;

/** A Runnable waiting to run on the next frame; d_2 kind 1 runs it once and clears e. */
public final class m_2 {
    public Runnable e;

    public m_2(Runnable runnable) {
        this.e = runnable;
    }
}
