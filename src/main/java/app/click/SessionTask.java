/*
 * Runs on the UI thread to ask for login after a session ends, chosen by action. Action 0 shows
 * the login dialog only when the activity is alive, the role equals Api.roleMode and that role has
 * no session; after login it runs MainActivityTask 4, which recreates the activity. Any other
 * action hands the role to MainActivity.promptLogin, as PermissionCallback does with action 1.
 */
package app.click;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.MainActivity;

public final class SessionTask implements Runnable {
    public final int action;
    public final MainActivity activity;
    public final String sessionRole;

    public SessionTask(MainActivity mainActivity, String sessionRole, int action) {
        this.action = action;
        this.activity = mainActivity;
        this.sessionRole = sessionRole;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                MainActivity mainActivity = this.activity;
                String role = this.sessionRole;
                // A role that is not the current mode, or one that has gained a session since the
                // task was posted, shows no dialog.
                if (!mainActivity.isFinishing() && !mainActivity.isDestroyed() && Api.roleMode.equals(role) && !Api.hasSession(role)) {
                    LoginDialogs.showLoginDialog(mainActivity, role, new MainActivityTask(mainActivity, 4), null);
                    return;
                }
                return;
            }
            default: {
                this.activity.promptLogin(this.sessionRole);
                return;
            }
        }
    }
}
