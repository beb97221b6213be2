package app.ui.dispatch;

/** A dialog that can be closed. */
public interface DialogHost {
    void dismiss();
}
