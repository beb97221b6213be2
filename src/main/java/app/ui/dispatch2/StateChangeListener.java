package app.ui.dispatch2;

/** Told when a list's state changes; state 1 marks it active. */
public interface StateChangeListener {
    void onStateChanged(int state);
}
