/*
 * Handles the outcome of an upload started from an OnboardingActivity. Each path returns early
 * once the activity is finishing; otherwise it clears the activity's locked flag, calls
 * refreshEditable and shows a tip. Success also stores the returned string in the activity's cache
 * under key, sets loaded, and relabels the button mapped to key, skipping the relabel when no
 * button is mapped.
 */
package app.support;

import android.widget.Button;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.common.OnboardingActivity;

import app.ui.util.UiHelper;

/**
 * Applies the result of a private-certificate upload: stores the returned value under its key,
 * updates that key's button and refreshes the activity.
 */
public final class CertificateUploadCallback implements Api.Cb {

    public final OnboardingActivity activity;
    public final String key;


    public CertificateUploadCallback(OnboardingActivity activity, String key) {
        this.activity = activity;
        this.key = key;

    }

    @Override
    public void fail(String msg) {
        OnboardingActivity a = this.activity;
        if (a.isFinishing()) return;
        a.locked = false;
        a.refreshEditable();
        UiHelper.showErrorTip(a, msg);
    }

    @Override public void ok(Object o) {
            // The success payload is cast to String, so a payload of another type throws
            // ClassCastException before any activity state changes.
            String url = (String) o;
            OnboardingActivity a = this.activity;
            if (a.isFinishing()) return;
            a.cache.put(this.key, url);
            a.loaded = true;
            a.locked = false;
            Button button = (Button) a.buttons.get(this.key);
            if (button != null) button.setText("已选择新证件，保存草稿后生效");
            a.refreshEditable();
            UiHelper.showErrorTip(a, "私有证件已上传，请继续保存加密草稿");
        }
}
