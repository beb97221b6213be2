package app.ui.messages;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.ui.publish.PublishActivity;

/** Kind 0 is the empty view's "publish a request" button, any other kind the back header on MessagesActivity. */
public final class FragmentClickListener implements View.OnClickListener {
    public final MessagesFragment fragment;
    public final int kind;

    public FragmentClickListener(MessagesFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.isAdded()) return;
        if (kind == 0) {
            fragment.startActivity(new Intent(fragment.requireContext(), PublishActivity.class));
        } else {
            fragment.requireActivity().finish();
        }
    }
}
