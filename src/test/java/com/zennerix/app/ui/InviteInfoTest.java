package com.zennerix.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.StandIn;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.ui.information.InformationServiceActivity;
import com.zennerix.app.ui.information.InformationServicePromotionActivity;
import com.zennerix.app.ui.invite.InviteActivity;
import com.zennerix.app.ui.my.SettingsActivity;
import com.zennerix.app.ui.shop.ShopGateActivity;
import com.zennerix.app.ui.shop.ShopHomeActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.click.LoginDialogs;
import app.sheet.SheetDialog;

/** My page's invite, information-service promotion and password screens, and the merchant's information-service purchase. */
@RunWith(RobolectricTestRunner.class)
public class InviteInfoTest {
    @After public void forgetReferral() {
        // Both are static and outlive the activity, so they are reset after each test.
        Api.setInformationServiceInviteToken(null);
        LoginDialogs.dialogShowing = false;
    }

    private static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Signs in a user and opens My page. */
    private static MainActivity mine(String phone) throws Exception {
        StandIn.signIn(phone, "user");
        MainActivity main = Screens.main();
        main.findViewById(R.id.nav_mine).performClick();
        // My page fills in its entries after its loads answer, so the test waits until the invite
        // entry text shows before tapping it.
        assertTrue(StandIn.until(() -> Screens.shows(decor(main), "邀请有礼")));
        return main;
    }

    @Test public void inviteShowsTheAccountsCodeCopiesAndSharesIt() throws Exception {
        MainActivity main = mine("13907000101");
        Screens.tap(decor(main), "邀请有礼");
        InviteActivity invite = Screens.opened(main, InviteActivity.class);
        // The same invite data fetched directly, for comparing with what the screen shows.
        JsonObject mine = Api.request("GET", "/api/invite", null);
        String code = mine.get("code").getAsString();
        assertTrue(StandIn.until(() -> code.contentEquals(invite.codeText.getText())));
        // A fresh account: nobody invited yet and no reward.
        assertEquals("已邀请 0 人 · 累计奖励 ¥0.00", invite.statsText.getText().toString());

        Screens.tap(decor(invite), "复制邀请码");
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("邀请码已复制", Screens.tip(invite));
        Screens.tap(decor(invite), "分享给好友");
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does, so the
        // shared text is read from the inner intent.
        Intent send = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the code, a full-width colon and the invite link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(code + "：" + mine.get("link").getAsString()));
    }

    /**
     * A user's referral link, opened on a device where a merchant is signed in, is carried with the merchant's
     * information-service order; the payment stand-in leaves the order unpaid, so the referral counts as
     * recommended, not subscribed.
     */
    @Test public void aReferredMerchantsOrderStaysUnpaidAndCountsForThePromoter() throws Exception {
        MainActivity main = mine("13907000201");
        Screens.tap(decor(main), "信息服务");
        InformationServicePromotionActivity promo = Screens.opened(main, InformationServicePromotionActivity.class);
        // link stays empty until the promotion load answers, so the test waits for it before
        // comparing it with the shown text.
        assertTrue(StandIn.until(() -> !promo.link.isEmpty()));
        assertEquals(promo.link, promo.linkText.getText().toString());
        assertEquals("已推荐 0 家 · 已开通 0 家", promo.statsText.getText().toString());
        Screens.tap(decor(promo), "分享专属链接");
        Intent send = shadowOf(promo).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(promo.link));

        // The merchant signs in (a session of its own role beside the user's) and opens the shared link.
        StandIn.signIn("13907000202", "shop");
        Api.request("PUT", "/api/shop/profile", Map.of("shopName", "街角花店", "address", "黄浦区人民大道 120 号", "lat", 31.2317, "lng", 121.4726));
        // MainActivity is started with ACTION_VIEW on the shared link, as a tapped link would
        // start it; the test expects it to open ShopGateActivity.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(promo.link))).setup().get();
        Screens.opened(opened, ShopGateActivity.class);

        // Both roles hold a session; the shop's is restored before the merchant screens make their
        // calls.
        Api.restoreSession("shop");
        ShopHomeActivity home = Robolectric.buildActivity(ShopHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopHomeActivity.class)).setup().get();
        home.findViewById(R.id.balanceCard).performClick();
        InformationServiceActivity info = Screens.opened(home, InformationServiceActivity.class);
        assertTrue(StandIn.until(() -> info.plans.size() == 2));
        assertEquals("basic", info.selectedTier);
        Screens.tap(decor(info), "专业版");
        assertEquals("pro", info.selectedTier);
        info.subscribeButton.performClick();
        // Subscribing shows a first dialog whose 下一步 leads to the notice; the wait ends when the
        // notice's title is on screen.
        Screens.tap(Screens.dialog(), "下一步");
        assertTrue(StandIn.until(() -> Screens.shows(Screens.dialog(), "温馨提示")));
        View notice = Screens.dialog();
        // Not ticked: the notice stays and nothing is ordered.
        Screens.tap(notice, "请先阅读并勾选同意");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("立即开通", info.subscribeButton.getText().toString());
        Screens.tap(notice, "我已阅读并同意");
        // Tapping the agreement text ticks the notice's first CheckBox.
        assertTrue(((CheckBox) Screens.all(notice).stream().filter(v -> v instanceof CheckBox).findFirst().get()).isChecked());
        Screens.tap(notice, "请先阅读并勾选同意");
        assertTrue(StandIn.until(() -> "支付单已创建，完成支付后自动开通".equals(Screens.tip(info))));
        assertEquals("立即开通", info.subscribeButton.getText().toString());

        Api.restoreSession("user");
        Screens.tap(decor(main), "信息服务");
        InformationServicePromotionActivity again = Screens.opened(main, InformationServicePromotionActivity.class);
        // The merchant's unpaid order counts as recommended only: one recommended, none
        // subscribed.
        assertTrue(StandIn.until(() -> "已推荐 1 家 · 已开通 0 家".contentEquals(again.statsText.getText())));
    }

    /** A password is checked before it is sent; once saved, the sign-in sheet's password mode signs in with it. */
    @Test public void aSetPasswordSignsInThroughTheSheet() throws Exception {
        String phone = "13907000301";
        MainActivity main = mine(phone);
        Screens.tap(decor(main), "设置");
        SettingsActivity settings = Screens.opened(main, SettingsActivity.class);
        Screens.tap(decor(settings), "设置登录密码");
        SetPasswordActivity set = Screens.opened(settings, SetPasswordActivity.class);
        // "abcdefgh" has 8 letters and no digit, so the rule in the tip rejects it; "abcd1234"
        // passes the rule but differs from the confirm field, which is checked next.
        set.passwordInput.setText("abcdefgh");
        set.confirmInput.setText("abcdefgh");
        set.submitButton.performClick();
        assertEquals("密码需为 8-20 位，同时包含字母和数字", Screens.tip(set));
        set.passwordInput.setText("abcd1234");
        set.submitButton.performClick();
        assertEquals("两次输入的密码不一致", Screens.tip(set));
        set.confirmInput.setText("abcd1234");
        set.submitButton.performClick();
        // The screen finishes once the server has accepted the password.
        assertTrue(StandIn.until(set::isFinishing));

        // Signed out, the account header opens the sign-in sheet; it starts in password mode.
        Api.logout("user");
        // Signed out, the header shows the phone masked as 139****0301; tapping it opens the
        // sign-in sheet.
        Screens.tap(decor(main), "139****0301");
        // ShadowDialog keeps earlier dialogs in its list, so the one still showing that is a
        // SheetDialog is picked.
        SheetDialog sheet = (SheetDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SheetDialog && d.isShowing()).findFirst().get();
        TextView mode = sheet.findViewById(R.id.dialogSwitchTypeText);
        mode.performClick();
        // The switch offers the mode not shown: now the code field shows, the switch offers the password.
        assertTrue(sheet.findViewById(R.id.dialogVerificationCodeEdit).isShown());
        assertEquals("用密码登录", mode.getText().toString());
        // A second click returns to password mode, which hides both the code field and its
        // get-code button.
        mode.performClick();
        // 获取验证码 goes with the code field.
        assertFalse(sheet.findViewById(R.id.dialogVerificationCodeEdit).isShown() || sheet.findViewById(R.id.dialogGetCodeBtn).isShown());
        assertEquals("用验证码登录", mode.getText().toString());
        ((EditText) sheet.findViewById(R.id.dialogPhoneEdit)).setText(phone);
        ((CheckBox) sheet.findViewById(R.id.agreeCheckbox)).setChecked(true);
        ((EditText) sheet.findViewById(R.id.dialogPasswordEdit)).setText("abcd12345");
        // "abcd12345" has one digit too many, so sign-in is refused with a tip and no session is
        // kept.
        sheet.findViewById(R.id.btnDialogConfirm).performClick();
        assertTrue(StandIn.until(() -> "手机号或密码错误".equals(Screens.tip(main))));
        assertFalse(Api.hasSession("user"));
        ((EditText) sheet.findViewById(R.id.dialogPasswordEdit)).setText("abcd1234");
        sheet.findViewById(R.id.btnDialogConfirm).performClick();
        assertTrue(StandIn.until(() -> !sheet.isShowing()));
        // The session now belongs to the same phone that set the password.
        assertEquals(phone, Api.refreshMe().phone);
    }

    /** When the server refuses (the session ended), each screen shows its failure and offers nothing to copy, share or buy. */
    @Test public void refusedLoadsShowTheirErrorAndLeaveNothingToUse() throws Exception {
        MainActivity main = mine("13907000401");
        // Ending the session on the server makes every load below be refused.
        Api.request("POST", "/api/auth/logout", null);
        Screens.tap(decor(main), "邀请有礼");
        InviteActivity invite = Screens.opened(main, InviteActivity.class);
        // The code text shows a dash when its load fails, and a showing dialog reports the
        // failure.
        assertTrue(StandIn.until(() -> "—".contentEquals(invite.codeText.getText())));
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && Screens.shows(d.getWindow().getDecorView(), "加载失败")));
        Screens.tap(decor(invite), "复制邀请码");
        Screens.tap(decor(invite), "分享给好友");
        // With no code loaded, copy shows no tip and share starts no activity.
        assertNull(Screens.tip(invite));
        assertNull(shadowOf(invite).getNextStartedActivity());

        // Built directly rather than through My page, so its load also meets the ended session.
        InformationServicePromotionActivity promo = Robolectric.buildActivity(InformationServicePromotionActivity.class,
                new Intent(main, InformationServicePromotionActivity.class)).setup().get();
        assertTrue(StandIn.until(() -> "专属链接获取失败".contentEquals(promo.linkText.getText())));
        Screens.tap(decor(promo), "分享专属链接");
        assertNull(shadowOf(promo).getNextStartedActivity());

        InformationServiceActivity info = Robolectric.buildActivity(InformationServiceActivity.class,
                new Intent(main, InformationServiceActivity.class)).setup().get();
        assertTrue(StandIn.until(() -> info.statusView.getText().toString().startsWith("加载失败：")));
        // The subscribe button is disabled after the failed load, so nothing can be bought.
        assertFalse(info.subscribeButton.isEnabled());
    }
}
