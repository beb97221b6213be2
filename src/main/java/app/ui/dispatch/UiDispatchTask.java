/*
 * Runs one small UI action chosen by an integer kind, using a target and an argument whose types
 * depend on that kind. run switches on kind and casts both objects to the types that branch
 * expects. The branch then updates views, starts an Api request paired with a callback, or
 * schedules more work. A mismatch between kind and the objects passed fails with a
 * ClassCastException when the task runs. Kinds with no case of their own, such as 3 and 9, fall to
 * the default branch, which treats target as a NearbyWorkersHolder. Three branches rebuild a
 * WorkerCenterActivity container from JSON (earnings, reward and punishment records, appeals),
 * each clearing it first and then appending views in a fixed order.
 */
package app.ui.dispatch;

import app.net.ActionRequest;
import app.net.AppealCallback;
import app.net.WorkerCenterClickListener;
import app.net.WorkerEarningsBinder;
import app.net.PunishmentsBinder;
import app.net.ToastTask;
import app.net.AppealsBinder;
import app.net.WorkerCallback;
import app.net.ShopCallback;

import app.click.ApiRequest;
import app.click.CancelOrderRequest;
import app.click.LoginHints;

import app.action.AddressCallback;

import app.compat.AsyncHandlers;

import app.detail.click.ExtraItemCallback;
import app.detail.click.MaterialCallback;
import app.detail.click.SelectWorkerCallback;

import app.fonts.TypefaceReceiver;

import app.food.callback.FoodOrdersCallback;

import app.grab.HallFragment;

import app.groupbuy.ApiRequestWithCount;
import app.groupbuy.CouponCallback;

import app.order.NearbyWorkersHolder;

import app.strictmode.PolicyViolationException;

import app.support.EmojiUtils;
import app.support.OrderRequest;

import app.ui.messages.ConversationHolder;

import app.ui.util.UiHelper;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.SpecialEffectsController;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Bid;
import com.zennerix.app.model.Conversation;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.address.AddressesActivity;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.food.FoodOrdersActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyCouponsActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyHomeActivity;
import com.zennerix.app.ui.my.ShopActivity;
import com.zennerix.app.ui.my.WorkerCenterActivity;
import com.zennerix.app.ui.orders.NearbyWorkersMapActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Random;

/**
 * Immutable carrier for one deferred action: the three final fields are set once in the
 * constructor and read only by run, so one instance always performs the same branch on the same
 * objects.
 */
public final class UiDispatchTask implements Runnable {
    /**
     * Selects the switch branch in run and fixes the runtime types that target and argument must
     * have for that branch.
     */
    public final int kind;
    /**
     * Receiver of the action: an activity, fragment, binder, holder, view or callback, depending
     * on kind.
     */
    public final Object target;
    /**
     * Payload for the action, such as an id string, a JSON object, a model object or a list;
     * several branches cast it without a null check.
     */
    public final Object argument;

    /**
     * Stores the three values unchecked; a wrong pairing of kind and types only fails later,
     * inside run.
     */
    public UiDispatchTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Each branch returns on its own, so at most one action runs per call; no branch falls through
     * into the next case.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            // Kind 0 wraps a Runnable so that the target's afterRun hook runs after it.
            case 0:
                ScopedRunnable scopedRunnable = (ScopedRunnable) this.target;
                Runnable runnable = (Runnable) this.argument;
                // The finally block calls afterRun even when runnable.run throws, and the
                // exception still propagates to the caller afterwards.
                try {
                    runnable.run();
                    return;
                } finally {
                    scopedRunnable.afterRun();
                }
            // Hands the loaded Typeface in argument to the receiver in target.
            case 1:
                ((TypefaceReceiver) this.target).onTypefaceLoaded((Typeface) this.argument);
                return;
            // Marks the running transition complete, then logs at level 2 (Log.VERBOSE) only when
            // that tag is loggable, so the string is built only when it will be logged.
            case 2:
                androidx.fragment.app.RunningTransition transitionInfo = (androidx.fragment.app.RunningTransition) this.target;
                SpecialEffectsController.Operation operation = (SpecialEffectsController.Operation) this.argument;
                transitionInfo.complete();
                if (Log.isLoggable("FragmentManager", 2)) {
                    Log.v("FragmentManager", "Transition for operation " + operation + " has completed");
                }
                return;
            // Logs the violation with the tag from target and then rethrows it, so the thread
            // running this task ends with that exception.
            case 4:
                String tag = (String) this.target;
                PolicyViolationException policyViolationException = (PolicyViolationException) this.argument;
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + tag, policyViolationException);
                throw policyViolationException;
            // Schedules a ProfileWriteTask for the context in argument after a randomized delay.
            case 5:
                Context context = (Context) this.argument;
                Handler handler;
                // Both branches post to the main looper, so ProfileWriteTask always runs on the main
                // thread.
                if (Build.VERSION.SDK_INT >= 28) {
                    handler = AsyncHandlers.create(Looper.getMainLooper());
                } else {
                    handler = new Handler(Looper.getMainLooper());
                }
                // Math.max(1000, 1) is 1000, so jitter falls in 0..999 and the task fires between
                // 5000 and 5999 ms later; for example a jitter of 250 gives a delay of 5250 ms.
                int jitter = new Random().nextInt(Math.max(1000, 1));
                handler.postDelayed(new ProfileWriteTask(context, 1), jitter + 5000);
                return;
            // Passes argument to the callback in target through Api.deliver.
            case 6:
                Api.deliver((Api.Cb) this.target, this.argument);
                return;
            // Copies the download link in argument to the clipboard and then shows a tip asking
            // the user to paste it into a browser.
            case 7:
                Context copyContext = (Context) this.target;
                String url = (String) this.argument;
                ClipboardManager clipboard = (ClipboardManager) copyContext.getSystemService("clipboard");
                // getSystemService can return null; in that case nothing is copied, but the tip on
                // the next step is still shown.
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("app_download", url));
                }
                UiHelper.showErrorTip(copyContext, "链接已复制，请粘贴到浏览器打开下载");
                return;
            // Cancels an update download only if one is flagged as started; otherwise the task
            // does nothing.
            case 8:
                View view = (View) this.target;
                Activity activity = (Activity) this.argument;
                // The flag is cleared before the buttons are reset and the tip shown, so a second
                // run of the same task finds it false and shows no second tip.
                if (MainActivity.hasStartedUpdate) {
                    MainActivity.hasStartedUpdate = false;
                    MainActivity.resetUpdateButtons(view);
                    UiHelper.showErrorTip(activity, "已取消下载");
                    return;
                }
                return;
            // Sends a request built from the address id with code 1, and an AddressCallback tied
            // to the same activity receives the result.
            case 10:
                AddressesActivity addressesActivity = (AddressesActivity) this.target;
                String addressId = (String) this.argument;
                Api.run(new ApiRequest(addressId, 1), new AddressCallback(addressesActivity));
                return;
            // Swaps the two views: the image is removed from layout (GONE) and the text is shown
            // in its place.
            case 11:
                ImageView imageView = (ImageView) this.target;
                TextView textView = (TextView) this.argument;
                imageView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                return;
            // Builds an OrderRequest of type 2 from the detail page and the chosen bid;
            // SelectWorkerCallback receives the response for the same page.
            case 12:
                DetailActivity detailActivity = (DetailActivity) this.target;
                Bid bid = (Bid) this.argument;
                Api.run(new OrderRequest(2, detailActivity, bid), new SelectWorkerCallback(detailActivity));
                return;
            // Same pattern as the bid branch, with type 4 and the material item, and
            // MaterialCallback receiving the result.
            case 13:
                DetailActivity detailForMaterial = (DetailActivity) this.target;
                Order.Material material = (Order.Material) this.argument;
                Api.run(new OrderRequest(4, detailForMaterial, material), new MaterialCallback(detailForMaterial));
                return;
            // Same pattern with type 5 and the extra item, and ExtraItemCallback receiving the
            // result.
            case 14:
                DetailActivity detailForExtra = (DetailActivity) this.target;
                Order.ExtraItem extraItem = (Order.ExtraItem) this.argument;
                Api.run(new OrderRequest(5, detailForExtra, extraItem), new ExtraItemCallback(detailForExtra));
                return;
            // Cancels the food order whose id is in argument, passing a fixed reason text and code
            // 2; FoodOrdersCallback on the same activity handles the reply.
            case 15:
                FoodOrdersActivity foodOrdersActivity = (FoodOrdersActivity) this.target;
                String foodOrderId = (String) this.argument;
                Api.run(new CancelOrderRequest(foodOrderId, "用户取消订单", 2), new FoodOrdersCallback(foodOrdersActivity));
                return;
            // Reads the coupon's "id" through GroupBuyHomeActivity.optString and sends it with
            // code 8; CouponCallback on the coupons page handles the reply.
            case 16:
                GroupBuyCouponsActivity groupBuyCouponsActivity = (GroupBuyCouponsActivity) this.target;
                JsonObject coupon = (JsonObject) this.argument;
                Api.run(new ApiRequest(GroupBuyHomeActivity.optString("id", coupon), 8), new CouponCallback(groupBuyCouponsActivity));
                return;
            case 17:
                HallFragment orderGrabFragment = (HallFragment) this.target;
                String loginHint = (String) this.argument;
                // The hint is shown only when isAdded() returns true; otherwise the task does nothing.
                if (orderGrabFragment.isAdded()) {
                    LoginHints.showLoginHint(orderGrabFragment.requireActivity(), loginHint);
                    return;
                }
                return;
            // Fills two header views of the conversation's activity from the peer nick: one gets
            // the full nick, the other a one-character badge.
            case 18:
                ConversationHolder conversationHolder = (ConversationHolder) this.target;
                Conversation conversation = (Conversation) this.argument;
                // The badge is the first UTF-16 character of the trimmed nick, so "  Ab " gives
                // "A"; a nick that is empty or only spaces gives the fixed fallback character. The
                // nick is dereferenced directly, so peer and nick must be non-null.
                BaseActivity baseActivity = conversationHolder.activity;
                ((TextView) baseActivity.findViewById(2131232071)).setText(conversation.peer.nick);
                ((TextView) baseActivity.findViewById(2131231339)).setText(conversation.peer.nick.trim().isEmpty() ? "对" : conversation.peer.nick.trim().substring(0, 1));
                return;
            // Sends the shop item JSON with count 1 through ApiRequestWithCount; ShopCallback on
            // the same activity handles the reply.
            case 19:
                ShopActivity shopActivity = (ShopActivity) this.target;
                JsonObject shopItem = (JsonObject) this.argument;
                Api.run(new ApiRequestWithCount(shopItem, 1), new ShopCallback(shopActivity));
                return;
            // Sends the id in argument with code 17; WorkerCallback on the worker center page
            // handles the reply.
            case 20:
                WorkerCenterActivity workerCenterActivity = (WorkerCenterActivity) this.target;
                String targetId = (String) this.argument;
                Api.run(new ApiRequest(targetId, 17), new WorkerCallback(workerCenterActivity));
                return;
            // Rebuilds the earnings page. Order: stats card, optional sandbox note, then either
            // the empty message or a title followed by one row per completed order.
            case 21:
                WorkerEarningsBinder workerEarningsBinder = (WorkerEarningsBinder) this.target;
                JsonObject earnings = (JsonObject) this.argument;
                WorkerCenterActivity earningsPage = workerEarningsBinder.activity;
                // Clearing first means repeated deliveries replace the previous content instead of
                // stacking duplicate cards and rows.
                earningsPage.container.removeAllViews();
                // "list" and "stats" are read without presence checks, and the stats fields below
                // are read with get(...).getAs*, so the payload must carry totalDone, totalEarn,
                // monthDone and monthEarn.
                JsonArray doneList = earnings.getAsJsonArray("list");
                JsonObject stats = earnings.getAsJsonObject("stats");
                // Inflated with attachToRoot false so the container's layout params apply, then
                // added explicitly after its fields are filled.
                View statsView = LayoutInflater.from(earningsPage).inflate(2131427413, (ViewGroup) earningsPage.container, false);
                ((TextView) statsView.findViewById(2131232242)).setText(String.valueOf(stats.get("totalDone").getAsInt()));
                ((TextView) statsView.findViewById(2131232243)).setText("¥".concat(UiHelper.formatAmount(stats.get("totalEarn").getAsDouble())));
                ((TextView) statsView.findViewById(2131232058)).setText(String.valueOf(stats.get("monthDone").getAsInt()));
                ((TextView) statsView.findViewById(2131232059)).setText("¥".concat(UiHelper.formatAmount(stats.get("monthEarn").getAsDouble())));
                earningsPage.container.addView(statsView);
                // Unlike the required stats, the sandbox fields are optional and default to 0 when
                // absent.
                int sandboxDone = stats.has("sandboxDone") ? stats.get("sandboxDone").getAsInt() : 0;
                double sandboxEarn = stats.has("sandboxEarn") ? stats.get("sandboxEarn").getAsDouble() : 0.0d;
                // The note appears when either sandbox value is positive; for example 2 orders
                // with 0.0 earned still shows it, with the count 2 and a formatted zero amount.
                if (sandboxDone > 0 || sandboxEarn > 0.0d) {
                    TextView sandboxNote = new TextView(earningsPage);
                    sandboxNote.setText(TextStyler.concat("另有演示单 ", sandboxDone, " 笔 ¥").append(UiHelper.formatAmount(sandboxEarn)).append("，模拟支付虚拟记账，不计入已结算、不可提现").toString());
                    sandboxNote.setTextSize(12.0f);
                    sandboxNote.setTextColor(Color.parseColor("#767E94"));
                    LinearLayout.LayoutParams sandboxParams = new LinearLayout.LayoutParams(-1, -2);
                    // Margins go through earningsPage.dp, so 16 and 8 are density-independent
                    // sizes, and the note spans the full width (-1 is MATCH_PARENT).
                    sandboxParams.setMargins(earningsPage.dp(16.0f), earningsPage.dp(8.0f), earningsPage.dp(16.0f), 0);
                    sandboxNote.setLayoutParams(sandboxParams);
                    earningsPage.container.addView(sandboxNote);
                }
                // With an empty list the stats card and any sandbox note stay in place, and
                // showEmpty adds the empty-state message after them; no title is added.
                if (doneList.size() == 0) {
                    earningsPage.showEmpty("还没有完成的订单");
                    return;
                }
                TextView doneTitle = new TextView(earningsPage);
                doneTitle.setText("全部完成订单");
                doneTitle.setTextSize(15.0f);
                doneTitle.getPaint().setFakeBoldText(true);
                doneTitle.setTextColor(Color.parseColor("#1A1D29"));
                LinearLayout.LayoutParams doneTitleParams = new LinearLayout.LayoutParams(-2, -2);
                doneTitleParams.setMargins(earningsPage.dp(16.0f), earningsPage.dp(16.0f), 0, earningsPage.dp(10.0f));
                doneTitle.setLayoutParams(doneTitleParams);
                earningsPage.container.addView(doneTitle);
                // Each row needs title, settlement, doneAt and id; mode is optional, and only the
                // exact value "bid" selects the bidding label, otherwise the fixed-price label is
                // used.
                for (int i = 0; i < doneList.size(); i++) {
                    JsonObject doneOrder = doneList.get(i).getAsJsonObject();
                    View doneRow = LayoutInflater.from(earningsPage).inflate(2131427457, (ViewGroup) earningsPage.container, false);
                    ((TextView) doneRow.findViewById(2131232231)).setText(doneOrder.get("title").getAsString());
                    ((TextView) doneRow.findViewById(2131232018)).setText("¥".concat(UiHelper.formatAmount(doneOrder.get("settlement").getAsDouble())));
                    // One view in this shared row layout is hidden for earnings rows.
                    doneRow.findViewById(2131232118).setVisibility(View.GONE);
                    ((TextView) doneRow.findViewById(2131232226)).setText(WorkerCenterActivity.formatTime(doneOrder.get("doneAt").getAsLong()));
                    ((TextView) doneRow.findViewById(2131232057)).setText((doneOrder.has("mode") && "bid".equals(doneOrder.get("mode").getAsString())) ? "竞价" : "一口价");
                    // Each row gets its own listener carrying that order's id with mode 0, so a
                    // tap acts on the row's own order.
                    String orderId = doneOrder.get("id").getAsString();
                    doneRow.setOnClickListener(new WorkerCenterClickListener(earningsPage, orderId, 0));
                    earningsPage.container.addView(doneRow);
                }
                return;
            // Reports a failed earnings load on the binder's activity with the message from
            // argument.
            case 22:
                WorkerCenterActivity.onLoadFailed(((WorkerEarningsBinder) this.target).activity, (String) this.argument);
                return;
            // Rebuilds the rewards and punishments page: the summary card comes first, then the
            // empty message, or a title and one row per record.
            case 23:
                PunishmentsBinder punishmentsBinder = (PunishmentsBinder) this.target;
                JsonObject records = (JsonObject) this.argument;
                WorkerCenterActivity recordsPage = punishmentsBinder.activity;
                recordsPage.container.removeAllViews();
                JsonArray recordList = records.getAsJsonArray("list");
                JsonObject summary = records.getAsJsonObject("summary");
                View summaryView = LayoutInflater.from(recordsPage).inflate(2131427414, (ViewGroup) recordsPage.container, false);
                double totalPunish;
                // summary may be missing; totalPunish falls back to 0 when summary is null, the
                // key is absent, the value is JSON null or it cannot be read as a number.
                if (summary != null && summary.has("totalPunish") && !summary.get("totalPunish").isJsonNull()) {
                    try {
                        totalPunish = summary.get("totalPunish").getAsDouble();
                    } catch (Exception ignored) {
                        totalPunish = 0.0d;
                    }
                } else {
                    totalPunish = 0.0d;
                }
                // punishCount is read through optInt with a default of 0, and summary may be null
                // at this point.
                int punishCount = WorkerCenterActivity.optInt(summary, "punishCount", 0);
                TextView rewardTotalView = (TextView) summaryView.findViewById(2131232153);
                // totalReward uses the same three fallbacks to 0 as totalPunish.
                double totalReward = 0.0d;
                if (summary != null && summary.has("totalReward") && !summary.get("totalReward").isJsonNull()) {
                    try {
                        totalReward = summary.get("totalReward").getAsDouble();
                    } catch (Exception ignored) {
                        totalReward = 0.0d;
                    }
                }
                // The reward total is shown with the "+¥" prefix through TextStyler.setAmountText.
                TextStyler.setAmountText(totalReward, "+¥", rewardTotalView);
                ((TextView) summaryView.findViewById(2131232154)).setText("共 " + WorkerCenterActivity.optInt(summary, "rewardCount", 0) + " 次");
                ((TextView) summaryView.findViewById(2131232108)).setText((!(totalPunish > 0.0d) ? "¥" : "-¥").concat(UiHelper.formatAmount(Math.abs(totalPunish))));
                ((TextView) summaryView.findViewById(2131232109)).setText("共 " + punishCount + " 次");
                // Punishment rows in the card are shown if either the amount or the count is
                // positive; a count of 2 with amount 0 still shows them.
                int hasPunish = (totalPunish > 0.0d || punishCount > 0) ? 1 : 0;
                // 0 and 8 are View.VISIBLE and View.GONE.
                summaryView.findViewById(2131231653).setVisibility(hasPunish != 0 ? 0 : 8);
                summaryView.findViewById(2131231654).setVisibility(hasPunish != 0 ? 0 : 8);
                ((TextView) summaryView.findViewById(2131232159)).setText("申诉中 " + WorkerCenterActivity.optInt(summary, "pendingAppeal", 0) + " · 已撤销 " + WorkerCenterActivity.optInt(summary, "revokedCount", 0) + " · 可申诉 " + WorkerCenterActivity.optInt(summary, "appealableCount", 0));
                recordsPage.container.addView(summaryView);
                // As on the earnings page, the summary card stays in place and only the list part
                // is replaced by the empty message.
                if (recordList.size() == 0) {
                    recordsPage.showEmpty("暂无奖惩记录");
                    return;
                }
                TextView allTitle = new TextView(recordsPage);
                allTitle.setText("全部记录");
                allTitle.setTextSize(15.0f);
                allTitle.getPaint().setFakeBoldText(true);
                allTitle.setTextColor(Color.parseColor("#1A1D29"));
                LinearLayout.LayoutParams allTitleParams = new LinearLayout.LayoutParams(-2, -2);
                allTitleParams.setMargins(recordsPage.dp(16.0f), recordsPage.dp(16.0f), 0, recordsPage.dp(10.0f));
                allTitle.setLayoutParams(allTitleParams);
                recordsPage.container.addView(allTitle);
                // Each record must carry type, ts, amount and, for non-reward records, id; title,
                // desc, creditDelta, revoked and appealStatus are optional.
                for (int i = 0; i < recordList.size(); i++) {
                    JsonObject record = recordList.get(i).getAsJsonObject();
                    View recordRow = LayoutInflater.from(recordsPage).inflate(2131427480, (ViewGroup) recordsPage.container, false);
                    // Only the exact type "reward" counts as a reward; any other type, including
                    // an unknown one, is treated as a punishment for colour, label and appeal
                    // controls.
                    boolean isReward = "reward".equals(record.get("type").getAsString());
                    ((TextView) recordRow.findViewById(2131232231)).setText(WorkerCenterActivity.optString("title", "", record));
                    ((TextView) recordRow.findViewById(2131231947)).setText(WorkerCenterActivity.optString("desc", "", record));
                    ((TextView) recordRow.findViewById(2131232226)).setText(WorkerCenterActivity.formatTime(record.get("ts").getAsLong()));
                    // The sign prefix comes from amount while the colour comes from the type, so
                    // the two are independent: a reward of -3 shows "-¥" plus the formatted 3, in
                    // green.
                    double amount = record.get("amount").getAsDouble();
                    TextView amountView = (TextView) recordRow.findViewById(2131231888);
                    amountView.setText((amount >= 0.0d ? "+¥" : "-¥").concat(UiHelper.formatAmount(Math.abs(amount))));
                    amountView.setTextColor(isReward ? Color.parseColor("#009E7E") : Color.parseColor("#F5365C"));
                    TextView typeView = (TextView) recordRow.findViewById(2131232248);
                    typeView.setText(isReward ? "奖励" : "处罚");
                    typeView.setTextColor(isReward ? Color.parseColor("#009E7E") : Color.parseColor("#F5365C"));
                    TextView creditView = (TextView) recordRow.findViewById(2131231933);
                    // The credit line is hidden at 0; a delta of 5 shows "+5" in green and -5
                    // shows "-5" in red, because a negative number already prints its own minus
                    // sign.
                    int creditDelta = WorkerCenterActivity.optInt(record, "creditDelta", 0);
                    if (creditDelta != 0) {
                        creditView.setVisibility(View.VISIBLE);
                        creditView.setText("信誉分 " + (creditDelta > 0 ? "+" : "") + creditDelta);
                        creditView.setTextColor(Color.parseColor(creditDelta > 0 ? "#009E7E" : "#F5365C"));
                    } else {
                        creditView.setVisibility(View.GONE);
                    }
                    TextView appealStatusView = (TextView) recordRow.findViewById(2131231892);
                    TextView appealButton = (TextView) recordRow.findViewById(2131230869);
                    // Both appeal views start hidden, so reward rows and pending punishments end
                    // with neither shown.
                    appealStatusView.setVisibility(View.GONE);
                    appealButton.setVisibility(View.GONE);
                    if (!isReward) {
                        String recordId = record.get("id").getAsString();
                        // A revoked value that is JSON null or not a boolean counts as not
                        // revoked.
                        boolean revoked = false;
                        if (record.has("revoked") && !record.get("revoked").isJsonNull()) {
                            try {
                                revoked = record.get("revoked").getAsBoolean();
                            } catch (Exception ignored) {
                                revoked = false;
                            }
                        }
                        String appealStatus = WorkerCenterActivity.optString("appealStatus", "none", record);
                        // Order matters: revoked wins over any appeal status, so a revoked record
                        // shows only its status text and no appeal button.
                        if (revoked) {
                            appealStatusView.setVisibility(View.VISIBLE);
                            appealStatusView.setText("已撤销");
                            appealStatusView.setTextColor(Color.parseColor("#009E7E"));
                        } else if ("pending".equals(appealStatus)) {
                            appealStatusView.setVisibility(View.VISIBLE);
                            appealStatusView.setText("申诉中");
                            appealStatusView.setTextColor(Color.parseColor("#D97706"));
                        } else if ("reject".equals(appealStatus)) {
                            appealStatusView.setVisibility(View.VISIBLE);
                            appealStatusView.setText("已驳回");
                            appealStatusView.setTextColor(Color.parseColor("#F5365C"));
                            appealButton.setVisibility(View.VISIBLE);
                            appealButton.setText("再次申诉");
                            // A rejected appeal gets a retry button with listener mode 1; a
                            // pending appeal gets a status and no button.
                            appealButton.setOnClickListener(new WorkerCenterClickListener(recordsPage, recordId, 1));
                        } else {
                            // Any other status, including the default "none", gets the first-time
                            // appeal button with listener mode 2.
                            appealButton.setVisibility(View.VISIBLE);
                            appealButton.setText("申诉");
                            appealButton.setOnClickListener(new WorkerCenterClickListener(recordsPage, recordId, 2));
                        }
                    }
                    recordsPage.container.addView(recordRow);
                }
                return;
            // Reports a failed punishments load on the binder's activity.
            case 24:
                PunishmentsBinder punishmentsErrorBinder = (PunishmentsBinder) this.target;
                String punishError = (String) this.argument;
                WorkerCenterActivity.onLoadFailed(punishmentsErrorBinder.activity, punishError);
                return;
            // Shows the message in argument as a tip on the ToastTask's activity.
            case 25:
                ToastTask toastTask = (ToastTask) this.target;
                String toastMessage = (String) this.argument;
                UiHelper.showErrorTip(toastTask.activity, toastMessage);
                return;
            // Reports a failed appeals load on the binder's activity.
            case 26:
                AppealsBinder appealsErrorBinder = (AppealsBinder) this.target;
                String appealsError = (String) this.argument;
                WorkerCenterActivity.onLoadFailed(appealsErrorBinder.activity, appealsError);
                return;
            // Rebuilds the appeals page. The fixed tip comes first, then the empty message or a
            // summary card, a title and one row per appeal, and finally an unread request when
            // unread is positive.
            case 27:
                AppealsBinder appealsBinder = (AppealsBinder) this.target;
                JsonObject appeals = (JsonObject) this.argument;
                WorkerCenterActivity appealsPage = appealsBinder.activity;
                appealsPage.container.removeAllViews();
                JsonArray appealList = appeals.getAsJsonArray("list");
                // A missing or non-object summary becomes an empty JsonObject, so the optInt reads
                // below fall back to their defaults instead of failing on null.
                JsonObject appealSummary = (appeals.has("summary") && appeals.get("summary").isJsonObject()) ? appeals.getAsJsonObject("summary") : new JsonObject();
                int unread = WorkerCenterActivity.optInt(appeals, "unread", 0);
                // The tip is added before the list is checked, so it appears even when there are
                // no appeals.
                TextView appealTip = new TextView(appealsPage);
                appealTip.setText("对处罚结果有异议？可在「奖惩」页点击处罚记录的「申诉」按钮提交申请，平台将在 1-3 个工作日内处理。");
                EmojiUtils.setLeftIcon(appealTip, 2131165709, 14);
                appealTip.setTextColor(Color.parseColor("#5B6076"));
                appealTip.setTextSize(12.0f);
                appealTip.setPadding(appealsPage.dp(16.0f), appealsPage.dp(14.0f), appealsPage.dp(16.0f), appealsPage.dp(14.0f));
                appealTip.setBackgroundColor(Color.parseColor("#E8FCF7"));
                LinearLayout.LayoutParams appealTipParams = new LinearLayout.LayoutParams(-1, -2);
                appealTipParams.setMargins(appealsPage.dp(12.0f), appealsPage.dp(12.0f), appealsPage.dp(12.0f), 0);
                appealTip.setLayoutParams(appealTipParams);
                appealsPage.container.addView(appealTip);
                if (appealList.size() == 0) {
                    appealsPage.showEmpty("暂无申诉记录");
                    // The unread request is also sent on the empty path; in both paths it is sent
                    // only after the page has been built.
                    if (unread > 0) {
                        Api.run(new ActionRequest(9), new AppealCallback());
                        return;
                    }
                    return;
                }
                // Unlike the other pages, the summary card is added only when the list is
                // non-empty.
                View appealSummaryView = LayoutInflater.from(appealsPage).inflate(2131427412, (ViewGroup) appealsPage.container, false);
                ((TextView) appealSummaryView.findViewById(2131231890)).setText(String.valueOf(WorkerCenterActivity.optInt(appealSummary, "pending", 0)));
                ((TextView) appealSummaryView.findViewById(2131231889)).setText(String.valueOf(WorkerCenterActivity.optInt(appealSummary, "pass", 0)));
                ((TextView) appealSummaryView.findViewById(2131231891)).setText(String.valueOf(WorkerCenterActivity.optInt(appealSummary, "reject", 0)));
                TextView unreadView = (TextView) appealSummaryView.findViewById(2131232249);
                // For example unread 3 shows a badge reading 3 followed by the fixed suffix; at 0
                // the badge is hidden.
                if (unread > 0) {
                    unreadView.setVisibility(View.VISIBLE);
                    unreadView.setText(unread + " 条新结果");
                } else {
                    unreadView.setVisibility(View.GONE);
                }
                appealsPage.container.addView(appealSummaryView);
                TextView appealTitle = new TextView(appealsPage);
                appealTitle.setText("申诉记录");
                appealTitle.setTextSize(15.0f);
                appealTitle.getPaint().setFakeBoldText(true);
                appealTitle.setTextColor(Color.parseColor("#1A1D29"));
                LinearLayout.LayoutParams appealTitleParams = new LinearLayout.LayoutParams(-2, -2);
                appealTitleParams.setMargins(appealsPage.dp(16.0f), appealsPage.dp(16.0f), 0, appealsPage.dp(10.0f));
                appealTitle.setLayoutParams(appealTitleParams);
                appealsPage.container.addView(appealTitle);
                // Each appeal must carry ts, and id when its status is pending; the other fields
                // have defaults.
                for (int i = 0; i < appealList.size(); i++) {
                    JsonObject appeal = appealList.get(i).getAsJsonObject();
                    View appealRow = LayoutInflater.from(appealsPage).inflate(2131427450, (ViewGroup) appealsPage.container, false);
                    ((TextView) appealRow.findViewById(2131232144)).setText(WorkerCenterActivity.optString("reason", "", appeal));
                    ((TextView) appealRow.findViewById(2131232226)).setText(WorkerCenterActivity.formatTime(appeal.get("ts").getAsLong()));
                    // round defaults to 1, and the round label appears only from the second appeal
                    // on, for example round 2.
                    int round = WorkerCenterActivity.optInt(appeal, "round", 1);
                    TextView roundView = (TextView) appealRow.findViewById(2131232157);
                    if (round > 1) {
                        roundView.setVisibility(View.VISIBLE);
                        roundView.setText("第 " + round + " 次申诉");
                    } else {
                        roundView.setVisibility(View.GONE);
                    }
                    ((TextView) appealRow.findViewById(2131232223)).setText(WorkerCenterActivity.optString("targetTitle", "处罚记录", appeal));
                    // Parts are joined with " · ": amount 20, delta -5 and revoked give "处罚 ¥20 ·
                    // 信誉分 -5 · 已撤销". With no parts the row shows "无金额处罚".
                    StringBuilder targetDetail = new StringBuilder();
                    int targetAmount = WorkerCenterActivity.optInt(appeal, "targetAmount", 0);
                    if (targetAmount > 0) {
                        targetDetail.append("处罚 ¥");
                        targetDetail.append(targetAmount);
                    }
                    int targetCreditDelta = WorkerCenterActivity.optInt(appeal, "targetCreditDelta", 0);
                    if (targetCreditDelta != 0) {
                        if (targetDetail.length() > 0) {
                            targetDetail.append(" · ");
                        }
                        targetDetail.append("信誉分 ");
                        targetDetail.append(targetCreditDelta > 0 ? "+" : "");
                        targetDetail.append(targetCreditDelta);
                    }
                    // targetRevoked uses the same null and type fallback to false as the record's
                    // revoked flag.
                    boolean targetRevoked = false;
                    if (appeal.has("targetRevoked") && !appeal.get("targetRevoked").isJsonNull()) {
                        try {
                            targetRevoked = appeal.get("targetRevoked").getAsBoolean();
                        } catch (Exception ignored) {
                            targetRevoked = false;
                        }
                    }
                    if (targetRevoked) {
                        if (targetDetail.length() > 0) {
                            targetDetail.append(" · ");
                        }
                        targetDetail.append("已撤销");
                    }
                    ((TextView) appealRow.findViewById(2131232222)).setText(targetDetail.length() > 0 ? targetDetail.toString() : "无金额处罚");
                    // A missing status counts as "pending"; any value other than "pending" or
                    // "pass" is shown as rejected.
                    String status = WorkerCenterActivity.optString("status", "pending", appeal);
                    TextView statusView = (TextView) appealRow.findViewById(2131232196);
                    if ("pending".equals(status)) {
                        statusView.setText("处理中");
                        statusView.setTextColor(Color.parseColor("#D97706"));
                    } else if ("pass".equals(status)) {
                        statusView.setText("申诉通过");
                        statusView.setTextColor(Color.parseColor("#009E7E"));
                    } else {
                        statusView.setText("已驳回");
                        statusView.setTextColor(Color.parseColor("#F5365C"));
                    }
                    // The result block is shown only when a non-empty result string is present;
                    // the empty default hides it.
                    String result = WorkerCenterActivity.optString("result", "", appeal);
                    if (!result.isEmpty()) {
                        ((TextView) appealRow.findViewById(2131232149)).setText(result);
                        appealRow.findViewById(2131231360).setVisibility(View.VISIBLE);
                    } else {
                        appealRow.findViewById(2131231360).setVisibility(View.GONE);
                    }
                    // Only pending appeals get the action button, wired with the appeal id and
                    // listener mode 3.
                    TextView actionButton = (TextView) appealRow.findViewById(2131231001);
                    if ("pending".equals(status)) {
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setOnClickListener(new WorkerCenterClickListener(appealsPage, appeal.get("id").getAsString(), 3));
                    } else {
                        actionButton.setVisibility(View.GONE);
                    }
                    appealsPage.container.addView(appealRow);
                }
                // Sent after all rows are added, with ActionRequest code 9 and an AppealCallback.
                if (unread > 0) {
                    Api.run(new ActionRequest(9), new AppealCallback());
                    return;
                }
                return;
            // Shows the message in argument as a tip on the WorkerCallback's activity.
            case 28:
                WorkerCallback workerCallback = (WorkerCallback) this.target;
                String workerMessage = (String) this.argument;
                UiHelper.showErrorTip(workerCallback.activity, workerMessage);
                return;
            // Every unlisted kind lands here. The workers list is drawn only if the activity is
            // not released and its map is ready; in any other state this task does nothing.
            default:
                NearbyWorkersHolder nearbyWorkersHolder = (NearbyWorkersHolder) this.target;
                List workers = (List) this.argument;
                if (!nearbyWorkersHolder.activity.released) {
                    NearbyWorkersMapActivity nearbyWorkersMapActivity = nearbyWorkersHolder.activity;
                    if (nearbyWorkersMapActivity.mapReady) {
                        NearbyWorkersMapActivity.showWorkers(nearbyWorkersMapActivity, workers);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
