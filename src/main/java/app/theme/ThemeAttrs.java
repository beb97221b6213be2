package app.theme;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

/** Reads values from the current theme's attributes. */
public final class ThemeAttrs {

    private ThemeAttrs() {
    }

    /** The attribute's value, or null when the theme does not set it. */
    public static TypedValue findAttribute(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    /** The attribute's value; throws naming the component when the theme does not set it. */
    public static TypedValue resolveAttribute(Context context, int attr, String component) {
        TypedValue value = findAttribute(context, attr);
        if (value == null) {
            throw new IllegalArgumentException(String.format(
                    "%1$s requires a value for the %2$s attribute to be set in your app theme.",
                    component, context.getResources().getResourceName(attr)));
        }
        return value;
    }

    /** An integer attribute, or defaultValue when the theme does not set it. */
    public static int resolveInteger(Context context, int attr, int defaultValue) {
        TypedValue value = findAttribute(context, attr);
        return value != null && value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT
                ? value.data : defaultValue;
    }

    /** An interpolator resource named by the attribute, or defaultInterpolator. */
    public static TimeInterpolator resolveInterpolator(Context context, int attr, TimeInterpolator defaultInterpolator) {
        TypedValue value = findAttribute(context, attr);
        if (value == null || value.resourceId == 0) return defaultInterpolator;
        try {
            return AnimationUtils.loadInterpolator(context, value.resourceId);
        } catch (RuntimeException e) {
            return defaultInterpolator;
        }
    }

    /** False for a field that takes no typing (input type none), such as an exposed dropdown. */
    public static boolean isEditable(EditText editText) {
        return editText.getInputType() != InputType.TYPE_NULL;
    }
}
