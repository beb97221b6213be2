package app.input;

import android.os.Bundle;

import androidx.core.view.inputmethod.InputContentInfoCompat;

/** Receives content (an image, a GIF) that the keyboard commits; returns whether it was taken. */
public interface ContentCommitListener {
    boolean commitContent(InputContentInfoCompat content, int flags, Bundle opts);
}
