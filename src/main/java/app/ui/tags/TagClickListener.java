package app.ui.tags;

import android.view.View;
import android.widget.EditText;

import com.zennerix.app.ui.support.SupportChatActivity;

/** A tapped emoji of the support chat's panel: it is typed into the message input at the cursor. */
public final class TagClickListener implements View.OnClickListener {
    public final SupportChatActivity activity;
    public final String content;
    public final int kind;

    public TagClickListener(SupportChatActivity activity, String content, int kind) {
        this.activity = activity;
        this.content = content;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        EditText input = activity.input;
        // A selection is replaced by the emoji; with no cursor it goes at the end.
        int start = Math.max(input.getSelectionStart(), 0);
        int end = Math.max(input.getSelectionEnd(), 0);
        input.getText().replace(Math.min(start, end), Math.max(start, end), content);
    }
}
