package app.support;

/** How far a switchable feature is open: not at all, only through its test channel, or fully. */
public enum VisibilityState {
    HIDDEN,
    TEST_ONLY,
    VISIBLE
}
