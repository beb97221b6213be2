package leaderboard;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Live;
import com.zennerix.app.data.Notifier;

/**
 * The app-wide Live listener (one per process, made by BxmApp): it learns the application context from the first
 * activity and turns each live event into Notifier's notification, voice and sound.
 */
public final class AppLiveListener implements Application.ActivityLifecycleCallbacks, Live.Listener {
    public static AppLiveListener instance;
    private volatile Context context;

    @Override public void onActivityCreated(Activity a, Bundle state) { context = a.getApplicationContext(); }
    @Override public void onActivityStarted(Activity a) {}
    @Override public void onActivityResumed(Activity a) {}
    @Override public void onActivityPaused(Activity a) {}
    @Override public void onActivityStopped(Activity a) {}
    @Override public void onActivitySaveInstanceState(Activity a, Bundle state) {}
    @Override public void onActivityDestroyed(Activity a) {}

    @Override public void onConnected() {}
    @Override public void onDisconnected() {}

    @Override public void onEvent(String topic, String type, JsonObject data) {
        Notifier.handleEvent(context, topic, type, data);
    }
}
