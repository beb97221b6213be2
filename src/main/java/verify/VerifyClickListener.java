/*
 * Handles every clickable control of the identity-verification screen, choosing the behaviour from
 * the action code fixed at construction. It also serves as the Api.Cb for the network calls that
 * actions 7 and 9 start. Step navigation reads and writes state held on VerifyActivity:
 * currentStep, verifyMode, the captured photo paths and the verifyDone flag. Both submission and
 * the test channel run through Api.run, refresh the profile inside the same task, and end in ok or
 * fail, which do nothing once the activity is finishing.
 */
package verify;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.ui.common.OnboardingActivity;
import com.zennerix.app.ui.verify.VerifyActivity;
import com.zennerix.app.verify.IdentityValidator;
import com.zennerix.app.verify.IdentityCheckResult;
import com.google.gson.JsonObject;

import java.io.File;

import app.support.DialogUtils;
import app.ui.util.UiHelper;

/**
 * Clicks on the real-name screen. 0 back, 1 to 3 photograph the ID front, back and the handheld ID,
 * 4 the liveness action, 5 face mode, 6 manual-review mode, 7 next step or submit, 8 the payment
 * onboarding, 9 the test channel. For 7 and 9 it also receives the submit result.
 */
public final class VerifyClickListener implements View.OnClickListener, Api.Cb {
    public final VerifyActivity activity;
    public final int action;

    public VerifyClickListener(VerifyActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        VerifyActivity a = activity;
        switch (action) {
            case 0:
                a.finish();
                return;
            case 1:
                a.launchCamera(101, "id_front", null);
                return;
            case 2:
                a.launchCamera(102, "id_back", null);
                return;
            case 3:
                a.launchCamera(104, "handheld", null);
                return;
            case 4:
                startFaceCheck();
                return;
            case 5:
                // Switching mode only changes which final-step photo next() and submit() require;
                // refreshStep redraws the screen for it.
                a.setVerifyMode("face");
                a.refreshStep();
                return;
            case 6:
                a.setVerifyMode("manual");
                a.refreshStep();
                return;
            case 7:
                next();
                return;
            case 8:
                a.startActivity(new Intent(a, OnboardingActivity.class));
                return;
            // Every code outside 0 to 8 lands here, not only 9. It posts an empty JSON body to the
            // test-channel endpoint.
            default:
                a.hintText.setText("正在通过测试通道认证…");
                Api.run(() -> {
                    JsonObject result = Api.request("POST", "/api/verify/sandbox", new JsonObject());
                    // The profile refresh runs inside the same Api.run task, so it has finished
                    // before the result reaches ok.
                    Api.refreshMe();
                    return result;
                }, this);
        }
    }

    /** The face check needs consent first; with it, the camera opens with the current action. */
    private void startFaceCheck() {
        if (Prefs.get().isFaceConsent()) {
            activity.retryLiveness();
        } else {
            activity.showFaceConsentDialog();
        }
    }

    private void next() {
        VerifyActivity a = activity;
        // The ID number is checked before the name; when both fail, only the ID message is shown.
        if (a.currentStep == 0) {
            IdentityCheckResult id = IdentityValidator.checkIdNumber(a.idInput.getText().toString());
            String nameError = IdentityValidator.checkName(a.nameInput.getText().toString());
            if (!id.valid || !nameError.isEmpty()) {
                UiHelper.showErrorTip(a, !id.valid ? id.message : nameError);
                return;
            }
            // The verifyDone check comes after field validation, so bad fields are reported before
            // it.
            if (!a.verifyDone) {
                UiHelper.showErrorTip(a, "请先阅读并勾选同意相关协议");
                return;
            }
            a.currentStep = 1;
            a.refreshStep();
        } else if (a.currentStep == 1) {
            // Both ID photo paths must be set; if either is null the user stays on step 1.
            if (a.frontPath == null || a.backPath == null) {
                UiHelper.showErrorTip(a, "请拍摄身份证人像面与国徽面");
                return;
            }
            a.currentStep = 2;
            a.refreshStep();
        } else if ("manual".equals(a.verifyMode) ? a.handheldPath == null : a.facePath == null) {
            if ("manual".equals(a.verifyMode)) {
                UiHelper.showErrorTip(a, "请拍摄手持身份证照片");
            } else {
                startFaceCheck();
            }
        } else {
            submit();
        }
    }

    private void submit() {
        VerifyActivity a = activity;
        // Only fail re-enables the button, so a second submit cannot start while one is pending.
        a.submitButton.setEnabled(false);
        a.hintText.setText("正在提交认证资料…");
        // Every value is copied into locals on the UI thread before Api.run, so the background
        // lambda never reads views or activity fields later.
        String realName = a.nameInput.getText().toString().trim();
        // Trimmed and upper-cased, e.g. " 12345x " becomes "12345X".
        String idNo = a.idInput.getText().toString().trim().toUpperCase();
        String mode = a.verifyMode;
        String front = a.frontPath;
        String back = a.backPath;
        String extra = "manual".equals(mode) ? a.handheldPath : a.facePath;
        String sessionId = a.livenessSessionId;
        double motion = a.faceMotion;
        boolean faceFound = a.faceFound;
        Api.run(() -> {
            JsonObject body = new JsonObject();
            body.addProperty("realName", realName);
            body.addProperty("idNo", idNo);
            body.addProperty("mode", mode);
            // Each photo is sent as a data URL. front, back and extra must be non-null paths, and
            // next() checks them before calling submit.
            body.addProperty("idFront", Api.toDataUrl(new File(front)));
            body.addProperty("idBack", Api.toDataUrl(new File(back)));
            if ("manual".equals(mode)) {
                body.addProperty("handheld", Api.toDataUrl(new File(extra)));
            } else {
                body.addProperty("face", Api.toDataUrl(new File(extra)));
                // Face mode also sends the liveness session id, the motion value and faceFound as
                // captured on the activity.
                body.addProperty("livenessSessionId", sessionId);
                body.addProperty("motion", motion);
                body.addProperty("faceFound", faceFound);
            }
            JsonObject result = Api.request("POST", "/api/verify/submit", body);
            Api.refreshMe();
            return result;
        }, this);
    }

    @Override
    public void ok(Object data) {
        if (activity.isFinishing()) return;
        // The third argument is true for every action except 7, so test-channel results are shown
        // differently from a real submission.
        VerifyActivity.showVerifyResult(activity, (JsonObject) data, action != 7);
    }

    @Override
    public void fail(String message) {
        if (activity.isFinishing()) return;
        // Restores the button and clears the progress hint so the user can try again.
        activity.submitButton.setEnabled(true);
        activity.hintText.setText("");
        DialogUtils.showInfoDialog(activity, "⚠️", "提交失败", message);
    }
}
