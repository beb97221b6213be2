package app.ui.input;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import app.accessibility.NodeInfoWrapper;
import app.callback.CallbackRouter;

/**
 * What an end icon mode (clear text, password toggle, dropdown) does with the field's end icon.
 * The base answers "nothing special" to every hook; each mode overrides what it uses.
 */
public abstract class EndIconDelegate {
    public final TextInputLayout textInputLayout;
    public final EndCompoundLayout endLayout;
    public final Context context;
    public final CheckableImageButton endIconView;

    public EndIconDelegate(EndCompoundLayout endLayout) {
        this.endLayout = endLayout;
        this.textInputLayout = endLayout.textInputLayout;
        this.context = endLayout.getContext();
        this.endIconView = endLayout.endIconView;
    }

    public void setUp() {
    }

    public void tearDown() {
    }

    public int getIconDrawableResource() {
        return 0;
    }

    public int getIconContentDescriptionResource() {
        return 0;
    }

    public boolean isIconCheckable() {
        return false;
    }

    public boolean isIconChecked() {
        return false;
    }

    public boolean isIconActivated() {
        return false;
    }

    public boolean isModeSupported(int endIconMode) {
        return true;
    }

    public View.OnClickListener getOnIconClickListener() {
        return null;
    }

    public View.OnFocusChangeListener getOnEditTextFocusChangeListener() {
        return null;
    }

    public View.OnFocusChangeListener getOnIconViewFocusChangeListener() {
        return null;
    }

    /** The touch-exploration listener of the mode, or null. */
    public CallbackRouter getCallbackRouter() {
        return null;
    }

    public void onEditTextAttached(EditText editText) {
    }

    public void beforeEditTextChanged() {
    }

    public void afterEditTextChanged() {
    }

    public void onSuffixVisibilityChanged(boolean isEndIconVisible) {
    }

    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
    }

    public void onInitializeAccessibilityNodeInfo(NodeInfoWrapper info) {
    }

    /** Shows the icon checked/activated as the mode says. */
    public final void refreshIconState() {
        endLayout.refreshIconState(this);
    }
}
