package U0;

/**
 * A pending settle of a side sheet: behavior e is to come to rest in state b; c is set while the
 * settle step is posted.
 */
public final class PendingSideSheetSettle {
    public final Object e;
    public final int b;
    public boolean c;

    public PendingSideSheetSettle(Object behavior, int targetState) {
        this.e = behavior;
        this.b = targetState;
    }
}
