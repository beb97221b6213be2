/*
 * Each instance carries one fixed snapshot of bytes read and total bytes, and when run writes it
 * to the progress bar and status text.
 */
package app.click;

import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/** 更新包下载进度：在界面线程上刷新进度条和进度文字。 */
public final class DownloadProgressTask implements Runnable {
    public final long total;
    public final long read;
    public final ProgressBar progressBar;
    public final TextView statusText;

    public DownloadProgressTask(long total, long read, ProgressBar progressBar, TextView statusText) {
        this.total = total;
        this.read = read;
        this.progressBar = progressBar;
        this.statusText = statusText;
    }

    @Override
    public void run() {
        // 1048576 is 1024 × 1024, so bytes become MiB with one decimal: 5242880 bytes shows as
        // 5.0.
        float readMb = read / 1048576f;
        // Without a Content-Length the bar is indeterminate and only the downloaded size shows.
        if (total <= 0) {
            progressBar.setIndeterminate(true);
            statusText.setText(String.format(Locale.CHINA, "正在下载… 已下载 %.1f MB", readMb));
            return;
        }
        // Multiplying before dividing keeps integer precision: 3,000,000 read of 12,000,000 gives
        // 300,000,000 / 12,000,000 = 25; the long product avoids int overflow.
        int percent = (int) (read * 100 / total);
        progressBar.setIndeterminate(false);
        progressBar.setMax(100);
        progressBar.setProgress(percent);
        statusText.setText(String.format(Locale.CHINA, "正在下载 %d%%（%.1f / %.1f MB）", percent, readMb, total / 1048576f));
    }
}
