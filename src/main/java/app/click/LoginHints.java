/*
 * Shows an error tip telling a non-user role to use its own edition of the app; the role "user"
 * returns with no tip.
 */
package app.click;

import app.ui.util.UiHelper;

public abstract class LoginHints {

    public static void showLoginHint(final androidx.fragment.app.FragmentActivity context, final String expectedRole) {
        if (expectedRole.equals("user")) {
            return;
        }
        // Any role other than worker or shop keeps the user label.
        String role = "用户";
        if ("worker".equals(expectedRole)) {
            role = "师傅";
        } else if ("shop".equals(expectedRole)) {
            role = "商家";
        }
        UiHelper.showErrorTip(context, "请使用" + (role + "版") + " App");
    }
}
