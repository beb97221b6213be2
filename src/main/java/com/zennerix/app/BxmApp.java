/*
 * Runs once at process start: initialises Prefs, stores and sets the "user" role, installs one
 * AppLiveListener for both activity lifecycle and Live events, and queues two ChoiceItem tasks on
 * Api.IO when privacy is agreed.
 */
package com.zennerix.app;

import android.app.Application;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.Live;
import com.zennerix.app.data.Prefs;

import java.util.concurrent.Executor;

import tasks.ChoiceItem;

import leaderboard.AppLiveListener;

public class BxmApp extends Application {
    public static final int DEFAULT_FLAG = 0;

    @Override
    public final void onCreate() {
        super.onCreate();
        Prefs.init(this);
        // Writes only when the stored mode differs, so an existing "user" value is not rewritten.
        if (!"user".equals(Prefs.get().getMode())) {
            Prefs.get().setMode("user");
        }
        // The lock and null check make sure AppLiveListener is created and registered only once per
        // process.
        synchronized (AppLiveListener.class) {
            if (AppLiveListener.instance == null) {
                AppLiveListener.instance = new AppLiveListener();
                registerActivityLifecycleCallbacks(AppLiveListener.instance);
                Live.get().addListener(AppLiveListener.instance);
            }
        }
        Api.roleMode = "user";
        // Without privacy agreement the two tasks are not queued during this start.
        if (Prefs.get().isPrivacyAgreed()) {
            Executor io = Api.IO;
            io.execute(new ChoiceItem(0));
            io.execute(new ChoiceItem(1));
        }
    }
}
