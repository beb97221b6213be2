package U0;

/**
 * A pending settle of a side sheet: behavior e is to come to rest in state b; c is set while the
 * settle step is posted.
 */
public final class f_2 {
    public final Object e;
    public final int b;
    public boolean c;

    public f_2(Object behavior, int targetState) {
        this.e = behavior;
        this.b = targetState;
    }
}
