/*
 * One class serves every button of the store profile screen, chosen by the action code given at
 * construction. Time buttons open a 24-hour picker that writes HH:MM into the field; the logo
 * button goes through a permission request or straight to the image picker; save checks the form,
 * sends it as a PUT and closes the screen on success. The activity's busy and uploading flags keep
 * a save from starting while another save or a logo upload is running.
 */
package app.shop.callbacks;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopProfileActivity;

import java.util.Locale;

import app.ui.util.UiHelper;

/**
 * Buttons of the store profile screen: 0 back (asks before dropping edits), 1 and 2 pick the
 * closing and opening time, 3 saves the profile, 4 picks a new logo.
 */
public final class ProfileClickListener implements View.OnClickListener {
    public final ShopProfileActivity activity;
    public final int action;

    public ProfileClickListener(ShopProfileActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        ShopProfileActivity a = activity;
        switch (action) {
            case 0:
                a.handleBack();
                break;
            case 1:
                pickTime(a.endTimeEdit, "22:00");
                break;
            case 2:
                pickTime(a.startTimeEdit, "09:00");
                break;
            case 3:
                save();
                break;
            default:
                // No new pick while a logo upload is running.
                if (a.uploading) return;
                // Below Android 13 reading a picked image needs the storage permission.
                if (Build.VERSION.SDK_INT < 33 && a.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // The permission answer goes to the callback of imageResultLauncher, not back
                    // to this listener.
                    a.imageResultLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    openPicker(a);
                }
                break;
        }
    }

    public static void openPicker(ShopProfileActivity activity) {
        // The chosen image is delivered to the callback of imagePickLauncher.
        activity.imagePickLauncher.launch(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
    }

    /** The picker starts at the field's time, or at fallback when the field holds none. */
    private void pickTime(EditText field, String fallback) {
        String current = ShopProfileActivity.normalizeTime(field.getText().toString());
        // An empty normalized value, which save also treats as an invalid time, uses the fallback;
        // "09:30" splits into hour 9 and minute 30.
        String[] hm = (current.isEmpty() ? fallback : current).split(":");
        // The last argument true makes the picker 24-hour; 9:05 is written back zero-padded as
        // "09:05".
        new TimePickerDialog(activity, (view, hour, minute) ->
                field.setText(String.format(Locale.CHINA, "%02d:%02d", hour, minute)),
                Integer.parseInt(hm[0]), Integer.parseInt(hm[1]), true).show();
    }

    private void save() {
        ShopProfileActivity a = activity;
        if (a.busy || a.uploading) return;
        String name = a.nameEdit.getText().toString().trim();
        String phone = a.contactEdit.getText().toString().trim();
        String address = a.addressEdit.getText().toString().trim();
        String open = ShopProfileActivity.normalizeTime(a.startTimeEdit.getText().toString());
        String close = ShopProfileActivity.normalizeTime(a.endTimeEdit.getText().toString());
        // Checks run in the order name, address, hours, and only the first failure is shown; phone
        // may be empty.
        if (name.isEmpty()) {
            UiHelper.showErrorTip(a, "请填写门店名称");
            return;
        }
        if (address.isEmpty()) {
            UiHelper.showErrorTip(a, "请填写门店地址");
            return;
        }
        if (open.isEmpty() || close.isEmpty()) {
            UiHelper.showErrorTip(a, "营业时间格式为 HH:MM，如 09:00");
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("shopName", name);
        body.addProperty("phone", phone);
        body.addProperty("address", address);
        body.addProperty("openTime", open);
        body.addProperty("closeTime", close);
        body.addProperty("logo", a.logoUrl);
        // The button is disabled and relabelled before the request; fail restores both, while ok
        // leaves them because the screen closes.
        a.busy = true;
        a.saveView.setEnabled(false);
        a.saveView.setText("保存中…");
        Api.run(() -> Api.request("PUT", "/api/shop/profile", body), new Api.Cb<JsonObject>() {
            @Override
            public void ok(JsonObject result) {
                // busy is cleared before the finishing check, so the flag is never left set.
                a.busy = false;
                if (a.isFinishing()) return;
                // Taking the snapshot again marks the saved values as unchanged before the screen
                // finishes.
                a.savedSnapshot = a.buildSnapshot();
                UiHelper.showErrorTip(a, "门店档案已保存");
                a.finish();
            }

            @Override
            public void fail(String message) {
                a.busy = false;
                if (a.isFinishing()) return;
                a.saveView.setEnabled(true);
                a.saveView.setText("保存");
                UiHelper.showErrorTip(a, message);
            }
        });
    }
}
