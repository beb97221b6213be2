/*
 * Handles clicks across the publish screen, with the operation chosen by an integer fixed when the
 * listener is created, so one class can serve many buttons. Each branch reads and writes public
 * fields of PublishActivity and calls its refresh, step and tip methods, so all form state stays
 * in the activity. The submit branch drives the form: on the first two steps it validates and
 * either advances or scrolls to the first bad field, and on the last step it rechecks the whole
 * form, settles the price, screens the text and ends in a confirm or low-price dialog. Pickers,
 * location and address parsing return their results through callback objects.
 */
package app.ui.publish;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.data.RiskFilter;
import com.zennerix.app.model.Category;
import com.zennerix.app.ui.publish.PublishActivity;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import app.click.ApiRequest;
import app.support.DialogUtils;
import app.support.ListItem;
import textutil.TextHelper;

public final class PublishClickListener implements View.OnClickListener {

    /**
     * Screen whose state every branch reads and changes; action selects the branch in onClick and
     * is never reassigned.
     */
    public final PublishActivity activity;
    public final int action;

    public PublishClickListener(PublishActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Any action value without its own case falls to the default branch, which opens the image
        // picker.
        switch (action) {
            case 3: {
                PublishActivity x = activity;
                String[] itemTypes = PublishActivity.MATERIAL_CATEGORIES;
                x.hideKeyboard();
                // quoting is stored before the permission check, so it is already set whichever
                // path follows; case 7 runs the same flow with quoting false.
                x.quoting = true;
                // Without fine location permission only the permission request is launched, and
                // nothing is located on this click.
                if (x.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    x.locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
                    return;
                }
                x.showTip("正在定位…");
                // A fresh location fix is requested and its result goes to PickupLocateCallback.
                LocationUtil.locateFresh(x, new PickupLocateCallback(x));
                return;
            }
            case 4: {
                PublishActivity y = activity;
                String[] itemTypes = PublishActivity.MATERIAL_CATEGORIES;
                // Goes through the back-press dispatcher, so registered back callbacks run just as
                // they would for the system back key.
                y.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 5: {
                PublishActivity y = activity;
                String[] itemTypes = PublishActivity.MATERIAL_CATEGORIES;
                y.hideKeyboard();
                // The chosen category comes back through PublishResultCallback.
                DialogUtils.showCategoryPicker(y, y.categories, 0, new PublishResultCallback(0, y));
                return;
            }
            case 6: {
                PublishActivity y = activity;
                String[] itemTypes = PublishActivity.MATERIAL_CATEGORIES;
                y.hideKeyboard();
                java.util.ArrayList<ListItem> l = new java.util.ArrayList<>();
                l.add(new ListItem("⚡", "立即上门", "越快越好，附近师傅马上接单", 0));
                l.add(new ListItem("🕒", "今天预约", "选择今天的具体上门时间", 0));
                l.add(new ListItem("📅", "明天预约", "选择明天的具体上门时间", 0));
                l.add(new ListItem("🗓️", "选择其他日期", "预约未来某天的上门时间", 0));
                // OptionCallback gets tag 2 here, 1 for the house-area sheet and 0 for the
                // item-type sheet, so one callback class can tell the three sheets apart; the
                // picked position follows the order the four items are added.
                DialogUtils.showOptionSheet(y, "服务时间", "立即下单或预约上门时间", l, new OptionCallback(y, 2));
                return;
            }
            case 8: {
                PublishActivity y = activity;
                String[] itemTypes = PublishActivity.MATERIAL_CATEGORIES;
                Category.Sub ys = y.findSelectedSub();
                Category.MaterialPolicy p = ys != null ? ys.materialPolicy : null;
                // Cases 8 and 16 set materialByWorker to false and true; each acts only when the
                // selected sub-category allows a material choice and the flag would actually
                // change, so refreshMaterialOptions runs only on a real switch.
                if (p != null && p.allowsMaterialChoice && y.materialByWorker) {
                    y.materialByWorker = false;
                    y.refreshMaterialOptions();
                }
                return;
            }
            case 9: {
                PublishActivity y = activity;
                // Each tap flips the agreement, and the checkbox and submit button are updated to
                // match.
                y.agreed = !y.agreed;
                y.agreeCheck.setSelected(y.agreed);
                y.refreshSubmitButton();
                return;
            }
            case 10: {
                PublishActivity y = activity;
                // Haptic feedback fires only when canSubmit is set; the validation below runs
                // either way.
                if (y.canSubmit) y.submitButton.performHapticFeedback(1);
                String v9;
                int cur = y.currentStepIndex;
                // Steps 0 and 1 only validate the current step; an index of 2 or higher goes on to
                // the full submit checks.
                if (cur < 2) {
                    v9 = y.validateStep(cur);
                    if (v9 != null) {
                        y.showTip(v9);
                        View scrollTarget = null;
                        // validateStep returns only a message, so the failing field is found again
                        // here in the same order; if none of these tests matches, scrollTarget
                        // stays null and is still passed to scrollToView.
                        if (cur == 0) {
                            if (y.subCategoryId == 0) scrollTarget = y.findViewById(R.id.category_grid);
                            else if (y.needsSubtype() && (y.subtypeValue == null || y.subtypeValue.trim().isEmpty())) scrollTarget = y.subtypeContainer;
                            else if (y.isPurchaseMode()) {
                                // 找货：商品描述 + 报酬必填
                                if (y.goodsDescEdit.getText().toString().trim().length() < 2) {
                                    scrollTarget = y.goodsDescEdit;
                                } else {
                                    double amt = y.getBudgetValue();
                                    // The amount must lie in (0, 2000]: 0 or 2000.5 selects the
                                    // budget field and 2000 passes; the negated comparison also
                                    // catches NaN.
                                    if (!(amt > 0) || amt > 2000.0) scrollTarget = y.budgetEdit;
                                }
                            }
                        } else if (cur == 1) {
                            if (!y.immediateService) {
                                int st = y.startHour;
                                // Times compare as minutes since midnight, and a negative start
                                // hour means none was chosen; 09:30 to 09:30 gives 570 <= 570 and
                                // fails. This branch scrolls and returns at once, before any
                                // address check.
                                if (st < 0 || (y.endHour * 60 + y.endMinute) <= (st * 60 + y.startMinute)) {
                                    scrollTarget = y.findViewById(R.id.setting_time);
                                    y.scrollToView(scrollTarget);
                                    return;
                                }
                            }
                            boolean dual = y.needsDualAddress();
                            // Address fields need at least 5 characters after trimming, and phones
                            // must match 1 followed by 10 digits, so an 11-digit number starting
                            // with 1 passes and a 10-digit one fails; the dropoff fields count
                            // only when needsDualAddress is true.
                            if (y.pickupAddressEdit.getText().toString().trim().length() < 5) scrollTarget = y.pickupAddressEdit;
                            else if (dual && y.dropoffAddressEdit.getText().toString().trim().length() < 5) scrollTarget = y.dropoffAddressEdit;
                            else if (y.fromContactEdit.getText().toString().trim().isEmpty()) scrollTarget = y.fromContactEdit;
                            else if (!y.fromPhoneEdit.getText().toString().trim().matches("1\\d{10}")) scrollTarget = y.fromPhoneEdit;
                            else if (dual && y.toContactEdit.getText().toString().trim().isEmpty()) scrollTarget = y.toContactEdit;
                            else if (dual && !y.toPhoneEdit.getText().toString().trim().matches("1\\d{10}")) scrollTarget = y.toPhoneEdit;
                            else if (y.needsWeight() && y.getWeightKg() <= 0) scrollTarget = y.weightEdit;
                            else if (y.needsHouseArea() && y.houseArea.isEmpty()) scrollTarget = y.houseAreaText;
                        }
                        y.scrollToView(scrollTarget);
                    } else {
                        // A passing step moves forward one step with true as the second argument;
                        // the backward jumps in cases 11 to 14 pass false.
                        y.showStep(y.currentStepIndex + 1, true);
                    }
                    return;
                }
                // On the final step, agreement is checked before any field, and this branch
                // scrolls to the agreement row instead of to a field.
                if (!y.agreed) {
                    y.showTip("请先勾选并同意服务协议");
                    y.scrollToView(y.findViewById(R.id.agree_row));
                    return;
                }
                // Each check below stops at its first failure by setting v9, which falls through
                // to the single showTip at the end; a null v9 means that stage passed.
                if (y.subCategoryId == 0) {
                    v9 = "请选择服务类型";
                } else if (y.needsSubtype() && (y.subtypeValue == null || y.subtypeValue.trim().isEmpty())) {
                    v9 = "请选择具体项目";
                } else {
                    String contact = TextHelper.textOf(y.fromContactEdit);
                    String phone = TextHelper.textOf(y.fromPhoneEdit);
                    String title = TextHelper.textOf(y.descriptionEdit);
                    // An empty description falls back to describeSelection, and a result under 4
                    // characters is reported as a missing service choice.
                    if (title.isEmpty()) { title = y.describeSelection(); }
                    String addr = TextHelper.textOf(y.pickupAddressEdit);
                    if (title.length() < 4) {
                        v9 = "请选择服务类型和具体项目";
                    } else if (contact.isEmpty()) {
                        v9 = "请填写取件联系人";
                    } else if (!phone.matches("1\\d{10}")) {
                        v9 = "请填写正确的取件联系电话";
                    } else {
                        // The scheduled time matters only when the service is not immediate and
                        // uses the same minute arithmetic as the step check.
                        if (!y.immediateService) {
                            int st = y.startHour;
                            if (st < 0) { v9 = "请选择预约上门时间"; }
                            else if ((y.endHour * 60 + y.endMinute) <= (st * 60 + y.startMinute)) { v9 = "服务结束时间必须晚于开始时间"; }
                            else v9 = null;
                        } else v9 = null;
                        if (v9 == null) {
                            boolean dual2 = y.needsDualAddress();
                            String toAddr = dual2 ? TextHelper.textOf(y.dropoffAddressEdit) : "";
                            // The address message names a pickup address when a dropoff is needed
                            // and a service address otherwise.
                            if (addr.length() < 5) v9 = dual2 ? "请填写完整的取件地址（至少5个字）" : "请填写完整的服务地址（至少5个字）";
                            else if (dual2 && toAddr.length() < 5) v9 = "请填写完整的送达地址（至少5个字）";
                            else if (dual2 && y.toContactEdit.getText().toString().trim().isEmpty()) v9 = "请填写送达联系人";
                            else if (dual2 && !y.toPhoneEdit.getText().toString().trim().matches("1\\d{10}")) v9 = "请填写正确的送达联系电话";
                            else if (y.needsWeight() && y.getWeightKg() <= 0) v9 = "请填写正确的物品重量（0.1~200 公斤）";
                            else if (y.needsHouseArea() && y.houseArea.isEmpty()) v9 = "请选择房屋面积";
                            else if (y.isSystemPriced()) {
                                // For system-priced orders the tip must lie in [0, 200]; other
                                // orders skip the tip check.
                                double t = y.getTipValue();
                                v9 = (t < 0 || t > 200.0) ? "小费需在 0~200 元之间，可留空" : null;
                            } else v9 = null;
                        }
                        if (v9 == null) {
                            String rewardText = TextHelper.textOf(y.rewardEdit);
                            // An empty or non-numeric reward throws, and the exception is
                            // swallowed, leaving parsed at 0.
                            double parsed = 0d;
                            try {
                                parsed = Double.parseDouble(rewardText);
                            } catch (Exception ignored) {
                            }
                            // System pricing ignores the typed reward and uses quoteAmount; with
                            // no quote yet it requests one and returns, so the user has to tap
                            // submit again once the quote arrives.
                            if (y.systemPriced) {
                                parsed = y.quoteAmount;
                                if (parsed <= 0) {
                                    y.showTip("正在获取系统报价，请稍候再试");
                                    y.requestQuote();
                                    return;
                                }
                            } else if ("fixed".equals(y.pricingMode)) {
                                // Fixed prices must lie in (0, 99999]; bidding mode skips this
                                // check and later sends 0.
                                String priceError = parsed <= 0 ? "请设置有效报酬" : (parsed > 99999.0 ? "报酬金额超出上限" : null);
                                if (priceError != null) {
                                    y.showTip(priceError);
                                    y.scrollToView(y.rewardEdit);
                                    return;
                                }
                            }
                            // The screened text is the first 20 characters of the title, then the
                            // whole title, then the address; a 25-character title contributes 20
                            // plus 25 characters.
                            RiskFilter.Result r = RiskFilter.check((title.length() > 20 ? title.substring(0, 20) : title) + title + addr);
                            if (r.pass) {
                                // amt is the display label: a formatted amount, or the bidding
                                // label when bidding is chosen without system pricing.
                                String amt = (y.systemPriced || !"bidding".equals(y.pricingMode))
                                        ? PublishActivity.formatAmount(parsed)
                                        : "竞价";
                                // rw rounds to cents: 12.346 becomes Math.round(1234.6) = 1235,
                                // then 12.35; bidding sends 0.
                                double rw = (!y.systemPriced && "bidding".equals(y.pricingMode))
                                        ? 0d
                                        : (double) Math.round(parsed * 100d) / 100d;
                                boolean bidRecruit = !y.systemPriced && "bidding".equals(y.pricingMode);
                                // The low-price warning applies only to a positive fixed price set
                                // by the user with a non-empty guide, and the first band's min is
                                // the floor; 30 against a min of 50 opens the warning, which
                                // carries rw and amt so the user can still publish.
                                if (!y.systemPriced && !bidRecruit && parsed > 0 && y.priceGuide != null
                                        && y.priceGuide.bands != null && !y.priceGuide.bands.isEmpty()) {
                                    double min = y.priceGuide.bands.get(0).min;
                                    if (parsed < min) {
                                        DialogUtils.showLowPriceWarning(y, parsed, min, "仍按 ¥"
                                                + PublishActivity.formatAmount(parsed) + " 发布", new PriceInputCallback(y, rw, amt));
                                        return;
                                    }
                                }
                                // Once every check passes, the confirm dialog opens with the
                                // label, the rounded amount and the bidding flag.
                                y.showConfirmDialog(amt, rw, bidRecruit);
                                return;
                            }
                            // A failed screen shows its message through the common showTip below.
                            v9 = r.msg;
                        }
                    }
                }
                y.showTip(v9);
                return;
            }
            case 0: {
                PublishActivity y = activity;
                // Mode toggling is ignored under system pricing, and pricingModeSet records that
                // the user picked a mode; fixed becomes bidding and any other value becomes fixed.
                if (y.systemPriced) return;
                y.pricingModeSet = true;
                y.setPricingMode("fixed".equals(y.pricingMode) ? "bidding" : "fixed");
                y.refreshSubmitButton();
                return;
            }
            case 1: {
                PublishActivity y = activity;
                // A picked address goes to the dropoff field only when it had focus and is
                // visible; otherwise it goes to the pickup field.
                boolean toDropoff = y.dropoffFocused && y.dropoffAddressEdit.getVisibility() == View.VISIBLE;
                ArrayList<JsonObject> records = new ArrayList<>();
                ArrayList<ListItem> items = new ArrayList<>();
                // records and items stay parallel: a record with empty text is skipped in both
                // lists, so sheet position i maps to records.get(i) for every i below
                // historyCount. Pickup history comes first, then dropoff history.
                for (JsonObject record : y.pickupHistory) {
                    String text = PublishActivity.textField(record);
                    if (text.isEmpty()) continue;
                    items.add(new ListItem("📍", text, "上次取件/服务地址", 0));
                    records.add(record);
                }
                for (JsonObject record : y.dropoffHistory) {
                    String text = PublishActivity.textField(record);
                    if (text.isEmpty()) continue;
                    items.add(new ListItem("🏁", text, "上次送达地址", 0));
                    records.add(record);
                }
                if (items.isEmpty()) {
                    y.showTip("还没有地址记录，下单后会自动保留");
                    return;
                }
                // 历史地址条目数，其后为"管理常用地址"入口
                int historyCount = items.size();
                items.add(new ListItem("⚙️", "管理常用地址", "新增 / 编辑 / 删除收藏地址", 0));
                DialogUtils.showOptionSheet(y, "地址记录",
                        toDropoff ? "选择后填入送达地址" : "选择后填入取件/服务地址", items,
                        new AddressPickCallback(y, historyCount, records, toDropoff));
                return;
            }
            case 2: {
                PublishActivity y = activity;
                boolean toDropoff = y.dropoffFocused && y.dropoffAddressEdit.getVisibility() == View.VISIBLE;
                ClipboardManager clipboard = (ClipboardManager) y.getSystemService(Context.CLIPBOARD_SERVICE);
                CharSequence clip = null;
                // Each guard avoids a null: a missing service, no clip, or a clip with zero items
                // leaves clip null and leads to the empty-clipboard tip.
                if (clipboard != null && clipboard.hasPrimaryClip()
                        && clipboard.getPrimaryClip() != null
                        && clipboard.getPrimaryClip().getItemCount() > 0) {
                    // coerceToText turns a non-text first item, such as a URI, into text.
                    clip = clipboard.getPrimaryClip().getItemAt(0).coerceToText(y);
                }
                String text = clip != null ? clip.toString().trim() : "";
                if (text.isEmpty()) {
                    y.showTip("剪贴板是空的，请先复制地址");
                } else {
                    y.showTip("正在识别地址…");
                    // The trimmed clipboard text goes to Api.run as an ApiRequest, and
                    // AddressParseCallback fills the field chosen by toDropoff.
                    Api.run(new ApiRequest(text, 19), new AddressParseCallback(y, toDropoff));
                }
                return;
            }
            case 7: {
                PublishActivity y = activity;
                String[] itemTypes = PublishActivity.MATERIAL_CATEGORIES;
                y.hideKeyboard();
                y.quoting = false;
                if (y.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    y.locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
                    return;
                }
                y.showTip("正在定位…");
                LocationUtil.locateFresh(y, new PickupLocateCallback(y));
                return;
            }
            case 11: {
                PublishActivity y = activity;
                // Steps back one from currentStepIndex.
                y.showStep(y.currentStepIndex - 1, false);
                return;
            }
            case 12: {
                PublishActivity y = activity;
                String[] itemTypes = PublishActivity.MATERIAL_CATEGORIES;
                // Cases 12 to 14 jump back to an earlier step and scroll to a section: the
                // category grid here, then the time row or the pickup address below.
                y.showStep(0, false);
                y.scrollToView(y.findViewById(R.id.category_grid));
                return;
            }
            case 13: {
                PublishActivity y = activity;
                String[] itemTypes = PublishActivity.MATERIAL_CATEGORIES;
                y.showStep(1, false);
                y.scrollToView(y.findViewById(R.id.setting_time));
                return;
            }
            case 14: {
                PublishActivity y = activity;
                String[] itemTypes = PublishActivity.MATERIAL_CATEGORIES;
                y.showStep(1, false);
                y.scrollToView(y.pickupAddressEdit);
                return;
            }
            case 15: {
                PublishActivity y = activity;
                // Scrolls to the price control in use: the system price panel, the bidding text,
                // or the reward field.
                y.scrollToView(y.systemPriced ? (View) y.findViewById(R.id.price_system)
                        : ("bidding".equals(y.pricingMode) ? y.alternatePricingText
                        : y.rewardEdit));
                return;
            }
            case 16: {
                PublishActivity y = activity;
                String[] itemTypes = PublishActivity.MATERIAL_CATEGORIES;
                Category.Sub ys = y.findSelectedSub();
                Category.MaterialPolicy p = ys != null ? ys.materialPolicy : null;
                if (p != null && p.allowsMaterialChoice && !y.materialByWorker) {
                    y.materialByWorker = true;
                    y.refreshMaterialOptions();
                }
                return;
            }
            case 17: {
                PublishActivity y = activity;
                String[] itemTypes = PublishActivity.MATERIAL_CATEGORIES;
                java.util.ArrayList<ListItem> l = new java.util.ArrayList<>();
                // The house-area sheet lists every tier from HOUSE_AREA_TIERS, with tag 1.
                for (String a : Category.HOUSE_AREA_TIERS) l.add(new ListItem("🏠", a, "", 0));
                DialogUtils.showOptionSheet(y, "房屋面积", "按建筑面积选择，师傅据此评估工时", l, new OptionCallback(y, 1));
                return;
            }
            case 18: {
                PublishActivity y = activity;
                String[] itemTypes = PublishActivity.MATERIAL_CATEGORIES;
                java.util.ArrayList<ListItem> l = new java.util.ArrayList<>();
                // Only the first eight MATERIAL_CATEGORIES entries are offered, so the array needs
                // at least eight items.
                for (int i = 0; i < 8; i++) l.add(new ListItem("📦", itemTypes[i], "", 0));
                DialogUtils.showOptionSheet(y, "物品类型", "按实际寄送物品选择，违禁品不予承运", l, new OptionCallback(y, 0));
                return;
            }
            case 19: {
                PublishActivity y = activity;
                // Toggles the tip row open or closed and redraws it.
                y.tipExpanded = !y.tipExpanded;
                y.refreshTipRow();
                return;
            }
            case 20: {
                PublishActivity y = activity;
                String[] itemTypes = PublishActivity.MATERIAL_CATEGORIES;
                // Cases 20 and 21 set the mode directly; unlike case 0, they are not blocked by
                // system pricing, do not set pricingModeSet and do not refresh the submit button
                // here.
                y.setPricingMode("fixed");
                return;
            }
            case 21: {
                PublishActivity y = activity;
                String[] itemTypes = PublishActivity.MATERIAL_CATEGORIES;
                y.setPricingMode("bidding");
                return;
            }
            default: {
                PublishActivity y = activity;
                String[] itemTypes = PublishActivity.MATERIAL_CATEGORIES;
                Intent i;
                // API 33 and up use the system photo picker, limited to the free slots out of 5:
                // with 2 photos, remaining is 3. The max extra is added only when more than one
                // slot is free. Older versions fall back to a multi-select openable image chooser
                // with no count limit.
                if (Build.VERSION.SDK_INT >= 33) {
                    i = new Intent(MediaStore.ACTION_PICK_IMAGES);
                    int remaining = 5 - y.photoUris.size();
                    if (remaining > 1) {
                        i.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, remaining);
                    }
                } else {
                    i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.setType("image/*");
                    i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                }
                y.photoPickLauncher.launch(i);
            }
        }
    }
}
