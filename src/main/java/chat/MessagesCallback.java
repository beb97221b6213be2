/*
 * Receives the support message list from Api.run on the main thread and hands it to the activity's
 * adapter. lastCount holds the previous item count: only growth, say 5 to 7, scrolls to the last
 * row (index 6). A failure shows the empty state with the message.
 */
package chat;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.support.SupportChatActivity;

import java.util.List;

/** Shows the loaded support messages, scrolling to the newest when more came than before. */
public final class MessagesCallback implements Api.Cb {
    public final SupportChatActivity activity;

    public MessagesCallback(SupportChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        SupportChatActivity a = activity;
        if (a.isFinishing()) return;
        a.adapter.setItems((List) result);
        int count = a.adapter.getItemCount();
        if (count > a.lastCount) a.recv.scrollToPosition(count - 1);
        a.lastCount = count;
        SupportChatActivity.updateEmptyState(a, false, null);
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) SupportChatActivity.updateEmptyState(activity, true, message);
    }
}
