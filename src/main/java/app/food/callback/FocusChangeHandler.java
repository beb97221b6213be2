package app.food.callback;

import android.view.View;

import com.zennerix.app.ui.food.FoodCheckoutActivity;

import app.ui.input.ClearTextEndIconDelegate;
import app.ui.input.DropdownMenuEndIconDelegate;

/**
 * Focus changes, by kind: 0 leaving the checkout address quotes the delivery at once; 2 the
 * clear-text icon shows or hides with the field's focus; 3 the dropdown icon follows the field's
 * focus and closing focus closes the popup.
 */
public final class FocusChangeHandler implements View.OnFocusChangeListener {
    public final int kind;
    public final Object target;

    public FocusChangeHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (kind) {
            case 0:
                if (!hasFocus) ((FoodCheckoutActivity) target).refreshQuote();
                return;
            case 2: {
                ClearTextEndIconDelegate delegate = (ClearTextEndIconDelegate) target;
                delegate.animateToState(delegate.shouldShowEndIcon());
                return;
            }
            default: {
                DropdownMenuEndIconDelegate delegate = (DropdownMenuEndIconDelegate) target;
                delegate.dropdownFocused = hasFocus;
                delegate.refreshIconState();
                if (!hasFocus) {
                    delegate.setDropdownShowing(false);
                    delegate.dropdownDismissed = false;
                }
            }
        }
    }
}
