package app.ui.dispatch;

/** The closable dialog type under the name the sheet pickers use. */
public interface SheetDialogHost extends DialogHost {
}
