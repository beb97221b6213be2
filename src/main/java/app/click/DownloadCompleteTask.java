/*
 * Runs on the UI thread once DownloadTask has written the APK without error, and either rejects a
 * short file or records the version and starts the install. It reads and writes MainActivity's
 * shared update state, so it must not act after MainActivity.finishedByUpdate has been set.
 */
package app.click;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zennerix.app.ui.MainActivity;

import java.io.File;

import app.support.FetchState;
import app.ui.util.UiHelper;

public final class DownloadCompleteTask implements Runnable {
    public final File apkFile;
    public final View anchor;
    public final Activity activity;
    public final int versionCode;
    public final TextView statusText;
    public final Dialog dialog;

    public DownloadCompleteTask(File apkFile, View anchor, Activity activity, int versionCode, TextView statusText, Dialog dialog) {
        this.apkFile = apkFile;
        this.anchor = anchor;
        this.activity = activity;
        this.versionCode = versionCode;
        this.statusText = statusText;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        File apkFile = this.apkFile;
        View updateRow = this.anchor;
        Activity activity = this.activity;
        int versionCode = this.versionCode;
        TextView status = this.statusText;
        Dialog dialog = this.dialog;
        // When finishedByUpdate is set nothing is changed, not even updateInProgress.
        if (!MainActivity.finishedByUpdate) {
            // Cleared before the size check so a too-short download also counts as no longer in
            // progress.
            MainActivity.updateInProgress = false;
            long length = apkFile.length();
            FetchState configProvider = MainActivity.updateState;
            // Anything below 1 MiB is treated as a truncated download.
            if (length < 1048576) {
                // For example a 700 KB file fails the check: the status goes to 3, the update
                // buttons reset and the error tip is shown.
                configProvider.status = 3;
                MainActivity.resetUpdateButtons(updateRow);
                UiHelper.showErrorTip(activity, "下载不完整，请重试或选择「去官网更新」");
                return;
            }
            // Records the downloaded version both in the shared state and in the bxm_update
            // preferences under downloadedCode, so it is still stored after the process ends.
            configProvider.flags = versionCode;
            configProvider.status = 5;
            activity.getSharedPreferences("bxm_update", 0).edit().putInt("downloadedCode", versionCode).apply();
            status.setText("下载完成，正在调起安装…");
            try {
                // Any exception from dismissing is swallowed so the install still starts.
                dialog.dismiss();
            } catch (Exception ignored) {
            }
            MainActivity.installApk(activity, apkFile, versionCode);
        }
    }
}
