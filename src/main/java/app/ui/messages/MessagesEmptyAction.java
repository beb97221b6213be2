/*
 * Either opens the login dialog or reloads the conversation list, doing nothing once the fragment
 * is detached, since requireActivity would throw then.
 */
package app.ui.messages;

import com.zennerix.app.data.Api;

import app.click.LoginDialogs;

/** 消息页空状态按钮：kind 0 拉起登录（登录后以 kind 1 重新加载），kind 1 重新加载会话。 */
public final class MessagesEmptyAction implements Runnable {
    public final MessagesFragment fragment;
    public final int kind;

    public MessagesEmptyAction(MessagesFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!fragment.isAdded()) return;
        if (kind == 0) {
            // The follow-up action captures the same fragment, so its own isAdded check guards a
            // reload after login.
            LoginDialogs.showLoginDialog(fragment.requireActivity(), Api.roleMode, new MessagesEmptyAction(fragment, 1), null);
        } else {
            fragment.loadConversations();
        }
    }
}
