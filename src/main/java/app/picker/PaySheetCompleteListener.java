package app.picker;

/** Told when the pay sheet is done with, paid or not, so the list can be reloaded. */
public interface PaySheetCompleteListener {
    void onComplete();
}
