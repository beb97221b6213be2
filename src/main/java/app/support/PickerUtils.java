/*
 * Static helpers that build and show the app's dialogs: a preset-amount input, a quote form with
 * optional arrival time and remark, message, confirm and info prompts, a publish-price prompt with
 * quick amounts, a face-recognition consent prompt, an input with suggestion chips, a choice list
 * and a two-level category picker. Each method inflates a layout, fills and wires its views, then
 * shows the dialog. BackDismissDialog instances go through configureDialog before show, which
 * records the newest one in the shared currentDialog reference and attaches its dismiss and show
 * listeners. The category picker also keeps its own categoryDialog reference so a second picker
 * cannot open while one is showing. Plain Dialog and AlertDialog prompts skip configureDialog and
 * are not tracked.
 */
package app.support;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.model.Category;
import com.zennerix.app.ui.publish.PublishActivity;

import app.ui.publish.PublishResultCallback;
import app.click.ActionClickListener2;
import app.click.DialogDismissListener;
import app.click.DismissHandler;
import app.listener.ValueClickListener;
import app.ui.action.ViewAction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * 弹框工具：金额选择、输入、报价、分类选择与确认提示。
 */
public abstract class PickerUtils {

    /**
     * Overwritten on every configureDialog call, so it refers to the most recently configured
     * BackDismissDialog. It is held weakly, so this static field does not keep a dismissed dialog
     * reachable, and get() may return null.
     */
    public static WeakReference<BackDismissDialog> currentDialog = new WeakReference<>(null);
    /**
     * Written and read only by showCategoryPicker, which uses it to refuse opening a second picker
     * while one is still showing.
     */
    public static WeakReference<BackDismissDialog> categoryDialog = new WeakReference<>(null);

    /**
     * 显示金额选择弹框。
     *
     * @param activity    Activity 上下文
     * @param title       标题文字
     * @param submitText  按钮文字
     * @param callback    点击按钮后的回调
     */
    public static void showQuickAmountDialog(AppCompatActivity activity, String title,
            String submitText, Consumer callback) {
        // The amount dialog reuses the dialog_input layout, adding a row of preset chips above the
        // submit button.
        BackDismissDialog dialog = new BackDismissDialog(activity);

        // Inflated with no parent; the view is attached to the dialog later through
        // setContentView.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_input, null);

        TextView titleView = view.findViewById(R.id.title);
        bindTitle(titleView, title);

        // 预设金额
        int[] amounts = {50, 100, 200, 500, 1000};

        // 金额输入框
        EditText amountInput = view.findViewById(R.id.input);

        RecyclerView rv = view.findViewById(R.id.suggestions);
        // A span count of 5 matches the five preset amounts, so all chips sit in a single row.
        rv.setLayoutManager(new GridLayoutManager(activity, 5));
        MultiTypeAdapter adapter = new MultiTypeAdapter(activity, amounts, amountInput, 2);
        rv.setAdapter(adapter);

        View submit = view.findViewById(R.id.submit);
        // The click listener receives the input, the dialog and the raw Consumer, so reading the
        // typed value and calling back happen there, not here.
        submit.setOnClickListener(new InputDialogClickListener(amountInput, dialog, callback));
        ((TextView) submit).setText(submitText);

        // The order matters: content is set before the input is focused, and configureDialog runs
        // before show so the show listener is registered in time to fire for this showing.
        dialog.setContentView(view);
        focusInput(dialog, amountInput);
        configureDialog(dialog, false);
        dialog.show();
    }

    /**
     * 报价弹框：报价金额、预计到达时间（可选）与留言（可选）。
     */
    public static void showQuoteDialog(Context context, androidx.fragment.app.DialogAction owner, Double currentPrice,
            Integer etaMinutes, String remark) {
        // The same layout serves both a new quote and an edit. A non-null currentPrice selects the
        // edit title and edit button text, even when the price is zero.
        BackDismissDialog dialog = new BackDismissDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
        ((TextView) view.findViewById(R.id.title))
                .setText(currentPrice != null ? "\u4fee\u6539\u62a5\u4ef7" : "\u6211\u7684\u62a5\u4ef7");

        EditText priceInput = view.findViewById(R.id.input);
        priceInput.setHint("\u8bf7\u8f93\u5165\u62a5\u4ef7\u91d1\u989d\uff08\u5143\uff09");
        // Prefill happens only for a positive price. Whole values drop the decimal part: 120.0
        // becomes "120", while 99.5 stays "99.5".
        if (currentPrice != null && currentPrice > 0.0) {
            priceInput.setText(currentPrice.doubleValue() == Math.floor(currentPrice.doubleValue())
                    ? String.valueOf(currentPrice.longValue())
                    : String.valueOf(currentPrice));
            // Places the cursor after the prefilled text so typing appends to it.
            priceInput.setSelection(priceInput.getText().length());
        }
        // The quote form has no preset amounts, so the suggestion list from the shared layout is
        // hidden.
        view.findViewById(R.id.suggestions).setVisibility(View.GONE);

        TextView submit = view.findViewById(R.id.submit);
        submit.setText(currentPrice != null ? "\u786e\u8ba4\u4fee\u6539" : "\u63d0\u4ea4\u62a5\u4ef7");

        // 在提交按钮前依次插入两个可选输入框
        ViewGroup container = (LinearLayout) view;
        // The cast above requires the inflated root to be a LinearLayout. If submit were not its
        // direct child, indexOfChild would return -1 and addView would append the field after
        // everything else.
        int submitIndex = container.indexOfChild(submit);

        // The arrival-time field is built in code and styled to match the layout's own input.
        // TYPE_CLASS_NUMBER limits the keyboard to digits, so the value is whole minutes.
        EditText etaInput = new EditText(context);
        etaInput.setHint("\u9884\u8ba1\u5230\u8fbe\u65f6\u95f4\uff08\u5206\u949f\uff0c\u53ef\u9009\uff09");
        etaInput.setTextSize(13f);
        etaInput.setTextColor(Color.parseColor("#1A1D29"));
        etaInput.setHintTextColor(Color.parseColor("#767E94"));
        etaInput.setBackgroundResource(R.drawable.bg_input);
        // Padding is 12dp horizontally and 10dp vertically, converted with this class's rounding
        // dpToPx.
        etaInput.setPadding(dpToPx(context, 12), dpToPx(context, 10), dpToPx(context, 12), dpToPx(context, 10));
        etaInput.setSingleLine(true);
        etaInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        LinearLayout.LayoutParams etaParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        etaParams.topMargin = dpToPx(context, 12);
        etaInput.setLayoutParams(etaParams);
        // Inserting at submit's index pushes submit down one slot, placing the field directly
        // above it.
        container.addView(etaInput, submitIndex, etaParams);
        // Zero, negative or null minutes leave the field empty, showing only its hint.
        if (etaMinutes != null && etaMinutes.intValue() > 0) {
            etaInput.setText(String.valueOf(etaMinutes));
        }

        // The remark field uses the same styling as the arrival-time field but accepts free
        // multi-line text.
        EditText remarkInput = new EditText(context);
        remarkInput.setHint("\u7559\u8a00\uff08\u53ef\u9009\uff09\uff1a\u4ecb\u7ecd\u4f60\u7684\u7ecf\u9a8c\u6216\u8bf4\u660e");
        remarkInput.setTextSize(13f);
        remarkInput.setTextColor(Color.parseColor("#1A1D29"));
        remarkInput.setHintTextColor(Color.parseColor("#767E94"));
        remarkInput.setBackgroundResource(R.drawable.bg_input);
        remarkInput.setPadding(dpToPx(context, 12), dpToPx(context, 10), dpToPx(context, 12), dpToPx(context, 10));
        // The field grows up to three lines; longer text scrolls inside it.
        remarkInput.setMaxLines(3);
        remarkInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        remarkInput.setGravity(Gravity.TOP | Gravity.START);
        LinearLayout.LayoutParams remarkParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        remarkParams.topMargin = dpToPx(context, 12);
        remarkInput.setLayoutParams(remarkParams);
        // The index is looked up again because the arrival-time field moved submit. If submit
        // started at 3, the ETA field goes in at 3 and submit moves to 4, so the remark goes in at
        // 4 and the order becomes ETA, remark, submit. Reusing submitIndex would have put the
        // remark above the ETA field.
        container.addView(remarkInput, container.indexOfChild(submit), remarkParams);
        if (remark != null && !remark.isEmpty()) {
            remarkInput.setText(remark);
        }

        // All three inputs, the dialog and the owner go to one listener, which reads them when the
        // button is tapped.
        submit.setOnClickListener(new ActionClickListener(priceInput, etaInput, dialog, owner, remarkInput));

        dialog.setContentView(view);
        focusInput(dialog, priceInput);
        configureDialog(dialog, false);
        dialog.show();
    }

    /**
     * Must run before show for every BackDismissDialog here. It replaces currentDialog, installs
     * DismissHandler with code 1 and adds a SheetExpandListener carrying skipCollapse. Every
     * caller in this class passes false.
     */
    public static void configureDialog(BackDismissDialog dialog, boolean skipCollapse) {
        currentDialog = new WeakReference<>(dialog);
        dialog.setOnDismissListener(new DismissHandler(1, dialog));
        dialog.setOnShowListener(new SheetExpandListener(skipCollapse));
    }

    /**
     * A plain Dialog is used here, so it is not recorded in currentDialog and gets none of
     * configureDialog's listeners.
     */
    public static void showMessageDialog(Context context, String presetId, String title, String body,
                                         String primaryText, String secondaryText,
                                         boolean dangerPrimary, Runnable onConfirm) {
        Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);

        // The badge is applied only if the layout has a preset view and it is a TextView. A
        // missing view fails instanceof and is skipped.
        View preset = view.findViewById(R.id.preset);
        if (preset instanceof TextView) {
            applyStatusBadge((TextView) preset, presetId);
        }
        ((TextView) view.findViewById(R.id.message_title)).setText(EmojiUtils.stripEmojis(title));
        TextView bodyView = view.findViewById(R.id.body);
        // Only null hides the body. Any non-null string, including an empty one, is shown after
        // emoji stripping.
        if (body == null) {
            bodyView.setVisibility(View.GONE);
        } else {
            bodyView.setText(EmojiUtils.stripEmojis(body));
        }

        TextView primary = view.findViewById(R.id.submit);
        primary.setText(primaryText);
        primary.setBackgroundResource(dangerPrimary ? R.drawable.bg_button_danger : R.drawable.bg_button_primary);

        TextView secondary = view.findViewById(R.id.secondary);
        // A null secondaryText keeps whatever text the layout defines for that button.
        if (secondaryText != null) secondary.setText(secondaryText);
        // Both buttons dismiss through DismissClickListener. The secondary one gets no runnable
        // and code 0; the primary one gets onConfirm and code 1.
        secondary.setOnClickListener(new DismissClickListener(dialog, null, 0));
        primary.setOnClickListener(new DismissClickListener(dialog, onConfirm, 1));

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            // A ColorDrawable with color 0 is fully transparent, so only the inflated layout's own
            // background shows around the content.
            window.setBackgroundDrawable(new ColorDrawable(0));
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int maxWidth = EmojiUtils.dpToPx(context, 336f);
            int margin = EmojiUtils.dpToPx(context, 56f);
            // The width is the smaller of 336dp and the screen width minus 56dp. At density 3 on a
            // 1080px-wide screen, 336dp is 1008px and 56dp is 168px, so the width is min(1008,
            // 912) = 912px.
            window.setLayout(Math.min(maxWidth, screenWidth - margin), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    public static void showConfirmDialog(Context context, String presetId, String title, String body,
                                         String primaryText, boolean dangerPrimary, Runnable onConfirm) {
        // Passing null as secondaryText leaves the secondary button with its layout text; it still
        // dismisses without running anything.
        showMessageDialog(context, presetId, title, body, primaryText, null, dangerPrimary, onConfirm);
    }

    /** 将 double 格式化为最多两位小数的字符串（整数值不带小数部分） */
    public static String formatPrice(double value) {
        // Rounds to cents by scaling by 100, rounding to a long and scaling back: 19.999 gives
        // 1999.9, then 2000, then 20.0, and finally "20". Because Math.round returns a long, NaN
        // becomes 0 and very large values saturate at Long.MAX_VALUE.
        double rounded = Math.round(value * 100.0) / 100.0;
        // A whole result is printed through a long cast so it carries no ".0" suffix.
        if (rounded == Math.floor(rounded) && !Double.isInfinite(rounded)) {
            return String.valueOf((long) rounded);
        }
        // Other values use Double.toString, which does not pad trailing zeros: 12.30 prints as
        // "12.3" and 7.5 as "7.5".
        return String.valueOf(rounded);
    }

    public static void showPublishPriceDialog(PublishActivity context,
                                               double marketPrice, double currentPrice,
                                               String confirmText, ValueCallback callback) {
        // Like the message dialogs, this is a plain Dialog outside configureDialog's tracking.
        Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_publish_price, null);

        ((TextView) view.findViewById(R.id.low_price_warning)).setText(
                "\u4f4e\u4e8e\u5e02\u573a\u4ef7\u7684\u8ba2\u5355\u5bb9\u6613\u88ab\u957f\u65f6\u95f4\u6302\u8d77\u3001\u65e0\u4eba\u63a5\u5355\u3002\u6539\u4e2a\u66f4\u5408\u7406\u7684\u4ef7\u683c\uff0c\u5e08\u5085\u9a6c\u4e0a\u5c31\u6765\u3002");
        ((TextView) view.findViewById(R.id.market_price_valueView)).setText("\u00a5" + formatPrice(marketPrice));
        // Two actions share this dialog: quote submits the typed price through ValueClickListener,
        // and submitAction, relabelled with confirmText, goes through ActionClickListener2.
        TextView quote = view.findViewById(R.id.submitPriceAction);
        TextView submitAction = view.findViewById(R.id.releaseAction);
        submitAction.setText(confirmText);
        EditText priceInput = view.findViewById(R.id.priceInput);
        LinearLayout solidContainer = view.findViewById(R.id.solid_buttons);
        LinearLayout myQuoteBlock = view.findViewById(R.id.myQuote_block);
        // quickBtns and quickAmounts are parallel lists, where index i of one matches index i of
        // the other. Both are handed to the input watcher, and both stay empty when there is no
        // current price.
        ArrayList<TextView> quickBtns = new ArrayList<>();
        ArrayList<Double> quickAmounts = new ArrayList<>();

        // 仅在已有报价时显示我的报价块
        if (currentPrice > 0) {
            ((TextView) view.findViewById(R.id.myQuote_valueView)).setText("\u00a5" + formatPrice(currentPrice));
            // 快速金额（基于当前报价推算，不小于当前价，去重）
            Set<Double> seen = new LinkedHashSet<>();
            // The amounts are the current price, ceil(1.5x) and ceil(2x). Each later one is kept
            // only if it is strictly above the last kept value, and LinkedHashSet preserves that
            // order. For 80 the result is 80, 120 and 160. For 1 it is 1 and 2, because ceil(2)
            // equals the kept 2. For 0.4 it is 0.4 and 1.
            seen.add(currentPrice);
            double m15 = Math.ceil(currentPrice * 1.5);
            if (m15 > currentPrice) seen.add(m15);
            double m20 = Math.ceil(currentPrice * 2.0);
            // The comparison uses m15 only if it was kept, and otherwise the current price, so a
            // skipped 1.5x value never raises the bar.
            if (m20 > (m15 > currentPrice ? m15 : currentPrice)) seen.add(m20);
            quickAmounts.addAll(seen);

            // Each button gets width 0 and weight 1, so the row splits evenly. Every button after
            // the first gets an 8dp left gap.
            for (int i = 0; i < quickAmounts.size(); i++) {
                Double amt = quickAmounts.get(i);
                TextView btn = new TextView(context);
                btn.setText("\u00a5" + formatPrice(amt));
                btn.setTextSize(13);
                btn.setGravity(Gravity.CENTER);
                btn.setPadding(dpToPx(context, 14), dpToPx(context, 8), dpToPx(context, 14), dpToPx(context, 8));
                // Each button's listener gets mode 1, the price field and that button's own
                // amount.
                btn.setOnClickListener(new ActionClickListener2(1, priceInput, amt));

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                if (i > 0) lp.leftMargin = dpToPx(context, 8);
                solidContainer.addView(btn, lp);
                quickBtns.add(btn);
            }
        } else {
            // 无报价：隐藏我的报价块及快速金额行
            myQuoteBlock.setVisibility(View.GONE);
            // With no current price, the quick-amount row is hidden and the lists stay empty, so
            // the watcher is given empty lists.
            solidContainer.setVisibility(View.GONE);
        }

        // 输入变化监听
        priceInput.addTextChangedListener(new InputWatcher(quickBtns, quickAmounts, quote));

        // This runs after the watcher is attached, so the watcher is also called for the prefilled
        // value.
        if (currentPrice > 0) {
            priceInput.setText(formatPrice(currentPrice));
            priceInput.setSelection(priceInput.getText().length());
        }

        // ValueClickListener gets the price field, the dialog, the callback and mode 2, so the
        // typed text is read at tap time.
        quote.setOnClickListener(new ValueClickListener(priceInput, dialog, callback, 2));
        submitAction.setOnClickListener(new ActionClickListener2(2, dialog, callback));

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int maxWidth = EmojiUtils.dpToPx(context, 336f);
            int margin = EmojiUtils.dpToPx(context, 56f);
            window.setLayout(Math.min(maxWidth, screenWidth - margin), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Keeps the keyboard open when the dialog appears and resizes the window around it,
            // since the price field is focused right away.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Focus is requested before show, so the price field is the focused view once the window
        // is visible.
        priceInput.requestFocus();
        dialog.show();
    }

    /**
     * 显示信息提示弹窗。
     */
    public static void showInfoDialog(Context context, String presetId, String title, String body) {
        // A single-button variant of the message dialog. Unlike showMessageDialog, the body is
        // always set and never hidden.
        Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);

        View preset = view.findViewById(R.id.preset);
        if (preset instanceof TextView) {
            applyStatusBadge((TextView) preset, presetId);
        }
        ((TextView) view.findViewById(R.id.message_title)).setText(EmojiUtils.stripEmojis(title));
        ((TextView) view.findViewById(R.id.body)).setText(EmojiUtils.stripEmojis(body));

        // The secondary button is removed, leaving one acknowledge button.
        view.findViewById(R.id.secondary).setVisibility(View.GONE);
        TextView primary = view.findViewById(R.id.submit);
        primary.setText("知道了");
        // The only button just dismisses, with code 3.
        primary.setOnClickListener(new DialogDismissListener(dialog, 3));

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int maxWidth = EmojiUtils.dpToPx(context, 336f);
            int margin = EmojiUtils.dpToPx(context, 56f);
            window.setLayout(Math.min(maxWidth, screenWidth - margin), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    // ──────────────────────────────────────────────
    //  人脸识别授权弹窗
    // ──────────────────────────────────────────────

    /**
     * 人脸识别前授权确认弹窗。已授权直接回调；否则展示说明，同意后执行回调。
     */
    public static void requestFaceConsent(Context context, Runnable onAgree) {
        // If consent is already stored, onAgree runs immediately on the calling thread and no
        // dialog is built.
        if (Prefs.get().isFaceConsent()) {
            onAgree.run();
            return;
        }
        // Otherwise an AlertDialog explains the use of face data and waits for a choice.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("\u4eba\u8138\u8bc6\u522b\u6388\u6743");
        builder.setMessage(
                "\u6211\u4eec\u5c06\u4f7f\u7528\u76f8\u673a\u91c7\u96c6\u60a8\u7684\u4eba\u8138\u4fe1\u606f\uff0c\u7528\u4e8e"
                + "\u672c\u6b21\u5e08\u5085\u8eab\u4efd\u6838\u9a8c\uff08\u4e0a\u7ebf\u5f00\u5de5 / \u968f\u673a\u62bd"
                + "\u68c0\uff09\uff0c\u4ee5\u786e\u8ba4\u662f\u672c\u4eba\u64cd\u4f5c\u3002\n\n"
                + "\u00b7 \u4e0d\u4e0a\u4f20\u89c6\u9891\uff0c\u4e0d\u751f\u6210\u3001\u4e0d\u5b58\u50a8\u4eba\u8138"
                + "\u7279\u5f81\u6a21\u677f\uff1b\n"
                + "\u00b7 \u6838\u9a8c\u7167\u7247\u4ec5\u7528\u4e8e\u5f53\u6b21\u8eab\u4efd\u6bd4\u5bf9\uff0c\u7528"
                + "\u540e\u7acb\u5373\u5220\u9664\uff0c\u4e0d\u7528\u4e8e\u5176\u4ed6\u76ee\u7684\uff1b\n\n"
                + "\u60a8\u53ef\u4ee5\u62d2\u7edd\u3002\u62d2\u7edd\u540e\u672c\u6b21\u6838\u9a8c\u5c06\u65e0\u6cd5"
                + "\u5b8c\u6210\uff08\u4e0d\u5f71\u54cd\u8d26\u53f7\u5176\u4ed6\u529f\u80fd\uff09\u3002\u8be6\u7ec6"
                + "\u89c4\u5219\u89c1\u300a\u9690\u79c1\u653f\u7b56\u300b\u4e2d\u7684\u4eba\u8138\u8bc6\u522b\u6761"
                + "\u6b3e\u3002");
        // 不可取消；中性按钮用于查看隐私政策
        builder.setCancelable(false);
        // Since the dialog cannot be cancelled, back presses and outside taps do nothing, so one
        // of the three buttons must be chosen. The neutral and negative buttons share
        // FaceDialogClickListener, told apart by codes 0 and 1.
        builder.setNeutralButton("查看隐私政策", new FaceDialogClickListener(context, 0));

        builder.setNegativeButton("拒绝", new FaceDialogClickListener(context, 1));
        // Only the positive button receives onAgree.
        builder.setPositiveButton("同意并开始核验", new ConsentDialogClickListener(0, onAgree));

        // AlertDialog.Builder.show() creates the dialog and shows it in one step.
        builder.show();
    }

    /**
     * 显示带快捷建议的输入弹框。
     *
     * @param context       上下文
     * @param title         标题
     * @param hint          提示文字
     * @param defaultText   默认填入的文本（可为空）
     * @param suggestions   建议标签列表（可为空）
     * @param callback      点击确定后回调
     */
    public static void showInputWithSuggestions(Context context, String title,
            String hint, String defaultText, List suggestions, Consumer callback) {
        // Built on the dialog_rename layout, with an optional horizontal row of suggestion chips
        // under the text field.
        BackDismissDialog dialog = new BackDismissDialog(context);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_rename, null);

        TextView titleView = view.findViewById(R.id.title);
        bindTitle(titleView, title);

        // 描述输入框
        EditText descInput = view.findViewById(R.id.descInput);
        descInput.setHint(hint);
        // A null defaultText leaves the field empty so its hint shows.
        if (defaultText != null) descInput.setText(defaultText);

        // 快速输入建议
        RecyclerView suggestRv = view.findViewById(R.id.suggest_buttons);
        // The layout manager is set in every case; when there are no suggestions, the list simply
        // gets no adapter and shows nothing.
        suggestRv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // Null or empty suggestions hide only the row's label, not the list view itself.
        if (suggestions != null && !suggestions.isEmpty()) {
            // The adapter is given the text field and mode 0; the amount dialog uses mode 2.
            MultiTypeAdapter adapter = new MultiTypeAdapter(context, suggestions, descInput, 0);
            suggestRv.setAdapter(adapter);
        } else {
            view.findViewById(R.id.quick_buttons_label).setVisibility(View.GONE);
        }

        View submit = view.findViewById(R.id.submit);
        // This overload takes the input as its last argument, while the amount dialog passes it
        // first.
        submit.setOnClickListener(new InputDialogClickListener(dialog, callback, descInput));

        dialog.setContentView(view);
        focusInput(dialog, descInput);
        configureDialog(dialog, false);
        dialog.show();
    }

    /**
     * 显示选项弹框。
     *
     * @param context   上下文
     * @param title     标题
     * @param subtitle  副标题（可为空）
     * @param items     选项
     * @param callback  选中回调
     */
    public static void showChoiceDialog(Context context, String title,
            String subtitle, List items, Consumer callback) {
        // The choice list is sized to its content up to a cap, and tapping a row is handled by
        // ItemListAdapter.
        BackDismissDialog dialog = new BackDismissDialog(context);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choice, null);

        TextView titleView = view.findViewById(R.id.title);
        bindTitle(titleView, title);

        View closeButton = view.findViewById(R.id.close);
        // The close button is optional in the layout, so it is wired only when present, with
        // dismiss code 5.
        if (closeButton != null) {
            closeButton.setOnClickListener(new DialogDismissListener(dialog, 5));
        }

        // A null subtitle hides its view; any other value is shown as given.
        TextView subtitleView = view.findViewById(R.id.subtitle);
        if (subtitle == null) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setText(subtitle);
        }

        RecyclerView optionsList = view.findViewById(R.id.options);
        // 列表高度按选项数计算（每行约 72dp），最多为屏幕高度的 55%
        int maxHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.55f);
        int rowHeight = (int) (context.getResources().getDisplayMetrics().density * 72);
        int contentHeight = Math.max(1, items.size()) * rowHeight + (int) (context.getResources().getDisplayMetrics().density * 8);
        // The inflated layout params are changed in place, and they take effect when the view is
        // laid out after setContentView.
        optionsList.getLayoutParams().height = Math.min(maxHeight, contentHeight);
        optionsList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The adapter gets the dialog and the callback, so selection and dismissal are handled per
        // row.
        optionsList.setAdapter(new ItemListAdapter(context, items, dialog, callback));

        dialog.setContentView(view);
        configureDialog(dialog, false);
        dialog.show();
    }

    /**
     * A null category yields the placeholder prompt. Otherwise the label is the name, a separator
     * and the child count, and null children count as 0, so a category with 6 children shows 6.
     */
    public static String categoryLabel(Category cat) {
        int count = cat != null && cat.children != null ? cat.children.size() : 0;
        return cat == null ? "选择具体分类" : cat.name + " · " + count + " 项服务";
    }

    /**
     * Returns silently for null or empty categories; the rest of the method needs at least one
     * entry, because it reads index 0 or higher.
     */
    public static void showCategoryPicker(Context context, List<Category> categories, int currentCategoryId, PublishResultCallback callback) {
        if (categories == null || categories.isEmpty()) return;

        // 防止重复打开
        Dialog existing = categoryDialog.get();
        // The guard checks isShowing, so a dismissed dialog still held by the weak reference does
        // not block reopening.
        if (existing != null && existing.isShowing()) return;

        BackDismissDialog dialog = new BackDismissDialog(context);
        // The new dialog is recorded before it is shown; configureDialog later also stores it in
        // currentDialog.
        categoryDialog = new WeakReference<>(dialog);

        // 加载分类布局
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_category_picker, null);

        // 高度取屏幕高度的 82%
        int screenH = context.getResources().getDisplayMetrics().heightPixels;
        // The peek height is 82% of screen height, so a 2400px screen gives round(1968.0) =
        // 1968px.
        int targetPeek = Math.round(screenH * 0.82f);
        dialog.getBehavior().setPeekHeight(targetPeek);

        // 底部内边距随窗口 insets 调整
        int padding = view.getPaddingBottom();
        // The layout's own bottom padding is read before any insets apply and passed to the
        // listener along with 0.
        ViewCompat.setOnApplyWindowInsetsListener(view, new BottomInsetsListener(padding, 0));

        // 关闭按钮
        view.findViewById(R.id.close_btn).setOnClickListener(new DialogDismissListener(dialog, 3));

        // 分类列表
        RecyclerView rvCategory = view.findViewById(R.id.rv_category);
        rvCategory.setLayoutManager(new GridLayoutManager(context, 4));

        // 当前选中分类索引
        int[] chosenCategoryIndex = {0};
        // The selection defaults to index 0. With a positive id, the first category whose id
        // matches is selected; if none matches, the index stays 0. The one-element array is a
        // mutable holder that both adapters share, so a change made by one is seen by the other.
        if (currentCategoryId > 0) {
            for (int index = 0; index < categories.size(); index++) {
                if (categories.get(index).id == currentCategoryId) {
                    chosenCategoryIndex[0] = index;
                    break;
                }
            }
        }

        // 服务列表
        RecyclerView rvService = view.findViewById(R.id.rv_service);
        // Categories use four columns and their services use three.
        rvService.setLayoutManager(new GridLayoutManager(context, 3));

        // 当前分类标题
        TextView currentCategoryTitle = view.findViewById(R.id.current_category_title);
        // The action is run once now and also handed to CategoryAdapter, so it can run again when
        // the category changes.
        ViewAction currentCategorySetter = new ViewAction(view, 4);
        currentCategorySetter.run();
        // 初始化标题
        currentCategoryTitle.setText(categoryLabel(categories.get(chosenCategoryIndex[0])));

        // 适配器：分类适配器持有服务适配器，切换分类时刷新标题与服务列表
        SubCategoryAdapter subCategoryAdapter = new SubCategoryAdapter(context, categories, chosenCategoryIndex, dialog, callback);
        // The service adapter is built first because CategoryAdapter needs it, along with the
        // title view and the service list, to refresh them on a switch.
        rvService.setAdapter(subCategoryAdapter);
        CategoryAdapter categoryAdapter = new CategoryAdapter(context, categories, chosenCategoryIndex, currentCategoryTitle, currentCategorySetter, subCategoryAdapter, rvService);
        rvCategory.setAdapter(categoryAdapter);

        dialog.setContentView(view);
        // configureDialog replaces currentDialog with this picker too. The cancel settings that
        // follow let back and outside taps close it.
        configureDialog(dialog, false);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Hideable allows dragging the sheet away as another way to dismiss it.
        dialog.getBehavior().setHideable(true);

        // Any exception from showing is swallowed, for example the window manager rejecting a
        // dialog whose activity is finishing, and the picker then simply does not appear.
        try {
            dialog.show();
            // touch_outside is searched in the dialog's window, not in the inflated view. If it
            // exists, tapping it dismisses with code 4.
            View touchOutside = dialog.findViewById(R.id.touch_outside);
            if (touchOutside != null) {
                touchOutside.setOnClickListener(new DialogDismissListener(dialog, 4));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * A null view is ignored. If the title starts with an emoji that has an icon, only the leading
     * emojis are stripped and the icon is drawn on the left, vertically centered. Otherwise every
     * emoji is stripped and no icon is set.
     */
    public static void bindTitle(TextView titleView, String title) {
        if (titleView == null) return;
        int iconRes = EmojiUtils.leadingEmojiIconRes(title);
        titleView.setText(iconRes != 0
                ? EmojiUtils.stripLeadingEmojis(title)
                : EmojiUtils.stripEmojis(title));
        if (iconRes != 0) {
            EmojiUtils.setLeftIcon(titleView, iconRes, Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
    }

    /**
     * Asks for the keyboard to be visible and the window to resize around it, then focuses the
     * field. Callers do this before show so the keyboard appears with the dialog.
     */
    public static void focusInput(BackDismissDialog dialog, EditText input) {
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        input.requestFocus();
    }

    // ──────────────────────────────────────────────
    //  图标映射
    // ──────────────────────────────────────────────

    public static void applyStatusBadge(TextView badge, String presetId) {
        // A null badge is ignored, but presetId must be non-null because it is trimmed. Two pairs
        // of preset ids map directly to fixed backgrounds with no text. Every other id is looked
        // up through EmojiUtils.emojiIconRes.
        if (badge == null) return;
        String id = presetId.trim();
        if ("\ud83d\udfe2".equals(id) || "\ud83d\udfe1".equals(id)) {
            badge.setText("");
            badge.setBackgroundResource(R.drawable.bg_dialog_badge_success);
            return;
        }
        if ("\u26aa".equals(id) || "\u26aa".equals(id) || "\u26ab".equals(id)) {
            // 白点、黑点使用同一底色
            badge.setText("");
            badge.setBackgroundResource(R.drawable.bg_dialog_badge_disabled);
            return;
        }
        // Clears any compound drawables left from an earlier use of the same badge view.
        badge.setCompoundDrawables(null, null, null, null);
        int iconRes = EmojiUtils.emojiIconRes(id);
        // A resource id of 0 means there is no icon for the id, so the badge is hidden entirely
        // rather than shown empty.
        if (iconRes == 0) {
            badge.setBackgroundResource(R.drawable.emoji_icon_circle_bg);
            badge.setText("");
            badge.setVisibility(View.GONE);
            return;
        }
        // iconRes != 0 一定在下方走 foreground 分支
        badge.setBackgroundResource(R.drawable.emoji_icon_circle_bg);
        badge.setText("");
        if (iconRes != 0) {
            badge.setCompoundDrawables(null, null, null, null);
            // The icon is drawn as a 44dp square foreground, centered on the circle background,
            // rather than as text or a compound drawable.
            Drawable drawable = ContextCompat.getDrawable(badge.getContext(), iconRes);
            if (drawable != null) {
                int size = EmojiUtils.dpToPx(badge.getContext(), 44);
                drawable.setBounds(0, 0, size, size);
                badge.setForegroundGravity(Gravity.CENTER);
                badge.setForeground(drawable);
            }
        }
    }
// ──────────────────────────────────────────────
//  工具方法
// ──────────────────────────────────────────────

public static int dpToPx(Context context, int dp) {
    // The density comes from the context's resources, so the same dp gives different pixel counts
    // on different devices. This int overload sizes the fields and buttons built here, while
    // window widths go through EmojiUtils.dpToPx.
    float density = context.getResources().getDisplayMetrics().density;
    // The result is rounded to the nearest pixel. For example, 12dp at density 2.75 is 33.0,
    // which rounds to 33.
    return Math.round(dp * density);
}

}
