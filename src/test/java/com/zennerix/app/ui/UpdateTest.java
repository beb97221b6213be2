package com.zennerix.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.StandIn;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;

import java.io.File;
import java.util.Base64;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** App update: the stand-in publishes a version and its file; MainActivity offers it, downloads it and installs it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private JsonObject published;

    @Before public void freshProcess() {
        // The update state lives in statics, as in a freshly started process.
        MainActivity.updateState.status = 1;
        MainActivity.updateState.timestamp = 0;
        MainActivity.updateState.count = 0;
        MainActivity.updateState.flags = 0;
        MainActivity.updateInProgress = false;
        MainActivity.finishedByUpdate = false;
    }

    @After public void unpublish() {
        // The stand-in is shared by the JVM's tests: it offers the installed version again.
        if (published != null) Api.request("PUT", "/api/app/version", published);
    }

    /** Uploads a file of size bytes to the stand-in and publishes it as version code. */
    private void publish(int code, int minCode, int size) {
        if (published == null) published = Api.request("GET", "/api/app/version", null).getAsJsonObject("update");
        String url = Api.request("POST", "/api/upload/base64",
                Map.of("data", Base64.getEncoder().encodeToString(new byte[size]))).get("url").getAsString();
        Api.request("PUT", "/api/app/version", Map.of("latestCode", code, "minCode", minCode,
                "latestName", "1." + code, "url", url, "note", "修复了订单页的问题"));
    }

    private static Dialog offered() throws InterruptedException {
        assertTrue(StandIn.until(() -> MainActivity.progressDialog != null && MainActivity.progressDialog.isShowing()));
        return MainActivity.progressDialog;
    }

    @Test public void anOfferedUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        StandIn.signIn("13970000301", "user");
        Prefs.get().setGuideDone(true);
        publish(2, 1, 1024 * 1024 + 10);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        Dialog d = offered();
        assertEquals("v1.2", ((TextView) d.findViewById(R.id.text_update_target_version)).getText().toString());
        assertEquals("修复了订单页的问题", ((TextView) d.findViewById(R.id.update_content)).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.dont_remind_today).getVisibility());
        // The progress bar shows only once a download runs.
        assertNull(Screens.visibleRect(d.findViewById(R.id.progress_update_download)));

        d.findViewById(R.id.btn_update_now).performClick();
        assertNotNull(Screens.visibleRect(d.findViewById(R.id.progress_update_download)));
        assertEquals("正在下载…", ((TextView) d.findViewById(R.id.btn_update_now)).getText().toString());
        // Installing needs the unknown-sources permission first: its settings page opens and the download is kept.
        Intent settings = null;
        for (int i = 0; i < 400 && settings == null; i++) {
            StandIn.until(() -> true);
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null && Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(next.getAction())) settings = next;
            Thread.sleep(25);
        }
        assertNotNull(settings);
        assertFalse(d.isShowing());
        File apk = MainActivity.getUpdateApkFile(a, 2);
        assertEquals(1024 * 1024 + 10, apk.length());
        assertEquals(2, a.getSharedPreferences("bxm_update", 0).getInt("downloadedCode", 0));

        // Back from settings with the permission granted, the install goes on.
        shadowOf(a.getPackageManager()).setCanRequestPackageInstalls(true);
        c.pause().resume();
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals(1, MainActivity.updateState.status);
    }

    @Test public void putOffVersionsStayQuietAndAShortDownloadIsRefused() throws Exception {
        StandIn.signIn("13970000302", "user");
        Prefs.get().setGuideDone(true);
        publish(2, 1, 1000);
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog d = offered();
        d.findViewById(R.id.dont_remind_today).performClick();
        assertFalse(d.isShowing());

        // Ten minutes later the automatic check finds the same version: it is not offered again.
        MainActivity.updateState.timestamp -= 600_000;
        MainActivity.progressDialog = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        MainActivityTest.settle();
        assertNull(MainActivity.progressDialog);

        // A newer one is; its download arrives short of 1 MiB and is refused, the buttons come back.
        publish(3, 1, 1000);
        MainActivity.updateState.timestamp -= 600_000;
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        d = offered();
        assertEquals("v1.3", ((TextView) d.findViewById(R.id.text_update_target_version)).getText().toString());
        d.findViewById(R.id.btn_update_now).performClick();
        assertTrue(StandIn.until(() -> "下载不完整，请重试或选择「去官网更新」".equals(MainActivityTest.tip(b))));
        TextView now = d.findViewById(R.id.btn_update_now);
        assertEquals("在线更新", now.getText().toString());
        assertTrue(now.isEnabled());
        assertTrue(d.isShowing());
        assertEquals(0, b.getSharedPreferences("bxm_update", 0).getInt("downloadedCode", 0));
    }
}
