/*
 * Handles the update dialog buttons in three modes chosen by kind. Kind 0, the normal cancel
 * button, turns the shown status 3 back to 1, closes the dialog and opens the download URL. Kind
 * 1, wired in while a download runs, sets the finish flags, clears the recorded downloaded code
 * and opens the URL. Any other kind closes the dialog and sends a UrlRequest through Api.run with
 * a UrlCallback.
 */
package app.click;

import android.app.Activity;
import android.app.Dialog;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.MainActivity;

import app.leaderboard.UrlCallback;
import app.support.FetchState;

/**
 * 更新弹窗按钮点击监听器
 */
public final class UpdateDialogClickListener implements android.view.View.OnClickListener {
    /**
     * Set by the four-argument constructor, while the three-argument one always uses 1.
     */
    public final int kind;

    public final Activity activity;
    public final Dialog dialog;
    public final String url;


    public UpdateDialogClickListener(Dialog dialog, Activity activity, String url, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.activity = activity;
        this.url = url;
    }

    public UpdateDialogClickListener(Activity activity, Dialog dialog, String url) {
        this.kind = 1;
        this.activity = activity;
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public final void onClick(android.view.View v) {
        switch (kind) {
            case 0: {
                FetchState state = MainActivity.updateState;
                if (state.status == 3) state.status = 1;
                dialog.dismiss();
                MainActivity.openDownloadUrl(activity, url);
                break;
            }
            case 1: {
                Activity activity = this.activity;
        Dialog dialog = this.dialog;
        String url = this.url;
        MainActivity.finishedByUpdate = true;
        MainActivity.hasStartedUpdate = false;
        FetchState state = MainActivity.updateState;
        // Setting flags to 0 stops the cache check in ActionClickListener3 from matching any
        // positive code.
        state.flags = 0;
        state.status = 3;
        MainActivity.clearDownloadedCode(activity);
        // A failure to dismiss is ignored, so the URL still opens.
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
        MainActivity.openDownloadUrl(activity, url);
                break;
            }
            default: {
                dialog.dismiss();
Activity activity = this.activity;
String url = this.url;
Api.run(new UrlRequest(url, 5), new UrlCallback(activity, url));
                break;
            }
        }
    }
}
