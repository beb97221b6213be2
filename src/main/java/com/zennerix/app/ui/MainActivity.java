/*
 * Hosts the main screen. onCreate wires the bottom navigation to fragment switching and shows a
 * splash that onResume hides. Service startup and deep-link handling wait until privacy consent is
 * stored. The app-update flow in checkForUpdate, installApk and resumeUpdateFlow shares one static
 * FetchState whose status number decides whether a check may start or an install should continue.
 * resumeUpdateFlow runs again on every resume after consent, so an install paused for the
 * unknown-sources permission carries on when the user comes back. Tab fragments are created
 * lazily, kept in fields and shown by hiding the others rather than replacing them.
 */
package com.zennerix.app.ui;

import app.grab.HallFragment;

import app.home.HomeFragment;

import app.ui.messages.MessagesFragment;

import app.net.ProfileFragment;
import app.net.CameraHelper;

import app.order.OrdersFragment;
import app.order.OrderListFragment;

import app.sheet.SheetDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import contract.ResultContract;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.ApiTask;
import com.zennerix.app.data.Live;
import com.zennerix.app.data.Notifier;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.data.PushBridge;
import com.zennerix.app.ui.guide.GuideActivity;
import com.zennerix.app.ui.shop.ShopGateActivity;

import app.ui.dispatch.BaseActivity;
import app.ui.dispatch.DialogBuilder;
import app.ui.dispatch.DialogParams;
import app.ui.dispatch.UiDispatchTask;

import app.ui.util.UiHelper;

import app.click.DialogClickListener;
import app.click.DocLinkSpan;
import app.click.LiveStateListener;
import app.click.LoginDialogs;
import app.click.MainActivityTask;
import app.click.MainClickListener;
import app.click.PermissionCallback;
import app.click.SessionCheckCallback;
import app.click.SessionTask;
import app.click.UpdateCheckCallback;
import app.click.UpdateInfoCallback;

import app.support.CallbackRegistry;
import app.support.DialogUtils;
import app.support.RequestCallback;
import app.support.FetchState;

import host.FragmentHost;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

/** App 主界面：底部 Tab 切换、隐私协议、应用更新、直播连接、通知与推送初始化。 */
public class MainActivity extends BaseActivity {
    /**
     * Static, so it outlives any single activity instance. Status starts at 1, becomes 2 while a
     * check request is in flight, 5 when a saved APK is found and 6 while waiting for install
     * permission. flags holds the downloaded version code, and timestamp holds the start time of
     * the last automatic check.
     */
    public static final FetchState updateState;

    // ======== Update ========

    public static Dialog progressDialog = null;
    /**
     * Read across threads, hence volatile; resetUpdateButtons clears it when the update dialog
     * returns to its initial state.
     */
    public static volatile boolean updateInProgress = false;
    /**
     * Set only by onDestroy, when the activity finishes while the update status is 4.
     */
    public static volatile boolean finishedByUpdate = false;
    public static boolean hasStartedUpdate = false;

    public HomeFragment homeFragment;
    public HallFragment homeListFragment;
    public OrderListFragment orderListFragment;
    public OrdersFragment allOrdersFragment;
    public MessagesFragment messageFragment;
    public ProfileFragment profileFragment;
    public Fragment currentFragment;
    public View overlayView;
    public View splashView;
    public ActivityResultLauncher<String[]> permissionLauncher;
    public TextView badgeView;
    public TextView badgeViewSecondary;
    /**
     * Time of the last accepted login prompt, compared in promptLogin to drop repeats within 2000
     * ms.
     */
    public long lastLoginPromptTime = 0L;
    public long lastActionTime = 0L;
    public volatile int pendingVersionCode = -1;

    /** 直播连接状态监听。 */
    public final LiveStateListener liveListener = new LiveStateListener(this);

    static {
        // Status 1 is the idle value that lets checkForUpdate start a request and that installApk
        // returns to after launching the installer; timestamp 0 makes the first automatic check
        // skip the 10 minute wait.
        FetchState state = new FetchState();
        state.status = 1;
        state.timestamp = 0L;
        state.state = 0;
        state.count = 0;
        state.flags = 0;
        updateState = state;
    }

    /** 无法自动打开浏览器时，提示用户复制下载链接。 */
    public static void showManualDownloadDialog(Activity activity, String url) {
        // A null or empty URL falls back to the API base URL, so the dialog always offers
        // something to copy; openDownloadUrl passes "" to reach this case.
        if (url == null || url.isEmpty()) {
            url = Api.baseUrl();
        }
        DialogUtils.showDialog(activity, "\ud83d\udd17", "前往官网下载",
                "无法自动打开浏览器，请复制下方链接，粘贴到浏览器打开即可下载最新版：\n\n" + url,
                "复制链接", null, false, new UiDispatchTask(7, activity, url));
    }

    /**
     * The version code is part of the file name, so resumeUpdateFlow can locate an earlier
     * download from the saved code alone; e.g. code 42 gives apk/bxm-update-42.apk under the
     * app-specific external files directory.
     */
    public static File getUpdateApkFile(Context context, int versionCode) {
        File dir = new File(context.getExternalFilesDir(null), "apk");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "bxm-update-" + versionCode + ".apk");
    }

    /**
     * A request starts only when status is neither 2 nor 4, and, for automatic calls, status is
     * not 3 and at least 600000 ms (10 minutes) have passed. Example: an automatic call 5 minutes
     * after the last one gives now - timestamp = 300000, so it is refused silently.
     */
    public static void checkForUpdate(Activity activity, boolean manual, CameraHelper listener) {
        FetchState state = updateState;
        // 状态 3：更新弹窗已不在显示时复位
        if (state.status == 3) {
            // A status of 3 with no visible progressDialog is treated as stale and returned to 1,
            // so a dismissed dialog cannot block later checks.
            Dialog dialog = progressDialog;
            if (dialog == null || !dialog.isShowing()) {
                progressDialog = null;
                if (state.status == 3) {
                    state.status = 1;
                }
            }
        }
        long now = System.currentTimeMillis();
        int status = state.status;
        // 自动检查间隔至少 10 分钟；手动检查不受限
        if (status != 2 && status != 4 && (manual || status != 3)
                && (manual || state.timestamp == 0L || now - state.timestamp >= 600000L)) {
            // Status and timestamp are set before the request is sent, so a second call made while
            // it is in flight is refused by the status test.
            state.status = 2;
            state.timestamp = now;
            Api.run(new ApiTask(5), new UpdateCheckCallback(activity, manual, listener));
            return;
        }
        // A refused call reports back only when it is manual and has a listener, and the report
        // goes through the UI thread; refused automatic calls do nothing.
        if (manual && listener != null) {
            activity.runOnUiThread(new androidx.activity.UiActionRunnable(8, listener));
        }
    }

    public static void clearDownloadedCode(Context context) {
        // Removing the key makes resumeUpdateFlow read the default 0 and skip restoring a
        // downloaded APK.
        context.getSharedPreferences("bxm_update", 0).edit().remove("downloadedCode").apply();
    }

    /**
     * A URL starting with "/" is made absolute with the API base URL. An untrusted URL, or a
     * failure to start a viewer, ends in the copy-link dialog instead of a browser.
     */
    public static void openDownloadUrl(Activity activity, String url) {
        if (url != null && !url.isEmpty()) {
            if (url.startsWith("/")) {
                url = Api.baseUrl() + url;
            }
            if (!Api.isTrustedDownloadUrl(url)) {
                showManualDownloadDialog(activity, url);
                return;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception e) {
                showManualDownloadDialog(activity, url);
            }
            return;
        }
        showManualDownloadDialog(activity, "");
    }

    /**
     * On API 26 and later without permission to install packages, nothing is installed: the status
     * becomes 6, the version code is saved and the per-app unknown-sources settings screen is
     * opened. Installing resumes from resumeUpdateFlow on return.
     */
    public static void installApk(Activity activity, File apk, int versionCode) {
        FetchState state = updateState;
        if (Build.VERSION.SDK_INT >= 26 && !activity.getPackageManager().canRequestPackageInstalls()) {
            // 等待用户授予安装权限，回到前台后继续安装
            state.status = 6;
            // Saving the code lets resumeUpdateFlow find the file again after a restart; within
            // the same process it is status 6 that makes resumeUpdateFlow call installApk again.
            activity.getSharedPreferences("bxm_update", 0).edit().putInt("downloadedCode", versionCode).apply();
            UiHelper.showBanner(activity, "⚠️", "应用更新", "请允许「乐邻」安装应用，授权后将自动继续安装", null);
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + activity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception ignored) {
            }
            return;
        }
        try {
            // The installer is another app, so the APK is shared as a content URI from the
            // FileProvider whose authority is the package name plus ".fileprovider", together with
            // the read-grant flag below.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
            // Status returns to idle only once the installer starts; if anything above throws, the
            // status is left unchanged and a banner suggests the website route.
            state.status = 1;
        } catch (Exception e) {
            UiHelper.showBanner(activity, "⚠️", "应用更新", "无法打开安装器，请选择「去官网更新」", null);
        }
    }

    /** 将更新弹窗恢复到可重新操作的初始状态。 */
    public static void resetUpdateButtons(View root) {
        // Each view is null-checked, so this also works on a root that lacks some of the update
        // controls.
        updateInProgress = false;
        View progressView = root.findViewById(R.id.layout_update_progress);
        TextView onlineButton = (TextView) root.findViewById(R.id.btn_update_now);
        TextView websiteButton = (TextView) root.findViewById(R.id.btn_cancel_update);
        TextView laterButton = (TextView) root.findViewById(R.id.dont_remind_today);
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        if (onlineButton != null) {
            onlineButton.setEnabled(true);
            onlineButton.setAlpha(1.0F);
            onlineButton.setText("在线更新");
        }
        if (websiteButton != null) {
            websiteButton.setText("去官网更新");
        }
        if (laterButton != null) {
            laterButton.setEnabled(true);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        badgeView = (TextView) findViewById(R.id.tv_badge);
        badgeViewSecondary = (TextView) findViewById(R.id.tv_badge_secondary);

        // Startup always begins in the "user" role; handleDeepLink sets the same role again.
        Api.roleMode = "user";
        // Paired with the null reset in onDestroy, so the static listener does not keep a
        // destroyed activity.
        Api.setSessionInvalidListener(new PermissionCallback(this));

        // 启动页
        splashView = findViewById(R.id.splash_layout);

        ResultContract contract = new ResultContract();
        // AndroidX requires registerForActivityResult to be called before the activity is started,
        // which is why this happens in onCreate.
        permissionLauncher = (ActivityResultLauncher) registerForActivityResult(contract, new PermissionCallback(this));

        overlayView = findViewById(R.id.bottom_sheet_container);

        View navOrders = findViewById(R.id.nav_orders);
        View navContact = findViewById(R.id.nav_contact);
        View navMessages = findViewById(R.id.nav_messages);
        View navMine = findViewById(R.id.nav_mine);
        View fabContact = findViewById(R.id.fab_contact);

        // Indexes 0 to 3 map to the four nav items; index 4 is shared by the overlay and the
        // floating contact button.
        navOrders.setOnClickListener(new MainClickListener(this, 0));
        navContact.setOnClickListener(new MainClickListener(this, 1));
        navMessages.setOnClickListener(new MainClickListener(this, 2));
        navMine.setOnClickListener(new MainClickListener(this, 3));
        MainClickListener creator = new MainClickListener(this, 4);
        overlayView.setOnClickListener(creator);
        fabContact.setOnClickListener(creator);

        // 显示启动页
        splashView.setVisibility(View.VISIBLE);
        // Added first, this callback runs only when the later one passes the press on; it sends
        // the task to the background instead of finishing, so the activity and its tabs stay
        // alive.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                moveTaskToBack(true);
            }
        });
        // Added last, so it runs first: back leads to the home tab, and there a second press
        // within 2 s passes on to the callback above.
        getOnBackPressedDispatcher().addCallback(this, new androidx.fragment.app.KindBackCallback(this, 1, true));

        // 检查是否从系统通知进入
        if (getIntent() != null && getIntent().getBooleanExtra("goMessages", false)) {
            // Opening from a notification that carries goMessages starts on the messages tab
            // instead of home.
            selectTab(2);
        } else {
            // 默认显示首页
            selectTab(0);
        }

        // 同意隐私政策后才初始化服务
        if (!Prefs.get().isPrivacyAgreed()) {
            // Without stored consent, neither initServices nor handleDeepLink runs here;
            // onNewIntent and onResume test the same flag before their own service and deep-link
            // work.
            showPrivacyDialog();
        } else {
            initServices();
            handleDeepLink(getIntent());
        }
    }

    private void showPrivacyDialog() {
        // Padding is 22 dp at the sides and half that at top and bottom; e.g. density 3.0 gives
        // pad = 66 px and halfPad = 33 px.
        float density = getResources().getDisplayMetrics().density;

        TextView tv = new TextView(this);
        tv.setTextSize(14.0F);
        tv.setLineSpacing(0.0F, 1.35F);
        int pad = (int) (density * 22.0F);
        int halfPad = pad / 2;
        tv.setPadding(pad, halfPad, pad, halfPad);

        tv.setText("在使用「乐邻」前，请阅读并同意以下协议：\n\n"
                + "《乐邻服务协议》\n《乐邻隐私政策》\n《内容安全规范》\n\n"
                + "个人信息收集清单 · 第三方共享清单 · 权限申请清单\n\n"
                + "· 本平台为纯在线信息撮合平台，实际服务由接单师傅独立提供；\n\n"
                + "· 我们将依法收集手机号、位置（可关闭）、订单留证照片等必要信息用于撮合交易，详见隐私政策；\n\n"
                + "· 点击「同意并继续」即表示您已阅读并同意上述全部协议。");
        // The spannable is built from the exact displayed text, so the indexOf offsets found by
        // linkify match what is shown.
        SpannableString ss = new SpannableString(tv.getText().toString());
        linkify(ss, "《乐邻服务协议》", "https://legal.example/agreement");
        linkify(ss, "《乐邻隐私政策》", "https://legal.example/privacy");
        linkify(ss, "《内容安全规范》", "https://legal.example/safety");
        linkify(ss, "个人信息收集清单", "https://legal.example/privacy#collect");
        linkify(ss, "第三方共享清单", "https://legal.example/privacy#share");
        linkify(ss, "权限申请清单", "https://legal.example/privacy#permission");
        tv.setText(ss);
        // Without LinkMovementMethod the spans would not receive taps; highlight color 0 removes
        // the tap highlight.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(0);

        ScrollView sv = new ScrollView(this);
        sv.addView(tv);

        DialogBuilder builder = new DialogBuilder(this);
        builder.setTitle("欢迎使用乐邻");
        builder.setView(sv);
        ((DialogParams) builder.params).cancelable = false;
        builder.setPositiveButton("同意并继续", new DialogClickListener(this, 0));
        builder.setNegativeButton("不同意并退出", new DialogClickListener(this, 1));
        builder.show();
    }

    /**
     * Runs the startup work that needs consent. The live listener is registered here and removed
     * in onDestroy; the tasks posted to the decor view run after the current UI work, one at once
     * and one 600 ms later.
     */
    public final void initServices() {
        FragmentHost.init();
        Notifier.init(this);
        Notifier.ensurePermission(this);    // 主动申请通知权限
        PushBridge.init(this);
        // 确保 CallbackRegistry 已初始化
        LinkedHashMap callbacks = CallbackRegistry.callbacks;
        try {
            Api.run(new ApiTask(11), new RequestCallback());
        } catch (Exception ignored) {
        }
        Live.get().addListener(liveListener);
        Live.get().start();

        getWindow().getDecorView().postDelayed(new MainActivityTask(this, 2), 600L);
        // 已登录时启动师傅端服务（位置上报与心跳）
        getWindow().getDecorView().post(new MainActivityTask(this, 1));

        // The update flow runs here as well as in onResume, so the first check does not wait for a
        // later resume.
        resumeUpdateFlow();

        // 首次使用时显示欢迎引导
        if (!Prefs.get().isGuideDone()) {
            // A first run opens the guide screen; otherwise a task is posted 700 ms later instead.
            startActivity(new Intent(this, GuideActivity.class));
        } else {
            getWindow().getDecorView().postDelayed(new MainActivityTask(this, 3), 700L);
        }
    }

    /**
     * A saved download counts only if its file exists and is at least 1048576 bytes (1 MiB); e.g.
     * a 500 KB file is treated as incomplete and the saved code is cleared.
     */
    public final void resumeUpdateFlow() {
        // 如果已有下载好的 APK（文件存在且不小于 1MB），恢复为已下载状态
        int savedCode = getSharedPreferences("bxm_update", MODE_PRIVATE).getInt("downloadedCode", 0);
        FetchState state = updateState;
        if (savedCode > 0) {
            File apk = getUpdateApkFile(this, savedCode);
            if (apk.exists() && apk.length() >= 1024 * 1024) {
                state.flags = savedCode;
                // Only the idle status is raised to 5, so an in-flight check (2) or a pending
                // install (6) is not overwritten.
                if (state.status == 1) {
                    state.status = 5;
                }
            } else {
                clearDownloadedCode(this);
            }
        }
        int currentCode = 0;
        try {
            currentCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception ignored) {
        }
        // 等待安装授权：授权返回后继续安装
        if (state.status == 6) {
            int downloadedCode = state.flags;
            if (downloadedCode > currentCode) {
                File apk = getUpdateApkFile(this, downloadedCode);
                if (apk.exists() && apk.length() >= 1024 * 1024) {
                    // Returning here skips the update check while the installer opens. If
                    // permission is still missing, status stays 6 and settings are not reopened.
                    if (Build.VERSION.SDK_INT >= 26 && !getPackageManager().canRequestPackageInstalls()) {
                        return;
                    }
                    installApk(this, apk, state.flags);
                    return;
                }
                state.flags = 0;
                if (state.status == 5) {
                    state.status = 1;
                }
            }
        }
        // Reached on every path that does not start an install; checkForUpdate applies its own 10
        // minute limit, so repeated resumes do not flood the server.
        checkForUpdate(this, false, null);
        Api.run(new ApiTask(4), new UpdateInfoCallback());
    }

    // ======== Tab ========

    public final void selectTab(int tab) {
        Fragment f;
        if (tab == 1) {
            if (allOrdersFragment == null) allOrdersFragment = OrdersFragment.newInstance(0, "all");
            f = allOrdersFragment;
        } else if (tab == 2) {
            if (messageFragment == null) messageFragment = new MessagesFragment();
            f = messageFragment;
        } else if (tab == 3) {
            if (profileFragment == null) profileFragment = new ProfileFragment();
            f = profileFragment;
        } else {
            if (homeFragment == null) homeFragment = new HomeFragment();
            f = homeFragment;
        }
        switchFragment(f);
        // Manually trigger refresh when switching to messages
        if (tab == 2 && messageFragment != null && messageFragment.conversationAdapter != null) {
            messageFragment.loadConversations();
        }

        // Nav selection is updated even when switchFragment returns early for the fragment already
        // showing.
        findViewById(R.id.nav_orders).setSelected(tab == 0);
        findViewById(R.id.nav_contact).setSelected(tab == 1);
        findViewById(R.id.nav_messages).setSelected(tab == 2);
        findViewById(R.id.nav_mine).setSelected(tab == 3);
    }

    /**
     * A second tab mapping that uses the hall and order-list fragments for positions 0 and 1. It
     * shares the message and profile instances with selectTab, and it hides the overlay first.
     */
    public final void showTabFragment(int pos) {
        if (overlayView != null) overlayView.setVisibility(View.GONE);
        Fragment f;
        if (pos == 0) { if (homeListFragment == null) homeListFragment = new HallFragment(); f = homeListFragment; }
        else if (pos == 1) { if (orderListFragment == null) orderListFragment = new OrderListFragment(); f = orderListFragment; }
        else if (pos == 2) { if (messageFragment == null) messageFragment = new MessagesFragment(); f = messageFragment; }
        else { if (profileFragment == null) profileFragment = new ProfileFragment(); f = profileFragment; }
        switchFragment(f);
    }

    /**
     * Returns at once if the target is already current. On the first call after recreation,
     * currentFragment is recovered from the container. Every other visible added fragment is
     * hidden, not just the current one, so fragments restored by the manager do not stay on top.
     */
    public final void switchFragment(Fragment f) {
        if (f == currentFragment) return;
        FragmentManager fm = getSupportFragmentManager();
        if (currentFragment == null) currentFragment = fm.findFragmentById(R.id.fragment_container);
        boolean added = f.isAdded();
        FragmentTransaction ft = fm.beginTransaction();
        // 隐藏其他 fragment，再显示目标 fragment（淡入淡出）
        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        for (Fragment old : fm.getFragments()) {
            if (old != null && old != f && old.isAdded() && !old.isHidden()) {
                ft.hide(old);
            }
        }
        if (!added) ft.add(R.id.fragment_container, f);
        ft.show(f);
        // Allowing state loss keeps a switch made after onSaveInstanceState from throwing; the
        // cost is that such a switch may not be restored.
        ft.commitAllowingStateLoss();
        currentFragment = f;
        updateStatusBar();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // 检查是否有底部弹窗打开，有则关闭
            SheetDialog currentDialog = (SheetDialog) DialogUtils.currentDialog.get();
            if (currentDialog != null && currentDialog.isShowing()) {
                currentDialog.dismiss();
                return true;
            } else {
                DialogUtils.currentDialog.clear();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The light-status-bar flag is ORed into the existing flags, giving dark icons on the header
     * color without dropping other flags.
     */
    public final void updateStatusBar() {
        int headerBg = getResources().getColor(R.color.header_bg);
        getWindow().setStatusBarColor(headerBg);
        int flags = getWindow().getDecorView().getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    // ======== Privacy Policy ========

    public final void linkify(SpannableString ss, String text, String url) {
        int start = ss.toString().indexOf(text);
        if (start < 0) return;
        ss.setSpan(new DocLinkSpan(this, text, url, 0),
                start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Handle deep link: bxm://information-service/referral/{token} */
    public final void handleDeepLink(Intent intent) {
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())) return;
        Uri uri = intent.getData();
        if (uri == null) return;
        if (!"bxm".equals(uri.getScheme())) return;
        if (!"information-service".equals(uri.getHost())) return;
        List<String> segs = uri.getPathSegments();
        if (segs == null || segs.size() != 2) return;
        if (!"referral".equals(segs.get(0))) return;
        String token = segs.get(1) != null ? segs.get(1).trim() : "";
        if (token.isEmpty()) return;
        // 保存 token 到内存
        Api.setInformationServiceInviteToken(token);
        // Both the in-memory role and the stored mode are set to "user", so the following session
        // check and login use that role.
        Api.roleMode = "user";
        Prefs.get().setMode("user");
        // 已登录直接进入，否则弹出登录
        if (Api.hasSession("user")) {
            startActivity(new Intent(this, ShopGateActivity.class));
        } else {
            LoginDialogs.showLoginDialog(this, "user", new MainActivityTask(this, 0), null);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Api.setSessionInvalidListener(null);
        Live.get().removeListener(liveListener);
        if (isFinishing()) {
            Live.get().stop();
        }
        if (isFinishing() && updateState.status == 4) {
            finishedByUpdate = true;
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent != null && intent.getBooleanExtra("goMessages", false)) {
            selectTab(2);
        }
        if (Prefs.get().isPrivacyAgreed()) {
            handleDeepLink(intent);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The splash shown in onCreate is taken down once the screen is in front.
        splashView.setVisibility(View.GONE);
        if (currentFragment != null) updateStatusBar();
        // 已登录时检查会话是否仍然有效
        if (Api.hasSession(Api.roleMode)) {
            Api.run(new ApiTask(3), new SessionCheckCallback(this));
        }
        if (Prefs.get().isPrivacyAgreed()) {
            resumeUpdateFlow();
            // 确保 CallbackRegistry 已初始化
            LinkedHashMap callbacks = CallbackRegistry.callbacks;
            try {
                Api.run(new ApiTask(11), new RequestCallback());
            } catch (Exception ignored) {
            }
        }
        // 引导已完成后弹登录（只提示一次）
        if (Prefs.get().isGuideDone()
                && !Prefs.get().isLoginPromptShown()
                && !Api.hasSession(Api.roleMode)) {
            // The flag is saved before prompting, so the prompt after the guide appears at most
            // once, even if the login is dismissed.
            Prefs.get().setLoginPromptShown(true);
            promptLogin(Api.roleMode);
        }
    }

    /**
     * Rounds to the nearest pixel; e.g. 16 dp at density 2.75 gives 44 px.
     */
    public final int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    // ======== Role / Login ========

    public final void promptLogin(String role) {
        if (isFinishing() || isDestroyed()) return;
        if (role == null || !role.equals(Api.roleMode)) return;
        if (Api.hasSession(role)) return;
        long now = System.currentTimeMillis();
        // 2 秒内不重复弹出
        if (now - lastLoginPromptTime < 2000) return;
        lastLoginPromptTime = now;
        getWindow().getDecorView().postDelayed(
            new SessionTask(this, role, 0),
            300L
        );
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Clears any banner when the screen leaves the foreground, so it does not linger when the
        // user returns.
        UiHelper.clearBanner();
    }

    // ======== Badge & UX ========

    public final void updateBadge(int count) {
        String text = count > 99 ? "99+" : count > 0 ? String.valueOf(count) : "";
        if (badgeView != null) {
            badgeView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            badgeView.setText(text);
        }
        if (badgeViewSecondary != null) {
            badgeViewSecondary.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            badgeViewSecondary.setText(text);
        }
    }

}
