/*
 * Validates the part or purchase form, then asks for confirmation before submitting. The checks
 * run in order: a photo uploaded (read from the activity), a price that parses, a non-empty name,
 * a purchase place of at least two characters for shops, a price between 0.01 and 9999, and a
 * price within ±20% of the market price. Once all pass, the form dialog closes and a summary
 * dialog appears whose confirm runs PartSubmitTask. The `shop` flag switches the wording between a
 * shopping receipt and a part photo.
 */
package app.detail.click;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.support.DialogUtils;
import app.util.StringFormatter;
import app.ui.dispatch.TextStyler;
import app.ui.util.UiHelper;

import com.zennerix.app.model.PartProduct;
import com.zennerix.app.ui.detail.DetailActivity;

public final class PartSubmitClickListener implements View.OnClickListener {
    public final DetailActivity activity;
    public final String partName;
    public final boolean shop;
    public final PartProduct.Part[] parts;
    public final EditText priceInput;
    public final EditText nameInput;
    public final EditText placeInput;
    public final Dialog dialog;

    public PartSubmitClickListener(DetailActivity detailActivity, boolean shop, String partName, EditText nameInput, EditText priceInput, EditText placeInput, PartProduct.Part[] parts, Dialog dialog) {
        this.activity = detailActivity;
        this.shop = shop;
        this.partName = partName;
        this.nameInput = nameInput;
        this.priceInput = priceInput;
        this.placeInput = placeInput;
        this.parts = parts;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        double price;
        String photoPath = this.activity.photoPath;
        boolean shop = this.shop;
        String partName = this.partName;
        EditText priceInput = this.priceInput;
        DetailActivity detailActivity = this.activity;
        // The default message is reused for a price that fails to parse. Only the photo branch
        // replaces it, and that branch returns.
        String message = "请输入有效价格";
        if (photoPath == null || photoPath.isEmpty()) {
            if (!shop) {
                message = TextStyler.surround("请先上传", partName, "实物照片");
            } else {
                message = "请先上传购物小票";
            }
            detailActivity.showToast(message);
            return;
        }
        String name = StringFormatter.textOf(this.nameInput);
        try {
            // The price is parsed before the name is checked, so an invalid price is reported
            // first.
            price = Double.parseDouble(priceInput.getText().toString().trim());
        } catch (Exception e) {
            detailActivity.showToast(message);
            return;
        }
        if (name.isEmpty()) {
            detailActivity.showToast("请填写" + partName + "名称");
            return;
        }
        String place;
        if (shop) {
            place = StringFormatter.textOf(this.placeInput);
        } else {
            place = "";
        }
        // Non-shop forms use an empty place and skip the length check. A shop place under two
        // characters falls through to the final toast.
        if (!shop || place.length() >= 2) {
            // The negated comparison also rejects NaN, since "NaN" parses but is not >= 0.01.
            if (!(price >= 0.01d) || price > 9999.0d) {
                detailActivity.showToast("价格需在 0.01~9999 元之间");
                return;
            }
            // Only the first array element is used. A null element means there is no market
            // reference and no band check.
            PartProduct.Part part = this.parts[0];
            if (part != null) {
                double market = part.market;
                if (market > 0.0d) {
                    // Quote must stay within ±20% of the market price
                    double minPrice = ((double) Math.round((market * 0.8d) * 100.0d)) / 100.0d;
                    double maxPrice = ((double) Math.round((part.market * 1.2d) * 100.0d)) / 100.0d;
                    if (price < minPrice || price > maxPrice) {
                        detailActivity.showToast("该配件报价须在 ¥" + UiHelper.formatAmount(minPrice) + " ~ ¥" + UiHelper.formatAmount(maxPrice) + " 之间（市场价 ±20%）");
                        return;
                    }
                }
            }
            this.dialog.dismiss();
            String icon = this.shop ? "🛒" : "🧱";
            String title = this.shop ? "提交购买信息" : TextStyler.surround("提交", partName, "费用");
            StringBuilder details = new StringBuilder().append(partName).append("：").append(name).append("\n价格：¥");
            details.append(UiHelper.formatAmount(price));
            details.append(this.shop ? TextStyler.prefixed("\n购买地点：", place) : "");
            // The market line appears whenever a part exists, even if its market price is 0.
            details.append(part != null ? "\n市场价参考：¥" + UiHelper.formatAmount(part.market) : "");
            details.append(this.shop ? "\n购物小票：已上传" : "\n实体件照片：已上传");
            details.append("\n\n提交后用户将收到确认通知，付款确认后由你与用户直接结清");
            details.append(this.shop ? "（平台不经手货款）。" : "实体件款（平台不抽成）。");
            // PartSubmitTask receives the parsed name, price, reference part, place and shop flag,
            // and runs only on confirmation.
            DialogUtils.showConfirmDialog(detailActivity, icon, title, details.toString(), "提交", false, new PartSubmitTask(this.activity, name, price, part, place, this.shop));
            return;
        }
        detailActivity.showToast("请填写购买地点（在哪家店或市场买的）");
    }
}
