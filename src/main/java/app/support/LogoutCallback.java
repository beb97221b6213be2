package app.support;

/** Told when a pending operation is cancelled. */
public interface LogoutCallback {
    void onCancel();
}
