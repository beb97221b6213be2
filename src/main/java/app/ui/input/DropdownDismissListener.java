package app.ui.input;

import android.widget.AutoCompleteTextView;

/** Notes that the dropdown popup was closed, so the touch that closed it does not reopen it. */
public final class DropdownDismissListener implements AutoCompleteTextView.OnDismissListener {
    public final DropdownMenuEndIconDelegate delegate;

    public DropdownDismissListener(DropdownMenuEndIconDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onDismiss() {
        delegate.dropdownDismissed = true;
        delegate.lastTouchTime = System.currentTimeMillis();
        delegate.setDropdownShowing(false);
    }
}
