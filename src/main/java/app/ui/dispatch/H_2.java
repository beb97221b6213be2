package app.ui.dispatch;

/** The closable dialog type under the name the sheet pickers use. */
public interface H_2 extends DialogHost {
}
