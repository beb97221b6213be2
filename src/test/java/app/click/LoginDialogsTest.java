/*
 * Robolectric tests of the sign-in sheet that MainActivity shows when no user session exists. Each
 * test prepares session and Prefs state, starts MainActivity, then picks the showing SheetDialog
 * out of Robolectric's shown dialogs and drives its views. Codes are fetched by calling the auth
 * code endpoint directly and reading devCode. Results are checked through the activity's tip text,
 * whether the sheet is showing, and Api session state.
 */
package app.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.StandIn;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.MainActivityTest;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.sheet.SheetDialog;

/** The sign-in sheet MainActivity prompts with, against the stand-in's SMS sign-in, and the session check. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogsTest {
    private MainActivity main;

    @Before public void noSheetYet() {
        // LoginDialogs.dialogShowing is static and outlives a test in the same JVM, so it is reset
        // before each one.
        LoginDialogs.dialogShowing = false;
    }

    /** Starts the app signed out (the guide already seen) and waits for its sign-in prompt. */
    private SheetDialog promptedSheet(String phone) throws Exception {
        // Signing in and then logging out leaves the user role with no session. Marking the guide
        // done means the sign-in prompt is what appears on start.
        StandIn.signIn(phone, "user");
        Api.logout("user");
        Prefs.get().setGuideDone(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return sheet();
    }

    private static SheetDialog sheet() throws InterruptedException {
        // Each round calls MainActivityTest.later(300) and then scans the shown dialogs for a
        // SheetDialog still showing; the assertion fails if none ever appears.
        assertTrue(StandIn.until(() -> {
            MainActivityTest.later(300);
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof SheetDialog && d.isShowing()) return true;
            return false;
        }));
        // Scans again to return that dialog; null comes back only if it closed between the two
        // scans.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof SheetDialog && d.isShowing()) return (SheetDialog) d;
        return null;
    }

    /** The tip the sheet's activity shows. */
    private String tip() {
        return MainActivityTest.tip(main);
    }

    @Test public void signsInWithTheSmsCode() throws Exception {
        SheetDialog s = promptedSheet("13970000401");
        assertEquals("登录用户端", ((TextView) s.findViewById(R.id.tvDialogTitle)).getText().toString());
        String phone = "13970000402";
        ((EditText) s.findViewById(R.id.dialogPhoneEdit)).setText(phone);
        // The type switch is clicked before the code fields are used.
        s.findViewById(R.id.dialogSwitchTypeText).performClick();
        s.findViewById(R.id.dialogGetCodeBtn).performClick();
        assertTrue(StandIn.until(() -> "验证码已发送".equals(tip())));
        // After a successful send the get-code button is disabled.
        assertFalse(s.findViewById(R.id.dialogGetCodeBtn).isEnabled());
        // The text message, as the stand-in's SMS service sends it.
        String code = Api.request("POST", "/api/auth/code", Map.of("phone", phone)).get("devCode").getAsString();
        ((EditText) s.findViewById(R.id.dialogVerificationCodeEdit)).setText(code);
        ((CheckBox) s.findViewById(R.id.agreeCheckbox)).setChecked(true);
        s.findViewById(R.id.btnDialogConfirm).performClick();

        // Success closes the sheet. The session, the cached Api.me and a fresh refreshMe all carry
        // the new phone, and the static flag is cleared.
        assertTrue(StandIn.until(() -> !s.isShowing()));
        assertTrue(Api.hasSession("user"));
        assertEquals(phone, Api.me.phone);
        assertEquals(phone, Api.refreshMe().phone);
        assertFalse(LoginDialogs.dialogShowing);
    }

    @Test public void badInputAndAWrongCodeAreRefusedAndShown() throws Exception {
        SheetDialog s = promptedSheet("13970000403");
        EditText phone = s.findViewById(R.id.dialogPhoneEdit);
        EditText code = s.findViewById(R.id.dialogVerificationCodeEdit);
        TextView login = s.findViewById(R.id.btnDialogConfirm);
        s.findViewById(R.id.dialogSwitchTypeText).performClick();

        // With ten digits the code request is refused by the sheet with a tip, and the button
        // stays enabled.
        phone.setText("1397000040");
        s.findViewById(R.id.dialogGetCodeBtn).performClick();
        assertEquals("请输入 11 位手机号", tip());
        assertTrue(s.findViewById(R.id.dialogGetCodeBtn).isEnabled());

        phone.setText("13970000404");
        code.setText("123456");
        // While the box is unticked, the agreement tip comes before code checks, even for a
        // well-formed six-digit code; once it is ticked, a five-digit code is refused.
        login.performClick();
        assertEquals("请先阅读并同意《用户协议》《隐私政策》", tip());
        ((CheckBox) s.findViewById(R.id.agreeCheckbox)).setChecked(true);
        code.setText("12345");
        login.performClick();
        assertEquals("请输入 6 位验证码", tip());

        // A code the SMS service never sent: the stand-in refuses it, the sheet stays and can be used again.
        s.findViewById(R.id.dialogGetCodeBtn).performClick();
        String sent = Api.request("POST", "/api/auth/code", Map.of("phone", "13970000404")).get("devCode").getAsString();
        // Always differs from the code sent: if 000000 was sent, 000001 is typed, otherwise
        // 000000.
        code.setText(sent.equals("000000") ? "000001" : "000000");
        login.performClick();
        // After the rejection the sheet stays open, the button is enabled with its label restored,
        // and no session exists.
        assertTrue(StandIn.until(() -> "验证码错误或已失效".equals(tip())));
        assertTrue(s.isShowing());
        assertTrue(login.isEnabled());
        assertEquals("登录", login.getText().toString());
        assertFalse(Api.hasSession("user"));
        // This test leaves the sheet open, so it is dismissed here.
        s.dismiss();
    }

    @Test public void aLostSessionPromptsSignInAgain() throws Exception {
        // Signed in with the prompt already marked shown, the first start shows no sheet, which
        // the flag check below confirms.
        StandIn.signIn("13970000405", "user");
        Prefs.get().setGuideDone(true);
        Prefs.get().setLoginPromptShown(true);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivityTest.settle();
        assertFalse(LoginDialogs.dialogShowing);
        // The session ends on the server (signed in elsewhere); the next session check finds it gone.
        Api.request("POST", "/api/auth/logout", null);
        // Pausing and resuming prompts the session check; the sheet must then appear and the local
        // session be gone.
        c.pause().resume();
        SheetDialog s = sheet();
        assertFalse(Api.hasSession("user"));
        assertEquals("登录用户端", ((TextView) s.findViewById(R.id.tvDialogTitle)).getText().toString());
        s.dismiss();
    }
}
