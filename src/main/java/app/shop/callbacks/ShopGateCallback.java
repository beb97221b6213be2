/*
 * Handles the answer to the shop entry request for ShopGateActivity and decides where the user
 * goes next. On success it starts the live connection and the push and notification setup, starts
 * ShopService, then opens the store setup screen or the shop home, or shows a blocking dialog when
 * the store status is "banned". On failure it either offers login once or shows an error and
 * closes the gate. The process-wide flags LiveState.started and ShopPushRegistry.pushInitialized
 * make the startup work run at most once per process, even if the gate opens many times. Every
 * path first checks isFinishing, so an answer that arrives after the gate has closed does nothing.
 */
package app.shop.callbacks;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Live;
import com.zennerix.app.data.Notifier;
import com.zennerix.app.ui.shop.ShopGateActivity;
import com.zennerix.app.ui.shop.ShopHomeActivity;
import com.zennerix.app.ui.shop.ShopService;
import com.zennerix.app.ui.shop.ShopStoreActivity;
import com.google.gson.JsonObject;

import app.click.LoginDialogs;
import app.grab.NotificationChannelHelper;
import app.live.LiveState;
import app.support.DialogUtils;
import app.ui.util.UiHelper;

public final class ShopGateCallback implements Api.Cb {
    public final ShopGateActivity activity;

    public ShopGateCallback(ShopGateActivity activity) {
        this.activity = activity;
    }

    /**
     * The one-argument failure passes an empty error code, so it never reaches the login branch;
     * it always shows the error tip and finishes the gate.
     */
    @Override
    public final void fail(String message) {
        fail(message, "");
    }

    @Override
    public final void ok(Object result) {
        JsonObject data = (JsonObject) result;
        ShopGateActivity gate = this.activity;
        if (!gate.isFinishing()) {
            // The flag is set before start, so later successful answers skip starting Live again.
            if (!LiveState.started) {
                LiveState.started = true;
                Live.get().start();
            }
            Context ctx = this.activity;
            if (ctx != null) {
                // The application context is stored rather than the activity, so the registry does
                // not hold the gate activity once it finishes.
                ShopPushRegistry.applicationContext = ctx.getApplicationContext();
                if (!ShopPushRegistry.pushInitialized) {
                    ShopPushRegistry.pushInitialized = true;
                    Log.i("BxmShopPush", "\u5168\u5c40\u63a8\u9001\u5df2\u6ce8\u518c");
                    Notifier.init(ShopPushRegistry.applicationContext);
                    Context appCtx = ShopPushRegistry.applicationContext;
                    // Notification channels exist only from API 26. Any exception while creating
                    // the channel is swallowed, so the live listener below is still registered.
                    if (Build.VERSION.SDK_INT >= 26) {
                        try {
                            NotificationManager nm = (NotificationManager) appCtx.getSystemService("notification");
                            NotificationChannel channel = NotificationChannelHelper.createChannel();
                            NotificationChannelHelper.configureChannel(channel);
                            NotificationChannelHelper.applyChannelDefaults(channel);
                            nm.createNotificationChannel(channel);
                        } catch (Exception e) {
                        }
                    }
                    // This sits inside the pushInitialized guard, so the listener is added once
                    // per process and is not duplicated on each visit.
                    Live.get().addListener(ShopPushRegistry.liveListener);
                }
            }
            try {
                Context startCtx = this.activity;
                Intent serviceIntent = new Intent(this.activity, ShopService.class);
                // From API 26 the service is started as a foreground service through
                // ContextCompat. A failure to start is ignored, so navigation still happens.
                if (Build.VERSION.SDK_INT >= 26) {
                    ContextCompat.startForegroundService(startCtx, serviceIntent);
                } else {
                    startCtx.startService(serviceIntent);
                }
            } catch (Exception e2) {
            }
            // "store" is used only when it is a JSON object. A null response, a missing key or any
            // other type leaves shop null, and that forces the setup screen.
            JsonObject shop = (data != null && data.has("store") && data.get("store").isJsonObject())
                    ? data.getAsJsonObject("store") : null;
            // Example: {"needSetup":true,"store":{...}} opens ShopStoreActivity even though a
            // store exists, while {"store":{"status":"open"}} opens ShopHomeActivity.
            if ((data != null && data.has("needSetup") && data.get("needSetup").getAsBoolean()) || shop == null) {
                this.activity.startActivity(new Intent(this.activity, ShopStoreActivity.class));
            } else {
                String status = "";
                // A missing, null or unreadable status becomes "", which is treated as not banned.
                try {
                    status = (shop.has("status") && !shop.get("status").isJsonNull())
                            ? shop.get("status").getAsString() : "";
                } catch (Exception e3) {
                }
                if ("banned".equals(status)) {
                    DialogUtils.showInfoDialog(this.activity, "\ud83d\udeab", "\u95e8\u5e97\u5df2\u88ab\u5e73\u53f0\u5c01\u7981",
                            "\u4f60\u7684\u95e8\u5e97\u5df2\u88ab\u5e73\u53f0\u5c01\u7981\uff0c\u5982\u6709\u7591\u95ee\u8bf7\u8054\u7cfb\u5ba2\u670d\u3002");
                    return;
                } else {
                    this.activity.startActivity(new Intent(this.activity, ShopHomeActivity.class));
                    this.activity.overridePendingTransition(R.anim.page_enter_fade, R.anim.page_exit_slide);
                }
            }
            // Runs on every branch except banned, where the gate stays open to host the dialog.
            this.activity.finish();
        }
    }

    @Override
    public final void fail(String message, String errorCode) {
        ShopGateActivity gate = this.activity;
        if (!gate.isFinishing()) {
            // gate.shown limits the login dialog to one per gate instance. A repeated NEED_LOGIN
            // is ignored, and the gate stays open behind the dialog. The two SummaryCallback
            // objects receive this callback and the gate, tagged 0 and 1.
            if ("NEED_LOGIN".equals(errorCode)) {
                if (gate.shown) {
                    return;
                } else {
                    gate.shown = true;
                    LoginDialogs.showLoginDialog(gate, "shop",
                            new SummaryCallback(0, this),
                            new SummaryCallback(1, gate));
                }
            } else {
                // Any other error code closes the gate after the tip.
                UiHelper.showErrorTip(gate, message);
                gate.finish();
            }
        }
    }
}
