/*
 * Renders a store-management form from the JSON held in storeData and turns the edited inputs back
 * into a nested payload map. onCreate reads an optional "section" extra and then calls
 * loadStoreInfo, which hands a request and a StoreLoadCallback to Api.run. renderForm rebuilds
 * every card from scratch on each call and reassigns all input fields, the two row lists and the
 * image path/URL fields. The locked and changeMode flags decide which inputs are editable.
 * buildPayload reads those inputs, so it only works after at least one renderForm call.
 * enterChangeMode checks the change quota, sets changeMode and re-renders, and sectionFilter hides
 * every card except the requested one.
 */
package com.zennerix.app.ui.shop;

import static app.ui.util.UiHelper.animateChildrenIn;
import static app.ui.util.UiHelper.applyWindowInsets;
import static app.ui.util.UiHelper.createButton;
import static app.ui.util.UiHelper.createCard;
import static app.ui.util.UiHelper.createRow;
import static app.ui.util.UiHelper.createTagView;
import static app.ui.util.UiHelper.createText;
import static app.ui.util.UiHelper.dpToPxInt;
import static app.ui.util.UiHelper.optBoolean;
import static app.ui.util.UiHelper.optDouble;
import static app.ui.util.UiHelper.optJsonArray;
import static app.ui.util.UiHelper.optString;
import static app.ui.util.UiHelper.scrollToTop;
import static app.ui.util.UiHelper.setLightStatusBar;
import static app.ui.util.UiHelper.showAlert;
import static app.ui.util.UiHelper.showToast;

import app.action.ActionClickListener;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.callback.CallbackRouter;

import app.shop.callbacks.ApiCallable;
import app.shop.callbacks.CheckChangeListener;
import callbacks.HourRow;
import app.shop.callbacks.ShopClickListener;
import app.shop.callbacks.ShopStoreItem;
import app.shop.callbacks.StoreClickListener;
import app.shop.callbacks.StoreLoadCallback;

import app.click.ClickDispatcher;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.detail.click.DetailFinishClickListener;

import app.ui.dispatch.BaseActivity;

import app.util.StringFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.res.DrawableResolver;

import app.support.ImageLoader;

/**
 * 门店管理：门店信息、店铺公告、资质证照、外卖配送、营业时段分卡片编辑；
 * 提交审核后核心信息锁定，变更需提交申请。
 */
public class ShopStoreActivity extends BaseActivity {

    public static final int DEFAULT_INT = 0;

    /**
     * Single source for everything renderForm displays. It starts as an empty object, so each
     * has() check falls back to an empty object or a default until other code replaces it.
     */
    public JsonObject storeData = new JsonObject();

    /**
     * Holds every card. renderForm empties it first and uses its child count beforehand to tell a
     * first render from a re-render.
     */
    public LinearLayout sectionContainer;

    // 门店信息
    public EditText storeNameInput;
    public EditText phoneInput;
    public EditText addressInput;
    public EditText noticeInput;
    // 外卖配送
    public CheckBox takeoutCheckBox;
    public CheckBox autoAcceptCheckBox;
    public EditText minOrderInput;
    public EditText packingFeeInput;
    public EditText radiusInput;
    public EditText avgPrepInput;
    public CheckBox tieredCheckBox;
    public EditText fixedFeeInput;
    public EditText baseFeeInput;
    public LinearLayout tierContainer;
    /**
     * Tier rows in the same order as their views in tierContainer. renderForm clears it before
     * re-adding rows, addTierRow appends to it, and buildPayload walks it to build deliveryTiers.
     */
    public final ArrayList<ShopStoreItem> tierRows = new ArrayList<>();

    // 营业时段
    public final ArrayList<HourRow> hourRows = new ArrayList<>();

    // 资质证照
    public EditText licenseNoInput;
    public EditText licenseExpireInput;
    public EditText licenseAddressInput;
    public EditText businessLicenseNoInput;
    public ImageView licenseImageView;
    public ImageView businessLicenseImageView;
    /**
     * The two *ImagePath fields are what buildPayload sends, and the *ImageUrl fields feed the
     * previews. renderForm resets all four from storeData's license object on every render.
     */
    public String licenseImagePath = "";
    public String businessLicenseImagePath = "";
    public String licenseImageUrl = "";
    public String businessLicenseImageUrl = "";
    public TextView submitButton;

    /**
     * Copied from storeData's "locked" flag on each render. Every enable/disable decision uses the
     * rule !locked || changeMode.
     */
    public boolean locked;
    /**
     * Set to true only by enterChangeMode. renderForm forces it back to false whenever storeData
     * is not locked.
     */
    public boolean changeMode;

    // 变更申请：原因输入
    public EditText changeReasonInput;

    public String placeholderText = "";

    /**
     * Final, so it is created in the constructor and exists before onCreate runs.
     */
    public final ActivityResultLauncher imagePickerLauncher;

    /**
     * 分段入口（store_info/store_notice/delivery/hours/license）：
     * 非空时只显示对应区块与审核卡片，空表示全部
     */
    public String sectionFilter = "";

    public ShopStoreActivity() {
        ActivityResultContracts.GetContent contract = new ActivityResultContracts.GetContent();
        // Each listener in this class is built with this activity and a numeric code. This
        // launcher's router gets code 19.
        imagePickerLauncher = registerResultLauncher(new CallbackRouter(19, this), contract);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or those lookups would return
        // null.
        super.onCreate(savedInstanceState);
        setLightStatusBar(this);
        setContentView(R.layout.activity_shop_store);

        applyWindowInsets(this, findViewById(R.id.rootScrollView), 8);

        sectionContainer = findViewById(R.id.sectionContainer);
        submitButton = findViewById(R.id.submitButton);

        findViewById(R.id.backButton).setOnClickListener(new StoreClickListener(this, 0));
        submitButton.setOnClickListener(new StoreClickListener(this, 1));

        // 分段入口：只显示对应区块
        String section = getIntent().getStringExtra("section");
        // A missing extra becomes "" (show every card), and whitespace is trimmed, so " hours "
        // filters to "hours". This is set before loadStoreInfo so the filter is in place for the
        // render that follows.
        sectionFilter = section == null ? "" : section.trim();

        loadStoreInfo();
    }

    public final void loadStoreInfo() {
        // ApiCallable gets code 1, and the result goes to a StoreLoadCallback bound to this
        // activity.
        Api.run(new ApiCallable(1), new StoreLoadCallback(this));
    }

    public final void enterChangeMode() {
        // A missing or non-object changeQuota is treated as an empty object, so the gate below
        // passes and change mode is entered.
        JsonObject quota = storeData.has("changeQuota") && storeData.get("changeQuota").isJsonObject()
                ? storeData.getAsJsonObject("changeQuota") : new JsonObject();
        // Only an explicit canSubmit of false blocks the change. A non-empty pendingId picks the
        // "request under review" message; otherwise the message says the monthly or quarterly
        // quota is used up.
        if (quota.has("canSubmit") && !quota.get("canSubmit").getAsBoolean()) {
            showAlert(this, "暂时无法申请变更",
                    quota.has("pendingId") && !quota.get("pendingId").getAsString().isEmpty()
                            ? "已有变更申请在审核中，请等待处理结果"
                            : "本月或本季度的变更申请次数已用完");
            return;
        }
        // The flag must be set before renderForm, which reads it to add the reason card and enable
        // the inputs. If storeData is not locked, renderForm turns it straight back to false.
        changeMode = true;
        renderForm();
        scrollToTop(sectionContainer);
        showToast(this, "已进入变更编辑，请填写变更原因后提交");
    }

    /**
     * Reads every input field assigned by the last renderForm. Before the first render those
     * fields are null, so this must not run earlier.
     */
    public final HashMap<String, Object> buildPayload() {
        ArrayList<HashMap<String, Object>> hours = new ArrayList<>();
        for (HourRow row : hourRows) {
            String start = StringFormatter.trimmedText(row.startInput);
            String end = StringFormatter.trimmedText(row.endInput);
            // A time slot is sent only when both ends are non-empty. A row with just a start time,
            // such as "09:00" to "", is silently dropped.
            if (!start.isEmpty() && !end.isEmpty()) {
                HashMap<String, Object> slot = new HashMap<>();
                slot.put("start", start);
                slot.put("end", end);
                hours.add(slot);
            }
        }
        HashMap<String, Object> takeout = new HashMap<>();
        takeout.put("enabled", takeoutCheckBox.isChecked());
        // Amounts go through parseAmount, so an empty or malformed field becomes 0.0 instead of
        // failing.
        takeout.put("minOrder", parseAmount(minOrderInput));
        takeout.put("packingFee", parseAmount(packingFeeInput));
        takeout.put("packingMode", "order");
        // The fee mode comes only from the checkbox. Both fixedDeliveryFee and deliveryBaseFee are
        // always sent, whichever mode is chosen.
        takeout.put("deliveryFeeMode", tieredCheckBox.isChecked() ? "tiered" : "fixed");
        takeout.put("fixedDeliveryFee", parseAmount(fixedFeeInput));
        takeout.put("deliveryBaseFee", parseAmount(baseFeeInput));
        takeout.put("radiusKm", parseAmount(radiusInput));
        // The cast truncates, so "12.9" becomes 12 and unparseable text becomes 0.
        takeout.put("avgPrepMinutes", (int) parseAmount(avgPrepInput));
        takeout.put("autoAccept", autoAcceptCheckBox.isChecked());
        // The same notice text is written both here inside takeout and at the store level below.
        takeout.put("notice", noticeInput.getText().toString().trim());
        ArrayList<HashMap<String, Object>> tiers = new ArrayList<>();
        for (ShopStoreItem tier : tierRows) {
            String from = StringFormatter.trimmedText(tier.fromInput);
            String to = StringFormatter.trimmedText(tier.toInput);
            String fee = StringFormatter.trimmedText(tier.feeInput);
            // A tier is sent only when both distances are filled in. For example, from "3", to "5"
            // and fee "" gives fromKm 3.0, toKm 5.0 and addFee 0.0.
            if (!from.isEmpty() && !to.isEmpty()) {
                HashMap<String, Object> item = new HashMap<>();
                item.put("fromKm", parseAmount(tier.fromInput));
                item.put("toKm", parseAmount(tier.toInput));
                // 加价为空时按 0 计
                item.put("addFee", fee.isEmpty() ? 0.0 : parseAmount(tier.feeInput));
                tiers.add(item);
            }
        }
        takeout.put("deliveryTiers", tiers);
        HashMap<String, Object> license = new HashMap<>();
        license.put("licenseNo", licenseNoInput.getText().toString().trim());
        license.put("licenseExpireAt", licenseExpireInput.getText().toString().trim());
        // Sends the relative upload path produced by toUploadPath, not the preview URL.
        license.put("licenseImage", licenseImagePath);
        license.put("businessLicenseNo", businessLicenseNoInput.getText().toString().trim());
        license.put("businessLicenseImage", businessLicenseImagePath);
        license.put("licenseAddress", licenseAddressInput.getText().toString().trim());
        HashMap<String, Object> store = new HashMap<>();
        store.put("storeName", storeNameInput.getText().toString().trim());
        store.put("phone", phoneInput.getText().toString().trim());
        store.put("address", addressInput.getText().toString().trim());
        store.put("notice", noticeInput.getText().toString().trim());
        store.put("businessHours", hours);
        store.put("takeout", takeout);
        store.put("license", license);
        // Coordinates come from storeData, not from any input. They are included only when both
        // are positive, so a store with lat 0 or a negative longitude sends neither.
        double lat = optDouble("lat", storeData);
        double lng = optDouble("lng", storeData);
        if (lat > 0.0 && lng > 0.0) {
            store.put("lat", lat);
            store.put("lng", lng);
        }
        return store;
    }

    /**
     * Rebuilds every card from storeData and the current flags, replacing every input field and
     * row list. It is safe to call repeatedly, since all views and lists are cleared first.
     */
    public final void renderForm() {
        // 仅首次渲染做入场动效：changeMode 切换会重渲染，避免二次动画
        final boolean firstRender = sectionContainer.getChildCount() == 0;
        sectionContainer.removeAllViews();

        JsonObject audit = storeData.has("audit") && storeData.get("audit").isJsonObject()
                ? storeData.getAsJsonObject("audit") : new JsonObject();
        String auditStatus = optString("status", audit);
        // A present "locked" value is read with getAsBoolean. Absence counts as unlocked.
        boolean locked = storeData.has("locked") && storeData.get("locked").getAsBoolean();
        this.locked = locked;
        if (!locked) {
            changeMode = false;
        }
        // The button has three states: "submit request" in change mode, "request change" when
        // locked, and "save" otherwise.
        submitButton.setText(changeMode ? "提交申请" : (locked ? "申请变更" : "保存"));

        // === 卡片：资质审核状态 + 操作入口 ===
        LinearLayout auditCard = createCard(this);
        auditCard.addView(createSectionTitle("资质审核"));
        String auditText;
        int auditColor;
        // Any status other than approved, pending or rejected, including an empty one, shows the
        // "not yet submitted" tag.
        if ("approved".equals(auditStatus)) {
            auditText = "已通过认证 · 核心信息已锁定"; auditColor = 0xFF12B76A;
        } else if ("pending".equals(auditStatus)) {
            auditText = "资质审核中 · 核心信息已锁定"; auditColor = 0xFFF79009;
        } else if ("rejected".equals(auditStatus)) {
            auditText = "审核未通过：" + optString("rejectReason", audit); auditColor = 0xFFF04438;
        } else {
            auditText = "尚未提交资质审核"; auditColor = 0xFF5B6076;
        }
        LinearLayout auditRow = createRow(this);
        auditRow.setGravity(Gravity.CENTER_VERTICAL);
        auditRow.addView(createTagView(this, auditColor, auditText));
        auditCard.addView(auditRow);
        // 变更配额展示
        JsonObject quota = storeData.has("changeQuota") && storeData.get("changeQuota").isJsonObject()
                ? storeData.getAsJsonObject("changeQuota") : new JsonObject();
        // Used counts are truncated to ints. The denominators 1 (month) and 3 (quarter) are fixed
        // text, not read from the quota.
        auditCard.addView(createText(this, "变更申请：本月 "
                + (int) optDouble("monthUsed", quota) + "/1 · 本季 " + (int) optDouble("quarterUsed", quota) + "/3",
                11, 0xFF767E94));
        // The audit-submit button appears only while unlocked and not already pending.
        if (!locked && !"pending".equals(auditStatus)) {
            View submitAudit = createButton(this, "提交资质审核", true);
            submitAudit.setOnClickListener(new StoreClickListener(this, 3));
            LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(-1, -2);
            slp.topMargin = dpToPxInt(this, 10);
            auditCard.addView(submitAudit, slp);
            auditCard.addView(createText(this, "提交后两证与经营配置将锁定，由平台审核。", 11, 0xFF767E94));
        }
        // The change button appears only when locked and not yet in change mode. Once in change
        // mode, the main submit button carries the request instead.
        if (locked && !changeMode) {
            View changeBtn = createButton(this, "申请变更", false);
            changeBtn.setOnClickListener(new StoreClickListener(this, 4));
            LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(-1, -2);
            clp.topMargin = dpToPxInt(this, 10);
            auditCard.addView(changeBtn, clp);
        }
        auditCard.setTag("audit");
        sectionContainer.addView(auditCard);

        // === 卡片：变更原因（仅 changeMode） ===
        if (changeMode) {
            LinearLayout reasonCard = createCard(this);
            reasonCard.addView(createSectionTitle("变更原因（必填）"));
            changeReasonInput = addLabeledInput(InputType.TYPE_CLASS_TEXT, reasonCard,
                    "请说明本次变更原因，最多 200 字", "");
            changeReasonInput.setMinLines(2);
            reasonCard.addView(createText(this, "每自然月仅可提交 1 次变更申请，每自然季度最多 3 次；审核通过后自动生效。", 11, 0xFF767E94));
            reasonCard.setTag("change_reason");
            sectionContainer.addView(reasonCard);
        }

        // === 卡片：门店信息（名称、电话、地址 + 定位状态） ===
        LinearLayout infoCard = createCard(this);
        infoCard.addView(createSectionTitle("门店信息"));
        storeNameInput = addLabeledInput(InputType.TYPE_CLASS_TEXT, infoCard, "门店名称", optString("storeName", storeData));
        phoneInput = addLabeledInput(InputType.TYPE_CLASS_PHONE, infoCard, "门店电话", optString("phone", storeData));
        addressInput = addLabeledInput(InputType.TYPE_CLASS_TEXT, infoCard, "经营地址（与营业执照一致）", optString("address", storeData));
        double lat = optDouble("lat", storeData);
        double lng = optDouble("lng", storeData);
        // Both coordinates must be positive to show the "located" text, formatted to five
        // decimals.
        String locText = (lat > 0 && lng > 0)
                ? String.format(Locale.CHINA, "已定位：%.5f, %.5f", lat, lng)
                : "尚未定位：提交审核时按经营地址自动生成坐标";
        infoCard.addView(createText(this, locText, 11, 0xFF767E94));

        // Core fields are editable when unlocked, or when locked but in change mode.
        setInputsEnabled(!locked || changeMode, storeNameInput, phoneInput, addressInput);
        infoCard.setTag("store_info");
        sectionContainer.addView(infoCard);

        // === 卡片：门店公告 ===
        LinearLayout noticeCard = createCard(this);
        noticeCard.addView(createSectionTitle("店铺公告"));
        noticeInput = addLabeledInput(InputType.TYPE_CLASS_TEXT, noticeCard, "门店公告", optString("notice", storeData));
        setInputsEnabled(!locked || changeMode, noticeInput);
        noticeCard.setTag("store_notice");
        sectionContainer.addView(noticeCard);

        // === 卡片：资质证照（核心字段，锁定后仅变更模式可改） ===
        LinearLayout licenseCard = createCard(this);
        licenseCard.addView(createSectionTitle("资质证照"));
        // 完整 URL 用于预览，提交时使用截取后的上传相对路径
        JsonObject license = storeData.has("license") && storeData.get("license").isJsonObject()
                ? storeData.getAsJsonObject("license") : new JsonObject();
        licenseImageUrl = optString("licenseImage", license);
        businessLicenseImageUrl = optString("businessLicenseImage", license);
        // Paths are derived from the URLs just read, so an unchanged image is re-sent as its
        // upload-relative path.
        licenseImagePath = toUploadPath(licenseImageUrl);
        businessLicenseImagePath = toUploadPath(businessLicenseImageUrl);
        businessLicenseNoInput = addLabeledInput(InputType.TYPE_CLASS_TEXT, licenseCard, "营业执照编号", optString("businessLicenseNo", license));
        // The returned row carries its thumbnail as its tag, so the preview is reached without
        // keeping a separate reference.
        LinearLayout businessImageRow = addImagePicker(licenseCard, "营业执照照片", true);
        businessLicenseImageView = (ImageView) businessImageRow.getTag();
        licenseNoInput = addLabeledInput(InputType.TYPE_CLASS_TEXT, licenseCard, "食品经营许可证编号", optString("licenseNo", license));
        licenseExpireInput = addLabeledInput(InputType.TYPE_CLASS_TEXT, licenseCard, "许可证有效期（YYYY-MM-DD）", optString("licenseExpireAt", license));
        licenseAddressInput = addLabeledInput(InputType.TYPE_CLASS_TEXT, licenseCard, "证照地址（须与经营地址一致）", optString("licenseAddress", license));
        LinearLayout licenseImageRow = addImagePicker(licenseCard, "食品经营许可证照片", false);
        licenseImageView = (ImageView) licenseImageRow.getTag();
        boolean canEditLicense = !locked || changeMode;
        setInputsEnabled(canEditLicense, businessLicenseNoInput, licenseNoInput, licenseExpireInput, licenseAddressInput);
        // 上传按钮与输入框一致：锁定且非变更模式时禁用
        businessImageRow.getChildAt(1).setEnabled(canEditLicense);
        licenseImageRow.getChildAt(1).setEnabled(canEditLicense);
        showImage(businessLicenseImageView, businessLicenseImageUrl);
        showImage(licenseImageView, licenseImageUrl);
        licenseCard.setTag("license");
        sectionContainer.addView(licenseCard);

        // === 卡片：外卖配送 ===
        LinearLayout deliveryCard = createCard(this);
        deliveryCard.addView(createSectionTitle("外卖与配送"));
        deliveryCard.setTag("delivery");
        JsonObject takeout = storeData.has("takeout") && storeData.get("takeout").isJsonObject()
                ? storeData.getAsJsonObject("takeout") : new JsonObject();
        takeoutCheckBox = addCheckBox(deliveryCard, "开通外卖", optBoolean("enabled", takeout));
        autoAcceptCheckBox = addCheckBox(deliveryCard, "自动接单（支付后按默认出餐时间接单）", optBoolean("autoAccept", takeout));
        // String.valueOf on a double always shows a decimal, so 15 displays as "15.0".
        minOrderInput = addLabeledInput(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, deliveryCard, "起送价（元）", String.valueOf(optDouble("minOrder", takeout)));
        packingFeeInput = addLabeledInput(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, deliveryCard, "包装费（元）", String.valueOf(optDouble("packingFee", takeout)));
        radiusInput = addLabeledInput(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, deliveryCard, "最大配送距离（公里，0.5~20）", String.valueOf(optDouble("radiusKm", takeout)));
        // The prep minutes are truncated to an int before display, matching the int cast in
        // buildPayload.
        avgPrepInput = addLabeledInput(InputType.TYPE_CLASS_NUMBER, deliveryCard, "默认出餐分钟", String.valueOf((int) optDouble("avgPrepMinutes", takeout)));

        // 阶梯计价
        tieredCheckBox = addCheckBox(deliveryCard, "阶梯计价：基础配送费 + 距离加价", !"fixed".equals(optString("deliveryFeeMode", takeout)));
        fixedFeeInput = addLabeledInput(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, deliveryCard, "固定配送费（元）", String.valueOf(optDouble("fixedDeliveryFee", takeout)));
        baseFeeInput = addLabeledInput(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, deliveryCard, "基础配送费（元）", String.valueOf(optDouble("deliveryBaseFee", takeout)));

        // tierContainer is created before any addTierRow call, because addTierRow adds rows to
        // this field.
        tierContainer = new LinearLayout(this);
        tierContainer.setOrientation(LinearLayout.VERTICAL);
        deliveryCard.addView(tierContainer);
        tierRows.clear();
        JsonArray tiers = optJsonArray("deliveryTiers", takeout);
        // With no saved tiers, two default rows are added: 0–3 km with no extra fee and 3–5 km
        // with +2.
        if (tiers.size() == 0) { addTierRow("0", "3", "0"); addTierRow("3", "5", "2"); }
        else {
            // Entries that are not JSON objects are skipped without adding a row.
            for (int i = 0; i < tiers.size(); i++) if (tiers.get(i).isJsonObject()) {
                JsonObject t = tiers.get(i).getAsJsonObject();
                addTierRow(String.valueOf(optDouble("fromKm", t)), String.valueOf(optDouble("toKm", t)), String.valueOf(optDouble("addFee", t)));
            }
        }
        TextView addTierBtn = createText(this, "+ 添加阶梯", 12, 0xFF00C49A);
        addTierBtn.setTypeface(null, Typeface.BOLD);
        addTierBtn.setPadding(0, dpToPxInt(this, 8), 0, 0);
        addTierBtn.setOnClickListener(new StoreClickListener(this, 2));
        deliveryCard.addView(addTierBtn);
        deliveryCard.addView(createText(this, "计费规则：基础配送费 + 距离所在段加价；阶梯需从 0 公里开始、首尾相接并覆盖最大配送距离。", 11, 0xFF767E94));
        // Runs only after the tier container and both fee inputs exist, since it toggles all
        // three.
        updateDeliveryModeVisibility();

        // The listener is attached after the initial visibility is set, so later checkbox changes
        // drive updates through CheckChangeListener code 0.
        tieredCheckBox.setOnCheckedChangeListener(new CheckChangeListener(this, 0));

        boolean canEditDelivery = !locked || changeMode;
        setInputsEnabled(canEditDelivery, minOrderInput, packingFeeInput, radiusInput, avgPrepInput, fixedFeeInput, baseFeeInput);
        takeoutCheckBox.setEnabled(canEditDelivery);
        autoAcceptCheckBox.setEnabled(canEditDelivery);
        tieredCheckBox.setEnabled(canEditDelivery);
        addTierBtn.setEnabled(canEditDelivery);
        // 锁定且非变更模式时阶梯行输入框一并禁用
        for (ShopStoreItem tr : tierRows) setInputsEnabled(canEditDelivery, tr.fromInput, tr.toInput, tr.feeInput);
        sectionContainer.addView(deliveryCard);

        // === 卡片：营业时段 ===
        LinearLayout hoursCard = createCard(this);
        hoursCard.addView(createSectionTitle("营业时段"));
        hoursCard.setTag("hours");
        LinearLayout hoursContainer = new LinearLayout(this);
        hoursContainer.setOrientation(LinearLayout.VERTICAL);
        hoursCard.addView(hoursContainer);
        // Cleared because this render creates fresh hour rows. With no saved hours, a single
        // 09:00–22:00 row is added.
        hourRows.clear();
        JsonArray hours = optJsonArray("businessHours", storeData);
        if (hours.size() == 0) {
            addHourRow(hoursContainer, "09:00", "22:00");
        } else {
            for (int i = 0; i < hours.size(); i++) {
                if (!hours.get(i).isJsonObject()) continue;
                JsonObject h = hours.get(i).getAsJsonObject();
                addHourRow(hoursContainer, optString("start", h), optString("end", h));
            }
        }
        TextView addHourBtn = createText(this, "+ 添加时段", 12, 0xFF00C49A);
        addHourBtn.setTypeface(null, Typeface.BOLD);
        addHourBtn.setPadding(0, dpToPxInt(this, 10), 0, 0);
        // The add-slot listener is given this render's hours container, so new rows go into the
        // current card.
        addHourBtn.setOnClickListener(new ShopClickListener(10, this, hoursContainer));
        // 锁定且非变更模式时不可添加时段
        addHourBtn.setEnabled(!locked || changeMode);
        hoursCard.addView(addHourBtn);
        sectionContainer.addView(hoursCard);

        // 分段入口：仅显示指定区块与审核卡片，并把标题换成区块名称
        if (sectionFilter != null && !sectionFilter.isEmpty()) {
            for (int i = 0; i < sectionContainer.getChildCount(); i++) {
                View child = sectionContainer.getChildAt(i);
                Object tag = child.getTag();
                // Only tagged cards can match. The change-reason card is always kept so the
                // required reason can be entered. An unknown filter value leaves only the audit
                // card (and the change-reason card in change mode) visible.
                boolean keep = sectionFilter.equals(tag) || "audit".equals(tag)
                        || "change_reason".equals(tag);
                child.setVisibility(keep ? View.VISIBLE : View.GONE);
            }
            // A filter that matches no known section keeps the generic title.
            String sectionTitle = "store_info".equals(sectionFilter) ? "门店资料"
                    : "store_notice".equals(sectionFilter) ? "店铺公告"
                    : "delivery".equals(sectionFilter) ? "配送服务"
                    : "license".equals(sectionFilter) ? "资质证照"
                    : "hours".equals(sectionFilter) ? "营业时段" : "门店管理";
            TextView title = (TextView) findViewById(R.id.screenTitle);
            // The title view is looked up fresh each time and left unchanged if the layout has
            // none.
            if (title != null) title.setText(sectionTitle);
        }

        if (firstRender) {
            // Runs only on the first render, so re-renders from entering change mode are not
            // animated again.
            animateChildrenIn(sectionContainer);
        }
    }

    public final TextView createSectionTitle(String title) {
        TextView view = createText(this, title, 14, 0xFF1A1D29);
        view.setTypeface(null, Typeface.BOLD);
        view.setPadding(0, 0, 0, dpToPxInt(this, 6));
        return view;
    }

    /**
     * Shows the tier rows and base fee in tiered mode, and only the fixed fee otherwise. The null
     * check covers calls made before renderForm has created the checkbox.
     */
    public final void updateDeliveryModeVisibility() {
        // 阶梯复选框尚未创建时不处理
        if (tieredCheckBox == null) return;
        boolean tiered = tieredCheckBox.isChecked();
        tierContainer.setVisibility(tiered ? View.VISIBLE : View.GONE);
        baseFeeInput.setVisibility(tiered ? View.VISIBLE : View.GONE);
        fixedFeeInput.setVisibility(!tiered ? View.VISIBLE : View.GONE);
        // 对应标签随输入框一起显示或隐藏
        setLabelVisible(fixedFeeInput, !tiered);
        setLabelVisible(baseFeeInput, tiered);
    }

    /**
     * Appends the row view and its HourRow at the same time, so the view order and hourRows stay
     * aligned. The delete listener (code 13) receives the container, the row view and the HourRow
     * so it can remove both.
     */
    public final void addHourRow(LinearLayout container, String start, String end) {
        HourRow row = new HourRow();
        LinearLayout rowView = createRow(this);
        rowView.setGravity(Gravity.CENTER_VERTICAL);
        row.startInput = addInputField(rowView, "开始 HH:MM", start);
        row.endInput = addInputField(rowView, "结束 HH:MM", end);
        TextView del = createText(this, "删除", 11, 0xFFF04438);
        LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(-2, -2);
        dp.leftMargin = dpToPxInt(this, 8);
        rowView.addView(del, dp);
        del.setEnabled(!locked || changeMode);
        // A locked row's delete text is dimmed to 40% opacity, along with being disabled.
        del.setAlpha(locked && !changeMode ? 0.4f : 1f);
        del.setOnClickListener(new ClickDispatcher((Object) this, (Object) container, (Object) rowView, (Object) row, 13));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = dpToPxInt(this, 6);
        container.addView(rowView, lp);
        hourRows.add(row);
        // 锁定且非变更模式时输入框不可编辑
        setInputsEnabled(!locked || changeMode, row.startInput, row.endInput);
    }

    /**
     * Adds to tierContainer, which must already exist. The delete listener (code 17) receives the
     * row view and its ShopStoreItem so both can be removed together.
     */
    public final void addTierRow(String from, String to, String fee) {
        ShopStoreItem row = new ShopStoreItem();
        LinearLayout rowView = createRow(this);
        rowView.setGravity(Gravity.CENTER_VERTICAL);
        row.fromInput = addInputField(rowView, "起 km", from);
        row.toInput = addInputField(rowView, "止 km", to);
        row.feeInput = addInputField(rowView, "加价 ¥", fee);
        TextView del = createText(this, "删除", 11, 0xFFF04438);
        LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(-2, -2);
        dp.leftMargin = dpToPxInt(this, 6);
        rowView.addView(del, dp);
        del.setEnabled(!locked || changeMode);
        del.setAlpha(locked && !changeMode ? 0.4f : 1f);
        del.setOnClickListener(new ActionClickListener(this, rowView, row, 17));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = dpToPxInt(this, 6);
        tierContainer.addView(rowView, lp);
        tierRows.add(row);
        // 锁定且非变更模式时阶梯行输入框不可编辑
        if (locked && !changeMode) setInputsEnabled(false, row.fromInput, row.toInput, row.feeInput);
        else setInputsEnabled(true, row.fromInput, row.toInput, row.feeInput);
    }

    /**
     * Weight 1 with zero width makes all inputs in a row share its width equally, so three tier
     * fields each take a third. A null value becomes empty text.
     */
    public final EditText addInputField(LinearLayout parent, String hint, String value) {
        EditText input = new EditText(this);
        input.setHint(hint);
        input.setText(value == null ? "" : value);
        input.setTextSize(13);
        input.setBackgroundResource(R.drawable.bg_input_warm);
        int p = dpToPxInt(this, 9); int py = dpToPxInt(this, 8);
        input.setPadding(p, py, p, py);
        LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(0, -2, 1f);
        plp.rightMargin = dpToPxInt(this, 6);
        parent.addView(input, plp);
        return input;
    }

    /**
     * Adds the label first and then the input as its next sibling. setLabelVisible relies on this
     * order.
     */
    public final EditText addLabeledInput(int inputType, LinearLayout parent, String label, String value) {
        TextView labelView = createText(this, label, 11, 0xFF767E94);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-2, -2);
        llp.topMargin = dpToPxInt(this, 8);
        parent.addView(labelView, llp);
        EditText input = new EditText(this);
        input.setText(value == null ? "" : value);
        input.setInputType(inputType);
        input.setTextSize(14);
        input.setBackgroundResource(R.drawable.bg_input_warm);
        int px = dpToPxInt(this, 12); int py = dpToPxInt(this, 9);
        input.setPadding(px, py, px, py);
        LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(-1, -2);
        ilp.topMargin = dpToPxInt(this, 5);
        parent.addView(input, ilp);
        return input;
    }

    /**
     * Builds a row whose child 0 is a 60dp thumbnail and child 1 is the upload button. The
     * business flag goes to the button's listener so it can tell the two pickers apart.
     */
    public final LinearLayout addImagePicker(LinearLayout parent, String label, boolean business) {
        TextView labelView = createText(this, label, 11, 0xFF767E94);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-2, -2);
        llp.topMargin = dpToPxInt(this, 10);
        parent.addView(labelView, llp);

        // 预览图与上传按钮横向排列
        LinearLayout row = createRow(this);
        row.setGravity(Gravity.CENTER_VERTICAL);

        // 预览图
        ImageView thumb = new ImageView(this);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(thumb, new LinearLayout.LayoutParams(dpToPxInt(this, 60), dpToPxInt(this, 60)));

        // 上传按钮
        View button = createButton(this, "上传图片", false);
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(-2, -2);
        blp.leftMargin = dpToPxInt(this, 12);
        button.setOnClickListener(new DetailFinishClickListener(this, business, 1));
        row.addView(button, blp);

        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(-2, -2);
        rowLp.topMargin = dpToPxInt(this, 6);
        parent.addView(row, rowLp);

        // 调用方通过 row.getTag() 取得预览图
        row.setTag(thumb);
        return row;
    }

    /**
     * An empty or null URL shows a padded, centered "add" icon on a placeholder background.
     * Otherwise the image loads with 8-pixel-unit rounded corners.
     */
    public final void showImage(ImageView preview, String url) {
        if (preview == null) return;
        if (url == null || url.isEmpty()) {
            preview.setBackgroundResource(R.drawable.bg_image_placeholder);
            preview.setScaleType(ImageView.ScaleType.CENTER);
            Drawable addIcon =
                    DrawableResolver.getDrawable(preview.getContext(), R.drawable.shop_ic_add);
            if (addIcon != null) preview.setImageDrawable(addIcon);
            int p = dpToPxInt(this, 12); preview.setPadding(p, p, p, p);
            return;
        }
        // The placeholder background and padding are cleared so a loaded photo fills the whole
        // thumbnail.
        preview.setBackground(null);
        preview.setPadding(0, 0, 0, 0);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.loadRounded(url, preview, 8f);
    }

    public final CheckBox addCheckBox(LinearLayout parent, String label, boolean checked) {
        CheckBox cb = new CheckBox(this);
        cb.setText(label);
        cb.setTextSize(14);
        cb.setChecked(checked);
        cb.setButtonTintList(ColorStateList.valueOf(0xFF00C49A));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = dpToPxInt(this, 4);
        parent.addView(cb, lp);
        return cb;
    }

    /**
     * Hides or shows the sibling just before the input. Index 0 means nothing comes before it, so
     * nothing is changed.
     */
    public static void setLabelVisible(EditText input, boolean visible) {
        ViewGroup parent = (ViewGroup) input.getParent();
        if (parent == null) return;
        int idx = parent.indexOfChild(input);
        if (idx > 0) parent.getChildAt(idx - 1).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Null entries are skipped. Disabled inputs are dimmed to 60% opacity so the locked state is
     * visible.
     */
    public static void setInputsEnabled(boolean enabled, EditText... inputs) {
        for (EditText inp : inputs) {
            if (inp == null) continue;
            inp.setEnabled(enabled);
            inp.setAlpha(enabled ? 1f : 0.6f);
        }
    }

    public static double parseAmount(EditText input) {
        // Any parse failure returns 0, so "", "abc" and "1,5" all become 0.0, while "1e2" parses
        // to 100.0.
        try { return Double.parseDouble(input.getText().toString().trim()); } catch (Exception e) { return 0; }
    }

    /** 将完整图片 URL 去掉查询参数，并截取为以 /uploads/ 开头的相对路径。 */
    public static String toUploadPath(String raw) {
        // A null input yields an empty path, matching the empty default used for images.
        if (raw == null) return "";
        int q = raw.indexOf('?');
        // Only a '?' after the first character is cut, so "…/uploads/a.jpg?v=2" becomes
        // "…/uploads/a.jpg".
        if (q > 0) raw = raw.substring(0, q);
        int marker = raw.indexOf("/uploads/");
        // For example "host/img/uploads/a.jpg" gives "/uploads/a.jpg". A string that already
        // starts with "/uploads/" (marker 0), or has no marker at all, is returned as it stands.
        return marker > 0 ? raw.substring(marker) : raw;
    }

}
