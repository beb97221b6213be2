/*
 * Builds and shows the message-preference editor after the preferences have been fetched for
 * SettingsActivity. ok turns the optional prefs object into three switch rows and a quiet-hours
 * start/end pair. It attaches an HourPickerListener to each hour button. The switch rows and the
 * same hour arrays are then handed to the save button's PrefsSaveListener. Cancel only closes the
 * dialog, and a failed fetch shows an info dialog instead.
 */
package app.net;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import app.drawable.SwitchRow;
import app.support.DialogUtils;
import app.ui.dispatch.DialogBuilder;
import com.zennerix.app.ui.my.SettingsActivity;
import com.google.gson.JsonObject;

/**
 * 读取消息偏好成功回调：弹窗编辑偏好（开关 + 夜间免打扰时段）。
 */
public final class NotificationPrefsCallback implements Api.Cb {
    public final SettingsActivity activity;

    public NotificationPrefsCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void fail(String msg) {
        if (msg == null || msg.isEmpty()) {
            msg = "请检查网络后重试";
        }
        DialogUtils.showInfoDialog(activity, "⚠️", "暂时无法读取设置", msg);
    }

    @Override
    public void ok(Object o) {
        JsonObject prefs = (JsonObject) o;
        // A missing or non-object prefs field becomes an empty object, so every lookup below takes
        // its default.
        JsonObject p = prefs.has("prefs") && prefs.get("prefs").isJsonObject()
                ? prefs.getAsJsonObject("prefs") : new JsonObject();
        boolean[] switches = new boolean[3]; // 营销 / 免打扰 / 短信
        // Each switch is on unless its key is present and false. An absent marketing key gives
        // true; marketing:false gives false.
        switches[0] = !p.has("marketing") || p.get("marketing").getAsBoolean();
        switches[1] = !p.has("quiet") || p.get("quiet").getAsBoolean();
        switches[2] = !p.has("sms") || p.get("sms").getAsBoolean();
        final SwitchRow[] sr = new SwitchRow[3];
        // Quiet hours default to 22 and 8 when quietStart or quietEnd is absent. These values seed
        // both the switch description and the two hour buttons.
        final int[] h = new int[]{p.has("quietStart") ? p.get("quietStart").getAsInt() : 22, p.has("quietEnd") ? p.get("quietEnd").getAsInt() : 8};
        float de = activity.getResources().getDisplayMetrics().density;
        LinearLayout dia = new LinearLayout(activity);
        dia.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (20 * de);
        dia.setPadding(pad, (int) (6 * de), pad, 0);
        sr[0] = activity.addSwitchItem(dia, "营销与活动消息", "关闭后不再收到优惠券、活动、上新类推送", switches[0]);
        sr[1] = activity.addSwitchItem(dia, "夜间免打扰", "开启后 " + SettingsActivity.formatHour(h[0]) + ":00 - " + SettingsActivity.formatHour(h[1]) + ":00 不推送消息（订单紧急提醒不受影响）", switches[1]);
        sr[2] = activity.addSwitchItem(dia, "短信通知", "关闭后不再向你发送营销类短信（取件码等交易短信不受影响）", switches[2]);
        LinearLayout hr = new LinearLayout(activity);
        hr.setOrientation(LinearLayout.HORIZONTAL);
        hr.setPadding(0, (int) (10 * de), 0, 0);
        // hs and he are one-element arrays passed by reference to both the hour listeners and
        // PrefsSaveListener, so all of them hold the same array objects. h itself is not handed
        // on, so the switch description keeps the hours it was built with.
        final int[] hs = new int[]{h[0]};
        final int[] he = new int[]{h[1]};
        final Button b1 = activity.createHourButton(h[0]);
        final Button b2 = activity.createHourButton(h[1]);
        TextView tv = new TextView(activity);
        tv.setText(" 至 ");
        tv.setTextSize(13);
        tv.setTextColor(0xFF6B7280);
        b1.setOnClickListener(new HourPickerListener(activity, hs, b1, 0));
        b2.setOnClickListener(new HourPickerListener(activity, he, b2, 1));
        hr.addView(b1);
        hr.addView(tv);
        hr.addView(b2);
        dia.addView(hr);
        DialogBuilder db = new DialogBuilder(activity);
        db.setTitle("消息接收偏好");
        db.setView(dia);
        db.setNegativeButton("取消", null);
        db.setPositiveButton("保存", new PrefsSaveListener(activity, sr[0], sr[1], sr[2], hs, he));
        db.show();
    }
}
