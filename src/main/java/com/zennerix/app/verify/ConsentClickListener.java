package com.zennerix.app.verify;

import android.content.DialogInterface;

import com.zennerix.app.data.Prefs;
import com.zennerix.app.ui.common.DocActivity;
import com.zennerix.app.ui.verify.VerifyActivity;

import app.ui.util.UiHelper;

/**
 * Buttons of the face consent dialog: 0 declines and switches to the handheld-photo manual review,
 * 1 opens the privacy policy, 2 records the consent and goes on with the face check.
 */
public final class ConsentClickListener implements DialogInterface.OnClickListener {
    public final VerifyActivity activity;
    public final int action;

    public ConsentClickListener(VerifyActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                activity.setVerifyMode("manual");
                activity.refreshStep();
                UiHelper.showErrorTip(activity, "已切换为人工审核，请拍摄手持身份证照片");
                return;
            case 1:
                activity.startActivity(DocActivity.newIntent(activity, "隐私政策", "https://app.example/privacy"));
                return;
            default:
                Prefs.get().setFaceConsent(true);
                activity.setVerifyMode("face");
                // At the face step refreshStep fetches the liveness action now that consent is stored.
                activity.refreshStep();
        }
    }
}
