package sheet;

/** A sheet settle waiting to run: the behavior to move, the state to move it to, and whether it is still pending. */
public final class SideSheetTask {
    public final Object behavior;
    public int targetState;
    public boolean pending;

    public SideSheetTask(Object behavior, int targetState) {
        this.behavior = behavior;
        this.targetState = targetState;
        this.pending = true;
    }
}
