package app.shop.callbacks;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import app.support.PaymentSheet;
import app.ui.util.UiHelper;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.ui.shop.ShopCreateOrderActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.StringFormatter;

public final class CreateOrderClickListener implements View.OnClickListener {
    public final int action;
    public final ShopCreateOrderActivity activity;

    public CreateOrderClickListener(ShopCreateOrderActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = action;
        String speed = "尽快";
        ShopCreateOrderActivity activity = this.activity;
        switch (i) {
            case 0:
                if (!(activity.loading)) {
                    activity.finish();
                    break;
                }
                break;
            case 1:
            // Parse the customer's pasted message into the order form fields.
            String pasted = StringFormatter.textOf(activity.nameInput);
            if (pasted.isEmpty()) {
                UiHelper.showErrorTip(activity, "先把顾客的话粘贴进来");
                activity.focusAndScroll(activity.nameInput);
            } else {
                String rest = pasted;
                Matcher phoneMatcher = Pattern.compile("1\\d{10}|0\\d{2,3}-\\d{7,8}").matcher(pasted);
                if (phoneMatcher.find()) {
                    activity.remarkInput.setText(phoneMatcher.group());
                    rest = pasted.replace(phoneMatcher.group(), " ");
                }
                Matcher nameMatcher = Pattern.compile("[\\u4e00-\\u9fa5]{1,3}(女士|先生|姐|哥|阿姨)").matcher(rest);
                if (nameMatcher.find()) {
                    activity.phoneInput.setText(nameMatcher.group());
                    rest = rest.replace(nameMatcher.group(), " ");
                }
                Matcher timeMatcher = Pattern.compile("(晚上|傍晚|下午|中午|上午)?\\s*(\\d{1,2})\\s*[:：]\\s*(\\d{2})").matcher(rest);
                boolean timeParsed = false;
                if (timeMatcher.find()) {
                    int hour = Integer.parseInt(timeMatcher.group(2));
                    int minute = Integer.parseInt(timeMatcher.group(3));
                    String timePeriod = timeMatcher.group(1);
                    if (hour >= 0 && hour < 24 && minute >= 0 && minute < 60) {
                        if (("晚上".equals(timePeriod) || "傍晚".equals(timePeriod) || "下午".equals(timePeriod)) && hour < 12) {
                            hour += 12;
                        }
                        speed = String.format(Locale.CHINA, "%02d:%02d 前", hour, minute);
                        timeParsed = true;
                    }
                }
                if (!timeParsed) {
                    Matcher hourMatcher = Pattern.compile("(晚上|傍晚|下午|中午|上午)?\\s*(\\d{1,2})\\s*点\\s*(半)?(?:前|送到|送达)?").matcher(rest);
                    if (hourMatcher.find()) {
                        int hour = Integer.parseInt(hourMatcher.group(2));
                        String period = hourMatcher.group(1);
                        if (hour >= 0 && hour < 24) {
                            if (("晚上".equals(period) || "傍晚".equals(period) || "下午".equals(period)) && hour < 12) {
                                hour += 12;
                            }
                            speed = String.format(Locale.CHINA, "%02d:%02d 前", hour, hourMatcher.group(3) == null ? 0 : 30);
                            timeParsed = true;
                        }
                    }
                }
                if (!timeParsed && !rest.contains("尽快") && !rest.contains("马上")) {
                    if (rest.contains("半小时")) {
                        speed = "30分钟内";
                    } else if (rest.contains("一小时") || rest.contains("1小时")) {
                        speed = "1小时内";
                    } else if (rest.contains("两小时") || rest.contains("2小时")) {
                        speed = "2小时内";
                    } else {
                        speed = "";
                    }
                }
                if (!speed.isEmpty()) {
                    activity.speedOption = speed;
                    activity.refreshSpeedOptions();
                    rest = rest.replace(speed, " ");
                }
                Set<String> set = activity.selectedProductIds;
                set.clear();
                Matcher weightMatcher = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*(公斤|kg|斤)", Pattern.CASE_INSENSITIVE).matcher(pasted);
                if (weightMatcher.find()) {
                    try {
                        double value = Double.parseDouble(weightMatcher.group(1));
                        if ("斤".equals(weightMatcher.group(2))) {
                            value /= 2.0d;
                        }
                        if (value >= 0.1d && value <= 200.0d) {
                            activity.weightInput.setText(String.format(Locale.US, "%.1f", value).replaceAll("\\.0$", ""));
                        }
                    } catch (Exception ignored) {}
                }
                if (rest.contains("全套")) {
                    for (GoodsItem product : activity.products) {
                        if (!product.name.contains("汤") && !product.name.contains("饮")) {
                            set.add(product.id);
                        }
                    }
                    rest = rest.replace("全套", " ");
                }
                for (GoodsItem product : activity.products) {
                    String searchName = product.name.replaceAll("[（(].*?[)）]", "").trim();
                    if ((!searchName.isEmpty() && rest.contains(searchName)) || rest.contains(product.name)) {
                        set.add(product.id);
                        rest = rest.replace(product.name, " ");
                        if (!searchName.isEmpty()) {
                            rest = rest.replace(searchName, " ");
                        }
                    }
                }
                activity.refreshProductList();
                activity.updateSummary();
                Matcher addressMatcher = Pattern.compile("(?:送到|送达地址|地址)[：:\\s]*([^，。,\\n]+)").matcher(pasted);
                String addressText = "";
                if (addressMatcher.find()) {
                    addressText = addressMatcher.group(1).trim();
                    for (GoodsItem product : activity.products) {
                        addressText = addressText.replace(product.name, " ").trim();
                    }
                    addressText = addressText.replaceAll("[，。,\\s]+$", "").trim();
                } else {
                    String cleaned = rest
                            .replaceAll("(?:晚上|傍晚|下午|中午|上午)?\\s*\\d{1,2}\\s*[:：]\\s*\\d{2}\\s*(?:前|送到|送达)?", " ")
                            .replaceAll("(?:晚上|傍晚|下午|中午|上午)?\\s*\\d{1,2}\\s*点\\s*(?:半)?(?:前|送到|送达)?", " ")
                            .replaceAll("(麻烦|请|送达|送到|地址|电话|你好|我要|想要|谢谢|好的|嗯|啊|呀|哦|给)", " ");
                    cleaned = cleaned.replaceAll("[，。！？、；：,.;:!?\\s]+", " ").trim();
                    String candidate = cleaned;
                    if (candidate.length() < 4 || candidate.length() > 120) {
                        candidate = "";
                    }
                    addressText = candidate;
                }
                if (!addressText.isEmpty()) {
                    activity.addressInput.setText(addressText);
                }
                if (activity.createdOrder == null) {
                    activity.remark = "";
                }
                activity.recalculateFreight();
                activity.hideKeyboard();
                UiHelper.showErrorTip(activity, "已识别，请核对收件信息");
            }
            break;
        case 2:
            activity.hideKeyboard();
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                activity.locationLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
            } else {
                activity.freightHint.setText("正在定位并查找附近地点…");
                LocationUtil.locateFresh(activity, new LocationCallback(activity));
            }
            break;
        default:
            if (!(activity.loading)) {
            if (activity.createdOrder != null) {
                PaymentSheet.showPaySheet(activity, activity.createdOrder, new CreateOrderCallback(activity));
            } else if (activity.addressJson == null) {
                activity.loadShopInfo();
            } else {
                String name = StringFormatter.textOf(activity.phoneInput);
                String remarkPhone = StringFormatter.textOf(activity.remarkInput);
                String address = StringFormatter.textOf(activity.addressInput);
                String extras = StringFormatter.textOf(activity.contactInput);
                String weightText = StringFormatter.textOf(activity.weightInput);
                double weight = 5.0d;
                if (name.isEmpty() || name.length() > 30) {
                    UiHelper.showErrorTip(activity, "请填写收件人姓名（1-30 字）");
                    activity.focusAndScroll(activity.phoneInput);
                    return;
                } else if (remarkPhone.matches("^1\\d{10}$") || remarkPhone.matches("^0\\d{2,3}-\\d{7,8}$")) {
                    if (address.isEmpty() || address.length() > 120) {
                        UiHelper.showErrorTip(activity, "请填写完整送达地址（1-120 字）");
                        activity.focusAndScroll(activity.addressInput);
                        return;
                    } else {
                        if (!weightText.isEmpty()) {
                            try {
                                weight = Double.parseDouble(weightText);
                            } catch (Exception e) {
                                UiHelper.showErrorTip(activity, "请填写正确的物品重量，留空按 5 公斤计算");
                                activity.focusAndScroll(activity.weightInput);
                                return;
                            }
                        }
                        if (weight < 0.1d || weight > 200.0d) {
                            UiHelper.showErrorTip(activity, "物品重量需在 0.1-200 公斤之间，留空按 5 公斤计算");
                            activity.focusAndScroll(activity.weightInput);
                            return;
                        } else if (extras.length() > 350) {
                            UiHelper.showErrorTip(activity, "补充说明最多 350 字");
                            activity.focusAndScroll(activity.contactInput);
                            return;
                        } else {
                            ArrayList<String> parts = new ArrayList<>();
                            ArrayList<String> productNames = new ArrayList<>();
                            for (GoodsItem goodsItem : activity.products) {
                                if (activity.selectedProductIds.contains(goodsItem.id)) {
                                    productNames.add(goodsItem.name);
                                }
                            }
                            if (!productNames.isEmpty()) {
                                parts.add("商品：" + TextUtils.join("、", productNames));
                            }
                            if (!"尽快".equals(activity.speedOption)) {
                                parts.add("送达时间：" + activity.speedOption);
                            }
                            if (!extras.isEmpty()) {
                                parts.add("补充：" + extras);
                            }
                            String description = parts.isEmpty() ? "帮送" : TextUtils.join("；", parts);
                            if (description.length() > 500) {
                                UiHelper.showErrorTip(activity, "商品、送达时间和补充说明合计最多 500 字");
                                activity.focusAndScroll(activity.contactInput);
                                return;
                            } else if (!activity.submitEnabled) {
                                UiHelper.showErrorTip(activity, "请先取得有效配送报价");
                                activity.focusAndScroll(activity.addressInput);
                                activity.recalculateFreight();
                                return;
                            } else {
                                // A new request key is generated only when the order contents change.
                                String selectedIds = TextUtils.join(",", activity.selectedProductIds);
                                Locale locale = Locale.US;
                                String fingerprint = name + "\u0001" + remarkPhone + "\u0001" + address + "\u0001" + String.format(locale, "%.1f", weight) + "\u0001" + description + "\u0001" + activity.extraNote + "\u0001" + String.format(locale, "%.6f,%.6f", activity.pickLat, activity.pickLng) + "\u0001" + selectedIds;
                                if (!fingerprint.equals(activity.pickupNote) || activity.remark.isEmpty()) {
                                    activity.pickupNote = fingerprint;
                                    activity.remark = UUID.randomUUID().toString().replace("-", "");
                                }
                                activity.hideKeyboard();
                                activity.loading = true;
                                activity.submitButton.setEnabled(false);
                                activity.submitButton.setAlpha(0.45f);
                                activity.submitButton.setText("正在创建配送单…");
                                String requestKey = activity.remark;
                                String note = activity.extraNote;
                                double lat = activity.pickLat;
                                double lng = activity.pickLng;
                                Api.run(new CreateOrderRequest(name, remarkPhone, address, weight, description, requestKey, note, lat, lng, new ArrayList<>(activity.selectedProductIds)), new CreateOrderResultCallback(activity));
                            }
                        }
                    }
                } else {
                    UiHelper.showErrorTip(activity, "请填写有效的收件电话");
                    activity.focusAndScroll(activity.remarkInput);
                }
            }
        }
            break;
    }

    }
}
