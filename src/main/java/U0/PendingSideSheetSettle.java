package U0;

/**
 * A pending settle of a side sheet: behavior is to come to rest in targetState; posted is set while the
 * settle step is posted.
 */
public final class PendingSideSheetSettle {
    public final Object behavior;
    public final int targetState;
    public boolean posted;

    public PendingSideSheetSettle(Object behavior, int targetState) {
        this.behavior = behavior;
        this.targetState = targetState;
    }
}
