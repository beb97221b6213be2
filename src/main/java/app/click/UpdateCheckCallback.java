/*
 * Handles the result of an update check through Api.Cb. ok reads the update object from the JSON
 * response and compares its version codes with the installed one, then either builds and shows the
 * update dialog or reports that no update is needed, and fail reports errors. Both paths share the
 * static MainActivity.updateState: status 2 goes back to 1 when a check ends without a dialog, and
 * status 3 is set with the pending version when a dialog is shown. The dialog buttons are wired to
 * ActionClickListener3, UpdateDialogClickListener and DialogDismissListener. Only manual checks
 * that carry a settings holder give feedback through SettingsActivity.
 */
package app.click;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.my.SettingsActivity;
import com.google.gson.JsonObject;

import app.net.CameraHelper;
import app.net.SettingsConfirmAction;
import app.support.DialogUtils;
import app.support.FetchState;
import app.ui.dispatch.TextStyler;

/**
 * 检查更新回调
 */
public final class UpdateCheckCallback implements Api.Cb {

    public final Activity activity;
    /**
     * True when the user started the check; it turns on result feedback and bypasses the
     * same-version skip.
     */
    public final boolean manual;
    // 手动检查时用于提示检查结果
    public final CameraHelper settingsHolder;

    public UpdateCheckCallback(Activity activity, boolean manual, CameraHelper settingsHolder) {
        this.activity = activity;
        this.manual = manual;
        this.settingsHolder = settingsHolder;
    }

    @Override
    public final void ok(Object result) {
        // The callback expects a JsonObject, and the cast throws ClassCastException for any other
        // result type.
        JsonObject resp = (JsonObject) result;

        // 页面已销毁：复位锁位、不弹窗
        if (activity.isFinishing() || activity.isDestroyed()) {
            if (MainActivity.updateState.status == 2) MainActivity.updateState.status = 1;
            return;
        }

        JsonObject ui = null;
        // 取 update 对象，缺失则按「已是最新」处理
        if (resp.has("update") && !resp.get("update").isJsonNull()) {
            ui = resp.getAsJsonObject("update");
        }
        // 后端下发的最新版本号
        int vCode = (ui != null && ui.has("latestCode")) ? ui.get("latestCode").getAsInt() : 0;
        // 当前安装版本号，与后端下发的 minCode 比较用于判定强制更新
        int nCode = 0;
        try {
            // If the package lookup throws, nCode stays 0, so any positive latestCode counts as
            // newer and any positive minCode forces the update.
            nCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception ignore) {
        }

        // 强制更新：安装版本号低于 minCode 时为 true，弹窗隐藏「暂不更新」、不可取消
        boolean force = ui != null && ui.has("minCode") && nCode < ui.get("minCode").getAsInt();

        // For example, latestCode 12, minCode 10 and installed 9 give force true and a dialog,
        // while installed 11 gives force false and shows the dialog only for a manual check or
        // when count is not 12.
        if (ui != null && vCode > 0) {
            FetchState us = MainActivity.updateState;
            // 非手动且非强制检查时，已记录的同一版本不再弹窗
            boolean skipped = !manual && !force && us.count == vCode;
            // A vCode equal to or below the installed code goes to the up-to-date branch even when
            // force is true.
            if (vCode > nCode && !skipped) {
                // 有更新：置展示态并记录待展示的版本号
                us.status = 3;
                us.state = vCode;

                // A missing latestName falls back to the number as text, and a missing url falls
                // back to an empty string, which ActionClickListener3 reports as a missing
                // address.
                String vName = ui.has("latestName") ? ui.get("latestName").getAsString() : String.valueOf(vCode);
                String apkUrl = ui.has("url") ? ui.get("url").getAsString() : "";
                // 更新说明优先级：channelNote → 按身份取 workerNote/merchantNote/userNote → note/notes → 兜底文案
                String modeKey;
                // roleMode picks the role-specific note key, and any value other than worker or
                // shop uses userNote.
                if ("worker".equals(Api.roleMode)) {
                    modeKey = "workerNote";
                } else if ("shop".equals(Api.roleMode)) {
                    modeKey = "merchantNote";
                } else {
                    modeKey = "userNote";
                }
                String channelNote = null;
                // Each note read sits in its own try, so a non-string JSON value only skips that
                // source instead of stopping the dialog.
                try {
                    if (ui.has("channelNote") && !ui.get("channelNote").isJsonNull()) {
                        String cn = ui.get("channelNote").getAsString();
                        if (!cn.trim().isEmpty()) channelNote = cn;
                    }
                } catch (Exception ignore) {
                }
                if (channelNote == null) {
                    try {
                        if (ui.has(modeKey) && !ui.get(modeKey).isJsonNull()) {
                            String s = ui.get(modeKey).getAsString();
                            if (!s.trim().isEmpty()) channelNote = s;
                        }
                    } catch (Exception ignore) {
                    }
                }
                String note;
                if (channelNote != null && !channelNote.trim().isEmpty()) {
                    note = channelNote;
                } else {
                    note = "";
                    // note wins over notes: notes is read only when note is missing or blank, and
                    // the fixed fallback text applies when both are.
                    if (ui.has("note") && !ui.get("note").isJsonNull()) note = ui.get("note").getAsString();
                    if (note.trim().isEmpty() && ui.has("notes") && !ui.get("notes").isJsonNull()) note = ui.get("notes").getAsString();
                    if (note.trim().isEmpty()) note = "\u53d1\u73b0\u65b0\u7248\u672c\uff0c\u5efa\u8bae\u5c3d\u5feb\u66f4\u65b0\u3002";
                }

                final String durl = apkUrl;
                final int ver = vCode;

                final android.app.Dialog dialog = new android.app.Dialog(activity);
                android.view.View root = activity.getLayoutInflater().inflate(R.layout.dialog_update_site, null);

                // 版本号缺少前导 v 时补上
                String updateVer = vName;
                // For example, 2.3.1 becomes v2.3.1, while v2.3.1 is kept as is.
                if (updateVer == null || !updateVer.startsWith("v")) updateVer = TextStyler.concat("v", updateVer);
                ((TextView) root.findViewById(R.id.text_update_target_version)).setText(updateVer);
                ((TextView) root.findViewById(R.id.update_content)).setText(note);

                // 强制更新时显示提示并隐藏「暂不更新」；非强制不显示提示
                root.findViewById(R.id.force_update).setVisibility(force ? android.view.View.VISIBLE : android.view.View.GONE);

                android.widget.TextView later = root.findViewById(R.id.dont_remind_today);
                later.setVisibility(force ? android.view.View.GONE : android.view.View.VISIBLE);
                // 暂不更新按钮
                later.setOnClickListener(new DialogDismissListener(dialog, 0));
                // 立即更新：点击进入「下载中」态
                root.findViewById(R.id.btn_update_now).setOnClickListener(new ActionClickListener3(activity, dialog, root, durl, ver));
                // 取消按钮：关弹窗并打开下载地址
                root.findViewById(R.id.btn_cancel_update).setOnClickListener(new UpdateDialogClickListener(dialog, activity, durl, 0));

                dialog.setContentView(root);
                // 强制更新不可取消；非强制可取消
                dialog.setCancelable(!force);
                if (!force) {
                    // Only a cancelable dialog gets a cancel listener, because a forced dialog
                    // cannot be cancelled.
                    dialog.setOnCancelListener(new MainCancelListener());
                }
                final android.app.Dialog dialogRef = dialog;
                // The dialog is published on MainActivity.progressDialog before it is shown.
                MainActivity.progressDialog = dialog;
                // DismissHandler kind 0 receives the same dialog reference for the dismiss step.
                dialog.setOnDismissListener(new DismissHandler(0, dialogRef));

                if (dialog.getWindow() != null) {
                    // 透明背景，宽 318dp，高度自适应
                    dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
                    // The width is converted from dp to pixels, so a density of 3.0 gives 954 px.
                    dialog.getWindow().setLayout(
                            Math.round(318 * activity.getResources().getDisplayMetrics().density),
                            android.view.WindowManager.LayoutParams.WRAP_CONTENT
                    );
                    // 弹窗最大高度为屏幕高度的 82%
                    int maxDialogHeight = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.82f);
                    // On a 2400 px tall screen the cap is 1968 px, and DeferredAction mode 0 is
                    // posted to run later on the UI thread rather than during this call.
                    android.view.View dialogScrollLayout = root.findViewById(R.id.dialog_scroll_layout);
                    if (dialogScrollLayout != null) dialogScrollLayout.post(new DeferredAction(root, maxDialogHeight, dialogScrollLayout, activity, 0));
                }
                dialog.show();
            } else {
                // 已是最新：复位锁位
                if (MainActivity.updateState.status == 2) MainActivity.updateState.status = 1;
                // Only a manual check with a holder gets feedback, so automatic checks stay
                // silent.
                if (manual) {
                    CameraHelper holder = settingsHolder;
                    if (holder != null) {
                        // The holder's activity is cast to SettingsActivity to serve as the
                        // context for the toast.
                        SettingsActivity settingsActivity = (SettingsActivity) holder.activity;
                        Toast.makeText(settingsActivity,
                                "\u5df2\u662f\u6700\u65b0\u7248\u672c", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            // 已是最新：复位锁位
            if (MainActivity.updateState.status == 2) MainActivity.updateState.status = 1;
            // Gives the same feedback as the branch above, for a response with no update object or
            // with latestCode 0 or less.
            if (manual) {
                CameraHelper holder = settingsHolder;
                if (holder != null) {
                    SettingsActivity settingsActivity = (SettingsActivity) holder.activity;
                    Toast.makeText(settingsActivity,
                            "\u5df2\u662f\u6700\u65b0\u7248\u672c", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public final void fail(String msg) {
        // 检查接口失败：复位锁位
        if (MainActivity.updateState.status == 2) MainActivity.updateState.status = 1;
        if (manual) {
            CameraHelper holder = settingsHolder;
            if (holder != null) {
                // A null or empty failure text falls back to a fixed message. The retry button
                // hands off to SettingsConfirmAction with code 4.
                String m = (msg == null || msg.isEmpty()) ? "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5" : msg;
                // 手动检查失败时提示，并可重新检查
                SettingsActivity sa = (SettingsActivity) holder.activity;
                String detail = "\n\n\u662f\u5426\u91cd\u65b0\u68c0\u67e5\uff1f";
                // The retry question is appended after a blank line to the failure text.
                DialogUtils.showMessageDialog(sa, "\u26a0\ufe0f", "\u68c0\u67e5\u66f4\u65b0\u5931\u8d25", m + detail,
                        "\u91cd\u65b0\u68c0\u67e5", null, false, new SettingsConfirmAction((SettingsActivity) holder.activity, 4));
            }
        }
    }
}
