/*
 * Serves the voucher screen's buttons by action code. It also listens for the text typed into the
 * code dialog that action 1 opens, which passes this object as its listener so that onInput
 * forwards the text to redeem. redeem trims the code, refuses blank input without any request,
 * posts the code to the merchant redeem endpoint and reloads the records on success.
 */
package app.shop.callbacks;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopGroupBuyActivity;

import app.ui.util.UiHelper;

/**
 * Buttons of the voucher redeem screen: 0 closes it, 1 asks for a voucher code and redeems it, 2
 * opens the QR scanner, asking for the camera first when needed.
 */
public final class ClickListener implements View.OnClickListener, InputListener {
    public final ShopGroupBuyActivity activity;
    public final int action;

    public ClickListener(ShopGroupBuyActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        ShopGroupBuyActivity a = activity;
        switch (action) {
            case 0:
                a.finish();
                break;
            case 1:
                UiHelper.showInputDialog(a, "输入券码核销", "顾客出示的团购券码", "", 1, this);
                break;
            default:
                // With the camera already granted the scanner opens at once. Otherwise the
                // activity's launcher asks for the permission, and that launcher's result callback
                // handles the answer.
                if (a.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    a.openScanner();
                } else {
                    a.resultLauncher.launch(Manifest.permission.CAMERA);
                }
                break;
        }
    }

    @Override
    public void onInput(String text) {
        redeem(activity, text);
    }

    /** Redeems one voucher code; on success the records are loaded again. */
    public static void redeem(ShopGroupBuyActivity activity, String code) {
        // A null code becomes empty, so null and whitespace-only input both get the same tip and
        // send no request.
        String clean = code == null ? "" : code.trim();
        if (clean.isEmpty()) {
            UiHelper.showErrorTip(activity, "请输入券码");
            return;
        }
        JsonObject body = new JsonObject();
        // The trimmed code is sent, not the raw input.
        body.addProperty("code", clean);
        Api.run(() -> Api.merchant("POST", "/groupbuy/redeem", body), new Api.Cb<JsonObject>() {
            @Override
            public void ok(JsonObject result) {
                // Once the activity is finishing, the result is dropped.
                if (activity.isFinishing()) return;
                UiHelper.showErrorTip(activity, "核销成功");
                activity.loadRecords();
            }

            @Override
            public void fail(String message) {
                if (!activity.isFinishing()) UiHelper.showErrorTip(activity, message);
            }
        });
    }
}
