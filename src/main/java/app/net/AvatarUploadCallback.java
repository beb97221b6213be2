package app.net;

import com.zennerix.app.data.Api;

/** The picked avatar was uploaded: the mine tab drops its "uploading" line and redraws, or shows why not. */
public final class AvatarUploadCallback implements Api.Cb {
    public final ProfileFragment fragment;

    public AvatarUploadCallback(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void ok(Object data) {
        fragment.hideLoading();
        fragment.showMessage("头像已更新");
        if (fragment.isAdded()) fragment.loadProfile();
    }

    @Override
    public void fail(String message) {
        fragment.hideLoading();
        fragment.showError(message);
    }
}
