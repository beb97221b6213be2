package app.detail.click;

import android.content.Context;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.util.UiHelper;

/** The views of a "loading" placeholder: a spinner and a centred line of text under it. */
public final class LoadingViews {
    private LoadingViews() {
    }

    public static ProgressBar createSpinner(Context context) {
        return new ProgressBar(context);
    }

    /** Text of the given colour and size (sp), centred. */
    public static TextView createText(Context context, String text, int color, int size) {
        TextView tv = UiHelper.createText(context, text, size, color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }
}
