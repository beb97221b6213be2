/*
 * Shows the user's support tickets in a RecyclerView inside a SwipeRefreshLayout. refreshTickets
 * turns the spinner on and sends an Api request whose TicketsRefreshCallback receives this
 * activity. onResume both refreshes and registers liveListener with the shared Live instance, and
 * onPause unregisters it, so live updates arrive only while the screen is in front. Swipe gestures
 * are routed through a CallbackRouter back to this activity.
 */
package com.zennerix.app.ui.ticket;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapter.TicketAdapter;
import app.ui.dispatch.BaseActivity;
import app.callback.CallbackRouter;
import app.shop.callbacks.ApiCallable;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Live;
import app.support.EmojiUtils;
import app.ticket.TicketsClickListener;
import ticket.TicketsLiveListener;
import ticket.TicketsRefreshCallback;
import app.ui.util.UiHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TicketsActivity extends BaseActivity {

    public static final int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
    }

    public SwipeRefreshLayout refreshLayout;
    public TicketAdapter ticketAdapter;
    public android.view.View emptyView;
    /**
     * Month-day and hour-minute formats with a fixed Chinese locale, kept as fields so they are
     * built once per activity instead of per row.
     */
    public final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    /**
     * Created once per activity so the same instance can be added on resume and removed on pause.
     */
    public final TicketsLiveListener liveListener = new TicketsLiveListener(this);

    public final void refreshTickets() {
        // The spinner is set before the request, so it shows even for refreshes not started by a
        // swipe; the callback is expected to clear it.
        refreshLayout.setRefreshing(true);
        Api.run(new ApiCallable(6), new TicketsRefreshCallback(this));
    }

    @Override
    public final void onCreate(Bundle s) {
        super.onCreate(s);
        UiHelper.applyLightStatusBar(this);
        setContentView(R.layout.activity_tickets);
        refreshLayout = findViewById(R.id.swipe_tickets);
        emptyView = findViewById(2131231133);
        findViewById(R.id.btn_back).setOnClickListener(new TicketsClickListener(this, 0));
        TextView btnNew = findViewById(R.id.btn_new_ticket);
        btnNew.setOnClickListener(new TicketsClickListener(this, 1));
        EmojiUtils.setLeftIcon(btnNew, R.drawable.ic_edit_x, 16);
        RecyclerView recv = findViewById(R.id.recv_tickets);
        recv.setLayoutManager(new LinearLayoutManager(this));
        ticketAdapter = new TicketAdapter(this, 0);
        recv.setAdapter(ticketAdapter);
        refreshLayout.setColorSchemeResources(com.zennerix.app.R.color.off_clr_primary);
        refreshLayout.setOnRefreshListener(new CallbackRouter(20, this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        com.zennerix.app.data.Live.get().addListener(liveListener);
        // Runs on every resume, including the first after onCreate, so the list reloads whenever
        // the screen returns to the front.
        refreshTickets();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Paired with the addListener in onResume so the listener is never registered twice across
        // pause and resume cycles.
        com.zennerix.app.data.Live.get().removeListener(liveListener);
    }
}
