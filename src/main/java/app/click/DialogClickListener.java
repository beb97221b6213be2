/*
 * Handles the two buttons of a MainActivity dialog chosen by action. Action 0 saves the privacy
 * consent, then starts the activity's services and handles the deep link in its launch intent, in
 * that order. Any other action closes the activity together with those below it in the task
 * through finishAffinity.
 */
package app.click;

import android.content.DialogInterface;

import com.zennerix.app.data.Prefs;
import com.zennerix.app.ui.MainActivity;

import app.support.FetchState;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public DialogClickListener(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int action = this.action;
        MainActivity mainActivity = this.activity;
        switch (action) {
            // Consent is stored before initServices and the deep link are handled, so both run
            // with the flag already set.
            case 0: {
                FetchState configProvider = MainActivity.updateState;
                Prefs.get().setPrivacyAgreed(true);
                mainActivity.initServices();
                mainActivity.handleDeepLink(mainActivity.getIntent());
                return;
            }
            default: {
                FetchState configProvider = MainActivity.updateState;
                mainActivity.finishAffinity();
                return;
            }
        }
    }
}
