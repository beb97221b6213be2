/*
 * Opens the resolved download link, or on failure offers the manual download dialog with the url
 * field. Both paths skip an activity that is finishing.
 */
package app.leaderboard;

import android.app.Activity;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.MainActivity;

/** 下载地址解析结果：成功则在浏览器打开，失败则给出可复制的手动下载提示。 */
public final class UrlCallback implements Api.Cb {
    public final Activity activity;
    public final String url;

    public UrlCallback(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void ok(Object data) {
        if (activity.isFinishing()) return;
        // The address opened comes from data, not from the url field, which is used only in the
        // failure dialog.
        MainActivity.openDownloadUrl(activity, (String) data);
    }

    @Override
    public void fail(String msg) {
        if (activity.isFinishing()) return;
        MainActivity.showManualDownloadDialog(activity, url);
    }
}
