package app.ui.messages;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Conversation;

import app.ui.dispatch.BaseActivity;
import app.ui.dispatch.UiDispatchTask;
import app.ui.util.UiHelper;

/** Receives a conversation for a chat screen and shows its peer in the title bar (UiDispatchTask 18). */
public final class ConversationHolder implements Api.Cb<Object> {
    public final BaseActivity activity;

    public ConversationHolder(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        if (activity.isFinishing() || !(result instanceof Conversation)) return;
        new UiDispatchTask(18, this, result).run();
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) UiHelper.showErrorTip(activity, message);
    }
}
