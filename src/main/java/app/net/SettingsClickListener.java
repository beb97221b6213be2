/*
 * Handles clicks on the entries of the settings screen: each listener instance pairs an integer
 * action code with the owning settings activity, and onClick dispatches on that code. Most codes
 * open a document screen through DocActivity.newIntent, start another activity, or show a dialog
 * built with DialogBuilder or DialogUtils. Others hand the work to MainActivity.checkForUpdate or
 * to Api.run with a callback. The listener never changes its own fields and reads activity fields
 * and Prefs only at click time, so the dialog text reflects the activity's current values.
 */
package app.net;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.support.ConsentDialogClickListener;
import app.support.DialogUtils;
import app.grab.ApiRequest;
import app.ui.dispatch.DialogBuilder;
import app.ui.dispatch.DialogParams;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.SetPasswordActivity;
import com.zennerix.app.ui.common.DocActivity;
import com.zennerix.app.ui.my.SettingsActivity;

/**
 * Click handler for the entries of the settings screen; {@code action} selects which entry was clicked.
 */
public final class SettingsClickListener implements View.OnClickListener {

    /**
     * Codes 0 through 13 each select a case below, and any other value, negative included, falls
     * to the default branch, which opens the funds rules document.
     */
    public final int action;
    public final com.zennerix.app.ui.my.SettingsActivity activity;

    public SettingsClickListener(com.zennerix.app.ui.my.SettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    /**
     * Every case ends with return, so exactly one action runs per click.
     */
    @Override
    public final void onClick(View view) {
        int action = this.action;
        com.zennerix.app.ui.my.SettingsActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.finish();
                return;

            case 1:
                activity.startActivity(DocActivity.newIntent(activity, "保价与赔付规则", "https://app.example/insurance"));
                return;

            case 2:
                StringBuilder sb2 = new StringBuilder();
                // A null, empty or whitespace-only value is replaced by the same placeholder text
                // as the other two filing lines; the value chosen here is also the text that
                // linkSpan later searches for.
                String s = (activity.startTime == null || activity.startTime.trim().isEmpty()) ? "备案办理中" : activity.startTime;
                String s2 = (activity.endTime == null || activity.endTime.trim().isEmpty()) ? "备案办理中" : activity.endTime;
                String s3 = "示例助手 v";
                String versionName;
                try {
                    // The version comes from the package manager at click time, and any exception
                    // there falls back to a fixed version string, so the dialog still opens.
                    versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                } catch (Exception ex4) {
                    versionName = "1.0.0";
                }
                StringBuilder append = sb2.append(s3).append(versionName);
                String text = "\n\n本地生活互助平台：发布需求、设置报酬、附近师傅在线响应；平台安全审核 + 微信/支付宝交易分账保障，让邻里互助更安心。\n\n";
                String remark = activity.remark;
                // The phone number and its trailing newline are inserted only when non-empty;
                // otherwise the description paragraph runs straight into the filing lines.
                if (!activity.phoneNumber.isEmpty()) {
                    append.append(text).append(activity.phoneNumber).append('\n');
                } else {
                    append.append(text);
                }
                append.append("ICP 备案：").append(s).append("\n公安备案：").append(s2).append("\nApp 备案：").append((remark == null || remark.trim().isEmpty()) ? "备案办理中" : remark);
                TextView textView = new TextView(activity);
                float density = activity.getResources().getDisplayMetrics().density;
                // Converts 22 density-independent units to pixels with truncation, e.g. density
                // 2.75 gives 60.5, stored as 60; the same value pads the left, top and right,
                // while the bottom gets none.
                int n = (int) (22.0f * density);
                textView.setPadding(n, n, n, 0);
                textView.setTextSize(13.0f);
                // Adds 3 density-independent units of extra spacing between lines while keeping
                // the spacing multiplier at 1.
                textView.setLineSpacing(3.0f * density, 1.0f);
                textView.setTextColor(-11907236);
                textView.setText(append.toString());
                // The plain text is wrapped in a SpannableString so that linkSpan can attach
                // clickable spans to parts of it before it is set back on the view.
                SpannableString text2 = new SpannableString(textView.getText());
                // A link span is added only when the raw field is non-empty, so a placeholder line
                // stays plain text.
                if (!activity.startTime.isEmpty()) {
                    activity.linkSpan(text2, s, "https://beian.miit.gov.cn/");
                }
                if (!activity.endTime.isEmpty()) {
                    activity.linkSpan(text2, s2, "https://www.beian.gov.cn/portal/registerSystemInfo");
                }
                if (!activity.remark.isEmpty()) {
                    activity.linkSpan(text2, activity.remark, "https://beian.miit.gov.cn/");
                }
                textView.setText(text2);
                // LinkMovementMethod is what makes the attached spans respond to taps; without it
                // they are drawn but do nothing.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                // A highlight color of 0 is fully transparent, so a tapped link shows no selection
                // background.
                textView.setHighlightColor(0);

                DialogBuilder dialog = new DialogBuilder(activity);
                dialog.setTitle("关于示例助手");
                dialog.setView(textView);
                dialog.setNegativeButton("关闭", null);
                dialog.show();
                return;

            case 3:
                // Passes true to the update check together with a CameraHelper built with code 0
                // and this activity.
                MainActivity.checkForUpdate(activity, true, new CameraHelper(0, activity));
                return;

            case 4:
                // Logout goes through a confirmation dialog; the SettingsConfirmAction with code 2
                // receives the confirm action.
                DialogUtils.showMessageDialog(activity, "🚪", "退出登录", "退出后将清除手机号在本机的全部登录状态（用户端与师傅端同时退出），重新进入时需再登录。", "退出", null, true, new SettingsConfirmAction(activity, 2));
                return;

            case 5:
                SettingsConfirmAction listener;
                String message;
                String icon;
                String title;
                String buttonText;
                boolean confirm;

                // The flag picks one of two dialogs: when true, a dialog to withdraw a pending
                // deletion request, handled by code 0; otherwise a dialog to submit one, handled
                // by code 1 with the confirm flag set.
                if (activity.pushEnabled) {
                    icon = "↩️";
                    title = "撤销注销申请";
                    // Math.max keeps the displayed remaining count from going negative, e.g. -2 is
                    // shown as 0.
                    message = "当前账号处于注销冷静期，剩余 " + Math.max(activity.hour, 0) + " 天生效。\n\n撤销后账号保持正常使用，本次申请作废。";
                    buttonText = "撤销申请";
                    confirm = false;
                    listener = new SettingsConfirmAction(activity, 0);
                } else {
                    icon = "⚠️";
                    title = "提交注销申请";
                    message = "注销不会立即生效，将进入 7 天冷静期：\n\n· 冷静期内账号可正常登录和使用，也可随时撤销；\n· 提交时会校验进行中订单、钱包余额、未结工单和售后纠纷，不满足会拒绝；\n· 到期前会再次复查，确认无纠纷后才匿名化，删除手机号、实名、地址、推送设备等个人数据；\n· 如同时注册用户与师傅账号，需分别切换后各自注销。\n\n确认提交注销申请？";
                    buttonText = "提交申请";
                    confirm = true;
                    listener = new SettingsConfirmAction(activity, 1);
                }
                DialogUtils.showMessageDialog(activity, icon, title, message, buttonText, null, confirm, listener);
                return;

            case 6:
                activity.startActivity(new Intent(activity, SetPasswordActivity.class));
                return;

            case 7:
                try {
                    Intent intent;
                    // From API 26 the app's own notification settings page is opened, identified
                    // by the package-name extra; older releases get the general app details page,
                    // addressed by a package URI.
                    if (Build.VERSION.SDK_INT >= 26) {
                        intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                        intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                    } else {
                        intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    }
                    activity.startActivity(intent);
                } catch (Exception ex) {
                    try {
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    } catch (Exception ex2) {}
                }
                return;

            case 8:
                // Sends an ApiRequest built with code 29 and leaves the handling of the response
                // to NotificationPrefsCallback.
                Api.run(new ApiRequest(29), new NotificationPrefsCallback(activity));
                return;

            case 9:

                // Consent is read from Prefs on each click, so both the status line and the extra
                // button match the current stored value.
                boolean faceConsent = Prefs.get().isFaceConsent();
                String message9 = "平台仅在交易必要范围内使用你的信息：\n\n· 全程匿名沟通，成交后才展示双方资料；\n\n· 位置信息仅用于距离展示与附近推荐；\n\n· 你可以随时在系统设置中关闭定位权限；\n\n人脸识别授权状态：" + (faceConsent ? "已同意（可随时撤回）" : "未同意");

                DialogBuilder builder9 = new DialogBuilder(activity);
                builder9.setTitle("🔒 隐私与安全");
                builder9.setMessage(message9);
                builder9.setNegativeButton("关闭", null);

                // The neutral withdraw button is added only when consent is recorded, by writing
                // its text and listener directly into the builder's DialogParams before show.
                if (faceConsent) {
                    ConsentDialogClickListener consentListener = new ConsentDialogClickListener(2, activity);
                    DialogParams params = (DialogParams) builder9.params;
                    params.neutralText = "撤回人脸识别授权";
                    params.neutralListener = consentListener;
                }
                builder9.show();
                return;

            case 10:
                activity.startActivity(DocActivity.newIntent(activity, "示例助手服务协议", "https://app.example/agreement"));
                return;

            case 11:
                activity.startActivity(DocActivity.newIntent(activity, "内容安全规范", "https://app.example/safety"));
                return;

            case 12:
                activity.startActivity(DocActivity.newIntent(activity, "隐私政策", "https://app.example/privacy"));
                return;

            case 13:
                activity.startActivity(DocActivity.newIntent(activity, "师傅入驻协议", "https://app.example/worker-agreement"));
                return;

            default:
                activity.startActivity(DocActivity.newIntent(activity, "交易与资金规则", "https://app.example/funds"));
                return;
        }
    }
}
