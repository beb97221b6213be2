package app.drawable;

/** Where a position of a combined list falls: the child adapter's wrapper and the position in it. Reused between lookups. */
public final class RecycledPosition {
    public Object wrapper;
    public int localPosition = -1;
    /** True while a lookup's result is being read. */
    public boolean inUse;
}
