package androidx.lifecycle;

/**
 * The whole process's lifecycle: started while any activity is started (startedCount counts them),
 * resumed while any is resumed (resumedCount). pauseSent and stopSent record that ON_PAUSE and ON_STOP
 * were sent; UiActionRunnable kind 6 sends them once the counts reach zero.
 */
public final class ProcessLifecycleTracker implements LifecycleOwner {
    public static final ProcessLifecycleTracker INSTANCE = new ProcessLifecycleTracker();

    public int startedCount;
    public int resumedCount;
    public boolean pauseSent = true;
    public boolean stopSent = true;
    public final LifecycleRegistry registry = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
