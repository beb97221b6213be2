package app.shop.callbacks;

/** Runs when the user confirms a dialog. */
public interface ConfirmListener {
    void onConfirm();
}
