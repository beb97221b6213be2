package app.ui.input;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The end part of a text field: the end icon button that an EndIconDelegate drives, the suffix
 * text, and the TextInputLayout it belongs to.
 */
public class EndCompoundLayout extends LinearLayout {
    public final TextInputLayout textInputLayout;
    public final CheckableImageButton endIconView;
    /** The suffix shown after the text, or null; a suffix takes over the icon's show/hide animation. */
    public CharSequence suffixText;

    public EndCompoundLayout(TextInputLayout textInputLayout) {
        super(textInputLayout.getContext());
        this.textInputLayout = textInputLayout;
        Context context = textInputLayout.getContext();
        endIconView = new CheckableImageButton(context);
        addView(endIconView);
    }

    public boolean isEndIconVisible() {
        return endIconView.getVisibility() == VISIBLE;
    }

    /** Brings the icon's checked and activated look in line with the delegate. */
    public void refreshIconState(EndIconDelegate delegate) {
        endIconView.setChecked(delegate.isIconChecked());
        endIconView.setActivated(delegate.isIconActivated());
        endIconView.refreshDrawableState();
    }
}
