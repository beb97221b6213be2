package app.ui.dispatch;

/** Something that must be closed after a task has run inside it (see UiDispatchTask kind 0). */
public interface ScopedRunnable {
    void afterRun();
}
