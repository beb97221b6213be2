/*
 * Handles taps tied to one material item on an order, with an action code fixed at construction
 * that chooses among enlarging its photo, confirming withdrawal of its payment request and opening
 * a payment sheet. The payment sheet is built in code only when the order's material policy allows
 * separate on-site parts. It picks product or fee wording from the order's category ids and passes
 * a per-sheet request id to the confirm listener. The sheet's thumbnail reuses this class with
 * code 3, which falls through to the default enlarge branch.
 */
package app.detail.click;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.click.DialogDismissListener;
import app.support.DialogUtils;
import app.support.EmojiUtils;
import app.support.ImageLoader;
import app.ui.dispatch.TextStyler;
import app.ui.dispatch.UiDispatchTask;
import app.ui.util.UiHelper;

import com.zennerix.app.model.Category;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

import java.util.UUID;

/**
 * 配件/实物件相关动作（action code）：
 *  - 0：放大查看配件实物照片；
 *  - 1：撤回某条配件付款请求；
 *  - 2：实物件费用支付弹层（说明、金额、实物照片与确认按钮）；
 *  - 其他：放大查看实物件照片。
 */
public final class MaterialActionListener implements View.OnClickListener {

    public final DetailActivity activity;
    /**
     * The material item shown or acted on; its name, price, photo, place and market price feed the
     * dialogs.
     */
    public final Order.Material material;
    /**
     * Codes 0 and 3 and above enlarge the photo, 1 withdraws the item and 2 opens the payment
     * sheet.
     */
    public final int actionCode;

    public MaterialActionListener(DetailActivity activity, Order.Material material, int actionCode) {
        this.activity = activity;
        this.material = material;
        this.actionCode = actionCode;
    }

    @Override
    public void onClick(View v) {
        final DetailActivity a = activity;
        final Order.Material mt = material;
        switch (actionCode) {
            case 0:
                // 放大查看照片
                a.showFullImage(mt.photo);
                break;

            // The withdrawal message shows the item name and formatted price; UiDispatchTask with
            // code 13 is passed as the dialog's action and carries the material.
            case 1:
                // 撤回配件付款请求（需二次确认）
                DialogUtils.showMessageDialog(a, "↩️", "撤回配件",
                    "撤回「" + mt.name + "」¥" + UiHelper.formatAmount(mt.price) +
                    "？用户将不再看到该付款请求。", "撤回", null, false,
                    new UiDispatchTask(13, a, mt));
                break;

            case 2: {
                // 实物件费用支付弹层，仅在订单的配件策略允许另行支付实体件时可用
                Category.MaterialPolicy rule = a.order == null ? null : a.order.materialPolicy;
                // A null order or a null policy both give a null rule, so the else branch shows a
                // toast instead of the sheet.
                if (rule != null && rule.allowsOnsiteParts) {
                    Dialog sheet = new Dialog(a);
                    LinearLayout body = new LinearLayout(a);
                    body.setOrientation(LinearLayout.VERTICAL);
                    body.setBackgroundColor(Color.WHITE);
                    int padH = a.dpToPx(16);
                    body.setPadding(padH, padH, padH, padH);

                    // 商品类订单（cat1Id == 1 且 cat2Id == 2）使用"商品款"文案
                    boolean isProduct = a.order != null && a.order.cat1Id == 1 && a.order.cat2Id == 2;
                    // Product orders need cat1Id 1 and cat2Id 2 together; any other pair takes its
                    // label from the policy through labelOrDefault.
                    String feeWord = isProduct ? "商品" : DetailActivity.labelOrDefault(rule);
                    TextView title = new TextView(a);
                    title.setText(isProduct ? "商品款支付" : feeWord.concat("费用支付"));
                    title.setTextSize(17);
                    title.setTypeface(null, Typeface.BOLD);
                    title.setTextColor(a.getColor(com.zennerix.demo.R.color.ui_text_primary));
                    EmojiUtils.setLeftIcon(title, com.zennerix.demo.R.drawable.ui_ic_title_wallet, 20);

                    // 说明文字 + 名称 + 购买地点（仅商品款）+ 金额 + 结算说明
                    TextView hint = new TextView(a);
                    String hintText = isProduct
                        ? "请核对购买地点、金额和小票。货款请当面或扫码直接付给师傅/商家，付完后点下方按钮确认；平台不经手货款。"
                        : DetailActivity.hintOr(rule, "");
                    // The purchase place is added only for product orders with a non-empty place,
                    // so other orders never show it even when it is set.
                    String hintBody = hintText + "\n\n" + feeWord + "：" + mt.name +
                        ((isProduct && mt.place != null && !mt.place.isEmpty()) ? "\n购买地点：" + mt.place : "") +
                        "\n金额：¥" + UiHelper.formatAmount(mt.price) + "\n\n" +
                        (isProduct ? "确认后该笔商品款视为已结清，不再参与平台结算。" : "支付前请与师傅确认品牌、型号与数量。实体件款由支付机构分账，确认完工后全额支付给师傅（平台不抽成）。");

                    // 有市场价（> 0）时追加市场价参考与限价说明
                    Double mp = mt.marketPrice;
                    // The reference line appears only for a non-null market price above zero; a
                    // price of 0 or a missing value leaves the body unchanged.
                    hint.setText(mp != null && mp > 0
                        ? TextStyler.withPrefix(hintBody, "\n\n市场价参考：¥").append(UiHelper.formatAmount(mt.marketPrice)).append("（平台限报价在市场价 ±20% 内）").toString()
                        : hintBody);
                    hint.setTextSize(13);
                    hint.setTextColor(a.getColor(com.zennerix.demo.R.color.ui_text_secondary));
                    hint.setLineSpacing(3f, 1f);
                    LinearLayout.LayoutParams hintLp = new LinearLayout.LayoutParams(-1, -2);
                    hintLp.topMargin = a.dpToPx(12);
                    hint.setLayoutParams(hintLp);

                    // 有实物照片时加入说明与圆角缩略图，点击放大
                    if (mt.photo != null && !mt.photo.isEmpty()) {
                        // The photo label and thumbnail are added before the title, so when a
                        // photo exists they sit above the title in the sheet.
                        TextView pl = new TextView(a);
                        pl.setText(feeWord.concat("实物照片（师傅上传，点击放大）"));
                        pl.setTextSize(12);
                        pl.setTextColor(a.getColor(com.zennerix.demo.R.color.ui_text_tertiary));
                        LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(-1, -2);
                        plp.topMargin = a.dpToPx(12);
                        pl.setLayoutParams(plp);
                        body.addView(pl);
                        ImageView iv = new ImageView(a);
                        LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(-1, a.dpToPx(180));
                        ip.topMargin = a.dpToPx(8);
                        iv.setLayoutParams(ip);
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageLoader.loadRounded(mt.photo, iv, 8f);
                        // The thumbnail gets a new listener with code 3, which reaches the default
                        // branch and enlarges the same photo.
                        iv.setOnClickListener(new MaterialActionListener(a, mt, 3));
                        body.addView(iv);
                    }

                    // A random UUID with dashes removed, giving 32 hex characters. It is made once
                    // per sheet, so repeated taps on this sheet's confirm button share it, while
                    // reopening the sheet makes a new one.
                    String submitRequestId = UUID.randomUUID().toString().replace("-", "");
                    // 商品款按钮为「我已付给师傅 ¥金额」，其他为「我知道了」
                    String channelLabel = isProduct
                        ? "我已付给师傅 ¥".concat(UiHelper.formatAmount(mt.price))
                        : "我知道了";
                    String dismissLabel = isProduct ? "暂不支付" : "关闭";

                    View okBtn = a.createLabel(channelLabel, "#FFFFFF", "#00C49A");
                    LinearLayout.LayoutParams okLp = new LinearLayout.LayoutParams(-1, -2);
                    okLp.topMargin = a.dpToPx(16);
                    okBtn.setLayoutParams(okLp);

                    View cancelBtn = a.createLabel(dismissLabel, "#6B7180", "#F2F3F7");
                    LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(-1, -2);
                    cancelLp.topMargin = a.dpToPx(12);
                    cancelBtn.setLayoutParams(cancelLp);

                    // Title, hint and buttons are added after any photo views.
                    body.addView(title);
                    body.addView(hint);
                    body.addView(okBtn);
                    body.addView(cancelBtn);

                    // 关闭弹层
                    cancelBtn.setOnClickListener(new DialogDismissListener(sheet, 10));
                    // 确认按钮
                    okBtn.setOnClickListener(new MaterialPayClickListener(a, sheet, isProduct, mt, submitRequestId, feeWord));

                    // The body is wrapped in a ScrollView so a long hint and the photo can still
                    // be scrolled within the dialog.
                    ScrollView sv = new ScrollView(a);
                    sv.addView(body);
                    sheet.setContentView(sv);
                    Window sw = sheet.getWindow();
                    // A transparent background with full width and wrapped height lets the white
                    // body show edge to edge at its own height.
                    if (sw != null) {
                        sw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        sw.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT);
                    }
                    sheet.show();
                } else {
                    // Shown when the policy is missing or forbids separate on-site parts; no
                    // dialog is built in that case.
                    a.showToast("该服务不支持另行支付实体件费用");
                }
                break;
            }

            default:
                // 放大查看实物件照片（支付弹层中的缩略图点击触发）
                a.showFullImage(mt.photo);
                break;
        }
    }
}
