package f0;

/** Told when the pay sheet has been closed, so the list can be reloaded. */
public interface PaySheetClosedListener {
    void onClosed();
}
