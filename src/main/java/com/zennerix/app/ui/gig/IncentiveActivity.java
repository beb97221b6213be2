/*
 * Builds an incentive screen with status tab chips, peak-shift signup cards, incentive cards for
 * the selected status, and a paged reward-detail list under pull-to-refresh. onCreate binds the
 * views, builds one chip per status key, wires the listeners and ends with reload. reload starts
 * two ApiTask requests and the first reward page through loadPage. loadData rebuilds
 * shiftContainer from whatever shiftsData and statusData hold for selectedTab. selectedTab, page
 * and the two JSON fields are public state that these methods share with the listener and callback
 * objects they are handed.
 */
package com.zennerix.app.ui.gig;

import app.callback.CallbackRouter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.ApiTask;
import com.zennerix.app.data.Categories;
import com.zennerix.app.model.Category;
import app.click.ActionClickListener2;
import app.leaderboard.ButtonClickListener;
import app.leaderboard.ConfigCallback;
import app.leaderboard.ListCallback;
import app.leaderboard.PageCallback;
import app.leaderboard.PageRequest;
import app.support.EmojiUtils;
import app.ui.dispatch.BaseActivity;
import app.ui.dispatch.TextStyler;
import app.util.StringFormatter;
import app.ui.dispatch2.DispatchClickListener;
import app.ui.util.UiHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class IncentiveActivity extends BaseActivity {

    // 状态标签页：服务端键与显示文字一一对应
    public static final String[] statusKeys = new String[]{"active","upcoming","paused","ended"};
    public static final String[] statusLabels = new String[]{"进行中","即将开始","已暂停","已结束"};

    /**
     * Index into statusKeys and statusLabels, so it must stay within 0 to 3; it starts at 0, which
     * is the tab onCreate styles as active.
     */
    public int selectedTab = 0;
    /**
     * Last reward page requested; loadPage derives the next page number from it, and reload resets
     * it to 1.
     */
    public int page = 1;
    public int loadedCount = 0;
    public LinearLayout tabBar;
    public LinearLayout shiftContainer;
    public LinearLayout rewardContainer;
    public SwipeRefreshLayout refreshLayout;
    public TextView headerText;
    public TextView loadMoreButton;
    /**
     * Read by loadData only on tab 0, through its "shifts" array and optional "mySignup" object;
     * nothing in these methods assigns it, and while it is null the shift section is skipped.
     */
    public JsonObject shiftsData;
    /**
     * Maps each status key to an array of incentive items; while it is null loadData draws no
     * incentive cards and no empty message.
     */
    public JsonObject statusData;

    /**
     * Renders epoch-millisecond start and end times as month-day hour:minute in the device's
     * default time zone.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    public final SimpleDateFormat fallbackDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    // 奖励明细列表为空时显示占位提示
    public static void showEmptyRewardHint(IncentiveActivity activity) {
        if (activity.rewardContainer.getChildCount() <= 0) {
            TextView hint = new TextView(activity);
            hint.setText("暂无奖励明细\n完成冲单或高峰班次后，奖励会在这里逐笔列出");
            hint.setGravity(17);
            hint.setTextColor(-9011564);
            hint.setTextSize(13.0f);
            hint.setLineSpacing(0.0f, 1.35f);
            // Converts 22dp to pixels with a truncating cast, e.g. density 2.625 gives 57.75,
            // stored as 57 px top and bottom.
            hint.setPadding(0, (int) (activity.getResources().getDisplayMetrics().density * 22.0f), 0,
                    (int) (activity.getResources().getDisplayMetrics().density * 22.0f));
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitted to the text.
            activity.rewardContainer.addView(hint, new LinearLayout.LayoutParams(-1, -2));
        }
    }

    public final void reload() {
        // Turns the spinner on before any request is issued; this method never turns it off.
        this.refreshLayout.setRefreshing(true);
        Api.run(new ApiTask(22), new ConfigCallback(this));
        // Resets the page counter before loadPage runs, although a refresh ignores it and always
        // requests page 1.
        this.page = 1;
        this.rewardContainer.removeAllViews();
        loadPage(true);
        Api.run(new ApiTask(23), new ListCallback(this));
    }

    public final void loadPage(final boolean refresh) {
        // A refresh always asks for page 1; otherwise the next page follows the last one, e.g.
        // page 3 requests 4.
        final int requestPage = refresh ? 1 : this.page + 1;
        if (refresh) {
            // A refresh drops every old reward row and hides the load-more control before the new
            // first page is requested.
            this.rewardContainer.removeAllViews();
            this.loadMoreButton.setVisibility(View.GONE);
        } else {
            // Disabling the button stops taps from starting a second request for the same page
            // while this one is pending.
            this.loadMoreButton.setEnabled(false);
            this.loadMoreButton.setText("正在加载…");
        }
        // The callback receives both the refresh flag and the page number actually requested, so
        // it can tell a first page from an appended one.
        Api.run(new PageRequest(requestPage, 0), new PageCallback(this, refresh, requestPage));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.applyLightStatusBar(this);
        setContentView(R.layout.activity_incentive);
        // Applies window insets to the page root so its content clears the system bars.
        UiHelper.applyWindowInsets(this, findViewById(R.id.ui_page_root), 8);
        findViewById(R.id.btnBack).setOnClickListener(new ButtonClickListener(this, 0));
        this.tabBar = (LinearLayout) findViewById(R.id.tabContainer);
        this.shiftContainer = (LinearLayout) findViewById(R.id.shiftContainer);
        this.rewardContainer = (LinearLayout) findViewById(R.id.rewardContainer);
        this.refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        this.headerText = (TextView) findViewById(R.id.headerText);
        this.loadMoreButton = (TextView) findViewById(R.id.loadMoreButton);

        // Clears any chips the layout already holds so that each status key ends up with exactly
        // one chip.
        this.tabBar.removeAllViews();
        float d = getResources().getDisplayMetrics().density;
        for (int i = 0; i < statusKeys.length; i++) {
            // Only the chip whose index equals selectedTab gets the filled background, white bold
            // text; the rest get the plain background and normal weight.
            boolean active = i == this.selectedTab;
            TextView chip = new TextView(this);
            chip.setText(statusLabels[i]);
            chip.setTextSize(13.0f);
            chip.setGravity(17);
            chip.setPadding((int) (16.0f * d), (int) (7.0f * d), (int) (16.0f * d), (int) (7.0f * d));
            LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(-2, -2);
            cp.setMarginEnd((int) (8.0f * d));
            chip.setLayoutParams(cp);
            chip.setClickable(true);
            chip.setFocusable(true);
            chip.setBackgroundResource(active ? R.drawable.bg_chat_send_btn : R.drawable.bg_input_area);
            chip.setTextColor(active ? -1 : -10788746);
            chip.setTypeface(Typeface.DEFAULT, active ? 1 : 0);
            // Each chip's listener is given its own index i, so one listener class serves all four
            // tabs.
            chip.setOnClickListener(new DispatchClickListener(this, i, 1));
            this.tabBar.addView(chip);
        }
        this.refreshLayout.setColorSchemeResources(2131034154);
        this.refreshLayout.setOnRefreshListener(new CallbackRouter(7, this));
        this.loadMoreButton.setOnClickListener(new ButtonClickListener(this, 1));

        // Called last because reload uses refreshLayout, rewardContainer and loadMoreButton, which
        // are null until the findViewById calls above have run.
        reload();
    }

    /**
     * Returns "" when the key is absent or holds JSON null, so callers can compare or display it
     * without null checks.
     */
    public static String optString(String key, JsonObject obj) {
        return (!obj.has(key) || obj.get(key).isJsonNull()) ? "" : obj.get(key).getAsString();
    }

    public final void loadData() {
        // Each call rebuilds the shift and incentive area from scratch, so calling it again after
        // a tab change or new data leaves no stale cards.
        this.shiftContainer.removeAllViews();
        // The peak-shift section only appears on the first (active) tab and only once shift data
        // is present.
        if (this.selectedTab == 0 && this.shiftsData != null) {
            JsonArray shifts = this.shiftsData.has("shifts") ? this.shiftsData.getAsJsonArray("shifts") : new JsonArray();
            // mySignup is null when the key is missing or explicitly JSON null, which makes every
            // shift show as not signed up.
            JsonObject mySignup = (this.shiftsData.has("mySignup") && !this.shiftsData.get("mySignup").isJsonNull()) ? this.shiftsData.getAsJsonObject("mySignup") : null;
            float d = getResources().getDisplayMetrics().density;

            TextView header = new TextView(this);
            header.setText("高峰班次报名（窗口内完成订单加奖）");
            header.setTextColor(-15065815);
            header.setTextSize(14.0f);
            header.setTypeface(Typeface.DEFAULT, 1);
            int gap = (int) (8.0f * d);
            header.setPadding(0, gap, 0, (int) (d * 6.0f));
            EmojiUtils.setLeftIcon(header, R.drawable.gig_ic_alert, 15);
            this.shiftContainer.addView(header);
            for (int i = 0; i < shifts.size(); i++) {
                JsonObject s = shifts.get(i).getAsJsonObject();
                String id = s.get("id").getAsString();
                String name = s.has("name") ? s.get("name").getAsString() : id;
                int startHour = s.has("startHour") ? s.get("startHour").getAsInt() : 0;
                int endHour = s.has("endHour") ? s.get("endHour").getAsInt() : 0;
                int bonus = s.has("bonusPerOrder") ? s.get("bonusPerOrder").getAsInt() : 0;
                int cap = s.has("dailyCap") ? s.get("dailyCap").getAsInt() : 0;
                // A shift counts as signed up only when its id equals mySignup's shiftId, so at
                // most the matching shift cards change state.
                boolean signed = mySignup != null && id.equals(mySignup.has("shiftId") ? mySignup.get("shiftId").getAsString() : "");
                // The completed count is read only for the signed-up shift; other cards show 0.
                int count = (!signed || !mySignup.has("count")) ? 0 : mySignup.get("count").getAsInt();

                LinearLayout card = new LinearLayout(this);
                card.setOrientation(1);
                card.setBackgroundResource(R.drawable.bg_card);
                int pad = (int) (12.0f * d);
                card.setPadding(pad, pad, pad, pad);
                LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(-1, -2);
                cp.bottomMargin = (int) (10.0f * d);
                card.setLayoutParams(cp);

                TextView t = new TextView(this);
                // Hours are not zero-padded, e.g. startHour 9, endHour 11, bonus 3, cap 20 gives
                // "9:00-11:00" followed by the +¥3 bonus and the 20-order cap.
                t.setText(name + "  " + startHour + ":00-" + endHour + ":00  ·  每单 +¥" + bonus + "（当日封顶 " + cap + " 单）");
                t.setTextColor(-15065815);
                t.setTextSize(14.0f);
                t.setTypeface(Typeface.DEFAULT, 1);
                card.addView(t);

                TextView status = new TextView(this);
                if (signed) {
                    status.setText(StringFormatter.concat("已报名 · 今日已完成 ", count, "/", cap, " 单，封顶内每单加奖 ¥").append(bonus).toString());
                    status.setTextColor(-12929719);
                } else {
                    status.setText("未报名：窗口内完成订单每单加奖 ¥" + bonus + "，多劳多得");
                    status.setTextColor(-9011564);
                }
                status.setTextSize(12.0f);
                status.setPadding(0, (int) (4.0f * d), 0, gap);
                card.addView(status);

                TextView btn = new TextView(this);
                btn.setGravity(17);
                btn.setText(signed ? "今日已报名" : "立即报名");
                btn.setTextColor(signed ? -9011564 : -1);
                btn.setTextSize(13.0f);
                btn.setPadding(0, gap, 0, gap);
                btn.setBackgroundResource(signed ? R.drawable.bg_input_area : R.drawable.bg_chat_send_btn);
                // A signed-up shift's button gets no listener and is neither clickable nor
                // focusable, so only unsigned shifts can start a signup with their id.
                btn.setClickable(!signed);
                btn.setFocusable(!signed);
                if (!signed) {
                    btn.setOnClickListener(new ActionClickListener2(12, this, id));
                }
                card.addView(btn);

                this.shiftContainer.addView(card);
            }
        }
        if (this.statusData != null) {
            String key = statusKeys[this.selectedTab];
            // A missing key or a non-array value becomes an empty array, which leads to the
            // empty-state message below.
            JsonArray items = (this.statusData.has(key) && this.statusData.get(key).isJsonArray()) ? this.statusData.getAsJsonArray(key) : new JsonArray();
            if (items.size() == 0) {

                // 1 only on the first tab with a non-empty shifts array; it chooses the message
                // saying shift bonuses still apply instead of "no active incentives" (tab 0) or
                // the generic text (other tabs).
                int capA = (this.selectedTab != 0 || this.shiftsData == null || !this.shiftsData.has("shifts") || !this.shiftsData.get("shifts").isJsonArray() || this.shiftsData.getAsJsonArray("shifts").size() <= 0) ? 0 : 1;
                TextView empty = new TextView(this);
                empty.setText(capA != 0 ? "暂无额外冲单活动\n上面的高峰班次奖励照常生效，报名后按单加奖" : this.selectedTab == 0 ? "当前没有进行中的冲单活动\n新活动上线后会第一时间通知你" : "暂无相关活动");
                empty.setGravity(17);
                empty.setTextColor(-9011564);
                empty.setTextSize(13.0f);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
                lp.topMargin = (int) (40.0f * getResources().getDisplayMetrics().density);
                empty.setLayoutParams(lp);
                this.shiftContainer.addView(empty);
                // Returns early, so an empty status list shows only the message after any shift
                // cards.
                return;
            }
            for (JsonElement el : items) {
                // Non-object entries are skipped rather than failing the whole list.
                if (!el.isJsonObject()) {
                    continue;
                }
                JsonObject item = el.getAsJsonObject();
                // Inflated with the container as parent but not attached, so its layout params fit
                // the container; it is added only after all fields are filled.
                View card2 = LayoutInflater.from(this).inflate(R.layout.item_active_task, (ViewGroup) this.shiftContainer, false);
                // Any kind other than "perOrder", including a missing one (optString gives ""), is
                // drawn as a tiered incentive.
                boolean isPerOrder = "perOrder".equals(optString("kind", item));

                TextView kind = (TextView) card2.findViewById(R.id.card_kind);
                kind.setText(isPerOrder ? "单单补贴" : "阶梯冲单");
                EmojiUtils.setLeftIcon(kind, isPerOrder ? R.drawable.gig_ic_status_good : R.drawable.gig_ic_clock, 14);

                TextView title = (TextView) card2.findViewById(R.id.card_title);
                title.setText(optString("title", item));
                TextView statusKind = (TextView) card2.findViewById(R.id.card_status);
                // The label follows the selected tab's key, not a field of the item; any key
                // outside the first three falls to the ended style.
                switch (statusKeys[this.selectedTab]) {
                    case "active":
                        statusKind.setText("进行中");
                        statusKind.setTextColor(-16736642);
                        EmojiUtils.setLeftIcon(statusKind, R.drawable.gig_ic_alert, 13);
                        break;
                    case "upcoming":
                        statusKind.setText("即将开始");
                        statusKind.setTextColor(-5211630);
                        EmojiUtils.setLeftIcon(statusKind, R.drawable.gig_ic_alert, 13);
                        break;
                    case "paused":
                        statusKind.setText("已暂停");
                        statusKind.setTextColor(-9011564);
                        break;
                    default:
                        statusKind.setText("已结束");
                        statusKind.setTextColor(-9011564);
                        break;
                }
                TextView time = (TextView) card2.findViewById(R.id.card_time);
                // startAt and endAt are read without presence checks and used as epoch
                // milliseconds.
                time.setText(this.dateFormat.format(new Date(item.get("startAt").getAsLong())) + " ~ " + this.dateFormat.format(new Date(item.get("endAt").getAsLong())));
                EmojiUtils.setLeftIcon(time, R.drawable.gig_ic_alert, 13);
                TextView scopeText = (TextView) card2.findViewById(R.id.card_scope);
                StringBuilder scope = new StringBuilder();
                JsonObject scopeObj = (item.has("scope") && item.get("scope").isJsonObject()) ? item.getAsJsonObject("scope") : null;
                if (scopeObj != null) {
                    if (scopeObj.has("cat1Ids") && scopeObj.getAsJsonArray("cat1Ids").size() > 0) {
                        StringBuilder catNames = new StringBuilder();
                        List<Category> cats = Categories.get();
                        // Each category id is resolved against the cached category list; an
                        // unknown id is shown as its number, e.g. ids 3 and 99 with only 3 named
                        // give the name of 3, "、", then "99".
                        for (JsonElement idEl : scopeObj.getAsJsonArray("cat1Ids")) {
                            int cid = idEl.getAsInt();
                            String cn = String.valueOf(cid);
                            for (Category c : cats) {
                                // The loop does not stop at a match, so if ids repeat the last
                                // matching name wins.
                                if (c.id == cid) {
                                    cn = c.name;
                                }
                            }
                            if (catNames.length() > 0) {
                                catNames.append("、");
                            }
                            catNames.append(cn);
                        }
                        scope.append(catNames).append(" 类目");
                    }
                    if (scopeObj.has("timeSlots") && scopeObj.getAsJsonArray("timeSlots").size() > 0) {
                        StringBuilder slots = new StringBuilder();
                        for (JsonElement sEl : scopeObj.getAsJsonArray("timeSlots")) {
                            JsonObject seg = sEl.getAsJsonObject();
                            if (slots.length() > 0) {
                                slots.append("、");
                            }
                            // Slot start and end strings are shown as given, joined by "~" and
                            // separated by "、".
                            slots.append(seg.get("start").getAsString()).append("~").append(seg.get("end").getAsString());
                        }
                        // " · " is inserted only when an earlier part exists, so the scope never
                        // starts with a separator.
                        if (scope.length() > 0) {
                            scope.append(" · ");
                        }
                        scope.append("时段 ").append(slots);
                    }
                    if (scopeObj.has("area") && scopeObj.get("area").isJsonObject()) {
                        if (scope.length() > 0) {
                            scope.append(" · ");
                        }
                        // The radius is appended as a double, so 3 km is shown as "3.0".
                        scope.append("指定区域 ").append(scopeObj.getAsJsonObject("area").get("radiusKm").getAsDouble()).append("km 内");
                    }
                }
                // With no scope object, or one with no usable parts, the card reads as covering
                // all categories and all times.
                scopeText.setText(scope.length() == 0 ? "全类目 · 全时段" : scope.toString());
                EmojiUtils.setLeftIcon(scopeText, R.drawable.gig_ic_shift, 13);
                JsonObject progress = item.has("progress") ? item.getAsJsonObject("progress") : null;
                double earnedToday = (progress != null && progress.has("earnedToday")) ? progress.get("earnedToday").getAsDouble() : 0.0d;
                TextStyler.setAmountText(earnedToday, "今日已得 ¥", (TextView) card2.findViewById(R.id.card_earned_today));
                LinearLayout tierList = (LinearLayout) card2.findViewById(R.id.card_tier_list);
                TextView count2 = (TextView) card2.findViewById(R.id.card_count_summary);
                TextView rule = (TextView) card2.findViewById(R.id.card_rule_text);
                float d2 = getResources().getDisplayMetrics().density;
                if (isPerOrder) {
                    double perReward = item.has("perReward") ? item.get("perReward").getAsDouble() : 0.0d;
                    int dailyCap = item.has("dailyCap") ? item.get("dailyCap").getAsInt() : 0;
                    int doneToday = (progress == null || !progress.has("perOrderToday")) ? 0 : progress.get("perOrderToday").getAsInt();
                    rule.setText("每完成 1 笔符合范围的订单，立即奖励 ¥" + UiHelper.formatAmount(perReward) + "；每日最多 " + dailyCap + " 单");
                    // Marks the cap once today's count reaches the daily limit, e.g. 5 done with a
                    // cap of 5 gives "5/5 单（已封顶）".
                    count2.setText("今日已领取 " + doneToday + "/" + dailyCap + " 单" + (doneToday >= dailyCap ? "（已封顶）" : ""));
                    count2.setVisibility(View.VISIBLE);
                } else {
                    // The rule text lists every tier from the item's "tiers" on its own line,
                    // whereas the tier rows below come from the progress object's "tiers".
                    StringBuilder ruleSb = new StringBuilder("今日内累计完成指定订单，阶梯奖励当日最高档补差：");
                    JsonArray tiers = item.has("tiers") ? item.getAsJsonArray("tiers") : new JsonArray();
                    for (JsonElement te : tiers) {
                        JsonObject tr = te.getAsJsonObject();
                        ruleSb.append("\n· 完成 ").append(tr.get("need").getAsInt()).append(" 单奖 ¥").append(UiHelper.formatAmount(tr.get("reward").getAsDouble()));
                    }
                    rule.setText(ruleSb.toString().trim());
                    // Tier rows are only drawn when progress carries its own tier array; otherwise
                    // the list stays empty and only the rule text shows.
                    if (progress != null && progress.has("tiers")) {
                        int doneTodayC = progress.has("doneToday") ? progress.get("doneToday").getAsInt() : 0;
                        for (JsonElement pe : progress.getAsJsonArray("tiers")) {
                            JsonObject pt = pe.getAsJsonObject();
                            int need = pt.get("need").getAsInt();
                            boolean hit = pt.has("hit") && pt.get("hit").getAsBoolean();
                            boolean claimed = pt.has("claimed") && pt.get("claimed").getAsBoolean();
                            TextView tl = new TextView(this);
                            tl.setTextSize(12.0f);
                            tl.setPadding(0, (int) (5.0f * d2), 0, 0);
                            int icon = 0;
                            // Claimed takes precedence over hit: a claimed tier is green with its
                            // own icon, a hit but unclaimed tier is green bold, and any other tier
                            // is grey.
                            if (claimed) {
                                tl.setTextColor(-16736642);
                                icon = 2131165666;
                            } else if (hit) {
                                tl.setTextColor(-16736642);
                                tl.setTypeface(Typeface.DEFAULT_BOLD);
                                icon = R.drawable.gig_ic_shift;
                            } else {
                                tl.setTextColor(-9011564);
                                // Pending tiers get an icon only once at least one order is done
                                // today.
                                if (doneTodayC > 0) {
                                    icon = 2131165711;
                                }
                            }
                            // The suffix follows the same precedence, e.g. need 10 with hit true
                            // and claimed false reads "完成 10 单  →  ¥", the formatted reward, then
                            // "（待结算到账）".
                            tl.setText(TextStyler.concat("完成 ", need, " 单  →  ¥").append(UiHelper.formatAmount(pt.get("reward").getAsDouble())).append(claimed ? "（已到账）" : hit ? "（待结算到账）" : "").toString());
                            if (icon != 0) {
                                EmojiUtils.setLeftIcon(tl, icon, 14);
                            }
                            tierList.addView(tl);
                        }
                    }
                }
                // The card is added only after all its fields are set, so a half-filled card is
                // never visible.
                this.shiftContainer.addView(card2);
            }
        }
    }
}
