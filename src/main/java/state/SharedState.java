package state;

/** A counter shared between screens; ViewAction reads it before dismissing a banner. */
public final class SharedState {
    public static int counter;

    private SharedState() {
    }
}
