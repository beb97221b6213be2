/*
 * Runs a customer-support chat screen: onCreate wires the message list, input, emoji bar and
 * attach button, requests chat info and loads messages through Api.run with callbacks that receive
 * this activity. While resumed, a PollingTask is posted on the main-thread handler 15 s after each
 * resume and removed on pause and destroy. A content URI returned for request 1001 is handed to an
 * ActionRunnable on a new thread, and copyUriToCache turns such a URI into a file in the app
 * cache. When an orderId extra is present, an extra tappable pill is inserted above the list.
 */
package com.zennerix.app.ui.support;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.PollingTask;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.dispatch.BaseActivity;
import app.shop.callbacks.ApiCallable;
import app.shop.callbacks.ShopClickListener;
import chat.ChatClickListener;
import chat.ChatInfoCallback;
import chat.InterveneClickListener;
import chat.MessagesCallback;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import app.ui.messages.MessageAdapter;
import app.order.ActionRunnable;
import app.ui.util.UiHelper;

import java.io.File;

public class SupportChatActivity extends BaseActivity {

    public static final String[] EMOJIS = {
        "\ud83d\ude00","\ud83d\ude01","\ud83d\ude02","\ud83e\udd23","\ud83d\ude0a","\ud83d\ude0d",
        "\ud83e\udd70","\ud83d\ude18","\ud83e\udd73","\ud83d\ude2d","\ud83d\ude24","\ud83e\udd14",
        "\ud83d\ude34","\ud83e\udd2f","\ud83e\udd17","\ud83d\ude0e","\ud83e\udd1d","\ud83d\udc4d",
        "\ud83d\udc4e","\u2764\ufe0f","\ud83d\udd25","\ud83c\udf89","\ud83d\ude4f","\ud83d\udcaa"
    };

    /**
     * Bound to the main looper so the posted poll task runs on the UI thread and can touch views
     * directly.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean isPolling = false;
    public TextView title;
    public TextView tvS;
    public MessageAdapter adapter;
    public RecyclerView recv;
    public EditText input;
    public View emptyView;
    public int lastCount;

    public final PollingTask poll = new PollingTask(15, this);

    /**
     * Blocking file copy, so callers should keep it off the UI thread; the cached file keeps the
     * source's display name, so two picks with the same name overwrite the same cache file.
     */
    public final File copyUriToCache(Uri uri) throws java.io.IOException {
        String fileName = "img.jpg";
        try (android.database.Cursor cur = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // When the provider gives no row, the URI's last path segment is used instead.
            if (cur != null && cur.moveToFirst()) fileName = cur.getString(0);
            else fileName = uri.getLastPathSegment();
        }
        // 只保留文件名部分，防止写出缓存目录
        if (fileName != null) fileName = new File(fileName).getName();
        // Covers a null segment as well as an empty name, so out is always a named file, e.g.
        // "img.jpg" when nothing usable was found.
        if (fileName == null || fileName.isEmpty()) fileName = "img.jpg";
        File out = new File(getCacheDir(), fileName);
        try (java.io.InputStream in = getContentResolver().openInputStream(uri);
            java.io.FileOutputStream fos = new java.io.FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) >= 0) fos.write(buf, 0, n);
        }
        return out;
    }

    @Override
    public final void onActivityResult(int code, int result, Intent data) {
        super.onActivityResult(code, result, data);
        // Any other request code, a cancelled pick or a missing intent is ignored and leaves the
        // input enabled.
        if (code != 1001 || result != RESULT_OK || data == null) return;
        Uri u = data.getData();
        if (u == null) return;
        // The input is disabled before the worker thread starts so the user cannot type while the
        // URI is processed.
        input.setEnabled(false);
        new Thread(new ActionRunnable(8, this, u)).start();
    }

    public final int dp(int v) {
        // Converts dp to pixels, rounding to nearest by adding 0.5 before truncating; e.g. 5 dp at
        // density 1.5 gives 7.5 + 0.5 = 8 px.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Static helper that needs adapter already set, so it is only valid after onCreate; the error
     * state takes precedence over the empty state for the texts.
     */
    public static void updateEmptyState(SupportChatActivity a, boolean error, String msg) {
        if (a.emptyView == null) return;
        boolean empty = a.adapter.getItemCount() == 0;
        // With items loaded and no error the view is hidden and its texts are left as they were.
        a.emptyView.setVisibility((empty || error) ? View.VISIBLE : View.GONE);
        TextView tvTitle = a.emptyView.findViewById(R.id.empty_title);
        TextView tvMsg = a.emptyView.findViewById(R.id.empty_msg);
        View btnRetry = a.emptyView.findViewById(R.id.btn_retry);
        if (btnRetry != null) btnRetry.setVisibility(error ? View.VISIBLE : View.GONE);
        if (error) {
            if (tvTitle != null) tvTitle.setText("加载失败");
            // A null or empty msg falls back to the default failure text.
            if (tvMsg != null) tvMsg.setText((msg == null || msg.isEmpty()) ? "网络开小差了，请重试" : msg);
        } else if (empty) {
            if (tvTitle != null) tvTitle.setText("还没有消息");
            if (tvMsg != null) tvMsg.setText("直接输入问题，客服会尽快回复您");
        }
    }

    public final void loadMessages() {
        // Result handling is done by MessagesCallback, which receives this activity to update the
        // adapter and empty view.
        Api.run(new ApiCallable(3), new MessagesCallback(this));
    }

    @Override
    public final void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(R.layout.activity_chat);
        UiHelper.applyLightStatusBar(this);
        UiHelper.applyWindowInsets(this, findViewById(2131231270), 8);
        title = findViewById(R.id.chat_title);
        title.setText("平台客服");
        tvS = findViewById(R.id.chat_service_id);
        tvS.setText("留言后会尽快回复");
        findViewById(R.id.btn_back).setOnClickListener(new ChatClickListener(this, 0));
        Api.run(new ApiCallable(4), new ChatInfoCallback(this));
        TextView avatar = findViewById(R.id.chat_avatar);
        avatar.setText("客");
        avatar.setBackground(UiHelper.buildGradientDrawable());
        View vipStar = findViewById(R.id.vip_star);
        if (vipStar != null) vipStar.setVisibility(View.GONE);
        recv = findViewById(R.id.chat_recv);
        recv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter and emptyView are assigned before loadMessages runs at the end, so the
        // messages callback finds both in place.
        adapter = new MessageAdapter(1);
        recv.setAdapter(adapter);
        emptyView = findViewById(R.id.empty_view);
        final View btnRetry = findViewById(R.id.btn_retry);
        if (btnRetry != null) btnRetry.setOnClickListener(new ChatClickListener(this, 1));
        input = findViewById(R.id.chat_input);
        input.setHint("请输入您的问题…");
        String prefill = getIntent().getStringExtra("prefill");
        // An optional prefill extra seeds the input but does not send it; sending is left to the
        // send button's listener.
        if (prefill != null && !prefill.isEmpty()) input.setText(prefill);
        findViewById(R.id.chat_send).setOnClickListener(new ChatClickListener(this, 2));
        View btnChatEmoji = findViewById(R.id.btn_chat_emoji);
        View btnChatAttach = findViewById(R.id.btn_chat_attach);
        android.widget.LinearLayout chatEmojiBar = findViewById(R.id.chat_emoji_bar);
        if (btnChatEmoji != null && chatEmojiBar != null) {
            btnChatEmoji.setOnClickListener(new ShopClickListener(11, this, chatEmojiBar));
        }
        if (btnChatAttach != null) {
            btnChatAttach.setOnClickListener(new ChatClickListener(this, 3));
        }
        loadMessages();
        final String orderId = getIntent().getStringExtra("orderId");
        if (orderId != null && !orderId.isEmpty()) {
            TextView link = new TextView(this);
            link.setText("\u2696\ufe0f \u4e00\u952e\u8f6c\u5e73\u53f0\u4ecb\u5165");
            link.setTextSize(12);
            link.setGravity(Gravity.CENTER);
            link.setTextColor(0xFFF04438);
            link.setPadding(dp(12), dp(8), dp(12), dp(8));
            link.setBackgroundResource(R.drawable.bg_pill);
            link.setOnClickListener(new InterveneClickListener(this, orderId, 0));
            // The pill is inserted at index 1 of the list's parent, and only when that parent is a
            // LinearLayout; otherwise no link is shown.
            ViewGroup parent = (ViewGroup) ((View) findViewById(R.id.chat_recv)).getParent();
            if (parent instanceof android.widget.LinearLayout) {
                ((android.widget.LinearLayout) parent).addView(link, 1);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The first poll runs 15000 ms after resume, not immediately, because messages were
        // already requested in onCreate.
        mainHandler.postDelayed(poll, 15000);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Removing the pending poll here stops polling while the screen is not visible; onResume
        // re-posts it.
        mainHandler.removeCallbacks(poll);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacks(poll);
    }
}
