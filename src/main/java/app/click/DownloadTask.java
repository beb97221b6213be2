/*
 * Downloads an update APK from a URL into a file and hands the outcome to a UI-thread task. It
 * streams the response in 64 KiB chunks, posting a progress task after each chunk, and checks
 * MainActivity.finishedByUpdate before each write so a closed update stops mid-way. After all
 * streams are closed it picks one of three outcomes: cancelled (partial file deleted,
 * UiDispatchTask 8), success (DownloadCompleteTask) or error (ActionTask mode 0 with the exception
 * message). Every UI change goes through runOnUiThread.
 */
package app.click;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennerix.app.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.ui.dispatch.UiDispatchTask;

public final class DownloadTask implements Runnable {
    public final Activity activity;
    public final File apkFile;
    public final View anchor;
    public final ProgressBar progressBar;
    public final Dialog dialog;
    public final TextView statusText;
    public final String url;
    public final int versionCode;

    public DownloadTask(int versionCode, Activity activity, Dialog dialog, View anchor, ProgressBar progressBar, TextView statusText, File apkFile, String url) {
        this.url = url;
        this.activity = activity;
        this.apkFile = apkFile;
        this.progressBar = progressBar;
        this.statusText = statusText;
        this.anchor = anchor;
        this.versionCode = versionCode;
        this.dialog = dialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String errDetail = null;
        String url = this.url;
        Activity activity = this.activity;
        File apkFile = this.apkFile;
        ProgressBar progressBar = this.progressBar;
        TextView statusText = this.statusText;
        View anchor = this.anchor;
        int versionCode = this.versionCode;
        Dialog dialog = this.dialog;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection connection = null;
        boolean cancelledByClose = false;
        boolean isError = false;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // The User-Agent carries the installed versionName; a failure to read package info
            // lands in the catch like any network error.
            connection.setRequestProperty("User-Agent", "BxmApp/" + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
            // Read before the body is opened; it is -1 when the server sends no length, and is
            // passed as-is to each progress task.
            long contentLengthLong = connection.getContentLengthLong();
            inputStream = connection.getInputStream();
            fileOutputStream = new FileOutputStream(apkFile);
            byte[] buffer = new byte[65536];
            long totalRead = 0;
            while (true) {
                int read = inputStream.read(buffer);
                if (read != -1) {
                    // The update was abandoned while downloading.
                    if (MainActivity.finishedByUpdate) {
                        cancelledByClose = true;
                        break;
                    } else {
                        fileOutputStream.write(buffer, 0, read);
                        totalRead += read;
                        // Each post carries the running total, e.g. after three full chunks 196608
                        // bytes.
                        activity.runOnUiThread(new DownloadProgressTask(contentLengthLong, totalRead, progressBar, statusText));
                    }
                } else {
                    break;
                }
            }
            fileOutputStream.flush();
        } catch (Exception e) {
            // An exception raised after the update was abandoned counts as a cancellation, not an
            // error, so no error tip is shown.
            if (MainActivity.finishedByUpdate) {
                cancelledByClose = true;
            } else {
                isError = true;
                errDetail = e.getMessage();
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ignored) {
                }
            }
        }
        // Cancellation wins over error and success because it is checked first.
        if (cancelledByClose) {
            try {
                apkFile.delete();
            } catch (Exception ignored) {
            }
            activity.runOnUiThread(new UiDispatchTask(8, anchor, activity));
            return;
        }
        if (!isError) {
            activity.runOnUiThread(new DownloadCompleteTask(apkFile, anchor, activity, versionCode, statusText, dialog));
            return;
        }
        // Only an error is left here; getMessage may be null, so the tip can carry no real detail.
        activity.runOnUiThread(new ActionTask(apkFile, anchor, activity, errDetail, 0));
    }
}
