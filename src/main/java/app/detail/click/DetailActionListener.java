/*
 * Handles taps on the order detail page's action buttons, with the constructor-fixed action code
 * choosing the branch that runs on each click. Some branches only call one of DetailActivity's
 * dialog or chat methods. Others build a dialog or bottom sheet in code and hand its views to
 * listeners and to an Api.run callback that fills or submits them later. In those branches, the
 * sheet or dialog is shown before its request is issued, so the user sees a loading state or an
 * empty status row until the callback runs.
 */
package app.detail.click;

import android.app.AlertDialog;
import app.sheet.SheetDialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.click.ActionClickListener2;
import app.grab.DialogShowListener;
import app.support.ActionClickListener;
import app.support.DialogUtils;
import app.support.EmojiUtils;
import app.support.RatingClickListener;
import app.ui.dispatch.TextStyler;
import app.ui.util.UiHelper;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

/**
 * 订单详情页按钮点击处理，按 actionCode 分派到 DetailActivity 的对应操作。
 */
public final class DetailActionListener implements View.OnClickListener {

    /**
     * Page the listener acts on; it supplies dpToPx for sizing and the order used in the chat and
     * confirm branches.
     */
    public final DetailActivity activity;
    /**
     * Fixed per instance; codes 0 to 19 each have a branch, and any other value, including
     * negatives, falls to the default chat-with-publisher branch.
     */
    public final int actionCode;

    public DetailActionListener(DetailActivity activity, int actionCode) {
        this.activity = activity;
        this.actionCode = actionCode;
    }

    @Override
    public void onClick(View v) {
        final DetailActivity a = activity;
        switch (actionCode) {
            case 0: {
                // 实时跟踪师傅进度弹层：状态行 + 地图按钮 + 刷新
                AlertDialog dF = new AlertDialog.Builder(a).create();
                // Tapping outside closes the tracking dialog, which also drops the views the
                // refresh listener and the status callback still hold.
                dF.setCanceledOnTouchOutside(true);
                LinearLayout lF = TextStyler.createLayout(a, LinearLayout.VERTICAL);
                lF.setPadding(a.dpToPx(20), a.dpToPx(16), a.dpToPx(20), a.dpToPx(16));

                TextView tvLabelF = new TextView(a);
                tvLabelF.setText("实时跟踪师傅进度");
                tvLabelF.setTextSize(17);
                tvLabelF.setTextColor(0xFF1A1D29);
                tvLabelF.setTypeface(Typeface.DEFAULT_BOLD);
                EmojiUtils.setLeftIcon(tvLabelF, com.zennerix.demo.R.drawable.ui_ic_title_eye, 20);
                lF.addView(tvLabelF);

                // The row is added empty; it is passed to StatusCallback and to the refresh
                // listener, which are the only code here that fills it.
                LinearLayout rowF = new LinearLayout(a);
                rowF.setOrientation(LinearLayout.HORIZONTAL);
                rowF.setGravity(Gravity.CENTER_VERTICAL);
                // Arguments -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each child spans the
                // dialog width and takes only its own height.
                LinearLayout.LayoutParams lpF = new LinearLayout.LayoutParams(-1, -2);
                lpF.topMargin = a.dpToPx(16);
                rowF.setLayoutParams(lpF);
                lF.addView(rowF);

                // The status text is left blank here and is set once the progress request answers.
                TextView tvStatus = new TextView(a);
                tvStatus.setTextSize(14);
                tvStatus.setTextColor(0xFF5B6076);
                LinearLayout.LayoutParams lpSt = new LinearLayout.LayoutParams(-1, -2);
                lpSt.topMargin = a.dpToPx(16);
                tvStatus.setLayoutParams(lpSt);
                lF.addView(tvStatus);

                // 查看地图按钮
                TextView tvMapBtn = new TextView(a);
                tvMapBtn.setText("打开师傅位置地图（实时路线）");
                tvMapBtn.setTextSize(14);
                tvMapBtn.setTextColor(0xFFFFFFFF);
                tvMapBtn.setGravity(Gravity.CENTER);
                tvMapBtn.setPadding(a.dpToPx(12), a.dpToPx(12), a.dpToPx(12), a.dpToPx(12));
                tvMapBtn.setClickable(true);
                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.RECTANGLE);
                gd.setColor(0xFF00C49A);
                gd.setCornerRadius(a.dpToPx(12));
                tvMapBtn.setBackground(gd);
                LinearLayout.LayoutParams lpMB = new LinearLayout.LayoutParams(-1, -2);
                lpMB.topMargin = a.dpToPx(12);
                tvMapBtn.setLayoutParams(lpMB);
                // The map button's listener gets the dialog itself, so it can act on or close the
                // dialog together with opening the map.
                tvMapBtn.setOnClickListener(new ActionClickListener2(7, a, dF));
                lF.addView(tvMapBtn);

                // 刷新进度
                TextView tvRefresh = new TextView(a);
                tvRefresh.setText("刷新（5 秒自动更新）");
                EmojiUtils.setLeftIcon(tvRefresh, com.zennerix.demo.R.drawable.ui_ic_title_refresh, 14);
                tvRefresh.setTextSize(12);
                tvRefresh.setTextColor(0xFF00C49A);
                tvRefresh.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams lpR = new LinearLayout.LayoutParams(-1, -2);
                lpR.topMargin = a.dpToPx(12);
                tvRefresh.setLayoutParams(lpR);
                tvRefresh.setClickable(true);
                tvRefresh.setFocusable(true);
                // The refresh listener gets the same row, status text, dialog and title as the
                // initial load, so a refresh updates the views already on screen instead of
                // building new ones.
                tvRefresh.setOnClickListener(new ActionClickListener(a, rowF, tvStatus, dF, tvLabelF, 6));
                lF.addView(tvRefresh);

                dF.setView(lF);
                dF.show();
                // The rounded dialog background goes on the content layout, not the window.
                lF.setBackgroundResource(com.zennerix.demo.R.drawable.ui_bg_dialog);
                // Clearing the window background to transparent leaves only the layout's own
                // background visible. The progress request starts just after this, with
                // StatusCallback holding rowF and tvStatus for the result.
                if (dF.getWindow() != null) dF.getWindow().setBackgroundDrawable(new ColorDrawable(0));

                // 加载师傅进度
                Api.run(new DetailOrderRequest(a, 5), new StatusCallback(a, rowF, tvStatus));
                break;
            }

            case 1: {
                // No UI is shown before this request. AssuranceCallback handles the result.
                Api.run(new DetailOrderRequest(a, 3), new AssuranceCallback(a));
                break;
            }

            case 2: {
                // 发票记录弹层：先显示加载中，再查询
                SheetDialog invoiceSheet = new SheetDialog(a);
                LinearLayout lvInv = TextStyler.createLayout(a, LinearLayout.VERTICAL);
                lvInv.setPadding(a.dpToPx(20), a.dpToPx(16), a.dpToPx(20), a.dpToPx(24));
                invoiceSheet.setContentView(lvInv);
                // The show listener receives the sheet and code 2, so it can adjust the sheet once
                // it is on screen.
                invoiceSheet.setOnShowListener(new DialogShowListener(invoiceSheet, 2));

                // 加载中占位
                lvInv.removeAllViews();
                // A spinner and a grey "querying" line fill the sheet first, so it opens with
                // content before any invoice data exists.
                lvInv.addView(LoadingViews.createSpinner(a));
                lvInv.addView(LoadingViews.createText(a, "正在查询发票记录…", 0xFF767E94, 13));
                invoiceSheet.show();

                // InvoiceLoadCallback holds the same layout and sheet, so it can swap the
                // placeholder for the records or close the sheet when the query returns.
                Api.run(new DetailOrderRequest(a, 1), new InvoiceLoadCallback(lvInv, a, invoiceSheet));
                break;
            }

            case 3: {
                // 评价用户（5 星 + 服务标签）
                String[] serviceTags = {"沟通顺畅", "按时守约", "需求明确", "态度友好", "支付爽快"};
                // One flag per tag, all false at first, so a rating sent without touching any tag
                // carries no tags.
                boolean[] tagSelected = new boolean[serviceTags.length];
                // The score lives in a one-element array so the star listeners can change it and
                // the submit listener reads the current value; it starts at 5.
                final int[] ratingScore = {5};

                AlertDialog dR = new AlertDialog.Builder(a).create();

                LinearLayout lR = TextStyler.createLayout(a, LinearLayout.VERTICAL);
                lR.setPadding(a.dpToPx(20), a.dpToPx(16), a.dpToPx(20), a.dpToPx(16));

                TextView tvLabelR = new TextView(a);
                tvLabelR.setText("评价用户");
                tvLabelR.setTextSize(17);
                tvLabelR.setTextColor(0xFF1A1D29);
                tvLabelR.setTypeface(Typeface.DEFAULT_BOLD);
                EmojiUtils.setLeftIcon(tvLabelR, com.zennerix.demo.R.drawable.ui_ic_title_star, 20);
                lR.addView(tvLabelR);

                // 5 颗星，默认全部点亮
                LinearLayout rowStars = TextStyler.createLayout(a, LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams lpStars = new LinearLayout.LayoutParams(-1, -2);
                lpStars.topMargin = a.dpToPx(12);
                rowStars.setLayoutParams(lpStars);
                lR.addView(rowStars);

                // The array is filled as the loop creates the stars, so every listener holds the
                // full set once the dialog is shown, and each tap can recolour all five stars.
                final TextView[] stars = new TextView[5];
                for (int i = 0; i < 5; i++) {
                    TextView s = new TextView(a);
                    s.setText("★");
                    s.setTextSize(28);
                    // A star is orange when its index is below the score and grey otherwise; with
                    // the initial score 5, indexes 0 to 4 are all below 5, so all five start lit.
                    s.setTextColor(i < ratingScore[0] ? 0xFFF79009 : 0xFFC0C4D4);
                    s.setGravity(Gravity.CENTER);
                    // Zero width with weight 1 splits the row into five equal parts.
                    s.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1));
                    s.setClickable(true);
                    s.setFocusable(true);
                    final int idx = i;
                    // Each listener gets its own index plus the shared score and star array; what
                    // score a tap sets is decided inside RatingClickListener.
                    s.setOnClickListener(new RatingClickListener(ratingScore, idx, stars, 2));
                    stars[i] = s;
                    rowStars.addView(s);
                }

                // 标签
                LinearLayout rowTags = TextStyler.createLayout(a, LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams lpTags = new LinearLayout.LayoutParams(-1, -2);
                lpTags.topMargin = a.dpToPx(12);
                rowTags.setLayoutParams(lpTags);
                lR.addView(rowTags);

                // The hint is added after the tag row, so it appears below the tags, because
                // children stack in addView order.
                TextView tvTagHint = new TextView(a);
                TextStyler.styleText(tvTagHint, "选择服务标签（可多选）", 12, 0xFF767E94);
                tvTagHint.setPadding(0, a.dpToPx(2), 0, a.dpToPx(2));
                lR.addView(tvTagHint);

                for (int i = 0; i < serviceTags.length; i++) {
                    TextView tg = new TextView(a);
                    tg.setText(serviceTags[i]);
                    tg.setTextSize(12);
                    tg.setTextColor(0xFF5B6076);
                    tg.setBackgroundResource(com.zennerix.demo.R.drawable.ui_bg_amount_chip);
                    tg.setPadding(a.dpToPx(8), a.dpToPx(4), a.dpToPx(8), a.dpToPx(4));
                    LinearLayout.LayoutParams lpTg = new LinearLayout.LayoutParams(-2, -2);
                    // Only tags after the first get a start margin, so the first tag lines up with
                    // the row edge.
                    if (i > 0) lpTg.setMarginStart(a.dpToPx(8));
                    lpTg.topMargin = a.dpToPx(8);
                    tg.setLayoutParams(lpTg);
                    tg.setClickable(true);
                    tg.setFocusable(true);
                    final int tagIdx = i;
                    // Each toggle flips its own slot in tagSelected and restyles its own chip.
                    tg.setOnClickListener(new ToggleClickListener(tagIdx, 1, tagSelected, tg));
                    rowTags.addView(tg);
                }

                // 提交
                TextView tvSend = new TextView(a);
                tvSend.setText("提交评价");
                tvSend.setGravity(Gravity.CENTER);
                tvSend.setTextColor(0xFFFFFFFF);
                tvSend.setTextSize(14);
                tvSend.setBackgroundResource(com.zennerix.demo.R.drawable.ui_bg_button);
                tvSend.setPadding(0, a.dpToPx(12), 0, a.dpToPx(12));
                LinearLayout.LayoutParams lpSend = new LinearLayout.LayoutParams(-1, -2);
                lpSend.topMargin = a.dpToPx(16);
                tvSend.setLayoutParams(lpSend);
                tvSend.setClickable(true);
                tvSend.setFocusable(true);
                // The submit listener reads the shared flags, tag names and score at tap time, so
                // it sends whatever the user has chosen by then, together with the dialog to
                // close.
                tvSend.setOnClickListener(new ActionClickListener(a, tagSelected, serviceTags, ratingScore, dR, 5));
                lR.addView(tvSend);

                dR.setView(lR);
                dR.show();
                lR.setBackgroundResource(com.zennerix.demo.R.drawable.ui_bg_dialog);
                if (dR.getWindow() != null) dR.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                break;
            }

            case 4: {
                // Codes 4 and 5 lead to the same call, with no preset argument.
                activity.showPriceChangeDialog(null);
                break;
            }

            case 5: {
                activity.showPriceChangeDialog(null);
                break;
            }

            case 6: {
                // Starts the pickup-and-start flow on the page; no dialog is built here.
                activity.confirmPickupAndStart();
                break;
            }

            case 7: {
                // 联系接单人
                Order con = activity.order;
                // Opens the chat with the accepter's openid and nick, keyed by the order id; this
                // reads order.accepter directly.
                activity.openChat(con.accepter.openid, con.accepter.nick, con.id);
                break;
            }

            case 8: {
                // 确认接单 — 二次确认弹层，列出报酬、时间与上门地点
                StringBuilder msgTaker = new StringBuilder("确认接下这一单？");
                // Each detail line is added only when its field is set, e.g. a reward and a
                // location with no date give two bullet lines and no time line.
                if (activity.order.reward != null) {
                    msgTaker.append("\n· 报酬：¥").append(UiHelper.formatAmount(activity.order.reward));
                }
                if (activity.order.date != null && !activity.order.date.isEmpty()) {
                    msgTaker.append("\n· 时间：").append(activity.order.date);
                    // The start time is shown only under a non-empty date, and the end time only
                    // after a start time. With a date and a start time but an empty end time, the
                    // line reads "date start" with no tilde.
                    if (activity.order.startTime != null && !activity.order.startTime.isEmpty()) {
                        msgTaker.append(" ").append(activity.order.startTime);
                        if (activity.order.endTime != null && !activity.order.endTime.isEmpty()) {
                            msgTaker.append("~").append(activity.order.endTime);
                        }
                    }
                }
                if (activity.order.location != null && !activity.order.location.isEmpty()) {
                    msgTaker.append("\n· 上门：").append(activity.order.location);
                }
                msgTaker.append("\n\n接单后请尽快联系用户沟通服务细节。");
                // The message dialog gets no second button label and the false flag;
                // DetailActionRunnable with code 8 is passed as its action for the confirm button.
                DialogUtils.showMessageDialog(a, "🧾", "确认抢单", msgTaker.toString(),
                    "确认接单", null, false,
                    new DetailActionRunnable(a, 8));
                break;
            }

            case 9: {
                // Codes 9 and 10 both open the same bid dialog.
                activity.showBidDialog();
                break;
            }

            case 10: {
                activity.showBidDialog();
                break;
            }

            case 11: {
                // Opens the refund reason choices on the page.
                activity.showRefundReasons();
                break;
            }

            case 12: {
                activity.showServiceDialog();
                break;
            }

            case 13: {
                // Codes 13 and 14 both open the evidence picker.
                activity.showEvidencePicker();
                break;
            }

            case 14: {
                activity.showEvidencePicker();
                break;
            }

            case 15: {
                // Codes 15 and 16 call the same refund decision method, differing only in the
                // boolean passed: false for 15 and true for 16.
                activity.showRefundDecision(false);
                break;
            }

            case 16: {
                activity.showRefundDecision(true);
                break;
            }

            case 17: {
                // Codes 17 and 18 differ only in the boolean given to showCancelDialog.
                activity.showCancelDialog(false);
                break;
            }

            case 18: {
                activity.showCancelDialog(true);
                break;
            }

            // The dispute input opens with empty text and no suggestion list; PhotoPickListener
            // with code 0 receives what the user enters.
            case 19: {
                // 申请平台介入
                DialogUtils.showInputWithSuggestions(a,
                    "⚖️ 申请平台介入",
                    "说明争议经过与诉求，客服将依据订单、聊天记录等凭证仲裁",
                    "", null,
                    new PhotoPickListener(a, 0));
                break;
            }

            default: {
                // 联系发单人
                Order toContact = activity.order;
                // Any unmatched code opens a chat with the order's publisher, keyed by the order
                // id.
                activity.openChat(toContact.publisher.openid, toContact.publisher.nick, toContact.id);
                break;
            }
        }
    }
}
