package app.net;

import android.content.Intent;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.my.SettingsActivity;

import app.ui.util.UiHelper;

/**
 * What a settings dialog's confirm button runs, by kind: 0 withdraws the account-deletion
 * request, 1 submits one, 2 signs out the user and worker accounts and restarts at the main
 * screen, 3 withdraws the face-recognition consent, 4 checks for an update again.
 */
public final class SettingsConfirmAction implements Runnable {
    public final SettingsActivity activity;
    public final int kind;

    public SettingsConfirmAction(SettingsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                Api.run(() -> Api.request("POST", "/api/me/cancellation/revoke", null), new CancelRevokeCallback(activity));
                return;
            case 1:
                Api.run(() -> Api.request("POST", "/api/me/cancellation", null), new CancelSubmitCallback(activity));
                return;
            case 2:
                Api.logout("user");
                Api.logout("worker");
                activity.startActivity(new Intent(activity, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                activity.finish();
                return;
            case 3:
                Prefs.get().setFaceConsent(false);
                UiHelper.showErrorTip(activity, "已撤回人脸识别授权");
                activity.refreshAccountStatus();
                return;
            default:
                MainActivity.checkForUpdate(activity, true, new CameraHelper(0, activity));
        }
    }
}
