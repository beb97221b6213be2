package app.net;

import com.zennerix.app.data.Api;

/** The new nickname was saved: tells so and redraws the mine tab, or shows why not. */
public final class ProfileCallback implements Api.Cb {
    public final ProfileFragment fragment;

    public ProfileCallback(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void ok(Object data) {
        fragment.showMessage("昵称已修改");
        if (fragment.isAdded()) fragment.loadProfile();
    }

    @Override
    public void fail(String message) {
        fragment.showError(message);
    }
}
