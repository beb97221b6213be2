package publishing;

import android.view.View;

import com.zennerix.app.ui.publish.PublishActivity;

/**
 * Remembers which address field the user was last in, so the address tools (history, clipboard)
 * fill that one. field 0 is the drop-off field, 1 the pickup field.
 */
public final class AddressFocusListener implements View.OnFocusChangeListener {
    public final PublishActivity activity;
    public final int field;

    public AddressFocusListener(PublishActivity activity, int field) {
        this.activity = activity;
        this.field = field;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            activity.dropoffFocused = field == 0;
        }
    }
}
