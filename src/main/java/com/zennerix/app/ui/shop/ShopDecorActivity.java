/*
 * Drives a shop-decoration screen where the user picks a shop, then a template, and sees a live
 * preview before applying it. onCreate inflates the layout, binds every view into public fields,
 * wires the back and apply buttons, and finally issues ApiRequest(14) with a ShopLoadCallback that
 * holds this activity. The render methods read shared public state (shopList, shopInfo,
 * appliedTemplate, selectedShopId, selectedTemplateId) and rebuild their containers from scratch
 * on each call, so they can be re-run after any selection changes. findShop ties selectedShopId to
 * an entry in shopList, getTemplates pulls that shop's templates, and the static refreshStatus
 * fills the three status texts from appliedTemplate.
 */
package com.zennerix.app.ui.shop;

import app.net.ApiRequest;

import app.shop.callbacks.ShopClickListener;
import callbacks.ShopLoadCallback;
import callbacks.ShopTapListener;

import app.ui.action.ViewHelper;
import app.ui.action.ViewInsets;
import app.ui.action.InsetListener;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.ui.dispatch.BaseActivity;

import app.ui.util.UiHelper;

import app.action.ActionClickListener;

import app.support.EmojiUtils;
import app.support.AnimUtil;

/**
 * 店铺装修：选择门店与模板，预览效果并一键应用。
 */
public class ShopDecorActivity extends BaseActivity {

    /**
     * Set to 0 in the static block below and not read anywhere in this class.
     */
    public static final int MODE_DEFAULT;

    public LinearLayout shopListLayout;
    public LinearLayout templateListLayout;
    public FrameLayout bannerLayout;
    public ImageView shopIconView;
    public TextView shopNameView;
    public TextView shopTitleView;
    public TextView sloganView;
    public LinearLayout tagContainer;
    public TextView noticeView;
    public TextView statusView;
    public TextView summaryView;
    public TextView statusDetailView;
    public TextView applyButton;

    /**
     * Supplies the banner's theme colours, icon, slogan, tags and notice; renderBanner returns at
     * once while it is null.
     */
    public JsonObject shopInfo;
    /**
     * Null means nothing has been applied yet; its "templateId" is compared with template ids to
     * mark the applied card and button, and refreshStatus reads its name, category and notice.
     */
    public JsonObject appliedTemplate;
    /**
     * Starts as an empty array, not null, so findShop and renderShopList can loop over it before
     * any data arrives: they find nothing and build nothing.
     */
    public JsonArray shopList = new JsonArray();
    /**
     * Both ids are matched with equals against JSON "id" strings, so the render methods show no
     * selected shop or template until they are set.
     */
    public String selectedShopId = "";
    public String selectedTemplateId = "";
    /**
     * renderBanner writes this fixed text into the title view, while the name view gets the
     * selected shop's own name.
     */
    public String defaultShopName = "我的小店";

    static {
        MODE_DEFAULT = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setLightStatusBar(this);
        setContentView(R.layout.activity_shop_decor);
        // Applies window insets to the root view right after inflation, so the padding exists
        // before any content is drawn.
        UiHelper.applyWindowInsets(this, findViewById(R.id.root_shop_decor), 8);

        // The back and apply buttons share the ShopTapListener class and differ only by the
        // integer code passed, 0 here and 1 for apply.
        findViewById(R.id.btn_back).setOnClickListener(new ShopTapListener(this, 0));
        shopListLayout = (LinearLayout) findViewById(R.id.shop_thumb_list);
        templateListLayout = (LinearLayout) findViewById(R.id.template_list);
        tagContainer = (LinearLayout) findViewById(R.id.shop_tag_container);
        bannerLayout = (FrameLayout) findViewById(R.id.shop_banner);
        shopIconView = (ImageView) findViewById(R.id.shop_icon);
        shopNameView = (TextView) findViewById(R.id.shop_name);
        shopTitleView = (TextView) findViewById(R.id.shop_title);
        sloganView = (TextView) findViewById(R.id.shop_slogan);
        noticeView = (TextView) findViewById(R.id.shop_notice);
        statusView = (TextView) findViewById(R.id.current_status);
        summaryView = (TextView) findViewById(R.id.current_summary);
        statusDetailView = (TextView) findViewById(R.id.current_status_detail);
        applyButton = (TextView) findViewById(R.id.btn_apply);
        applyButton.setOnClickListener(new ShopTapListener(this, 1));

        if (applyButton != null) {
            // Scales the button to 0.98 while pressed, the same feedback that is given to shop
            // segments and template cards.
            AnimUtil.applyPress(applyButton, 0.98f, AnimUtil.PRESS_EFFECT);
        }

        // The bottom apply panel gets its own InsetListener, built with code 2, and then asks for
        // insets to be dispatched so the listener runs even though the window may already have
        // delivered them.
        View applyPanel = findViewById(R.id.apply_panel);
        InsetListener insetListener = new InsetListener(2);
        ViewInsets.setInsetsListener(applyPanel, insetListener);
        ViewHelper.requestInsets(applyPanel);

        // Runs last, after every view field is bound, so the callback can touch any of them
        // safely.
        Api.run(new ApiRequest(14), new ShopLoadCallback(this));
    }

    /**
     * Paints the preview banner from shopInfo and the selected shop, then sets the apply button's
     * state; it does nothing until shopInfo is set.
     */
    public final void renderBanner() {
        if (this.shopInfo == null) {
            return;
        }
        String themeColor = UiHelper.optString("themeColor", this.shopInfo);
        String deepColor = UiHelper.optString("themeDeep", this.shopInfo);
        int startColor;
        int endColor;
        // Catching Exception covers both a malformed colour string and a missing one, so a bad
        // value falls back to the built-in colours instead of crashing the render.
        try { startColor = Color.parseColor(themeColor); } catch (Exception e) { startColor = 0xFF009E7E; }
        try { endColor = Color.parseColor(deepColor); } catch (Exception e) { endColor = 0xFF062B24; }
        // A two-stop diagonal gradient runs from the theme colour at top-left to the deep colour
        // at bottom-right, with 14dp rounded corners.
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{startColor, endColor});
        bg.setCornerRadius(UiHelper.dpToPxInt(this, 14));
        this.bannerLayout.setBackground(bg);

        int iconRes = EmojiUtils.typeIconRes(UiHelper.optString("icon", this.shopInfo));
        this.shopIconView.setImageResource(iconRes);

        JsonObject currentShop = this.findShop(this.selectedShopId);
        // When no shop in shopList matches selectedShopId, the name is left blank rather than kept
        // from an earlier render.
        this.shopNameView.setText(currentShop == null ? "" : UiHelper.optString("name", currentShop));
        this.shopTitleView.setText(this.defaultShopName);
        this.sloganView.setText(UiHelper.optString("slogan", this.shopInfo));

        // 标签底色取主题色的浅色
        this.tagContainer.removeAllViews();
        int themeColorInt;
        // This is parsed with the same fallback as startColor, so the chips are tinted with
        // exactly the colour the banner starts with.
        try { themeColorInt = Color.parseColor(themeColor); } catch (Exception e) { themeColorInt = 0xFF009E7E; }

        if (this.shopInfo.has("tags") && this.shopInfo.get("tags").isJsonArray()) {
            JsonArray tagArray = this.shopInfo.getAsJsonArray("tags");
            for (JsonElement tagEl : tagArray) {
                // JSON nulls inside the tags array are skipped, so they never become empty chips.
                if (tagEl.isJsonNull()) continue;
                String tagText = tagEl.getAsString();

                TextView tagView = new TextView(this);
                tagView.setText(tagText);
                tagView.setTextSize(11.0f);
                tagView.setTextColor(0xFF009E7E);
                tagView.setTypeface(null, Typeface.BOLD);
                tagView.setPadding(UiHelper.dpToPxInt(this, 9), UiHelper.dpToPxInt(this, 3),
                        UiHelper.dpToPxInt(this, 9), UiHelper.dpToPxInt(this, 3));

                GradientDrawable chipBg = new GradientDrawable();
                chipBg.setCornerRadius(UiHelper.dpToPxInt(this, 20));
                // Alpha 28 out of 255 gives roughly an 11% wash of the theme colour; for
                // themeColor "#009E7E" the chip fill is argb(28, 0, 158, 126).
                chipBg.setColor(Color.argb(28, Color.red(themeColorInt), Color.green(themeColorInt), Color.blue(themeColorInt)));
                tagView.setBackground(chipBg);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = UiHelper.dpToPxInt(this, 6);
                this.tagContainer.addView(tagView, params);
            }
        }

        String announcement = UiHelper.optString("notice", this.shopInfo);
        // An empty notice both clears the text and hides the view (GONE), so it takes up no space
        // in the banner.
        this.noticeView.setText(announcement.isEmpty() ? "" : "公告 · " + announcement);
        this.noticeView.setVisibility(announcement.isEmpty() ? View.GONE : View.VISIBLE);

        // The button shows "applied" only when the template now selected is the one already
        // applied; any other selection, or no applied template at all, keeps the full-opacity call
        // to action.
        boolean isApplied = this.appliedTemplate != null
                && this.selectedTemplateId.equals(UiHelper.optString("templateId", this.appliedTemplate));
        this.applyButton.setText(isApplied ? "已应用此模板" : "一键应用此模板");
        this.applyButton.setAlpha(isApplied ? .75f : 1.0f);
    }

    /**
     * Rebuilds one card per template of the selected shop, followed by a footer hint. If no shop
     * is selected, the list is left empty and the hint is not added either.
     */
    public final void renderTemplates() {
        this.templateListLayout.removeAllViews();
        JsonObject currentShop = this.findShop(this.selectedShopId);
        if (currentShop == null) {
            return;
        }
        // getTemplates never returns null, so a shop without a "templates" array simply yields no
        // cards.
        JsonArray templates = getTemplates(currentShop);
        for (JsonElement element : templates) {
            // Entries that are not objects are skipped, so malformed array items do not break the
            // loop.
            if (!element.isJsonObject()) continue;
            JsonObject template = element.getAsJsonObject();

            // 模板卡容器
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setBackgroundResource(R.drawable.shop_rounded_card_holo);
            int pad = UiHelper.dpToPxInt(this, 13);
            row.setPadding(pad, pad, pad, pad);

            String tid = UiHelper.optString("id", template);
            // A card can be both applied and selected; the status chip below gives "applied"
            // priority over "selected".
            boolean isApplied = this.appliedTemplate != null && tid.equals(UiHelper.optString("templateId", this.appliedTemplate));
            boolean isSelected = tid.equals(this.selectedTemplateId);

            // 第一行：横幅 + 角标 + slogan
            FrameLayout bannerBox = new FrameLayout(this);

            int tc, tdc;
            // Each card uses its own template colours with the same fallbacks as the banner, so it
            // previews that template rather than the current shop theme.
            try { tc = Color.parseColor(UiHelper.optString("themeColor", template)); } catch (Exception e) { tc = 0xFF009E7E; }
            try { tdc = Color.parseColor(UiHelper.optString("themeDeep", template)); } catch (Exception e) { tdc = 0xFF062B24; }
            GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{tc, tdc});
            bg.setCornerRadius(UiHelper.dpToPxInt(this, 12));
            bannerBox.setBackground(bg);
            // The banner strip is fixed at 78dp high, so a two-line slogan has room above the
            // bottom margin.
            row.addView(bannerBox, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, UiHelper.dpToPxInt(this, 78)));

            // 左上角标
            TextView tagView = new TextView(this);
            tagView.setText(UiHelper.optString("layoutName", template));
            tagView.setTextSize(10.0f);
            tagView.setTypeface(null, Typeface.BOLD);
            tagView.setTextColor(0xE6FFFFFF);
            tagView.setPadding(UiHelper.dpToPxInt(this, 8), UiHelper.dpToPxInt(this, 3),
                    UiHelper.dpToPxInt(this, 8), UiHelper.dpToPxInt(this, 3));
            GradientDrawable tagBg = new GradientDrawable();
            // A radius far larger than the chip's height rounds the ends fully into a pill shape.
            tagBg.setCornerRadius(UiHelper.dpToPxInt(this, 99));
            tagBg.setColor(0x33FFFFFF);
            tagView.setBackground(tagBg);
            FrameLayout.LayoutParams tagParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tagParams.gravity = Gravity.TOP | Gravity.START;
            tagParams.leftMargin = UiHelper.dpToPxInt(this, 10);
            tagParams.topMargin = UiHelper.dpToPxInt(this, 9);
            bannerBox.addView(tagView, tagParams);

            // 右上角矢量 icon
            ImageView typeIcon = new ImageView(this);
            int iconRes = EmojiUtils.typeIconRes(UiHelper.optString("icon", template));
            typeIcon.setImageResource(iconRes);
            typeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            typeIcon.setAlpha(.92f);
            FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
                    UiHelper.dpToPxInt(this, 34), UiHelper.dpToPxInt(this, 34));
            iconParams.gravity = Gravity.TOP | Gravity.END;
            iconParams.rightMargin = UiHelper.dpToPxInt(this, 10);
            iconParams.topMargin = UiHelper.dpToPxInt(this, 8);
            bannerBox.addView(typeIcon, iconParams);

            // 底部 slogan
            TextView sloganTv = new TextView(this);
            sloganTv.setText(UiHelper.optString("slogan", template));
            sloganTv.setTextColor(0xFFFFFFFF);
            sloganTv.setTextSize(17.0f);
            sloganTv.setTypeface(null, Typeface.BOLD);
            // Capping the slogan at two lines with an end ellipsis keeps long text inside the
            // fixed-height banner.
            sloganTv.setMaxLines(2);
            sloganTv.setEllipsize(TextUtils.TruncateAt.END);
            sloganTv.setLineSpacing(0f, 1.1f);
            FrameLayout.LayoutParams sloganParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sloganParams.gravity = Gravity.BOTTOM;
            sloganParams.leftMargin = UiHelper.dpToPxInt(this, 10);
            sloganParams.rightMargin = UiHelper.dpToPxInt(this, 10);
            sloganParams.bottomMargin = UiHelper.dpToPxInt(this, 9);
            bannerBox.addView(sloganTv, sloganParams);

            // 第二行：图标 + 名称说明 + 状态胶囊
            LinearLayout middleLayout = new LinearLayout(this);
            middleLayout.setOrientation(LinearLayout.HORIZONTAL);
            middleLayout.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams middleParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            middleParams.topMargin = UiHelper.dpToPxInt(this, 10);
            middleLayout.setLayoutParams(middleParams);

            // 小图标（渐变底）
            FrameLayout iconBox = new FrameLayout(this);
            // The small icon tile reuses the card's colours tc and tdc, so it matches the banner
            // above it.
            GradientDrawable bubbleBg = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{tc, tdc});
            bubbleBg.setCornerRadius(UiHelper.dpToPxInt(this, 12));
            iconBox.setBackground(bubbleBg);
            ImageView smallIcon = new ImageView(this);
            smallIcon.setImageResource(EmojiUtils.typeIconRes(UiHelper.optString("icon", template)));
            smallIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            FrameLayout.LayoutParams smiParams = new FrameLayout.LayoutParams(
                    UiHelper.dpToPxInt(this, 38), UiHelper.dpToPxInt(this, 38));
            smiParams.gravity = Gravity.CENTER;
            iconBox.addView(smallIcon, smiParams);
            middleLayout.addView(iconBox, new LinearLayout.LayoutParams(
                    UiHelper.dpToPxInt(this, 42), UiHelper.dpToPxInt(this, 42)));

            // 名称 + 说明
            LinearLayout descColumn = new LinearLayout(this);
            descColumn.setOrientation(LinearLayout.VERTICAL);
            // A width of 0 with weight 1 lets the name and description column take all the space
            // left between the 42dp icon and the status chip.
            LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            descParams.leftMargin = UiHelper.dpToPxInt(this, 10);
            descColumn.setLayoutParams(descParams);

            TextView nameTextView = UiHelper.createBoldText(this, UiHelper.optString("name", template), 15.0f);
            descColumn.addView(nameTextView);

            TextView descTextView = UiHelper.createText(this, UiHelper.optString("desc", template), 12.0f, 0xFF767E94);
            LinearLayout.LayoutParams descTvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            descTvParams.topMargin = UiHelper.dpToPxInt(this, 4);
            descTextView.setLineSpacing(0f, 1.2f);
            descColumn.addView(descTextView, descTvParams);

            middleLayout.addView(descColumn);

            // 状态胶囊
            TextView statusChip = new TextView(this);
            // Applied wins over selected, and selected wins over the plain "select" label; the
            // colours below follow the same order.
            statusChip.setText(isApplied ? "已应用" : (isSelected ? "已选" : "选择"));
            statusChip.setTextSize(11.0f);
            statusChip.setTypeface(null, Typeface.BOLD);
            statusChip.setPadding(UiHelper.dpToPxInt(this, 9), UiHelper.dpToPxInt(this, 3),
                    UiHelper.dpToPxInt(this, 9), UiHelper.dpToPxInt(this, 3));
            GradientDrawable chipBg = new GradientDrawable();
            chipBg.setCornerRadius(UiHelper.dpToPxInt(this, 20));
            if (isApplied) {
                statusChip.setTextColor(this.getColor(R.color.success));
                // These fills are the matching text colours at low alpha (0x1A is about 10%),
                // giving a faint tinted pill.
                chipBg.setColor(0x1A12B76A);
            } else if (isSelected) {
                statusChip.setTextColor(this.getColor(R.color.primary));
                chipBg.setColor(0x1A0C9B7D);
            } else {
                statusChip.setTextColor(this.getColor(R.color.ink_soft));
                chipBg.setColor(0x11000000);
            }
            statusChip.setBackground(chipBg);
            middleLayout.addView(statusChip);

            row.addView(middleLayout);

            // 第三行：模板特色标签
            LinearLayout tagRow = new LinearLayout(this);
            tagRow.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams tagRowParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tagRowParams.topMargin = UiHelper.dpToPxInt(this, 10);
            tagRow.setLayoutParams(tagRowParams);
            // Template tags come from the template itself, not from shopInfo, and use a fixed
            // green colour through UiHelper.createTagView.
            if (template.has("tags") && template.get("tags").isJsonArray()) {
                for (JsonElement tagElement : template.getAsJsonArray("tags")) {
                    if (tagElement.isJsonNull()) continue;
                    String tagText = tagElement.getAsString();
                    TextView pill = UiHelper.createTagView(this, 0xFF009E7E, tagText);
                    LinearLayout.LayoutParams pillParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    pillParams.rightMargin = UiHelper.dpToPxInt(this, 6);
                    tagRow.addView(pill, pillParams);
                }
            }
            row.addView(tagRow);

            // 点击选择模板，附带按压效果
            ActionClickListener clickListener = new ActionClickListener(this, template, tid, 13);
            row.setOnClickListener(clickListener);
            AnimUtil.applyPress(row, 0.98f, AnimUtil.PRESS_EFFECT);

            // 卡片间距
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowParams.bottomMargin = UiHelper.dpToPxInt(this, 10);
            row.setLayoutParams(rowParams);

            this.templateListLayout.addView(row);
        }

        // 底部说明
        TextView hint = new TextView(this);
        hint.setText("模板只调整展示效果，不改变菜品价格、起送价与配送规则；应用后用户端外卖列表与门店页会同步更新。");
        hint.setTextSize(11.0f);
        hint.setTextColor(this.getColor(R.color.ink_soft));
        hint.setLineSpacing(0f, 1.25f);
        hint.setPadding(UiHelper.dpToPxInt(this, 4), UiHelper.dpToPxInt(this, 4), UiHelper.dpToPxInt(this, 4), 0);
        this.templateListLayout.addView(hint);
    }

    /**
     * Builds one segment per shop in shopList; the selected shop is drawn bold, in the darker ink
     * colour and with the "on" background, so rerunning this after a selection moves the
     * highlight.
     */
    public final void renderShopList() {
        this.shopListLayout.removeAllViews();
        for (JsonElement element : this.shopList) {
            if (!element.isJsonObject()) continue;
            JsonObject shop = element.getAsJsonObject();
            String sid = UiHelper.optString("id", shop);
            boolean isSelected = sid.equals(this.selectedShopId);

            TextView shopName = new TextView(this);
            shopName.setText(UiHelper.optString("name", shop));
            shopName.setTextSize(13.0f);
            shopName.setGravity(Gravity.CENTER);
            // A minimum height of 42dp with at most two lines keeps segments level when some names
            // wrap.
            shopName.setMinHeight(UiHelper.dpToPxInt(this, 42));
            shopName.setMaxLines(2);
            shopName.setPadding(UiHelper.dpToPxInt(this, 15), UiHelper.dpToPxInt(this, 6),
                    UiHelper.dpToPxInt(this, 15), UiHelper.dpToPxInt(this, 6));
            shopName.setTextColor(this.getColor(isSelected ? R.color.ink : R.color.ink_muted));
            shopName.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
            shopName.setBackgroundResource(isSelected ? R.drawable.bg_shop_seg_on : R.drawable.bg_shop_seg);
            shopName.setClickable(true);
            shopName.setFocusable(true);

            AnimUtil.applyPress(shopName, 0.98f, AnimUtil.PRESS_EFFECT);
            // Each segment passes its own shop id, along with code 2, to ShopClickListener.
            shopName.setOnClickListener(new ShopClickListener(2, this, sid));

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = UiHelper.dpToPxInt(this, 8);
            this.shopListLayout.addView(shopName, lp);
        }
    }

    /**
     * Null-safe: a null shop, a missing key or a non-array "templates" value all give a fresh
     * empty array, so callers can loop without checks.
     */
    public static JsonArray getTemplates(JsonObject shop) {
        if (shop != null && shop.has("templates") && shop.get("templates").isJsonArray()) {
            return shop.getAsJsonArray("templates");
        }
        return new JsonArray();
    }

    /**
     * Scans shopList in order and returns the first object whose "id" equals shopId, so with
     * duplicate ids the earlier entry wins. Non-object entries are skipped, and null is returned
     * when nothing matches.
     */
    public final JsonObject findShop(String shopId) {
        for (JsonElement element : this.shopList) {
            if (element.isJsonObject()) {
                JsonObject shop = element.getAsJsonObject();
                if (UiHelper.optString("id", shop).equals(shopId)) {
                    return shop;
                }
            }
        }
        return null;
    }

    /**
     * Static and takes the activity explicitly; it only writes the three status text views and
     * never rebuilds the lists.
     */
    public static void refreshStatus(ShopDecorActivity activity) {
        if (activity.appliedTemplate == null) {
            activity.statusView.setText("未装修");
            activity.summaryView.setText("选择下方模板后一键应用");
            activity.statusDetailView.setText("装修后用户端外卖列表与门店页会同步换新");
            return;
        }
        activity.statusView.setText("已装修");
        // The summary joins the two fields with " · ", for example "Fresh · Bakery" for
        // templateName "Fresh" and categoryName "Bakery".
        activity.summaryView.setText(UiHelper.optString("templateName", activity.appliedTemplate) + " · " + UiHelper.optString("categoryName", activity.appliedTemplate));
        String activityText = UiHelper.optString("notice", activity.appliedTemplate);
        // An empty notice shows a fixed "no shop notice" text instead of hiding the view, unlike
        // the banner's notice.
        activity.statusDetailView.setText(activityText.isEmpty() ? "无门店公告" : "公告 · " + activityText);
    }
}
