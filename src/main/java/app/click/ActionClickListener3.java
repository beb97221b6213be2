/*
 * Handles clicks in two modes, chosen by the constructor that built the listener: kind 0 starts
 * the in-app update from the update dialog, and kind 1 asks the user to confirm deleting a shop
 * menu category. The five shared fields mean different things in each mode, so onClick casts them
 * back according to kind. In update mode it reads and writes the static flags and the FetchState
 * on MainActivity. It then either installs a cached package or switches the dialog into its
 * downloading look and hands the work to a DownloadTask thread. In delete mode the confirmation is
 * passed on to DeferredAction.
 */
package app.click;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.shop.ShopMenuActivity;

import java.io.File;

import app.shop.menu.CategorySheet;
import app.support.DialogUtils;
import app.support.FetchState;
import app.util.StringFormatter;
import app.ui.dispatch.TextStyler;
import app.ui.util.UiHelper;

public final class ActionClickListener3 implements android.view.View.OnClickListener {
    /**
     * Selects the branch in onClick: the dialog constructor sets 0 and the shop constructor sets
     * 1, and any value other than 0 runs the delete branch.
     */
    public final int kind;

    public final Activity activity;
    /**
     * Holds the Dialog in kind 0 and the category id String in kind 1, and onClick casts it to
     * match.
     */
    public final Object target;
    /**
     * Holds the dialog root View in kind 0 and the CategorySheet in kind 1, declared as
     * KeyEvent.Callback, a type both values share.
     */
    public final KeyEvent.Callback view;
    /**
     * The download URL in kind 0, and the category name placed in the delete title in kind 1.
     */
    public final String name;
    /**
     * The target version code in kind 0, and the product count of the category in kind 1.
     */
    public final int versionCode;

    public ActionClickListener3(Activity activity, Dialog target, View view, String name, int versionCode) {
        this.kind = 0;
        this.activity = activity;
        this.target = target;
        this.view = view;
        this.name = name;
        this.versionCode = versionCode;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {
                // 立即更新：校验下载地址可信后复用已下载的安装包或开始下载
                Activity activity = this.activity;
                Dialog dialog = (Dialog) this.target;
                View root = (View) this.view;
                String url = this.name;
                int code = this.versionCode;

                // A second tap while a download runs does nothing, and status 4 on the shared
                // FetchState is treated the same way.
                if (MainActivity.updateInProgress) {
                    return;
                } else {
                    FetchState state = MainActivity.updateState;
                    if (state.status == 4) {
                        return;
                    } else {
                        String text;
                        if (url != null && !url.isEmpty()) {
                            // A relative path is made absolute against the API base URL before the
                            // trust check, so /a.apk becomes the base URL followed by /a.apk.
                            if (url.startsWith("/")) {
                                text = Api.baseUrl();
                                url = text + url;
                            }

                            // Only URLs that pass Api.isTrustedDownloadUrl reach the install or
                            // download step; any other URL falls through to the error tip below.
                            if (Api.isTrustedDownloadUrl(url)) {
                                text = url;
                                File apkFile = MainActivity.getUpdateApkFile(activity, code);
                                // File.length() returns 0 for a missing file, so the size test
                                // below also rejects a file that is absent.
                                long size = apkFile.length();
                                // 缓存复用须完整(>=1MiB)且版本匹配(flags==目标versionCode)
                                if (code > 0 && state.flags == code && apkFile.exists() && size >= 1048576L) {
                                    // The cached package is reused, for example code 57 with flags
                                    // 57 and a 2 MiB file installs at once with no download.
                                    MainActivity.installApk(activity, apkFile, code);
                                    return;
                                } else if (state.status == 4) {
                                    return;
                                } else {
                                    // Marks the shared state busy before the thread starts, so the
                                    // early-return checks above block repeat taps, and resets the
                                    // three MainActivity flags for a fresh run.
                                    state.status = 4;
                                    MainActivity.updateInProgress = true;
                                    MainActivity.finishedByUpdate = false;
                                    MainActivity.hasStartedUpdate = false;
                                    // 收集弹窗内各组件引用并进入「下载中」态 — 禁用更新/不再提醒
                                    View progressLayout =
                                            (View)root.findViewById(R.id.layout_update_progress);
                                    ProgressBar progressBar =
                                            (ProgressBar)root.findViewById(R.id.progress_update_download);
                                    TextView progressMessage =
                                            (TextView)root.findViewById(R.id.text_update_progress_message);
                                    TextView updateButton =
                                            (TextView)root.findViewById(R.id.btn_update_now);
                                    TextView cancelButton =
                                            (TextView)root.findViewById(R.id.btn_cancel_update);
                                    TextView laterButton =
                                            (TextView)root.findViewById(R.id.dont_remind_today);
                                    progressLayout.setVisibility(View.VISIBLE);
                                    updateButton.setEnabled(false);
                                    updateButton.setAlpha(0.55F);
                                    updateButton.setText("\u6b63\u5728\u4e0b\u8f7d\u2026");
                                    laterButton.setEnabled(false);
                                    // 下载中点「取消」→ 关弹窗并打开下载地址 (见 UpdateDialogClickListener)
                                    cancelButton.setOnClickListener(new UpdateDialogClickListener(activity, dialog, text));
                                    progressLayout.setClickable(true);
                                    // The progress area is made clickable and its clicks go to
                                    // ClickHandler kind 0, so they do not reach the views beneath
                                    // it.
                                    progressLayout.setOnClickListener(new ClickHandler(0, activity));
                                    progressMessage.setText("\u6b63\u5728\u8fde\u63a5\u9ad8\u901f\u4e0b\u8f7d\u6e90\u2026");
                                    (new Thread(new DownloadTask(code, activity, dialog, root, progressBar, progressMessage, apkFile, text))).start();
                                    return;
                                }
                            }

                            // Reached when the URL fails the trust check, while a null or empty
                            // URL takes the else branch with its own message, and both end in
                            // showErrorTip.
                            text = "\u4e0b\u8f7d\u5730\u5740\u5f02\u5e38\uff0c\u8bf7\u9009\u62e9\u300c\u53bb\u5b98\u7f51\u66f4\u65b0\u300d";
                        } else {
                            text = "\u4e0b\u8f7d\u5730\u5740\u7f3a\u5931\uff0c\u8bf7\u9009\u62e9\u300c\u53bb\u5b98\u7f51\u66f4\u65b0\u300d";
                        }

                        UiHelper.showErrorTip(activity, text);
                        return;
                    }
                }
            }
            default: {
                // 删除分类：有商品时提示先移走商品，否则提示删除后不可恢复
                final ShopMenuActivity shopActivity = (ShopMenuActivity)this.activity;
                final String categoryId = (String)this.target;
                final CategorySheet sheet = (CategorySheet)this.view;
                // The title wraps the category name in fixed text through
                // TextStyler.appendAndBuild.
                final String title = TextStyler.appendAndBuild(new StringBuilder("\u5220\u9664\u5206\u7c7b\u300c"), this.name, "\u300d\uff1f");
                final int count = this.versionCode;
                // The body depends on count: a positive count such as 3 is shown in the message,
                // while zero or less shows the fixed warning, and DeferredAction mode 1 receives
                // the count, id and sheet for the confirm step.
                DialogUtils.showMessageDialog(shopActivity, "\ud83d\uddd1\ufe0f", title,
                        count > 0
                        ? StringFormatter.concat("\u8be5\u5206\u7c7b\u4e0b\u8fd8\u6709 ", count,
                        " \u4e2a\u5546\u54c1\uff0c\u8bf7\u5148\u79fb\u8d70\u5546\u54c1\u518d\u5220\u9664")
                        : "\u5220\u9664\u540e\u4e0d\u53ef\u6062\u590d", "\u5220\u9664", "\u53d6\u6d88", true,
                        new DeferredAction(shopActivity, count, categoryId, sheet, 1));
                break;
            }
        }
    }

    /**
     * Delete-mode constructor, where name carries the category name and versionCode carries the
     * product count used in the message.
     */
    public ActionClickListener3(ShopMenuActivity activity, String name, int versionCode, String target, CategorySheet view) {
        this.kind = 1;
        this.activity = activity;
        this.name = name;
        this.versionCode = versionCode;
        this.target = target;
        this.view = view;
    }
}
