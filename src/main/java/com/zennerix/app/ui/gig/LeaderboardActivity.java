/*
 * Shows a ranking screen switched by two tab pairs: one sets mode to "done" or "earn", the other
 * sets period to "today" or "week". onCreate binds every view, routes the back button, the action
 * text and the four tabs to RefreshCallback with codes 0 to 5 and pull-to-refresh to
 * CallbackRouter, then calls updateTabs and loadLeaderboard. loadLeaderboard turns the spinner on
 * and sends an IncomeRequest answered by LeaderboardCallback. Rank rows are built by addRankRow,
 * looked up with findByRank and formatted by formatValue according to mode.
 */
package com.zennerix.app.ui.gig;

import app.callback.CallbackRouter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Profile;
import com.google.gson.JsonObject;

import app.ui.dispatch.TextStyler;
import app.ui.dispatch.BaseActivity;

import app.ui.util.UiHelper;

import app.click.IncomeRequest;

import app.support.EmojiUtils;

import app.drawable.RefreshCallback;
import app.leaderboard.LeaderboardCallback;
import leaderboard.LeaderboardAdapter;

import java.util.ArrayList;

public class LeaderboardActivity extends BaseActivity {

    /**
     * Compared with "done" and "earn" in updateTabs and formatValue; any other value highlights
     * neither mode tab and formats values as order counts.
     */
    public String mode = "done";
    public String period = "today";
    public LinearLayout rowContainer;
    public SwipeRefreshLayout swipeRefresh;
    public TextView doneTab;
    public TextView earnTab;
    public TextView todayTab;
    public TextView weekTab;
    public LeaderboardAdapter adapter;
    public TextView titleText;
    public TextView nickText;
    public TextView valueText;
    public View dividerView;
    public TextView actionText;
    public TextView emptyView;
    public RecyclerView rankList;
    /** The part holding the ranked list and its empty hint. */
    public View listSection;
    /** The card around the worker's own rank. */
    public View myRankCard;
    /**
     * Looked up from the same id as swipeRefresh, so both fields hold the same view.
     */
    public SwipeRefreshLayout refreshLayout;

    /**
     * Appends one row to rowContainer; rankText and rankBgRes style the rank badge, and a null
     * rankData turns the row into a vacant-seat placeholder with "--" as its value.
     */
    public final void addRankRow(JsonObject rankData, String emoji, String rankText, int rankBgRes, int rankHeightDp) {
        View leaderboardRow = LayoutInflater.from(this).inflate(R.layout.i29, rowContainer, false);
        TextView emojiText = leaderboardRow.findViewById(R.id.emoji_text);
        int emojiRes = EmojiUtils.emojiIconRes(emoji);
        // The text is cleared so the row shows only the icon; when emojiIconRes returns 0 no icon
        // is set and the emoji cell stays empty.
        emojiText.setText("");
        if (emojiRes != 0) {
            EmojiUtils.setLeftIcon(emojiText, emojiRes, 40);
        }

        TextView rankTextView = leaderboardRow.findViewById(R.id.rank_text);
        rankTextView.setBackgroundResource(rankBgRes);
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels and truncates: 28 dp at density 2.75 is 77 px, while 30 dp at 2.75
        // gives 82.5, cut to 82.
        rankTextView.getLayoutParams().height = (int) (rankHeightDp * density);
        rankTextView.setText(rankText);

        if (rankData != null) {
            // A row without "nick" shows the default label, and one without "value" counts as 0,
            // so it reads as zero orders or a zero amount depending on mode.
            String nick = rankData.has("nick") ? rankData.get("nick").getAsString() : "师傅";
            ((TextView) leaderboardRow.findViewById(R.id.name_text)).setText(nick);
            double value = rankData.has("value") ? rankData.get("value").getAsDouble() : 0;
            ((TextView) leaderboardRow.findViewById(R.id.value_text)).setText(formatValue(value));
        } else {
            // nobody holds this rank yet
            ((TextView) leaderboardRow.findViewById(R.id.name_text)).setText("虚位以待");
            ((TextView) leaderboardRow.findViewById(R.id.value_text)).setText("--");
        }

        // Only appends; nothing here removes earlier rows, so rebuilding the list needs
        // rowContainer emptied first.
        rowContainer.addView(leaderboardRow);
    }

    /**
     * Turns the spinner on before the request, so every load, not only a pull, shows the
     * indicator.
     */
    public final void loadLeaderboard() {
        swipeRefresh.setRefreshing(true);
        Api.run(new IncomeRequest(4, this), new LeaderboardCallback(this));
    }

    /**
     * setContentView must run before any findViewById; updateTabs comes before loadLeaderboard so
     * the highlighted tabs match the default mode and period when the first request goes out.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.applyLightStatusBar(this);
        setContentView(R.layout.layout_0079);
        UiHelper.applyWindowInsets(this, findViewById(R.id.header), 8);
        findViewById(R.id.back_btn).setOnClickListener(new RefreshCallback(this, 0));
        rowContainer = findViewById(R.id.row_container);
        swipeRefresh = findViewById(R.id.refresh_layout);
        doneTab = findViewById(R.id.rank_done_tab);
        earnTab = findViewById(R.id.rank_earn_tab);
        todayTab = findViewById(R.id.rank_today_tab);
        weekTab = findViewById(R.id.rank_week_tab);
        titleText = findViewById(R.id.my_rank_title);
        nickText = findViewById(R.id.my_rank_nick);
        valueText = findViewById(R.id.my_rank_value);
        dividerView = findViewById(R.id.my_rank_divider);
        actionText = findViewById(R.id.my_rank_action);
        emptyView = findViewById(R.id.rank_empty);
        refreshLayout = findViewById(R.id.refresh_layout);
        actionText.setOnClickListener(new RefreshCallback(this, 1));
        Profile profile = Api.me;
        if (profile != null) {
            TextView nickView = nickText;
            String nickName = profile.nick;
            nickView.setText(nickName == null ? "我" : nickName);
        }
        doneTab.setOnClickListener(new RefreshCallback(this, 2));
        earnTab.setOnClickListener(new RefreshCallback(this, 3));
        todayTab.setOnClickListener(new RefreshCallback(this, 4));
        weekTab.setOnClickListener(new RefreshCallback(this, 5));
        RecyclerView pricePool = findViewById(R.id.recycler_view);
        rankList = pricePool;
        // listSection and myRankCard are the direct parents of the list and the rank title, taken
        // from the hierarchy rather than by id, so these casts depend on the layout nesting.
        listSection = (View) pricePool.getParent();
        myRankCard = (View) titleText.getParent();
        pricePool.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new LeaderboardAdapter(this, 0);
        pricePool.setAdapter(adapter);
        swipeRefresh.setColorSchemeResources(R.color.color_primary);
        swipeRefresh.setOnRefreshListener(new CallbackRouter(8, this));
        updateTabs();
        loadLeaderboard();
    }

    /**
     * Repaints the four tabs from mode and period: with mode "earn" and period "week", earn and
     * week get the primary background and white text while done and today get the card background
     * and grey 0xFF5B6076.
     */
    public final void updateTabs() {
        doneTab.setBackgroundResource("done".equals(mode) ? R.drawable.bg_btn_primary : R.drawable.bg_card_no_shadow);
        doneTab.setTextColor("done".equals(mode) ? Color.WHITE : 0xFF5B6076);
        earnTab.setBackgroundResource("earn".equals(mode) ? R.drawable.bg_btn_primary : R.drawable.bg_card_no_shadow);
        earnTab.setTextColor("earn".equals(mode) ? Color.WHITE : 0xFF5B6076);
        todayTab.setBackgroundResource("today".equals(period) ? R.drawable.bg_btn_primary : R.drawable.bg_card_no_shadow);
        todayTab.setTextColor("today".equals(period) ? Color.WHITE : 0xFF5B6076);
        weekTab.setBackgroundResource("week".equals(period) ? R.drawable.bg_btn_primary : R.drawable.bg_card_no_shadow);
        weekTab.setTextColor("week".equals(period) ? Color.WHITE : 0xFF5B6076);
    }

    // earnings are shown as an amount, everything else as a whole order count
    public final String formatValue(double value) {
        // In "earn" mode the value becomes "¥" plus formatAmount's text; otherwise the cast
        // truncates toward zero, so 3.9 reaches withSuffix as 3 with the " 单" suffix.
        return "earn".equals(mode) ? "¥" + UiHelper.formatAmount(value) : TextStyler.withSuffix(new StringBuilder(), (int) value, " 单");
    }

    /**
     * Linear scan returning the first row whose "rank" equals the argument, or null when none
     * does, which addRankRow accepts as an empty seat; every row needs a numeric "rank" member for
     * getAsInt.
     */
    public static JsonObject findByRank(ArrayList<JsonObject> rows, int rank) {
        for (JsonObject row : rows) {
            if (row.get("rank").getAsInt() == rank) return row;
        }
        return null;
    }
}
