/*
 * Handles one click on the order detail screen by running the branch picked by a fixed action
 * code. Each instance holds the host DetailActivity and one code, and onClick switches on that
 * code. Some branches call straight into activity methods (finish, callPhone, showReviewDialog,
 * submitOnce). Others build a dialog or sheet on the spot, either inflated from a layout or
 * assembled in code, then hand the entered values to a separate submit listener or callback. Every
 * branch reads the order held on the activity and does not change it, except that the parts dialog
 * resets and replaces a few view and photo fields on the activity before it opens.
 */
package app.detail.click;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.support.ActionClickListener;
import app.support.ActionClickListener2;
import app.support.BackDismissDialog;
import app.support.DialogUtils;
import app.support.EmojiUtils;
import app.support.CallbackRegistry;
import app.support.ListItem;
import app.detail.click.PartSubmitClickListener;
import app.support.PaymentSheet;
import app.support.ReasonAdapter;
import app.ui.dispatch.TextStyler;
import app.ui.util.UiHelper;
import app.click.DialogDismissListener;
import app.sheet.SheetDialog;
import app.util.StringFormatter;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Category;
import com.zennerix.app.model.Order;
import com.zennerix.app.model.PartProduct;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.worker.WorkerProfileActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Click listener that carries its branch as data rather than as a subclass: one class serves many
 * buttons, and the code passed at construction decides what a click does. Codes 0 to 28 have their
 * own branches, and any other value falls to the default branch.
 */
public final class DetailClickListener2
        implements View.OnClickListener {
    /**
     * Fixed at construction; onClick reads it on every click to choose the switch case, so one
     * instance always runs the same branch.
     */
    public final int actionId;
    /**
     * Host screen; every branch reads its order, helpers and fields, or calls its methods.
     */
    public final DetailActivity activity;

    /**
     * Only stores the two arguments; nothing is checked or built until a click arrives.
     */
    public DetailClickListener2(DetailActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    /**
     * The work runs on the UI thread at click time, so every branch reads the order's values as
     * they stand at that moment, not as they were when the listener was made.
     */
    @Override
    public final void onClick(View v) {
        // Local alias for the same activity object; the branches use this alias and the field
        // interchangeably.
        DetailActivity detailActivity = activity;
        // Several codes share behaviour: 1 and 2 both close the screen, 8 and 9 run the same
        // cancel-quote call, 10 and 27 both open the price-change dialog, 14 and 28 both open the
        // after-sales dialog, 17 and 18 both dial the contact number, and 22 and 23 both open the
        // appeal dialog.
        switch (actionId) {
            case 0: {
                // An update is requested only when the activity's address field holds text; when
                // it is null or empty the click does nothing.
                if (activity.address != null && !activity.address.isEmpty()) {
                    activity.requestDetailUpdate(activity.address);
                }
                break;
            }
            case 1: {
                // 关闭页面
                detailActivity.finish();
                break;
            }
            case 2: {
                // 关闭页面
                detailActivity.finish();
                break;
            }
            case 3: {
                // 举报弹窗
                DetailResultCallback callback = new DetailResultCallback(detailActivity, 6);
                // The report dialog, its inflated view and the callback are built anew on every
                // click, so nothing from an earlier report carries over.
                BackDismissDialog reportDialog = new BackDismissDialog(activity);
                View view = LayoutInflater.from(detailActivity).inflate(2131427566, null);
                String[] reasons = new String[]{"\u5783\u573e\u5e7f\u544a", "\u8fdd\u6cd5\u8fdd\u89c4", "\u865a\u5047\u4fe1\u606f", "\u6b3a\u8bc8\u9a97\u94b1", "\u4fe1\u606f\u4fb5\u6743", "\u5176\u4ed6\u539f\u56e0"};
                // Single-slot array used as a shared mutable holder: the reason adapter and the
                // submit listener both receive this same array, so a value the adapter writes is
                // the one the submit listener later reads. It starts at -1, which is outside the
                // index range 0 to 5 of the six-entry reasons array.
                int[] nArray = new int[]{-1};
                RecyclerView recycler = view.findViewById(2131231665);
                // A span count of 3 lays the six reasons out as two rows of three.
                recycler.setLayoutManager(new GridLayoutManager(detailActivity, 3));
                recycler.setAdapter(new ReasonAdapter(detailActivity, nArray, reasons, 1));
                EditText etRptContent = view.findViewById(2131231176);
                TextView btnSubmit = view.findViewById(2131230987);
                // The submit listener gets the same reasons array and index holder the adapter
                // uses, plus the free-text field, the button itself, the dialog and the callback
                // built with code 6, so it can map the chosen index back to a reason string.
                btnSubmit.setOnClickListener(new ActionClickListener2(nArray, callback, reasons, etRptContent, btnSubmit, reportDialog, detailActivity));
                reportDialog.setContentView(view);
                // Dialog settings are applied after setContentView and before show.
                DialogUtils.configureDialog(reportDialog, false);
                reportDialog.show();
                break;
            }
            case 4: {
                // 复制订单号
                ClipboardManager clipboard = (ClipboardManager) detailActivity.getSystemService("clipboard");
                // Copies the order id as plain text labelled "order", then confirms with a toast.
                clipboard.setPrimaryClip(ClipData.newPlainText("order", detailActivity.order.id));
                activity.showToast("\u8ba2\u5355\u53f7\u5df2\u590d\u5236");
                break;
            }
            case 5: {
                // 拨打送达联系电话
                detailActivity.callPhone(detailActivity.order.toPhone);
                break;
            }
            case 6: {
                // 拨打接单人电话
                detailActivity.callPhone(activity.order.accepter.phone);
                break;
            }
            case 7: {
                // 支付弹窗
                Order order = detailActivity.order;
                // The pay sheet opens only when the order and its reward are both non-null;
                // otherwise the click has no effect. Results come back through a callback built
                // with code 7.
                if (order != null && order.reward != null) {
                    PaymentSheet.showPaySheet(activity, order, new DetailResultCallback(detailActivity, 7));
                }
                break;
            }
            case 8: {
                // 取消报价（带单次保护）
                detailActivity.submitOnce(new DetailOrderRequest(detailActivity, 2), new CancelQuoteRequest(activity), "cancel_quote");
                break;
            }
            case 9: {
                // 取消报价
                detailActivity.submitOnce(new DetailOrderRequest(detailActivity, 2), new CancelQuoteRequest(activity), "cancel_quote");
                break;
            }
            case 10: {
                // 调价弹窗
                detailActivity.showPriceChangeDialog(null);
                break;
            }
            case 11: {
                // 确认服务完成
                String confirmMsg = "food".equals(activity.order.bizType) ? (activity.order.settlement == null ? "\u786e\u8ba4\u540e\u5e73\u53f0\u5c06\u6309\u8ba2\u5355\u7ed3\u7b97\u89c4\u5219\u628a\u914d\u9001\u62a5\u916c\u7ed3\u7b97\u7ed9\u63a5\u5355\u5458\u3002\n\u8bf7\u786e\u8ba4\u9910\u54c1\u5df2\u6309\u8981\u6c42\u9001\u8fbe\u3002" : "\u786e\u8ba4\u540e\u5e73\u53f0\u5c06\u628a \u00a5" + UiHelper.formatAmount(activity.order.settlement.doubleValue()) + " \u914d\u9001\u62a5\u916c\u7ed3\u7b97\u7ed9\u63a5\u5355\u5458\u3002\n\u8bf7\u786e\u8ba4\u9910\u54c1\u5df2\u6309\u8981\u6c42\u9001\u8fbe\u3002") : "\u786e\u8ba4\u540e\u5e73\u53f0\u5c06\u628a\u8ba2\u5355\u91d1\u989d \u00a5" + UiHelper.formatAmount(activity.order.reward.doubleValue()) + " \u7ed3\u7b97\u7ed9\u63a5\u5355\u5458\u3002\n\u8bf7\u786e\u8ba4\u670d\u52a1\u5df2\u6309\u8981\u6c42\u5b8c\u6210\u3002";
                // Confirming runs a DetailActionRunnable with code 7; this method does nothing
                // further once the dialog is shown.
                DialogUtils.showMessageDialog(detailActivity, "\u2705", "\u786e\u8ba4\u670d\u52a1\u5df2\u5b8c\u6210", confirmMsg, "\u786e\u8ba4\u5b8c\u6210", null, false, new DetailActionRunnable(detailActivity, 7));
                break;
            }
            case 12: {
                // 申请平台介入
                DialogUtils.showInputWithSuggestions(activity, "\u2696\ufe0f \u7533\u8bf7\u5e73\u53f0\u4ecb\u5165", "\u8bf4\u660e\u4e89\u8bae\u7ecf\u8fc7\u4e0e\u8bc9\u6c42\uff0c\u5ba2\u670d\u5c06\u4f9d\u636e\u8ba2\u5355\u3001\u804a\u5929\u8bb0\u5f55\u7b49\u51ed\u8bc1\u4ef2\u88c1", "", null, new PhotoPickListener(detailActivity, 0));
                break;
            }
            case 13: {
                // 评价弹窗
                detailActivity.showReviewDialog();
                break;
            }
            case 14: {
                // 售后弹窗
                detailActivity.showServiceDialog();
                break;
            }
            case 15: {
                // 私聊发单人
                Order order = activity.order;
                Order.Publisher publisher = order.publisher;
                // The chat opens only when a publisher is present. It passes the publisher's
                // openid and nick together with the order id, so the chat is tied to this order.
                if (publisher != null) {
                    activity.openChat(publisher.openid, publisher.nick, order.id);
                }
                break;
            }
            case 16: {
                // 新增附加服务 / 协商加价弹窗
                Dialog dialog = new Dialog(activity);
                LinearLayout layout = new LinearLayout(activity);
                // Orientation 1 is vertical and -1 is opaque white, so the children stack top to
                // bottom on a white card.
                layout.setOrientation(1);
                layout.setBackgroundColor(-1);
                int p3 = detailActivity.dpToPx(16.0f);
                layout.setPadding(p3, p3, p3, p3);
                TextView tvTitle = new TextView(activity);
                Order od = activity.order;
                // The category pair 1 and 2 switches the wording: an order with cat1Id 1 and
                // cat2Id 2 gets the negotiated-price title and hint, while cat1Id 1 with cat2Id 3
                // gets the additional-service wording. A null order counts as not matching.
                boolean goods = od != null && od.cat1Id == 1 && od.cat2Id == 2;
                tvTitle.setText(goods ? "\u534f\u5546\u52a0\u4ef7" : "\u65b0\u589e\u9644\u52a0\u670d\u52a1");
                tvTitle.setTextSize(17.0f);
                tvTitle.setTypeface(null, 1);
                tvTitle.setTextColor(activity.getColor(2131035116));
                EmojiUtils.setLeftIcon(tvTitle, 2131165713, 20);
                TextView tvTip = new TextView(activity);
                // Shows the current reward so the worker can see the base amount the new item will
                // be added to.
                tvTip.setText("\u5f53\u524d\u8ba2\u5355\u91d1\u989d \u00a5".concat(UiHelper.formatAmount(detailActivity.order.reward.doubleValue())));
                tvTip.setTextSize(12.0f);
                tvTip.setTextColor(activity.getColor(2131035117));
                LinearLayout.LayoutParams tipLp = new LinearLayout.LayoutParams(-1, -2);
                tipLp.topMargin = detailActivity.dpToPx(8.0f);
                tvTip.setLayoutParams(tipLp);
                EditText etItemName = new EditText(activity);
                etItemName.setHint(goods ? "\u52a0\u4ef7\u539f\u56e0\uff08\u5982\uff1a\u6392\u961f\u4eba\u591a/\u5546\u5bb6\u51fa\u9910\u6162\uff09" : "\u9879\u76ee\u540d\u79f0\uff08\u5982\uff1a\u4e0a\u95e8\u8d39/\u5de5\u65f6\u8d39/\u591c\u95f4\u670d\u52a1\u8d39\uff09");
                etItemName.setTextSize(15.0f);
                etItemName.setSingleLine(true);
                LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(-1, -2);
                nameLp.topMargin = detailActivity.dpToPx(16.0f);
                etItemName.setLayoutParams(nameLp);
                EditText etItemAmt = new EditText(activity);
                etItemAmt.setHint("\u91d1\u989d\uff08\u5143\uff09");
                // 8194 is the number input class with the decimal flag, so the field accepts
                // amounts with decimal places.
                etItemAmt.setInputType(8194);
                etItemAmt.setTextSize(15.0f);
                etItemAmt.setSingleLine(true);
                LinearLayout.LayoutParams amtLp = new LinearLayout.LayoutParams(-1, -2);
                amtLp.topMargin = detailActivity.dpToPx(12.0f);
                etItemAmt.setLayoutParams(amtLp);
                TextView tvNotice = new TextView(activity);
                tvNotice.setText("\u52a0\u9879\u63d0\u4ea4\u540e\u7531\u7528\u6237\u786e\u8ba4\u5e76\u652f\u4ed8\uff0c\u6b3e\u9879\u8fdb\u5165\u652f\u4ed8\u673a\u6784\u5206\u8d26\uff0c\u5b8c\u5de5\u786e\u8ba4\u540e\u6309\u65b0\u62a5\u916c\u4e00\u5e76\u7ed3\u7b97\u3002\u8bf7\u5982\u5b9e\u586b\u5199\uff0c\u907f\u514d\u4e89\u8bae\u3002");
                tvNotice.setTextSize(12.0f);
                tvNotice.setTextColor(activity.getColor(2131035115));
                tvNotice.setLineSpacing(2.0f, 1.0f);
                LinearLayout.LayoutParams noticeLp = new LinearLayout.LayoutParams(-1, -2);
                noticeLp.topMargin = detailActivity.dpToPx(12.0f);
                tvNotice.setLayoutParams(noticeLp);
                View btnOk = detailActivity.createLabel("\u63d0\u4ea4\u7ed9\u7528\u6237\u786e\u8ba4", "#FFFFFF", "#00C49A");
                LinearLayout.LayoutParams okLp = new LinearLayout.LayoutParams(-1, -2);
                okLp.topMargin = detailActivity.dpToPx(16.0f);
                btnOk.setLayoutParams(okLp);
                View btnCancel = detailActivity.createLabel("\u53d6\u6d88", "#6B7180", "#F2F3F7");
                LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(-1, -2);
                cancelLp.topMargin = detailActivity.dpToPx(12.0f);
                btnCancel.setLayoutParams(cancelLp);
                // The order of these addView calls fixes the vertical order in the dialog: title,
                // tip, name, amount, notice, then the two buttons.
                layout.addView(tvTitle);
                layout.addView(tvTip);
                layout.addView(etItemName);
                layout.addView(etItemAmt);
                layout.addView(tvNotice);
                layout.addView(btnOk);
                layout.addView(btnCancel);
                btnCancel.setOnClickListener(new DialogDismissListener(dialog, 12));
                // The submit listener receives the live EditText views rather than their text, so
                // it reads whatever was typed at the moment OK is pressed. Mode 1 is passed along
                // with the dialog so the listener can close it.
                btnOk.setOnClickListener(new SubmitClickListener(activity, etItemName, etItemAmt, dialog, 1));
                dialog.setContentView(layout);
                // The window exists only once content is set, hence the null check. A transparent
                // background lets the layout's own white fill show, and the -1/-2 sizes make the
                // dialog full width and as tall as its content.
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    window.setLayout(-1, -2);
                }
                dialog.show();
                break;
            }
            case 17: {
                // 拨打联系电话
                detailActivity.callPhone(detailActivity.order.contact);
                break;
            }
            case 18: {
                // 拨打联系电话
                detailActivity.callPhone(activity.order.contact);
                break;
            }
            case 19: {
                // 费用明细弹窗
                SheetDialog feeSheet = new SheetDialog(activity);
                View root = detailActivity.getLayoutInflater().inflate(2131427433, null);
                feeSheet.setContentView(root);
                TextView tvTime = root.findViewById(2131231223);
                TextView tvPayLabel = root.findViewById(2131231221);
                TextView tvStatus = root.findViewById(2131231219);
                boolean isDone = "done".equals(detailActivity.order.status);
                // Only consulted for a worker looking at an unfinished order, where it picks which
                // of two settlement explanations to show.
                boolean byInst = CallbackRegistry.isEnabled("order_pay");
                // Workers see the reward label, an actual or expected income caption depending on
                // whether status is "done", and a settlement note. Other users see the paid-amount
                // label, with one row of the layout hidden and a note that depends on isPaid().
                if (activity.isWorker) {
                    tvPayLabel.setText("\u670d\u52a1\u62a5\u916c");
                    tvTime.setText(isDone ? "\u5b9e\u9645\u5230\u624b" : "\u9884\u8ba1\u5230\u624b");
                    tvStatus.setText(isDone ? "\u62a5\u916c\u5df2\u7ed3\u7b97\uff0c\u53ef\u5728\u300c\u8d26\u5355\u660e\u7ec6\u300d\u67e5\u770b" : (byInst ? "\u62a5\u916c\u7531\u652f\u4ed8\u673a\u6784\u5206\u8d26\uff0c\u5bf9\u65b9\u786e\u8ba4\u5b8c\u6210\u540e\u6309\u652f\u4ed8\u673a\u6784\u7ed3\u7b97\u89c4\u5219\u5165\u8d26" : "\u62a5\u916c\u7ebf\u4e0b\u7ed3\u7b97\uff0c\u5b8c\u6210\u5e76\u7ecf\u7528\u6237\u786e\u8ba4\u540e\u5f53\u9762\u7ed3\u6e05"));
                } else {
                    tvPayLabel.setText("\u8ba2\u5355\u5b9e\u4ed8");
                    root.findViewById(2131231630).setVisibility(View.GONE);
                    String statusText;
                    if (activity.order.isPaid()) {
                        statusText = "\u5df2\u652f\u4ed8\u91d1\u989d\uff0c\u542b\u5546\u54c1\u3001\u914d\u9001\u6216\u670d\u52a1\u8d39\u7528\uff1b\u63a5\u5355\u5458\u6536\u76ca\u4e0d\u5bf9\u7528\u6237\u5c55\u793a";
                    } else {
                        statusText = "\u5f85\u652f\u4ed8\u91d1\u989d\uff0c\u542b\u5546\u54c1\u3001\u914d\u9001\u6216\u670d\u52a1\u8d39\u7528";
                    }
                    tvStatus.setText(statusText);
                }
                double platformFee = detailActivity.getServiceFee();
                // A null surge fee counts as 0, so the surge row stays hidden.
                double extraAmt = detailActivity.order.surgeFee == null ? 0.0 : activity.order.surgeFee;
                // The base falls back to reward minus platform fee plus tip when no settlement is
                // recorded. For example, reward 50, fee 5 and tip 3 give a base of 48; with a
                // surge fee of 2 the total line shows 50. When settlement is set it replaces this
                // whole sum.
                double baseAmt = activity.order.settlement != null ? activity.order.settlement : activity.order.reward - platformFee + activity.order.tip;
                TextView tvAmount = root.findViewById(2131231220);
                // The header amount differs by role: workers see the reward, others see
                // paidTotal().
                TextStyler.setAmountText(activity.isWorker ? activity.order.reward.doubleValue() : activity.order.paidTotal(), "\u00a5", tvAmount);
                LinearLayout llExtras = root.findViewById(2131231218);
                double extraPaid = activity.order.extraPaid != null ? activity.order.extraPaid : 0.0;
                // The paid-extra row is added only when extraPaid is above 0. Its label counts
                // recorded price changes, using 0 when the list is null, and shows the count only
                // when it is positive. For example, 2 changes add a full-width bracketed "2" to
                // the label. This row does not change the total line.
                if (extraPaid > 0.0) {
                    List<Order.PriceChange> priceChanges = activity.order.priceChanges;
                    int cnt = priceChanges == null ? 0 : priceChanges.size();
                    // The label takes weight 1 with zero width, so it fills the row and pushes the
                    // amount to the right edge.
                    LinearLayout row = TextStyler.createRow(activity, 0);
                    LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(-1, -2);
                    rowLp.topMargin = detailActivity.dpToPx(8.0f);
                    row.setLayoutParams(rowLp);
                    TextView tvLabel = new TextView(activity);
                    tvLabel.setText("\u534f\u5546\u52a0\u4ef7" + (cnt > 0 ? StringFormatter.concat("\uff08", cnt, " \u6b21\uff09") : "") + " \u00b7 \u5df2\u652f\u4ed8");
                    tvLabel.setTextColor(activity.getColor(2131035117));
                    tvLabel.setTextSize(14.0f);
                    tvLabel.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
                    TextView tvValue = new TextView(activity);
                    tvValue.setText("+\u00a5".concat(UiHelper.formatAmount(extraPaid)));
                    tvValue.setTextColor(-16726886);
                    tvValue.setTextSize(14.0f);
                    tvValue.setTypeface(null, 1);
                    row.addView(tvLabel);
                    row.addView(tvValue);
                    llExtras.addView(row);
                }
                // A tip row is added only for a positive tip; tip is a primitive here, so no null
                // check is needed.
                if (detailActivity.order.tip > 0.0) {
                    LinearLayout row = TextStyler.createRow(activity, 0);
                    LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(-1, -2);
                    rowLp.topMargin = detailActivity.dpToPx(8.0f);
                    row.setLayoutParams(rowLp);
                    TextView tvLabel = new TextView(activity);
                    tvLabel.setText("\u63a5\u5355\u5c0f\u8d39 \u00b7 \u5df2\u652f\u4ed8");
                    tvLabel.setTextColor(activity.getColor(2131035117));
                    tvLabel.setTextSize(14.0f);
                    tvLabel.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
                    TextView tvValue = new TextView(activity);
                    tvValue.setText("+\u00a5".concat(UiHelper.formatAmount(detailActivity.order.tip)));
                    tvValue.setTextColor(-16726886);
                    tvValue.setTextSize(14.0f);
                    tvValue.setTypeface(null, 1);
                    row.addView(tvLabel);
                    row.addView(tvValue);
                    llExtras.addView(row);
                }
                View surgeRow = root.findViewById(2131231640);
                if (extraAmt > 0.0) {
                    surgeRow.setVisibility(View.VISIBLE);
                    TextView tvSurge = root.findViewById(2131231225);
                    TextStyler.setAmountText(extraAmt, "+\u00a5", tvSurge);
                } else {
                    surgeRow.setVisibility(View.GONE);
                }
                TextView tvTotal = root.findViewById(2131231222);
                // The total is base plus surge only. The paid-extra row feeds into it only where
                // settlement already includes it, and the tip only through the fallback base.
                tvTotal.setText("\u00a5".concat(UiHelper.formatAmount(baseAmt + extraAmt)));
                feeSheet.show();
                break;
            }
            case 20: {
                // 退款弹窗
                detailActivity.showRefundReasons();
                break;
            }
            case 21: {
                // 协商取消订单
                List<ListItem> items = new ArrayList<>();
                items.add(new ListItem("\ud83e\udd1d", "\u53cc\u65b9\u534f\u5546\u4e00\u81f4\u53d6\u6d88", "\u5df2\u4e0e\u5e08\u5085\u6c9f\u901a\u8fbe\u6210\u4e00\u81f4", 0));
                items.add(new ListItem("\u23f0", "\u5e08\u5085\u65e0\u6cd5\u6309\u65f6\u670d\u52a1", "\u65f6\u95f4/\u5730\u70b9\u65e0\u6cd5\u534f\u8c03", 0));
                items.add(new ListItem("\ud83d\udd04", "\u670d\u52a1\u5185\u5bb9\u53d1\u751f\u53d8\u5316", "\u9700\u6c42\u53d8\u66f4\uff0c\u534f\u5546\u53d6\u6d88\u540e\u91cd\u65b0\u53d1\u5e03", 0));
                items.add(new ListItem("\ud83d\udcdd", "\u5176\u4ed6\u539f\u56e0", "\u8865\u5145\u8bf4\u660e\u5177\u4f53\u60c5\u51b5", 0));
                // The choice result goes to an OptionPickListener built with the same item list
                // and mode 1.
                DialogUtils.showChoiceDialog(detailActivity, "\u534f\u5546\u53d6\u6d88\u8ba2\u5355", "\u5e08\u5085\u540c\u610f\u540e\u6309\u65b9\u6848\u9000\u6b3e\u5e76\u7ed3\u7b97\uff1b\u534f\u5546\u4e0d\u6210\u53ef\u7533\u8bf7\u5e73\u53f0\u4ecb\u5165", items, new OptionPickListener(activity, items, 1));
                break;
            }
            case 22: {
                // 申诉弹窗
                detailActivity.showAppealDialog();
                break;
            }
            case 23: {
                // 申诉弹窗
                detailActivity.showAppealDialog();
                break;
            }
            case 24: {
                // 登记配件/商品费用弹窗
                Order order = detailActivity.order;
                Category.MaterialPolicy policy = order == null ? null : order.materialPolicy;
                // The dialog opens only when the order has a material policy that allows onsite
                // parts. The break at the end of this block leaves the switch, so the toast below
                // runs only when there is no order, no policy, or onsite parts are not allowed.
                if (policy != null && policy.allowsOnsiteParts) {
                    Dialog dialog = new Dialog(activity);
                    LinearLayout layout = new LinearLayout(activity);
                    layout.setOrientation(1);
                    layout.setBackgroundColor(-1);
                    int px12 = detailActivity.dpToPx(16.0f);
                    layout.setPadding(px12, px12, px12, px12);
                    TextView tvTitle = new TextView(activity);
                    boolean onsite = "onsite".equals(policy.mode);
                    boolean customerProvided = "customer".equals(policy.mode);
                    Order od2 = activity.order;
                    boolean goods3 = od2 != null && od2.cat1Id == 1 && od2.cat2Id == 2;
                    // For the category pair 1 and 2 the label is fixed; otherwise it comes from
                    // the policy through labelOrDefault, and that label feeds the title, hints and
                    // submit listener below.
                    String partLabel = goods3 ? "\u5546\u54c1" : DetailActivity.labelOrDefault(policy);
                    // Title choice in order of priority: the goods wording, then the "onsite" mode
                    // wording, then the "customer" mode wording, then a joined phrase built around
                    // the part label for any other mode, including null.
                    tvTitle.setText(goods3 ? "\u767b\u8bb0\u8d2d\u4e70\u5546\u54c1" : (onsite ? "\u767b\u8bb0\u73b0\u573a\u66f4\u6362\u914d\u4ef6" : (customerProvided ? "\u767b\u8bb0\u73b0\u573a\u65b0\u589e\u914d\u4ef6" : TextStyler.joinParts("\u767b\u8bb0", partLabel, "\u8d39\u7528"))));
                    tvTitle.setTextSize(17.0f);
                    tvTitle.setTypeface(null, 1);
                    tvTitle.setTextColor(activity.getColor(2131035116));
                    EmojiUtils.setLeftIcon(tvTitle, 2131165713, 20);
                    TextView tvTip = new TextView(activity);
                    String budgetNote = "";
                    Double goodsBudget;
                    // The budget note is added only for goods orders with a positive budget;
                    // otherwise it stays empty and adds nothing to the tip.
                    if (goods3 && (goodsBudget = activity.order.goodsBudget) != null && goodsBudget > 0.0) {
                        // 商品预算上浮 20% 作为无需协商的实付上限
                        double cap2 = Math.round(activity.order.goodsBudget.doubleValue() * 1.2 * 100.0) / 100.0;
                        budgetNote = "\n\u8ba2\u5355\u5546\u54c1\u9884\u7b97 \u00a5" + UiHelper.formatAmount(activity.order.goodsBudget) + "\uff0c\u5b9e\u4ed8\u8d85\u8fc7 \u00a5" + UiHelper.formatAmount(cap2) + " \u9700\u5148\u4e0e\u7528\u6237\u534f\u5546\u52a0\u4ef7\u3002";
                    }
                    // The goods wording wins; otherwise hintOr receives the policy and a
                    // mode-dependent fallback text. The budget note is appended last and starts
                    // with a newline.
                    tvTip.setText((goods3 ? "\u586b\u5199\u5b9e\u9645\u8d2d\u4e70\u5730\u70b9\u3001\u5546\u54c1\u548c\u5b9e\u4ed8\u91d1\u989d\uff0c\u5e76\u4e0a\u4f20\u5c0f\u7968\uff1b\u7528\u6237\u4ed8\u6b3e\u5e76\u786e\u8ba4\u540e\uff0c\u8d27\u6b3e\u7531\u4f60\u4e0e\u7528\u6237\u76f4\u63a5\u7ed3\u6e05\uff08\u5e73\u53f0\u4e0d\u7ecf\u624b\u8d27\u6b3e\uff09\u3002" : DetailActivity.hintOr(policy, onsite ? "\u68c0\u6d4b\u3001\u4eba\u5de5\u3001\u5e38\u89c4\u5de5\u5177\u548c\u8f85\u6750\u5df2\u542b\u670d\u52a1\u8d39\uff1b\u4ec5\u73b0\u573a\u786e\u8ba4\u9700\u66f4\u6362\u5b9e\u4f53\u4ef6\u65f6\uff0c\u5148\u4e0e\u7528\u6237\u534f\u5546\u54c1\u724c\u3001\u578b\u53f7\u3001\u6570\u91cf\u4e0e\u4ef7\u683c\u518d\u767b\u8bb0" : (customerProvided ? "\u5546\u54c1\u6216\u4e3b\u6750\u7531\u7528\u6237\u51c6\u5907\uff1b\u4ec5\u73b0\u573a\u65b0\u589e\u7684\u5b9e\u4f53\u914d\u4ef6\u53ef\u4e0e\u7528\u6237\u534f\u5546\u54c1\u724c\u3001\u578b\u53f7\u3001\u6570\u91cf\u4e0e\u4ef7\u683c\u540e\u767b\u8bb0" : TextStyler.joinParts("\u4ec5\u5728\u786e\u8ba4\u5b9e\u9645\u4f7f\u7528\u6216\u66f4\u6362", partLabel, "\u540e\u767b\u8bb0\uff1b\u5148\u4e0e\u7528\u6237\u534f\u5546\u54c1\u724c\u3001\u578b\u53f7\u3001\u6570\u91cf\u4e0e\u4ef7\u683c")))) + budgetNote);
                    tvTip.setTextSize(12.0f);
                    tvTip.setTextColor(activity.getColor(2131035117));
                    LinearLayout.LayoutParams tipLp = new LinearLayout.LayoutParams(-1, -2);
                    tipLp.topMargin = detailActivity.dpToPx(8.0f);
                    tvTip.setLayoutParams(tipLp);
                    EditText etPartName = new EditText(activity);
                    etPartName.setHint(goods3 ? "\u5546\u54c1\u540d\u79f0\uff08\u5982\uff1a\u725b\u8089\u9762 2 \u4efd\uff09" : (onsite ? "\u4e0e\u5f53\u524d\u670d\u52a1\u76f8\u7b26\u7684\u5b9e\u4f53\u4ef6\u540d\u79f0" : (customerProvided ? "\u73b0\u573a\u65b0\u589e\u5b9e\u4f53\u914d\u4ef6\u540d\u79f0" : partLabel.concat("\u540d\u79f0"))));
                    etPartName.setTextSize(15.0f);
                    etPartName.setSingleLine(true);
                    LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(-1, -2);
                    nameLp.topMargin = detailActivity.dpToPx(16.0f);
                    etPartName.setLayoutParams(nameLp);
                    EditText etPartPrice = new EditText(activity);
                    etPartPrice.setHint(goods3 ? "\u5b9e\u4ed8\u91d1\u989d\uff08\u5143\uff0c\u4ee5\u5c0f\u7968\u4e3a\u51c6\uff09" : "\u4ef7\u683c\uff08\u5143\uff09");
                    etPartPrice.setInputType(8194);
                    etPartPrice.setTextSize(15.0f);
                    etPartPrice.setSingleLine(true);
                    LinearLayout.LayoutParams priceLp = new LinearLayout.LayoutParams(-1, -2);
                    priceLp.topMargin = detailActivity.dpToPx(12.0f);
                    etPartPrice.setLayoutParams(priceLp);
                    layout.addView(tvTitle);
                    layout.addView(tvTip);
                    LinearLayout linearLayout = new LinearLayout(activity);
                    // Horizontal row (orientation 0) with vertical centring (gravity 16) holding
                    // the step indicator.
                    linearLayout.setOrientation(0);
                    linearLayout.setGravity(16);
                    LinearLayout.LayoutParams stepLp = new LinearLayout.LayoutParams(-1, -2);
                    stepLp.topMargin = detailActivity.dpToPx(12.0f);
                    linearLayout.setLayoutParams(stepLp);
                    String[] steps = new String[]{"\u2460 \u9009\u914d\u4ef6", "\u2461 \u586b\u4ef7\u683c", "\u2462 \u62cd\u7167", "\u2463 \u63d0\u4ea4"};
                    // Builds four equal-weight step chips, and only the first gets the highlighted
                    // colours. The continue at index 3 means a separator is placed only between
                    // chips, giving three separators for four chips.
                    for (int si = 0; si < 4; ++si) {
                        TextView stepView = new TextView(activity);
                        LinearLayout.LayoutParams stepLp2 = new LinearLayout.LayoutParams(0, -2, 1.0f);
                        stepView.setLayoutParams(stepLp2);
                        stepView.setTextSize(11.0f);
                        stepView.setGravity(17);
                        stepView.setPadding(0, detailActivity.dpToPx(6.0f), 0, detailActivity.dpToPx(6.0f));
                        stepView.setText(steps[si]);
                        GradientDrawable stepBg;
                        if (si == 0) {
                            stepView.setTextColor(-1);
                            stepBg = new GradientDrawable();
                            stepBg.setColor(-16726886);
                            stepBg.setCornerRadius(detailActivity.dpToPx(12.0f));
                        } else {
                            stepView.setTextColor(-7433050);
                            stepBg = new GradientDrawable();
                            stepBg.setColor(-1052426);
                            stepBg.setCornerRadius(detailActivity.dpToPx(12.0f));
                        }
                        stepView.setBackground(stepBg);
                        linearLayout.addView(stepView);
                        if (si >= 3) continue;
                        View dot = new View(activity);
                        // The separator is a 4 by 1 dp view, centred (gravity 17) and raised by a
                        // 2 dp bottom margin.
                        LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(detailActivity.dpToPx(4.0f), detailActivity.dpToPx(1.0f));
                        dotLp.gravity = 17;
                        dotLp.setMargins(0, 0, 0, detailActivity.dpToPx(2.0f));
                        dot.setLayoutParams(dotLp);
                        linearLayout.addView(dot);
                    }
                    layout.addView(linearLayout);
                    layout.addView(etPartName);
                    layout.addView(etPartPrice);
                    // Created for every order so the submit listener always gets a non-null field,
                    // but added to the layout only for goods orders.
                    EditText etBuyLoc = new EditText(activity);
                    if (goods3) {
                        etBuyLoc.setHint("\u8d2d\u4e70\u5730\u70b9\uff08\u5728\u54ea\u5bb6\u5e97/\u5e02\u573a\u4e70\u7684\uff09");
                        etBuyLoc.setTextSize(15.0f);
                        etBuyLoc.setSingleLine(true);
                        LinearLayout.LayoutParams locLp = new LinearLayout.LayoutParams(-1, -2);
                        locLp.topMargin = detailActivity.dpToPx(12.0f);
                        etBuyLoc.setLayoutParams(locLp);
                        layout.addView(etBuyLoc);
                    }
                    // Cleared each time the dialog opens, so the activity holds no photo path from
                    // an earlier dialog when this one starts.
                    detailActivity.photoPath = null;
                    LinearLayout photoRow = new LinearLayout(activity);
                    photoRow.setOrientation(0);
                    photoRow.setGravity(16);
                    LinearLayout.LayoutParams photoLp = new LinearLayout.LayoutParams(-1, -2);
                    photoLp.topMargin = detailActivity.dpToPx(12.0f);
                    photoRow.setLayoutParams(photoLp);
                    FrameLayout leftPhotoFrame = new FrameLayout(activity);
                    LinearLayout.LayoutParams leftPhotoLp = new LinearLayout.LayoutParams(detailActivity.dpToPx(72.0f), detailActivity.dpToPx(72.0f));
                    leftPhotoFrame.setLayoutParams(leftPhotoLp);
                    leftPhotoFrame.setBackgroundResource(2131165457);
                    ImageView ivInstallPhoto = new ImageView(activity);
                    FrameLayout.LayoutParams ivLp = new FrameLayout.LayoutParams(detailActivity.dpToPx(34.0f), detailActivity.dpToPx(34.0f), 17);
                    ivInstallPhoto.setLayoutParams(ivLp);
                    ivInstallPhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ivInstallPhoto.setImageResource(2131165649);
                    leftPhotoFrame.addView(ivInstallPhoto);
                    // The new photo image and its frame are stored on the activity, replacing any
                    // earlier ones, so activity code can reach the views of the dialog now open.
                    detailActivity.avatarView = ivInstallPhoto;
                    detailActivity.actionContainer = leftPhotoFrame;
                    // The frame and the hint text take listeners with different codes, 13 and 14.
                    leftPhotoFrame.setOnClickListener(new DetailActionListener(activity, 13));
                    TextView photoHint = new TextView(activity);
                    String photoHintText = goods3 ? "\uff0b \u4e0a\u4f20\u8d2d\u7269\u5c0f\u7968\uff08\u5fc5\u4f20\uff09\n\u62cd\u6e05\u5546\u5bb6\u540d\u79f0\u3001\u91d1\u989d\u548c\u65e5\u671f" : TextStyler.joinParts("\uff0b \u4e0a\u4f20", partLabel, "\u5b9e\u7269\u7167\u7247\uff08\u5fc5\u4f20\uff09\n\u6362\u4e0b\u7684\u65e7\u4ef6\u6216\u65b0\u4ef6\u73b0\u573a\u7167\uff1b\u8017\u6750\u548c\u81ea\u6709\u5de5\u5177\u4e0d\u53ef\u767b\u8bb0");
                    TextStyler.applyRegionColors(photoHint, photoHintText, 12.0f, -10788746);
                    photoHint.setLineSpacing(2.0f, 1.0f);
                    photoHint.setPadding(detailActivity.dpToPx(12.0f), 0, 0, 0);
                    LinearLayout.LayoutParams hintLp = new LinearLayout.LayoutParams(0, -2, 1.0f);
                    photoHint.setLayoutParams(hintLp);
                    photoHint.setOnClickListener(new DetailActionListener(detailActivity, 14));
                    photoRow.addView(leftPhotoFrame);
                    photoRow.addView(photoHint);
                    TextView bizHintTv = new TextView(activity);
                    bizHintTv.setTextSize(12.0f);
                    bizHintTv.setTextColor(-16726886);
                    bizHintTv.setLineSpacing(2.0f, 1.0f);
                    LinearLayout.LayoutParams hintTopLp = new LinearLayout.LayoutParams(-1, -2);
                    hintTopLp.topMargin = detailActivity.dpToPx(8.0f);
                    bizHintTv.setLayoutParams(hintTopLp);
                    // The hint text and the parts list both start hidden.
                    bizHintTv.setVisibility(View.GONE);
                    layout.addView(bizHintTv);
                    LinearLayout partsContainer = new LinearLayout(activity);
                    partsContainer.setOrientation(1);
                    partsContainer.setVisibility(View.GONE);
                    // Add order fixes the layout below the buy-location field: hint, parts list,
                    // then the photo row.
                    layout.addView(partsContainer);
                    layout.addView(photoRow);
                    // Single-slot holder shared by the parts binding or loading path and the
                    // submit listener, so a part chosen in the list is what submit reads.
                    PartProduct.Part[] selectedPart = new PartProduct.Part[1];
                    int cat1 = detailActivity.order.cat1Id;
                    int cat2 = detailActivity.order.cat2Id;
                    String cacheKey = DetailActivity.buildKey(cat1, cat2, detailActivity.order.serviceSubtype);
                    List<?> cachedParts = (List<?>) DetailActivity.cache.get(cacheKey);
                    // With a cached list for this category and subtype the parts are bound at
                    // once. Otherwise a page load starts with a trimmed subtype, or an empty one
                    // when null, and the callback gets the cache key and every view it needs to
                    // fill in. The dialog is shown without waiting for that load.
                    if (cachedParts != null) {
                        detailActivity.bindParts(partsContainer, selectedPart, etPartName, etPartPrice, bizHintTv);
                    } else {
                        int t1 = detailActivity.order.cat1Id;
                        int t2 = detailActivity.order.cat2Id;
                        String stRaw = detailActivity.order.serviceSubtype;
                        String st = stRaw == null ? "" : stRaw.trim();
                        Api.run(new PageLoader(t1, t2, st), new PartsLoadedCallback(activity, cacheKey, dialog, partsContainer, selectedPart, etPartName, etPartPrice, bizHintTv));
                    }
                    TextView tvNotice = new TextView(activity);
                    tvNotice.setText("\u63d0\u4ea4\u540e\u7531\u7528\u6237\u786e\u8ba4\u5e76\u652f\u4ed8\uff0c\u5b9e\u4f53\u4ef6\u6b3e\u5168\u989d\u7ed3\u7b97\u7ed9\u4f60\uff08\u5e73\u53f0\u4e0d\u62bd\u6210\uff09\u3002\u8bf7\u5982\u5b9e\u586b\u5199\uff0c\u907f\u514d\u4e89\u8bae\u3002");
                    tvNotice.setTextSize(12.0f);
                    tvNotice.setTextColor(activity.getColor(2131035115));
                    tvNotice.setLineSpacing(2.0f, 1.0f);
                    LinearLayout.LayoutParams notLp = new LinearLayout.LayoutParams(-1, -2);
                    notLp.topMargin = detailActivity.dpToPx(12.0f);
                    tvNotice.setLayoutParams(notLp);
                    View btnOk = detailActivity.createLabel("\u63d0\u4ea4\u7ed9\u7528\u6237\u786e\u8ba4", "#FFFFFF", "#00C49A");
                    LinearLayout.LayoutParams okPartLp = new LinearLayout.LayoutParams(-1, -2);
                    okPartLp.topMargin = detailActivity.dpToPx(16.0f);
                    btnOk.setLayoutParams(okPartLp);
                    View btnCancel = detailActivity.createLabel("\u53d6\u6d88", "#6B7180", "#F2F3F7");
                    LinearLayout.LayoutParams cancelPartLp = new LinearLayout.LayoutParams(-1, -2);
                    cancelPartLp.topMargin = detailActivity.dpToPx(12.0f);
                    btnCancel.setLayoutParams(cancelPartLp);
                    layout.addView(tvNotice);
                    layout.addView(btnOk);
                    layout.addView(btnCancel);
                    // Cancel closes the dialog through a listener with code 8. Submit receives the
                    // goods flag, part label, three fields, the selected-part holder and the
                    // dialog.
                    btnCancel.setOnClickListener(new DialogDismissListener(dialog, 8));
                    btnOk.setOnClickListener(new PartSubmitClickListener(activity, goods3, partLabel, etPartName, etPartPrice, etBuyLoc, selectedPart, dialog));
                    // The content is wrapped in a ScrollView so the tall form can scroll on small
                    // screens.
                    ScrollView scrollView = new ScrollView(activity);
                    scrollView.addView(layout);
                    dialog.setContentView(scrollView);
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        window.setLayout(-1, -2);
                    }
                    dialog.show();
                    break;
                }
                activity.showToast("\u8be5\u670d\u52a1\u4e0d\u6d89\u53ca\u53ef\u53e6\u884c\u6536\u8d39\u7684\u5b9e\u4f53\u4ef6");
                break;
            }
            case 25: {
                // 加小费弹窗
                double currentTip = detailActivity.order.tip;
                DialogUtils.showQuickAmountDialog(activity, "\u52a0\u5c0f\u8d39\uff08\u8f93\u5165\u5c0f\u8d39\u603b\u989d\uff0c\u6700\u9ad8200\u5143\uff09", "\u786e\u8ba4\u52a0\u5c0f\u8d39", new AddTipCallback(detailActivity, currentTip));
                break;
            }
            case 26: {
                // 修改送达地址弹窗
                Dialog dialog = new Dialog(activity);
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(1);
                layout.setBackgroundColor(-1);
                int p24 = detailActivity.dpToPx(16.0f);
                // Same card layout as the other built-in dialogs: vertical, white, 16 dp padding.
                layout.setPadding(p24, p24, p24, p24);
                TextView tvTitle = new TextView(activity);
                tvTitle.setText("\u4fee\u6539\u9001\u8fbe\u5730\u5740");
                tvTitle.setTextSize(17.0f);
                tvTitle.setTypeface(null, 1);
                tvTitle.setTextColor(activity.getColor(2131035116));
                EmojiUtils.setLeftIcon(tvTitle, 2131165719, 20);
                TextView tvTip = new TextView(activity);
                tvTip.setText("\u5e08\u5085\u53d6\u4ef6\u524d\u53ef\u4fee\u6539\uff0c\u914d\u9001\u8d39\u6309\u65b0\u8def\u7ebf\u91cd\u7b97\uff1b\u6da8\u4ef7\u9700\u8865\u5dee\u4ef7\u3002");
                tvTip.setTextSize(12.0f);
                tvTip.setTextColor(activity.getColor(2131035117));
                LinearLayout.LayoutParams tipLp = new LinearLayout.LayoutParams(-1, -2);
                tipLp.topMargin = detailActivity.dpToPx(8.0f);
                tvTip.setLayoutParams(tipLp);
                EditText etAddr = new EditText(activity);
                etAddr.setHint("\u65b0\u7684\u9001\u8fbe\u5730\u5740\uff08\u81f3\u5c115\u4e2a\u5b57\uff09");
                etAddr.setTextSize(15.0f);
                etAddr.setSingleLine(true);
                // Each of the three fields is prefilled from the order only when that value is
                // non-null; otherwise it shows just its hint.
                String oldAddr = detailActivity.order.toLocation;
                if (oldAddr != null) {
                    etAddr.setText(oldAddr);
                }
                LinearLayout.LayoutParams addrLp = new LinearLayout.LayoutParams(-1, -2);
                addrLp.topMargin = detailActivity.dpToPx(16.0f);
                etAddr.setLayoutParams(addrLp);
                EditText etName = new EditText(activity);
                etName.setHint("\u9001\u8fbe\u8054\u7cfb\u4eba");
                etName.setTextSize(15.0f);
                etName.setSingleLine(true);
                String oldName = detailActivity.order.toContact;
                if (oldName != null) {
                    etName.setText(oldName);
                }
                LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(-1, -2);
                nameLp.topMargin = detailActivity.dpToPx(12.0f);
                etName.setLayoutParams(nameLp);
                EditText etPhone = new EditText(activity);
                etPhone.setHint("\u9001\u8fbe\u8054\u7cfb\u7535\u8bdd");
                etPhone.setTextSize(15.0f);
                etPhone.setSingleLine(true);
                // Input type 3 is the phone class, so a dial-style keypad opens.
                etPhone.setInputType(3);
                String oldPhone = detailActivity.order.toPhone;
                if (oldPhone != null) {
                    etPhone.setText(oldPhone);
                }
                LinearLayout.LayoutParams phoneLp = new LinearLayout.LayoutParams(-1, -2);
                phoneLp.topMargin = detailActivity.dpToPx(12.0f);
                etPhone.setLayoutParams(phoneLp);
                TextView tvNotice = new TextView(activity);
                tvNotice.setText("\u65b0\u5730\u5740\u9700\u91cd\u65b0\u8ba1\u7b97\u8def\u7f51\u8ddd\u79bb\uff1b\u964d\u4ef7\u4e0d\u6536\u4e0d\u8865\u3002\u82e5\u65b0\u5730\u5740\u9700\u8865\u5dee\u4ef7\uff0c\u5f53\u524d\u7248\u672c\u6682\u672a\u63a5\u5165\u5b98\u65b9\u652f\u4ed8\u901a\u9053\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\u5904\u7406\u3002");
                tvNotice.setTextSize(12.0f);
                tvNotice.setTextColor(activity.getColor(2131035115));
                tvNotice.setLineSpacing(2.0f, 1.0f);
                LinearLayout.LayoutParams nLp = new LinearLayout.LayoutParams(-1, -2);
                nLp.topMargin = detailActivity.dpToPx(12.0f);
                tvNotice.setLayoutParams(nLp);
                View btnOk = detailActivity.createLabel("\u63d0\u4ea4\u4fee\u6539", "#FFFFFF", "#00C49A");
                LinearLayout.LayoutParams okLp = new LinearLayout.LayoutParams(-1, -2);
                okLp.topMargin = detailActivity.dpToPx(16.0f);
                btnOk.setLayoutParams(okLp);
                View btnCancel2 = detailActivity.createLabel("\u53d6\u6d88", "#6B7180", "#F2F3F7");
                LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(-1, -2);
                cancelLp.topMargin = detailActivity.dpToPx(12.0f);
                btnCancel2.setLayoutParams(cancelLp);
                layout.addView(tvTitle);
                layout.addView(tvTip);
                layout.addView(etAddr);
                layout.addView(etName);
                layout.addView(etPhone);
                layout.addView(tvNotice);
                layout.addView(btnOk);
                layout.addView(btnCancel2);
                // Cancel closes through a listener with code 7. Submit gets the three fields and
                // the dialog, so their text is read when it is pressed.
                btnCancel2.setOnClickListener(new DialogDismissListener(dialog, 7));
                btnOk.setOnClickListener(new ActionClickListener(activity, etAddr, etName, etPhone, dialog));
                dialog.setContentView(layout);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    window.setLayout(-1, -2);
                }
                dialog.show();
                break;
            }
            case 27: {
                // 调价弹窗
                detailActivity.showPriceChangeDialog(null);
                break;
            }
            case 28: {
                // 售后弹窗
                detailActivity.showServiceDialog();
                break;
            }
            // Reached by any code outside 0 to 28. The profile opens only when the order has an
            // accepter, whose openid is passed as the "workerId" extra.
            default: {
                // 跳转接单人资料页
                if (activity.order.accepter != null) {
                    Intent intent = new Intent(detailActivity, WorkerProfileActivity.class);
                    intent.putExtra("workerId", activity.order.accepter.openid);
                    activity.startActivity(intent);
                }
            }
        }
    }
}
