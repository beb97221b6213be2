/*
 * Sums the unread counts of the returned conversations and shows the total on the main screen's
 * badge; on failure the badge is cleared only when no session remains.
 */
package app.click;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Conversation;
import com.zennerix.app.ui.MainActivity;

import java.util.List;

/**
 * 会话检查：用会话列表验证登录仍有效，并以未读总数更新底部角标。会话失效由 Api 的失效监听处理。
 */
public final class SessionCheckCallback implements Api.Cb {
    public final MainActivity activity;

    public SessionCheckCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object data) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        int unread = 0;
        // Expects data to be a List of Conversation: an empty list gives 0, and counts 2 and 3
        // give 5.
        for (Object item : (List) data) {
            unread += ((Conversation) item).unread;
        }
        activity.updateBadge(unread);
    }

    @Override
    public void fail(String msg) {
        // Without a session there is nothing unread to show.
        if (!Api.hasSession(Api.roleMode)) activity.updateBadge(0);
    }
}
