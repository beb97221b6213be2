package app.ui.messages;

import com.zennerix.app.ui.messages.ChatActivity;

/** Ties a quick-reply list to the chat screen whose input a tapped reply goes into. */
public final class ReplyListener {
    public final ChatActivity activity;

    public ReplyListener(ChatActivity activity) {
        this.activity = activity;
    }
}
