package textutil;

import android.widget.EditText;

/**
 * Reads form fields. A missing field reads as "", and text is always trimmed.
 */
public final class TextHelper {
    private TextHelper() {
    }

    public static String read(EditText edit) {
        return edit == null ? "" : edit.getText().toString().trim();
    }

    /** Same as read. */
    public static String textOf(EditText edit) {
        return read(edit);
    }

    /** A builder holding the three parts in order, so the caller can append more. */
    public static StringBuilder join(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }
}
