package app.live;

/** Process-wide flag: the live event connection has been started, so it is started only once. */
public final class LiveState {
    public static boolean started;

    private LiveState() {
    }
}
