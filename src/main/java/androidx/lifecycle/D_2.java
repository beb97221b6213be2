package androidx.lifecycle;

/**
 * The lifecycle of the whole process: started while any activity is started (d counts them),
 * resumed while any is resumed (e). f and g record that ON_PAUSE and ON_STOP were sent; d_2 kind 6
 * sends them once the counts reach zero.
 */
public final class D_2 implements LifecycleOwner {
    public static final D_2 o = new D_2();

    public int d;
    public int e;
    public boolean f = true;
    public boolean g = true;
    public final LifecycleRegistry i = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return i;
    }
}
