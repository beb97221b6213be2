/*
 * Supplies RecyclerView rows for many screens from one adapter class: the viewType fixed at
 * construction decides which host activity's JSON lists are counted, which row layout is inflated
 * and how each row is filled and wired to its click listeners. Mode 0 instead composes several
 * child adapters behind an AdapterGroup host, translating global positions, view types and stable
 * ids into each child's local ones and forwarding attach, detach and recycle callbacks to them.
 * Binding reads the host's lists on every call, so the host must call notify methods after
 * changing them. In the food shop mode the header row stores theme colors in the activity, and the
 * dish rows read them back.
 */
package app.scroll;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.action.ActionClickListener;
import app.action.AddressClickListener;
import app.action.AddressViewHolder;
import app.announce.AnnouncementViewHolder;
import app.click.ActionClickListener2;
import app.click.ClickHandler;
import app.coupon.CouponViewHolder;
import app.drawable.RecycledPosition;
import app.food.callback.DishAddListener;
import app.food.callback.DishClickListener;
import app.food.callback.FoodDishViewHolder;
import app.food.callback.FoodHomeViewHolder;
import app.food.callback.FoodOrderViewHolder;
import app.food.callback.FoodShopHeaderViewHolder;
import app.food.callback.OrderActionClickListener;
import app.groupbuy.CouponClickListener;
import app.groupbuy.GroupBuyCouponViewHolder;
import app.groupbuy.GroupBuyOrderViewHolder;
import app.groupbuy.GroupBuyViewHolder;
import app.guide.GuideStep;
import app.guide.GuideViewHolder;
import app.net.SkillViewHolder;
import app.net.TrainingViewHolder;
import app.shop.callbacks.MenuSwitchListener;
import app.shop.callbacks.ProductActionListener;
import app.shop.callbacks.ShopClickListener;
import app.shop.callbacks.ShopMenuViewHolder;
import app.shop.callbacks.ShopPhraseViewHolder;
import app.support.AnimUtil;
import app.support.EmojiUtils;
import app.support.ImageLoader;
import app.support.PriceFormatter;
import app.ui.dispatch.TextStyler;
import app.ui.dispatch3.ErrorReporter;
import app.util.StringFormatter;

import com.zennerix.app.ui.address.AddressesActivity;
import com.zennerix.app.ui.announce.AnnouncementsActivity;
import com.zennerix.app.ui.coupon.CouponsActivity;
import com.zennerix.app.ui.food.FoodHomeActivity;
import com.zennerix.app.ui.food.FoodOrdersActivity;
import com.zennerix.app.ui.food.FoodShopActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyCouponsActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyHomeActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyOrdersActivity;
import com.zennerix.app.ui.guide.GuideActivity;
import com.zennerix.app.ui.my.SkillActivity;
import com.zennerix.app.ui.my.TrainingActivity;
import com.zennerix.app.ui.shop.ShopMenuActivity;
import com.zennerix.app.ui.shop.ShopPhrasesActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * One adapter class serves fourteen list modes plus a composing mode; every overridden callback
 * starts by branching on viewType. Modes 1 to 13 each cast host to a specific activity, and the
 * switch default covers 14. Only mode 0 does real work in the attach, detach, failed-recycle and
 * window callbacks; the other modes return early or return false, and getItemId returns -1, the
 * RecyclerView value for no id.
 */
public final class TypedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Mode selector read by every callback: 0 means child adapters are composed through an
     * AdapterGroup, 1 to 13 map to the activity constructors below, and any other value, such as
     * the 14 used for phrases, falls to the switch defaults. It is public and not final, so it can
     * be changed after construction, but host is final and must stay the type that each mode casts
     * to.
     */
    public int viewType;
    /**
     * Either the activity whose public lists back the rows, or, in mode 0, the AdapterGroup made
     * by the list constructor. Each callback casts it according to viewType, so pairing a viewType
     * with the wrong host throws ClassCastException on the first count or bind.
     */
    public final Object host;

    /**
     * General constructor that every activity-specific constructor delegates to; it only stores
     * the pair. Modes without their own constructor below, such as 11 and 12, are reached by
     * calling this one with the number directly.
     */
    public TypedAdapter(final Activity activity, final int viewType) {
        this.viewType = viewType;
        this.host = activity;
    }

    /**
     * Group-buy coupon mode, number 7.
     */
    public TypedAdapter(final GroupBuyCouponsActivity groupBuyCouponsActivity) {
        this(groupBuyCouponsActivity, 7);
    }

    /**
     * Composing constructor taking an array of child adapters; it reaches the list constructor
     * through the two-argument array form, so the result is mode 0 with an AdapterGroup host.
     */
    public TypedAdapter(final RecyclerView.Adapter[] array) {
        this(array, 0);
    }

    /**
     * Binds one saved address in mode 1 from the host's pendingItems at the same position; the
     * position is used unshifted because this mode has no header row.
     */
    private void bindAddress(final RecyclerView.ViewHolder itemViewHolder, final int n) {
        final AddressViewHolder addressViewHolder = (AddressViewHolder)itemViewHolder;
        final JsonObject jsonObject = (JsonObject)((AddressesActivity)this.host).pendingItems.get(n);
        final String optString = AddressesActivity.optString("label", jsonObject);
        addressViewHolder.labelText.setText(optString);
        final StringBuilder append = new StringBuilder().append(AddressesActivity.optString("name", jsonObject)).append("  ");
        // The phone is the only field checked for null here; label, name and detail are passed to
        // their TextViews as AddressesActivity.optString returns them, and the name is followed by
        // two spaces before the phone is appended.
        String s = AddressesActivity.optString("phone", jsonObject);
        // mask the middle digits of an 11-digit phone number
        if (s != null && s.length() == 11) {
            // Keeps characters 0 to 2 and from index 7 on, so 12345678901 is shown as 123****8901.
            // Numbers of any other length are shown in full.
            s = s.substring(0, 3) + "****" + s.substring(7);
        }
        else if (s == null) {
            // A null phone becomes empty, so the contact line ends with the name and its two
            // trailing spaces.
            s = "";
        }
        final String string = append.append(s).toString();
        addressViewHolder.contactText.setText(string);
        final String optString2 = AddressesActivity.optString("detail", jsonObject);
        addressViewHolder.detailText.setText(optString2);
        // Both listeners hold this adapter and the same JSON object; the trailing 0 or 1 tells
        // AddressClickListener whether the action button or the whole row was tapped.
        addressViewHolder.actionButton.setOnClickListener((View.OnClickListener)new AddressClickListener(this, jsonObject, 0));
        addressViewHolder.itemView.setOnClickListener((View.OnClickListener)new AddressClickListener(this, jsonObject, 1));
    }

    /**
     * Binds one shop card in mode 4 from FoodHomeActivity.shopList. The optional decor object
     * supplies theme colors, icon and tags; every read from it is guarded, and an empty string
     * stands in when decor is absent, so parseColorOr falls back to the app's resource colors.
     */
    private void bindFoodHome(final RecyclerView.ViewHolder itemViewHolder, final int n) {
        final FoodHomeViewHolder foodHomeViewHolder = (FoodHomeViewHolder)itemViewHolder;
        final FoodHomeActivity foodHomeActivity = (FoodHomeActivity)this.host;
        final JsonObject jsonObject = (JsonObject)foodHomeActivity.shopList.get(n);
        JsonObject asJsonObject;
        // Decor is used only when it is a JSON object; a missing key, a null or a non-object value
        // all leave it null, and every later read of decor checks for that.
        if (jsonObject.has("decor") && jsonObject.get("decor").isJsonObject()) {
            asJsonObject = jsonObject.getAsJsonObject("decor");
        }
        else {
            asJsonObject = null;
        }
        // A shop counts as open only when isOpen is present, not JSON null and true; anything else
        // selects the second of the two fixed status labels and the resource background below.
        final boolean b3 = jsonObject.has("isOpen") && !jsonObject.get("isOpen").isJsonNull() && jsonObject.get("isOpen").getAsBoolean();
        foodHomeViewHolder.nameText.setText(FoodHomeActivity.jsonString("name", jsonObject));
        final String s = b3 ? "\u8425\u4e1a\u4e2d" : "\u4f11\u606f\u4e2d";
        foodHomeViewHolder.statusText.setText(s);
        String jsonString;
        if (asJsonObject == null) {
            jsonString = "";
        }
        else {
            jsonString = FoodHomeActivity.jsonString("themeColor", asJsonObject);
        }
        // Theme colors are parsed again wherever they are needed, each time with the same fallback
        // resource, so one card always uses one consistent pair.
        final int parseColorOr = FoodHomeActivity.parseColorOr(foodHomeActivity.getColor(2131034154), jsonString);
        String jsonString2;
        if (asJsonObject == null) {
            jsonString2 = "";
        }
        else {
            jsonString2 = FoodHomeActivity.jsonString("themeDeep", asJsonObject);
        }
        final int parseColorOr2 = FoodHomeActivity.parseColorOr(foodHomeActivity.getColor(2131034169), jsonString2);
        // While open the status text takes the deep theme color; while closed it takes a fixed
        // resource color whatever the decor says.
        foodHomeViewHolder.statusText.setTextColor(b3 ? parseColorOr2 : foodHomeActivity.getColor(2131035115));
        Drawable drawable;
        if (b3) {
            drawable = (Drawable)new GradientDrawable();
            ((GradientDrawable)drawable).setColor(parseColorOr & 0xFFFFFF | Math.round(35.7f) << 24);
            ((GradientDrawable)drawable).setCornerRadius((float)foodHomeActivity.dp(999));
        }
        else {
            // Closed shops use a fixed drawable resource, so a recycled holder never keeps the
            // tinted pill of an open shop.
            drawable = foodHomeActivity.getDrawable(2131165365);
        }
        foodHomeViewHolder.statusText.setBackground(drawable);
        final String jsonString3 = FoodHomeActivity.jsonString("coverImage", jsonObject);
        // A cover URL shows the image and hides the icon; without one the coverBox gets a theme
        // gradient and the decor icon. Both branches set both visibilities, which matters because
        // holders are reused between shops.
        if (!jsonString3.isEmpty()) {
            foodHomeViewHolder.coverImage.setVisibility(View.VISIBLE);
            foodHomeViewHolder.iconImage.setVisibility(View.GONE);
            ImageLoader.load(jsonString3, foodHomeViewHolder.coverImage, 12.0f);
        }
        else {
            foodHomeViewHolder.coverImage.setVisibility(View.GONE);
            foodHomeViewHolder.iconImage.setVisibility(View.VISIBLE);
            String jsonString4;
            if (asJsonObject == null) {
                jsonString4 = "";
            }
            else {
                jsonString4 = FoodHomeActivity.jsonString("themeColor", asJsonObject);
            }
            final int parseColorOr3 = FoodHomeActivity.parseColorOr(foodHomeActivity.getColor(2131034154), jsonString4);
            String jsonString5;
            if (asJsonObject == null) {
                jsonString5 = "";
            }
            else {
                jsonString5 = FoodHomeActivity.jsonString("themeDeep", asJsonObject);
            }
            // Diagonal gradient from the theme color at the top left to the deep color at the
            // bottom right, rounded by dp(12).
            final GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] { parseColorOr3, FoodHomeActivity.parseColorOr(foodHomeActivity.getColor(2131034169), jsonString5) });
            gradientDrawable.setCornerRadius((float)foodHomeActivity.dp(12));
            foodHomeViewHolder.coverBox.setBackground((Drawable)gradientDrawable);
            final ImageView imageView = foodHomeViewHolder.iconImage;
            String jsonString6;
            if (asJsonObject == null) {
                jsonString6 = "";
            }
            else {
                jsonString6 = FoodHomeActivity.jsonString("icon", asJsonObject);
            }
            // EmojiUtils.typeIconRes maps the decor icon name to a drawable resource; an absent
            // decor passes the empty string.
            imageView.setImageResource(EmojiUtils.typeIconRes(jsonString6));
        }
        // The rating is shown only after at least one review, with one decimal, so 4.56 becomes
        // 4.6 followed by a unit character; with no reviews a fixed new-shop label and the muted
        // color are used. reviewCount is truncated to int, so 0.9 counts as no reviews.
        final int n2 = (int)FoodHomeActivity.jsonDouble("reviewCount", jsonObject);
        String s2;
        if (n2 > 0) {
            s2 = String.format(Locale.CHINA, "%.1f \u5206", FoodHomeActivity.jsonDouble("rating", jsonObject));
        }
        else {
            s2 = "\u65b0\u5e97";
        }
        foodHomeViewHolder.ratingText.setText(s2);
        foodHomeViewHolder.ratingText.setTextColor(foodHomeActivity.getColor(n2 > 0 ? 2131035125 : 2131035115));
        // Builds the meta line from up to three parts, putting " · " only between parts that
        // exist. Cuisine empty, monthSales 120 and distanceKm 1.26 give the sales prefix with 120,
        // then " · 1.3km"; a part whose value is empty or not positive is skipped entirely.
        final StringBuilder sb = new StringBuilder();
        final String jsonString7 = FoodHomeActivity.jsonString("cuisine", jsonObject);
        final int n3 = (int)FoodHomeActivity.jsonDouble("monthSales", jsonObject);
        if (!jsonString7.isEmpty()) {
            sb.append(jsonString7);
        }
        if (n3 > 0) {
            if (sb.length() > 0) {
                sb.append(" \u00b7 ");
            }
            sb.append("\u6708\u552e ");
            sb.append(n3);
        }
        final double jsonDouble = FoodHomeActivity.jsonDouble("distanceKm", jsonObject);
        if (jsonDouble > 0.0) {
            if (sb.length() > 0) {
                sb.append(" \u00b7 ");
            }
            sb.append(String.format(Locale.CHINA, "%.1fkm", jsonDouble));
        }
        foodHomeViewHolder.metaText.setText(sb.toString());
        // Tags are rebuilt from scratch on each bind; without removeAllViews a recycled card would
        // keep adding chips from earlier shops.
        foodHomeViewHolder.tagContainer.removeAllViews();
        // at most three distinct tags from the shop decoration
        final ArrayList<String> list = new ArrayList<>();
        // JSON nulls are skipped, empty strings and repeats are not added, and the size check
        // after each element stops the walk once three tags are kept. For tags a, a, b, c, d only
        // a, b and c are shown.
        if (asJsonObject != null && asJsonObject.has("tags") && asJsonObject.get("tags").isJsonArray()) {
            for (final JsonElement jsonElement : asJsonObject.getAsJsonArray("tags")) {
                if (jsonElement.isJsonNull()) {
                    continue;
                }
                final String asString = jsonElement.getAsString();
                if (!asString.isEmpty() && !list.contains(asString)) {
                    list.add(asString);
                }
                if (list.size() >= 3) {
                    break;
                }
            }
        }
        // With no usable tag a single fixed default chip is shown, so the tag row is never empty.
        if (list.isEmpty()) {
            list.add("平台免抽佣");
        }
        String jsonString8;
        if (asJsonObject == null) {
            jsonString8 = "";
        }
        else {
            jsonString8 = FoodHomeActivity.jsonString("themeColor", asJsonObject);
        }
        final int parseColorOr4 = FoodHomeActivity.parseColorOr(foodHomeActivity.getColor(2131034154), jsonString8);
        String jsonString9;
        if (asJsonObject == null) {
            jsonString9 = "";
        }
        else {
            jsonString9 = FoodHomeActivity.jsonString("themeDeep", asJsonObject);
        }
        final int parseColorOr5 = FoodHomeActivity.parseColorOr(foodHomeActivity.getColor(2131034169), jsonString9);
        for (final String s4 : list) {
            final TextView view = new TextView(foodHomeActivity);
            view.setText(s4);
            view.setTextSize(10.0f);
            view.setMaxLines(1);
            view.setTypeface(null, 1);
            view.setTextColor(parseColorOr5);
            view.setPadding(foodHomeActivity.dp(7), foodHomeActivity.dp(2), foodHomeActivity.dp(7), foodHomeActivity.dp(2));
            final GradientDrawable background = new GradientDrawable();
            background.setCornerRadius((float)foodHomeActivity.dp(20));
            // Same masking as the status pill, with Math.round(30.599998f) equal to 31 as the
            // alpha, about 12 percent opacity.
            background.setColor(parseColorOr4 & 0xFFFFFF | Math.round(30.599998f) << 24);
            view.setBackground((Drawable)background);
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.setMarginEnd(foodHomeActivity.dp(5));
            foodHomeViewHolder.tagContainer.addView((View)view, (ViewGroup.LayoutParams)layoutParams);
        }
        // The notice gets a fixed prefix and is hidden (GONE) when empty, so no blank line is left
        // in the card.
        final String jsonString10 = FoodHomeActivity.jsonString("notice", jsonObject);
        String string;
        if (jsonString10.isEmpty()) {
            string = "";
        }
        else {
            string = "公告 · ".concat(jsonString10);
        }
        foodHomeViewHolder.noticeText.setText(string);
        foodHomeViewHolder.noticeText.setVisibility(jsonString10.isEmpty() ? 8 : 0);
        // Fee line: minimum order first, then the delivery part chosen by deliveryFeeMode, then
        // the packing fee when it is positive. All amounts pass through
        // FoodHomeActivity.formatPrice.
        final StringBuilder sb2 = new StringBuilder("\u8d77\u9001 \u00a5");
        sb2.append(FoodHomeActivity.formatPrice(FoodHomeActivity.jsonDouble("minOrder", jsonObject)));
        final String jsonString11 = FoodHomeActivity.jsonString("deliveryFeeMode", jsonObject);
        String s5;
        // "fixed" shows one delivery amount; "tiered" shows the base fee followed by a fixed
        // suffix; any other mode, including a missing one, shows a fixed distance-based label with
        // no amount.
        if ("fixed".equals(jsonString11)) {
            sb2.append(" \u00b7 \u914d\u9001 \u00a5");
            s5 = FoodHomeActivity.formatPrice(FoodHomeActivity.jsonDouble("fixedDeliveryFee", jsonObject));
        }
        else if ("tiered".equals(jsonString11)) {
            sb2.append(" \u00b7 \u914d\u9001 \u00a5");
            sb2.append(FoodHomeActivity.formatPrice(FoodHomeActivity.jsonDouble("deliveryBaseFee", jsonObject)));
            s5 = " \u8d77";
        }
        else {
            s5 = " \u00b7 \u914d\u9001\u8d39\u6309\u8ddd\u79bb";
        }
        sb2.append(s5);
        if (FoodHomeActivity.jsonDouble("packingFee", jsonObject) > 0.0) {
            sb2.append(" \u00b7 \u5305\u88c5 \u00a5");
            sb2.append(FoodHomeActivity.formatPrice(FoodHomeActivity.jsonDouble("packingFee", jsonObject)));
        }
        foodHomeViewHolder.feeText.setText(sb2.toString());
        // The tap handler receives the whole shop object together with action code 10.
        foodHomeViewHolder.itemView.setOnClickListener((View.OnClickListener)new ActionClickListener2(10, (Object)this, jsonObject));
    }

    /**
     * Binds mode 6, where position 0 is the shop header and every later position is a dish from
     * cartItems. The header branch also restyles views that belong to the activity itself and
     * stores the parsed theme colors in the activity's buttonColor and pad, which the dish rows
     * and the checkout button use.
     */
    private void bindFoodShop(final RecyclerView.ViewHolder itemViewHolder, int n) {
        if (itemViewHolder instanceof FoodShopHeaderViewHolder) {
            // These lookups go through the activity, not the row, so binding the header also
            // updates the activity's own title and status views.
            final FoodShopActivity foodShopActivity = (FoodShopActivity)this.host;
            ((TextView)foodShopActivity.findViewById(2131232179)).setText(FoodHomeActivity.jsonString("name", foodShopActivity.shop));
            JsonObject asJsonObject;
            if (foodShopActivity.shop.has("decor") && foodShopActivity.shop.get("decor").isJsonObject()) {
                asJsonObject = foodShopActivity.shop.getAsJsonObject("decor");
            }
            else {
                asJsonObject = null;
            }
            String jsonString;
            if (asJsonObject == null) {
                jsonString = "";
            }
            else {
                jsonString = FoodHomeActivity.jsonString("themeColor", asJsonObject);
            }
            // Unlike the home list, this parses with Color.parseColor directly, which throws
            // IllegalArgumentException for an empty or unknown string; the catch keeps the
            // resource default in that case.
            int themeColor = foodShopActivity.getColor(2131034154);
            try {
                themeColor = Color.parseColor(jsonString);
            }
            catch (final Exception ex) {
                // keep the default color when the value is not a valid color
            }
            // Stored on the activity so dish rows, tag chips and the checkout button share the
            // shop's main color; a later header bind overwrites it.
            foodShopActivity.buttonColor = themeColor;
            String jsonString2;
            if (asJsonObject == null) {
                jsonString2 = "";
            }
            else {
                jsonString2 = FoodHomeActivity.jsonString("themeDeep", asJsonObject);
            }
            int themeDeep = foodShopActivity.getColor(2131034169);
            try {
                themeDeep = Color.parseColor(jsonString2);
            }
            catch (final Exception ex) {
                // keep the default color when the value is not a valid color
            }
            // The deep theme color is kept in the activity's pad field; dish rows read it for
            // their category and price text.
            foodShopActivity.pad = themeDeep;
            final boolean b = foodShopActivity.shop.has("isOpen") && !foodShopActivity.shop.get("isOpen").isJsonNull() && foodShopActivity.shop.get("isOpen").getAsBoolean();
            final TextView textView = (TextView)foodShopActivity.findViewById(2131232181);
            String text;
            if (b) {
                text = "营业中";
            }
            else {
                text = "休息中";
            }
            textView.setText(text);
            // Open shows white text on one translucent background and closed a dimmer text on
            // another, both through roundedBackground with radius 999 for rounded ends.
            textView.setTextColor(b ? -1 : -1275068417);
            textView.setBackground((Drawable)foodShopActivity.roundedBackground(b ? 788529151 : 520093696, 999));
            // A null check guards this view, and the checkout button is refreshed only after it
            // exists, so binding the header before the activity has created it does not fail.
            final View viewById = foodShopActivity.findViewById(2131231270);
            if (viewById != null) {
                viewById.setBackground((Drawable)new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { foodShopActivity.pad, foodShopActivity.buttonColor }));
            }
            if (foodShopActivity.checkoutButton != null) {
                foodShopActivity.updateCheckoutButton();
            }
            final View a = itemViewHolder.itemView;
            final FrameLayout viewById2 = (FrameLayout)a.findViewById(2131231714);
            final ImageView viewById3 = (ImageView)a.findViewById(2131231327);
            final ImageView imageView = (ImageView)a.findViewById(2131231344);
            final TextView r = (TextView)a.findViewById(2131231899);
            final TextView textView2 = (TextView)a.findViewById(2131231901);
            String s;
            // Without decor the layout name is "classic", which matches none of the named cases
            // and takes the default sizes, like any unknown name.
            if (asJsonObject == null) {
                s = "classic";
            }
            else {
                s = FoodHomeActivity.jsonString("layout", asJsonObject);
            }
            // header height, slogan text size and slogan line count per layout
            int n2;
            int n3;
            int n4;
            // Each layout sets the header height in dp, the slogan text size in sp and the
            // slogan's maximum lines; for example "hero" gives a 152dp header with an 18sp slogan
            // of at most two lines, and the default gives 112dp, 13sp and two lines.
            if ("compact".equals(s)) {
                n2 = 94;
                n3 = 12;
                n4 = 2;
            }
            else if ("hero".equals(s)) {
                n2 = 152;
                n3 = 18;
                n4 = 2;
            }
            else if ("magazine".equals(s)) {
                n2 = 140;
                n3 = 15;
                n4 = 3;
            }
            else if ("poster".equals(s)) {
                n2 = 166;
                n3 = 20;
                n4 = 3;
            }
            else {
                n2 = 112;
                n3 = 13;
                n4 = 2;
            }
            // The existing layout params are changed in place and set back so the header is
            // measured at the new height.
            final ViewGroup.LayoutParams layoutParams = viewById2.getLayoutParams();
            layoutParams.height = foodShopActivity.dp(n2);
            viewById2.setLayoutParams(layoutParams);
            textView2.setTextSize((float)n3);
            textView2.setMaxLines(n4);
            textView2.setLineSpacing(0.0f, 1.1f);
            final String jsonString3 = FoodHomeActivity.jsonString("coverImage", foodShopActivity.shop);
            // With a cover image the header shows it under a top-to-bottom dark gradient
            // foreground and hides the icon; without one it uses a diagonal gradient of the two
            // theme colors with the decor icon. Both branches clear the container's foreground so
            // a recycled header keeps no stale overlay.
            if (!jsonString3.isEmpty()) {
                viewById3.setVisibility(View.VISIBLE);
                ImageLoader.load(jsonString3, viewById3, 0.0f);
                viewById2.setBackgroundResource(2131165354);
                viewById3.setForeground((Drawable)new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 436207616, -1728053248 }));
                viewById2.setForeground((Drawable)null);
                imageView.setVisibility(View.GONE);
            }
            else {
                viewById3.setVisibility(View.GONE);
                viewById2.setForeground((Drawable)null);
                final GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] { foodShopActivity.buttonColor, foodShopActivity.pad });
                background.setCornerRadius((float)foodShopActivity.dp(12));
                viewById2.setBackground((Drawable)background);
                imageView.setVisibility(View.VISIBLE);
                final ImageView imageView2 = imageView;
                String s2;
                if (asJsonObject == null) {
                    s2 = "";
                }
                else {
                    s2 = FoodHomeActivity.jsonString("icon", asJsonObject);
                }
                imageView2.setImageResource(EmojiUtils.typeIconRes(s2));
            }
            String s3;
            if (asJsonObject == null) {
                s3 = "";
            }
            else {
                s3 = FoodHomeActivity.jsonString("categoryName", asJsonObject);
            }
            String jsonString4;
            // The category chip prefers the decor categoryName and falls back to the shop's
            // cuisine; when both are empty the chip is hidden.
            if ((jsonString4 = s3).isEmpty()) {
                jsonString4 = FoodHomeActivity.jsonString("cuisine", foodShopActivity.shop);
            }
            r.setText(jsonString4);
            r.setVisibility(jsonString4.isEmpty() ? 8 : 0);
            int categoryColor;
            // Poster and hero layouts draw the chip with white text on a dark or theme background;
            // every other layout uses a light background with dark text.
            if ("poster".equals(s)) {
                r.setBackground((Drawable)foodShopActivity.roundedBackground(855638016, 999));
                categoryColor = -1;
            }
            else if ("hero".equals(s)) {
                // OR-ing with 0xFF000000 forces full opacity, so a translucent theme color from
                // the decor still gives a solid chip.
                r.setBackground((Drawable)foodShopActivity.roundedBackground(foodShopActivity.pad | 0xFF000000, 999));
                categoryColor = -1;
            }
            else {
                r.setBackground((Drawable)foodShopActivity.roundedBackground(-218103809, 999));
                categoryColor = -15589093;
            }
            r.setTextColor(categoryColor);
            String s4;
            if (asJsonObject == null) {
                s4 = "";
            }
            else {
                s4 = FoodHomeActivity.jsonString("slogan", asJsonObject);
            }
            String jsonString5;
            // An empty or absent slogan is replaced by a fixed welcome text, so the slogan line is
            // never blank.
            if (s4.isEmpty()) {
                jsonString5 = "欢迎光临，现点现做";
            }
            else {
                jsonString5 = s4;
            }
            textView2.setText(jsonString5);
            final ImageView imageView3 = (ImageView)a.findViewById(2131231343);
            String s5;
            if (asJsonObject == null) {
                s5 = "";
            }
            else {
                s5 = FoodHomeActivity.jsonString("bannerImage", asJsonObject);
            }
            // Without a banner the view is hidden and the tag stored under the 2131231912 key is
            // cleared; the same clearing is done for dish images with no URL.
            if (s5.isEmpty()) {
                imageView3.setVisibility(View.GONE);
                imageView3.setTag(2131231912, (Object)null);
            }
            else {
                imageView3.setVisibility(View.VISIBLE);
                ImageLoader.load(s5, imageView3, 3.0f);
            }
            final LinearLayout linearLayout = (LinearLayout)a.findViewById(2131231632);
            // Cleared first so a repeated header bind does not stack duplicate chips.
            linearLayout.removeAllViews();
            // at most three distinct tags from the shop decoration
            final ArrayList<String> list = new ArrayList<>();
            if (asJsonObject != null && asJsonObject.has("tags") && asJsonObject.get("tags").isJsonArray()) {
                for (final JsonElement jsonElement : asJsonObject.getAsJsonArray("tags")) {
                    if (jsonElement.isJsonNull()) {
                        continue;
                    }
                    final String asString = jsonElement.getAsString();
                    if (!asString.isEmpty() && !list.contains(asString)) {
                        list.add(asString);
                    }
                    if (list.size() >= 3) {
                        break;
                    }
                }
            }
            if (list.isEmpty()) {
                list.add("平台免抽佣");
            }
            // Same tag rules as the home list, with slightly larger padding and margin; text uses
            // pad and the background uses buttonColor at alpha 31.
            for (final String s6 : list) {
                final TextView view = new TextView(foodShopActivity);
                view.setText(s6);
                view.setTextSize(10.0f);
                view.setMaxLines(1);
                view.setTypeface(null, 1);
                view.setTextColor(foodShopActivity.pad);
                view.setPadding(foodShopActivity.dp(8), foodShopActivity.dp(3), foodShopActivity.dp(8), foodShopActivity.dp(3));
                final GradientDrawable background2 = new GradientDrawable();
                background2.setCornerRadius((float)foodShopActivity.dp(20));
                background2.setColor(foodShopActivity.buttonColor & 0xFFFFFF | Math.round(30.599998f) << 24);
                view.setBackground((Drawable)background2);
                final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
                layoutParams2.setMarginEnd(foodShopActivity.dp(6));
                linearLayout.addView((View)view, (ViewGroup.LayoutParams)layoutParams2);
            }
            // Unlike the home card, the separator is appended right after the cuisine and the
            // sales part is always present, replaced by a fixed new-shop label when monthSales
            // truncates to 0, so the line never starts with a separator.
            final StringBuilder sb = new StringBuilder();
            final String jsonString6 = FoodHomeActivity.jsonString("cuisine", foodShopActivity.shop);
            if (!jsonString6.isEmpty()) {
                sb.append(jsonString6);
                sb.append(" \u00b7 ");
            }
            if ((int)FoodHomeActivity.jsonDouble("monthSales", foodShopActivity.shop) > 0) {
                sb.append("\u6708\u552e ");
                sb.append((int)FoodHomeActivity.jsonDouble("monthSales", foodShopActivity.shop));
                sb.append(" \u5355");
            }
            else {
                sb.append("新店开张");
            }
            JsonObject asJsonObject2;
            // Ratings here come from a nested review object; without it the count is 0 and the
            // rating part is left out.
            if (foodShopActivity.shop.has("review") && foodShopActivity.shop.get("review").isJsonObject()) {
                asJsonObject2 = foodShopActivity.shop.getAsJsonObject("review");
            }
            else {
                asJsonObject2 = null;
            }
            int n5;
            if (asJsonObject2 == null) {
                n5 = 0;
            }
            else {
                n5 = (int)FoodHomeActivity.jsonDouble("count", asJsonObject2);
            }
            // With review count 12 and rating 4.75 this appends " · 4.8", a unit, and the count 12
            // in parentheses with a fixed suffix.
            if (n5 > 0) {
                sb.append(" \u00b7 ");
                sb.append(String.format(Locale.CHINA, "%.1f", FoodHomeActivity.jsonDouble("rating", asJsonObject2)));
                sb.append(" \u5206(");
                sb.append(n5);
                sb.append("条评价)");
            }
            sb.append(" \u00b7 \u8d77\u9001 \u00a5");
            sb.append(FoodHomeActivity.formatPrice(FoodHomeActivity.jsonDouble("minOrder", foodShopActivity.shop)));
            if (FoodHomeActivity.jsonDouble("packingFee", foodShopActivity.shop) > 0.0) {
                sb.append(" \u00b7 \u5305\u88c5 \u00a5");
                sb.append(FoodHomeActivity.formatPrice(FoodHomeActivity.jsonDouble("packingFee", foodShopActivity.shop)));
            }
            ((TextView)a.findViewById(2131232178)).setText(sb.toString());
            // FoodShopActivity.hasSection decides from the decor whether the notice section is
            // enabled; when it is disabled the text is empty and the view is hidden even if the
            // shop has a notice.
            final boolean hasSection = FoodShopActivity.hasSection("notice", asJsonObject);
            final TextView textView3 = (TextView)a.findViewById(2131232180);
            String jsonString7;
            if (hasSection) {
                jsonString7 = FoodHomeActivity.jsonString("notice", foodShopActivity.shop);
            }
            else {
                jsonString7 = "";
            }
            String s7;
            // When the shop has no notice of its own, the decor's notice is used instead, but only
            // while the section is enabled and decor exists.
            if (jsonString7.isEmpty() && hasSection && asJsonObject != null) {
                s7 = FoodHomeActivity.jsonString("notice", asJsonObject);
            }
            else {
                s7 = jsonString7;
            }
            textView3.setText((s7.isEmpty() ? "" : "\u516c\u544a \u00b7 ".concat(s7)));
            textView3.setVisibility(s7.isEmpty() ? 8 : 0);
            // The signature strip is shown only when its section is enabled and the activity has
            // menu items; otherwise its container is hidden. The inner list is cleared beforehand
            // in both cases.
            final boolean hasSection2 = FoodShopActivity.hasSection("signature", asJsonObject);
            final View viewById4 = a.findViewById(2131230852);
            final LinearLayout linearLayout2 = (LinearLayout)a.findViewById(2131231633);
            linearLayout2.removeAllViews();
            if (hasSection2 && !foodShopActivity.menuItems.isEmpty()) {
                viewById4.setVisibility(View.VISIBLE);
                // One card is built per entry in menuItems with no limit, laid out in a vertical
                // LinearLayout (orientation 1).
                for (final JsonObject jsonObject : (ArrayList<JsonObject>)foodShopActivity.menuItems) {
                    final LinearLayout linearLayout3 = new LinearLayout(foodShopActivity);
                    linearLayout3.setOrientation(1);
                    linearLayout3.setBackgroundResource(2131165354);
                    linearLayout3.setPadding(foodShopActivity.dp(10), foodShopActivity.dp(8), foodShopActivity.dp(10), foodShopActivity.dp(8));
                    final ImageView imageView4 = new ImageView(foodShopActivity);
                    imageView4.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    final String jsonString8 = FoodHomeActivity.jsonString("image", jsonObject);
                    if (jsonString8.isEmpty()) {
                        imageView4.setVisibility(View.GONE);
                    }
                    else {
                        // The image is added to the card only when the dish has an image URL, at
                        // full width and dp(58) high with a dp(6) gap below.
                        final LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, foodShopActivity.dp(58));
                        layoutParams3.bottomMargin = foodShopActivity.dp(6);
                        linearLayout3.addView((View)imageView4, layoutParams3);
                        ImageLoader.load(jsonString8, imageView4, 3.0f);
                    }
                    final TextView view2 = new TextView(foodShopActivity);
                    view2.setText(FoodHomeActivity.jsonString("name", jsonObject));
                    view2.setTextSize(12.0f);
                    view2.setTextColor(foodShopActivity.getColor(2131035116));
                    view2.setTypeface(null, 1);
                    view2.setMaxLines(1);
                    view2.setEllipsize(TextUtils.TruncateAt.END);
                    linearLayout3.addView((View)view2);
                    final String jsonString9 = FoodHomeActivity.jsonString("id", jsonObject);
                    // The tap carries only the dish id with action code 11 and goes to the
                    // activity, not to this adapter.
                    linearLayout3.setOnClickListener((View.OnClickListener)new ActionClickListener2(11, (Object)foodShopActivity, jsonString9));
                    AnimUtil.applyPressScale((View)linearLayout3, 0.96f, AnimUtil.cardStyle);
                    // Cards have a fixed width of dp(116) and wrap their height, with a dp(8) end
                    // margin between them.
                    final LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(foodShopActivity.dp(116), -2);
                    layoutParams4.setMarginEnd(foodShopActivity.dp(8));
                    linearLayout2.addView((View)linearLayout3, (ViewGroup.LayoutParams)layoutParams4);
                }
            }
            else {
                viewById4.setVisibility(View.GONE);
            }
        }
        else {
            // Dish rows are created only for view types other than 0, which getItemViewType gives
            // to every position after the first.
            final FoodDishViewHolder foodDishViewHolder = (FoodDishViewHolder)itemViewHolder;
            // position 0 is the shop header
            --n;
            final FoodShopActivity foodShopActivity2 = (FoodShopActivity)this.host;
            // After the decrement n indexes cartItems directly; position 1 reads item 0.
            final JsonObject jsonObject2 = (JsonObject)foodShopActivity2.cartItems.get(n);
            final String s8 = FoodHomeActivity.jsonString("id", jsonObject2);
            final boolean b2 = jsonObject2.has("soldOut") && !jsonObject2.get("soldOut").isJsonNull() && jsonObject2.get("soldOut").getAsBoolean();
            final String jsonString10 = FoodHomeActivity.jsonString("_category", jsonObject2);
            // show the category title only on the first dish of each category
            final boolean b3 = !jsonString10.isEmpty() && (n == 0 || !jsonString10.equals(FoodHomeActivity.jsonString("_category", (JsonObject)foodShopActivity2.cartItems.get(n - 1))));
            foodDishViewHolder.categoryText.setText(jsonString10);
            foodDishViewHolder.categoryText.setTextColor(foodShopActivity2.pad);
            // For categories A, A, B at indexes 0 to 2 the heading appears on rows 0 and 2 only; a
            // dish with an empty category never shows one.
            foodDishViewHolder.categoryText.setVisibility(b3 ? 0 : 8);
            foodDishViewHolder.nameText.setText(FoodHomeActivity.jsonString("name", jsonObject2));
            foodDishViewHolder.descText.setText(FoodHomeActivity.jsonString("desc", jsonObject2));
            foodDishViewHolder.descText.setVisibility(FoodHomeActivity.jsonString("desc", jsonObject2).isEmpty() ? 8 : 0);
            final String jsonString11 = FoodHomeActivity.jsonString("image", jsonObject2);
            // Both branches start the sold-out visibility at GONE; it is switched to VISIBLE below
            // only for sold-out dishes.
            int visibility;
            if (jsonString11.isEmpty()) {
                visibility = 8;
                foodDishViewHolder.dishImage.setVisibility(View.GONE);
                foodDishViewHolder.dishImage.setTag(2131231912, (Object)null);
            }
            else {
                visibility = 8;
                foodDishViewHolder.dishImage.setVisibility(View.VISIBLE);
                ImageLoader.load(jsonString11, foodDishViewHolder.dishImage, 3.0f);
            }
            foodDishViewHolder.priceText.setText("\u00a5".concat(FoodHomeActivity.formatPrice(FoodHomeActivity.jsonDouble("price", jsonObject2))));
            foodDishViewHolder.priceText.setTextColor(foodShopActivity2.pad);
            // The quantity shown comes from the activity's own tally for the dish id, so
            // refreshing this row after a cart change updates the count.
            foodDishViewHolder.quantityText.setText(String.valueOf(foodShopActivity2.quantityOf(s8)));
            final TextView b4 = foodDishViewHolder.soldOutText;
            if (b2) {
                visibility = 0;
            }
            b4.setVisibility(visibility);
            // The add button gets a ripple over a pill filled with the shop's buttonColor, so it
            // follows whatever color the header last stored.
            foodDishViewHolder.addButton.setBackground((Drawable)new RippleDrawable(ColorStateList.valueOf(872415231), (Drawable)foodShopActivity2.roundedBackground(foodShopActivity2.buttonColor, 999), (Drawable)null));
            foodDishViewHolder.addButton.setAlpha(b2 ? 0.4f : 1.0f);
            // Sold-out dishes keep a click listener but are dimmed to 40 percent; the sold-out
            // flag is passed into DishClickListener together with the id, object and dish index.
            foodDishViewHolder.addButton.setOnClickListener((View.OnClickListener)new DishClickListener(this, b2, s8, jsonObject2, n));
            foodDishViewHolder.subtractButton.setOnClickListener((View.OnClickListener)new DishAddListener(this, s8, jsonObject2, n));
            // Cleared because the row itself has no action, while recycled holders might carry
            // one.
            foodDishViewHolder.itemView.setOnClickListener((View.OnClickListener)null);
        }
    }
    
    /**
     * Maps a position in this adapter to the position inside a given adapter. Modes other than 0
     * answer only for themselves; mode 0 uses the holder-to-wrapper map filled at bind time, so it
     * works only for holders this adapter has bound.
     */
    @Override
    public final int findRelativeAdapterPositionIn(final RecyclerView.Adapter recyclerAdapterBase, final RecyclerView.ViewHolder itemViewHolder, final int n) {
        switch (this.viewType) {
            // The default case matches the RecyclerView behaviour: the same position for this
            // adapter and -1 for any other.
            default: {
                if (recyclerAdapterBase == this) {
                    return n;
                }
                return -1;
            }
            case 0: {
                final AdapterGroup adapterGroup = (AdapterGroup)this.host;
                // The map compares holders by identity, so a holder that is not bound through this
                // adapter is not found and -1 is returned.
                final AdapterWrapper adapterWrapper = (AdapterWrapper)((IdentityHashMap)adapterGroup.binderLookup).get(itemViewHolder);
                if (adapterWrapper != null) {
                    // The local position is the global one minus the items of the wrappers in
                    // front. With children of 3 and 5 items and a holder from the second, global
                    // position 4 becomes local 1.
                    final int n2 = n - adapterGroup.countItemsBefore(adapterWrapper);
                    final RecyclerView.Adapter adapter = adapterWrapper.adapter;
                    final int c = adapter.getItemCount();
                    // A local position outside the child's current count means the child changed
                    // its data without notifying, so this throws rather than return a wrong index.
                    if (n2 < 0 || n2 >= c) {
                        throw new IllegalStateException(StringFormatter.concat("Detected inconsistent adapter updates. The local position of the view holder maps to ", n2, " which is out of bounds for the adapter with size ", c, ".Make sure to immediately call notify methods in your adapter when you change the backing dataviewHolder:").append(itemViewHolder).append("adapter:").append(recyclerAdapterBase).toString());
                    }
                    // Recurses into the child, which may itself compose further adapters, until
                    // the requested adapter is reached.
                    return adapter.findRelativeAdapterPositionIn(recyclerAdapterBase, itemViewHolder, n2);
                }
                return -1;
            }
        }
    }
    
    /**
     * Row count per mode, read live from the host's list. Lists must hold the rows in display
     * order because binding uses the same index.
     */
    @Override
    public final int getItemCount() {
        final int viewType = this.viewType;
        final int n = 0;
        switch (viewType) {
            default: {
                return ((ShopPhrasesActivity)this.host).phrases.size();
            }
            case 13: {
                return ((ShopMenuActivity)this.host).filteredProducts.size();
            }
            case 12: {
                return ((TrainingActivity)this.host).courses.size();
            }
            case 11: {
                return ((SkillActivity)this.host).filteredItems.size();
            }
            case 10: {
                return ((GuideActivity)this.host).pages.size();
            }
            case 9: {
                return ((GroupBuyOrdersActivity)this.host).orders.size();
            }
            case 8: {
                return ((GroupBuyHomeActivity)this.host).dataList.size();
            }
            case 7: {
                return ((GroupBuyCouponsActivity)this.host).coupons.size();
            }
            case 6: {
                // one extra row for the shop header
                int n2 = n;
                // An empty cart gives zero rows, so even the header is absent; 4 dishes give 5
                // rows.
                if (!((FoodShopActivity)this.host).cartItems.isEmpty()) {
                    n2 = ((FoodShopActivity)this.host).cartItems.size() + 1;
                }
                return n2;
            }
            case 5: {
                return ((FoodOrdersActivity)this.host).orders.size();
            }
            case 4: {
                return ((FoodHomeActivity)this.host).shopList.size();
            }
            case 3: {
                final CouponsActivity couponsActivity = (CouponsActivity)this.host;
                // The coupons screen counts whichever list the current tab selects; after
                // switching tabs the host must notify so this count and the binding agree.
                if (couponsActivity.currentTab == 0) {
                    return couponsActivity.unusedCoupons.size();
                }
                return couponsActivity.usedCoupons.size();
            }
            case 2: {
                return ((AnnouncementsActivity)this.host).announcements.size();
            }
            case 1: {
                return ((AddressesActivity)this.host).pendingItems.size();
            }
            case 0: {
                // Mode 0 sums each wrapper's cached itemCount; children of 3 and 5 items give 8.
                int n3 = 0;
                for (final AdapterWrapper adapterWrapper : (List<AdapterWrapper>)((AdapterGroup)this.host).wrappers) {
                    n3 += adapterWrapper.itemCount;
                }
                return n3;
            }
        }
    }
    
    /**
     * Only mode 0 supplies ids; it asks the owning child for its local id and translates it
     * through the wrapper's stable id lookup, so ids from different children can be told apart as
     * the group's stable id mode requires.
     */
    @Override
    public final long getItemId(final int n) {
        if (this.viewType != 0) {
            return -1L;
        }
        final AdapterGroup adapterGroup = (AdapterGroup)this.host;
        final RecycledPosition c = adapterGroup.findWrapperAndLocalPosition(n);
        final AdapterWrapper g = (AdapterWrapper)c.wrapper;
        final int h = c.localPosition;
        final long d = g.adapter.getItemId(h);
        // The local id is translated before the position object is reset, since the wrapper and
        // local position are read from it.
        final long a = g.stableIdLookup.localToGlobal(d);
        // The wrapper and local position are cleared and the object is stored back as the group's
        // reusablePosition; the same reset follows every findWrapperAndLocalPosition call in this
        // class.
        c.inUse = false;
        c.wrapper = null;
        c.localPosition = -1;
        adapterGroup.reusablePosition = c;
        return a;
    }
    
    /**
     * Mode 0 translates the child's local type into a global one through the wrapper's lookup so
     * children with equal type numbers do not share holders; mode 6 returns 0 for the header at
     * position 0 and 1 for dishes; every other mode has a single type, 0.
     */
    @Override
    public final int getItemViewType(final int n) {
        final int viewType = this.viewType;
        final int n2 = 0;
        if (viewType == 0) {
            final AdapterGroup adapterGroup = (AdapterGroup)this.host;
            final RecycledPosition c = adapterGroup.findWrapperAndLocalPosition(n);
            final AdapterWrapper g = (AdapterWrapper)c.wrapper;
            final int h = c.localPosition;
            final int e = g.adapter.getItemViewType(h);
            // The global type is what onCreateViewHolder later receives and maps back to the
            // wrapper and local type.
            final int e2 = g.viewTypeLookup.localToGlobal(e);
            c.inUse = false;
            c.wrapper = null;
            c.localPosition = -1;
            adapterGroup.reusablePosition = c;
            return e2;
        }
        else {
            int n3 = n2;
            if (viewType == 6) {
                if (n != 0) {
                    return 1;
                }
                n3 = n2;
            }
            return n3;
        }
    }
    
    /**
     * Mode 0 records the RecyclerView weakly and passes the attach on to every child. A
     * RecyclerView already in the list returns early, so children get one attach per RecyclerView.
     */
    @Override
    public final void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        if (this.viewType != 0) {
            return;
        }
        final AdapterGroup adapterGroup = (AdapterGroup)this.host;
        final List c = (List)adapterGroup.attachedRecyclerViews;
        // Compared by identity through each weak reference; cleared references simply never match.
        for (final WeakReference reference : (List<WeakReference>)c) {
            if (reference.get() == recyclerView) {
                return;
            }
        }
        // A weak reference lets a discarded RecyclerView be collected even if the detach call
        // never arrives.
        c.add(new WeakReference<Object>(recyclerView));
        for (final AdapterWrapper adapterWrapper : (List<AdapterWrapper>)adapterGroup.wrappers) {
            adapterWrapper.adapter.onAttachedToRecyclerView(recyclerView);
        }
    }
    
    /**
     * Fills a holder for one position. Each mode reads its row from the host list at that position
     * and sets every view it touches in both branches, because holders are recycled between rows
     * of different content.
     */
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder itemViewHolder, int n) {
        switch (this.viewType) {
            // Default mode (14): each phrase row shows its text, and its delete button passes the
            // phrase object with action code 8.
            default: {
                final ShopPhraseViewHolder shopPhraseViewHolder = (ShopPhraseViewHolder)itemViewHolder;
                final JsonObject jsonObject = (JsonObject)((ShopPhrasesActivity)this.host).phrases.get(n);
                final String optString = ShopPhrasesActivity.readString("text", jsonObject);
                shopPhraseViewHolder.phraseText.setText(optString);
                shopPhraseViewHolder.deleteButton.setOnClickListener((View.OnClickListener)new ShopClickListener(8, (Object)this, jsonObject));
                break;
            }
            // Mode 13 binds one product from the host's filtered list, with a fixed fallback label
            // when the category is empty.
            case 13: {
                final ShopMenuViewHolder shopMenuViewHolder = (ShopMenuViewHolder)itemViewHolder;
                final ShopMenuActivity shopMenuActivity = (ShopMenuActivity)this.host;
                final JsonObject jsonObject = (JsonObject)shopMenuActivity.filteredProducts.get(n);
                final String category = ShopMenuActivity.readString("category", jsonObject);
                shopMenuViewHolder.categoryText.setText((category.isEmpty() ? "\u62db\u724c" : category));
                shopMenuViewHolder.nameText.setText(ShopMenuActivity.readString("name", jsonObject));
                final String desc = ShopMenuActivity.readString("desc", jsonObject);
                shopMenuViewHolder.descText.setVisibility(desc.isEmpty() ? 8 : 0);
                shopMenuViewHolder.descText.setText(desc);
                // Price and ingredient cost are both formatted by PriceFormatter and prefixed with
                // the currency sign; the cost line also has a fixed label.
                shopMenuViewHolder.priceText.setText(("\u00a5" + PriceFormatter.format(ShopMenuActivity.readDouble("price", jsonObject))));
                shopMenuViewHolder.costText.setText(("\u98df\u6750\u6210\u672c \u00a5" + PriceFormatter.format(ShopMenuActivity.readDouble("cost", jsonObject))));
                final String image = ShopMenuActivity.readString("image", jsonObject);
                final ImageView productImage = shopMenuViewHolder.productImage;
                // Without an image the view shows a centred placeholder on a background with
                // dp(12) padding; with one, background and padding are cleared and the image is
                // cropped. Both are reset because a recycled holder may carry the other state.
                if (image.isEmpty()) {
                    productImage.setImageResource(2131165721);
                    productImage.setScaleType(ImageView.ScaleType.CENTER);
                    productImage.setBackgroundResource(2131165512);
                    productImage.setPadding(shopMenuActivity.dpToPx(12), shopMenuActivity.dpToPx(12), shopMenuActivity.dpToPx(12), shopMenuActivity.dpToPx(12));
                }
                else {
                    productImage.setBackground((Drawable)null);
                    productImage.setPadding(0, 0, 0, 0);
                    productImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoader.load(image, productImage, 10.0f);
                }
                // ShopMenuActivity.isOnShelf decides the switch state from the product JSON.
                final boolean available = ShopMenuActivity.isOnShelf(jsonObject);
                final Switch saleSwitch = shopMenuViewHolder.saleSwitch;
                // detach the listener so that recycling does not fire it
                saleSwitch.setOnCheckedChangeListener(null);
                // With the old listener removed this setChecked triggers no handler; the new
                // MenuSwitchListener is bound to this row's product and holder.
                saleSwitch.setChecked(available);
                saleSwitch.setOnCheckedChangeListener(new MenuSwitchListener(this, jsonObject, shopMenuViewHolder));
                // Edit and delete share one listener class; 0 selects edit and 1 delete.
                shopMenuViewHolder.editButton.setOnClickListener((View.OnClickListener)new ProductActionListener(this, jsonObject, 0));
                shopMenuViewHolder.deleteButton.setOnClickListener((View.OnClickListener)new ProductActionListener(this, jsonObject, 1));
                break;
            }
            case 12: {
                // Mode 12: title and minutes are read without a presence check, so each course
                // object must contain them; summary, required and done are optional and default to
                // empty or false.
                final TrainingViewHolder trainingViewHolder = (TrainingViewHolder)itemViewHolder;
                final JsonObject jsonObject4 = (JsonObject)((TrainingActivity)this.host).courses.get(n);
                trainingViewHolder.titleText.setText(jsonObject4.get("title").getAsString());
                trainingViewHolder.summaryText.setText((jsonObject4.has("summary") ? jsonObject4.get("summary").getAsString() : ""));
                // The duration is the minutes value between a fixed prefix and suffix, with a
                // small icon at its left.
                trainingViewHolder.durationText.setText(("约 " + jsonObject4.get("minutes").getAsInt() + " 分钟"));
                EmojiUtils.setLeftIcon(trainingViewHolder.durationText, 2131165635, 12);
                final boolean b5 = jsonObject4.has("required") && jsonObject4.get("required").getAsBoolean();
                final boolean b6 = jsonObject4.has("done") && jsonObject4.get("done").getAsBoolean();
                final TextView x = trainingViewHolder.requiredTag;
                int n4;
                if (b5) {
                    n4 = 0;
                }
                else {
                    n4 = 8;
                }
                // The required tag is visible only for required courses, though its text,
                // background and color are set for both flags.
                x.setVisibility(n4);
                trainingViewHolder.requiredTag.setText(b5 ? "必修" : "选修");
                trainingViewHolder.requiredTag.setBackgroundResource(b5 ? 2131165366 : 2131165361);
                trainingViewHolder.requiredTag.setTextColor(b5 ? -1 : -10788746);
                // Done courses get a completed label with an icon; otherwise a call-to-action
                // label is set and the compound drawables are cleared so a recycled row loses the
                // done icon.
                if (b6) {
                    trainingViewHolder.statusText.setText("已完成");
                    EmojiUtils.setLeftIcon(trainingViewHolder.statusText, 2131165715, 13);
                }
                else {
                    trainingViewHolder.statusText.setText("去学习 \u203a");
                    trainingViewHolder.statusText.setCompoundDrawables((Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null);
                }
                trainingViewHolder.statusText.setTextColor(-16736642);
                // The row tap sends the course object with action code 26.
                trainingViewHolder.itemView.setOnClickListener((View.OnClickListener)new ActionClickListener2(26, (Object)this, jsonObject4));
                break;
            }
            case 11: {
                // Mode 11 binds one skill from the filtered list; title must be present, while
                // summary, cover, hasVideo, stepCount and views fall back to empty, false or 0.
                final SkillViewHolder skillViewHolder = (SkillViewHolder)itemViewHolder;
                final JsonObject jsonObject5 = (JsonObject)((SkillActivity)this.host).filteredItems.get(n);
                skillViewHolder.titleText.setText(jsonObject5.get("title").getAsString());
                final String summary = jsonObject5.has("summary") ? jsonObject5.get("summary").getAsString() : "";
                skillViewHolder.summaryText.setText(summary);
                skillViewHolder.summaryText.setVisibility(summary.isEmpty() ? 8 : 0);
                // The cover is loaded even when absent, with an empty URL, so ImageLoader receives
                // every row.
                ImageLoader.load(jsonObject5.has("cover") ? jsonObject5.get("cover").getAsString() : "", skillViewHolder.coverImage, 10.0f);
                final boolean b7 = jsonObject5.has("hasVideo") && jsonObject5.get("hasVideo").getAsBoolean();
                final TextView y = skillViewHolder.videoBadge;
                int n5;
                if (b7) {
                    n5 = 0;
                }
                else {
                    n5 = 8;
                }
                y.setVisibility(n5);
                final int n6 = jsonObject5.has("stepCount") ? jsonObject5.get("stepCount").getAsInt() : 0;
                final int n7 = jsonObject5.has("views") ? jsonObject5.get("views").getAsInt() : 0;
                // Meta line: a video label when hasVideo is true, else the step count with a fixed
                // suffix, then the view count. stepCount 5, views 120 and no video give the 5-step
                // text, a separator, 120 and the suffix.
                final StringBuilder sb3 = new StringBuilder();
                String s3;
                if (b7) {
                    s3 = "视频讲解";
                }
                else {
                    s3 = n6 + " 步图文流程";
                }
                sb3.append(s3);
                sb3.append(" · ");
                sb3.append(n7);
                sb3.append(" 人学过");
                skillViewHolder.metaText.setText(sb3.toString());
                // The row tap sends the skill object with action code 25.
                skillViewHolder.itemView.setOnClickListener((View.OnClickListener)new ActionClickListener2(25, (Object)this, jsonObject5));
                break;
            }
            case 10: {
                // Mode 10 binds one guide page from a GuideStep: background, icon, title and
                // description come straight from it and the points list is rebuilt.
                final GuideViewHolder guideViewHolder = (GuideViewHolder)itemViewHolder;
                final GuideActivity guideActivity = (GuideActivity)this.host;
                final GuideStep guideStep = (GuideStep)guideActivity.pages.get(n);
                guideViewHolder.root.setBackgroundResource(guideStep.backgroundRes);
                guideViewHolder.iconImage.setImageResource(guideStep.iconRes);
                guideViewHolder.titleText.setText(guideStep.title);
                guideViewHolder.descText.setText(guideStep.description);
                // Cleared before adding so a reused page holder shows only this step's points.
                guideViewHolder.pointsContainer.removeAllViews();
                // Each point becomes a full-width TextView with a check mark, light text, a
                // translucent rounded background, dp(12) padding and a dp(12) bottom gap.
                for (final String point : guideStep.points) {
                    final TextView view = new TextView(guideActivity);
                    view.setText(("✓   " + point));
                    view.setTextColor(Color.parseColor("#F4FFFFFF"));
                    view.setTextSize(13.0f);
                    final GradientDrawable background = new GradientDrawable();
                    background.setColor(Color.parseColor("#1EFFFFFF"));
                    background.setCornerRadius(guideActivity.dp(12.0f));
                    view.setBackground((Drawable)background);
                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams.bottomMargin = guideActivity.dp(12.0f);
                    view.setLayoutParams((ViewGroup.LayoutParams)layoutParams);
                    view.setPadding(guideActivity.dp(12.0f), guideActivity.dp(12.0f), guideActivity.dp(12.0f), guideActivity.dp(12.0f));
                    guideViewHolder.pointsContainer.addView((View)view);
                }
                break;
            }
            case 9: {
                // Mode 9 binds one group-buy order. A missing or non-object groupbuy is replaced
                // by an empty JsonObject so the lookups below always run on an object.
                final GroupBuyOrderViewHolder groupBuyOrderViewHolder = (GroupBuyOrderViewHolder)itemViewHolder;
                final GroupBuyOrdersActivity groupBuyOrdersActivity = (GroupBuyOrdersActivity)this.host;
                final JsonObject jsonObject6 = (JsonObject)groupBuyOrdersActivity.orders.get(n);
                JsonObject asJsonObject5;
                if (jsonObject6.has("groupbuy") && jsonObject6.get("groupbuy").isJsonObject()) {
                    asJsonObject5 = jsonObject6.getAsJsonObject("groupbuy");
                }
                else {
                    asJsonObject5 = new JsonObject();
                }
                // The order status is read twice: once kept raw for the button rules and once for
                // the label. Paid means paidAt is positive; refund pending means the nested
                // refundStatus is "pending".
                final String optString = GroupBuyHomeActivity.optString("status", jsonObject6);
                final boolean b8 = GroupBuyHomeActivity.optDouble("paidAt", jsonObject6) > 0.0;
                final boolean b9 = "pending".equals(GroupBuyHomeActivity.optString("refundStatus", asJsonObject5));
                groupBuyOrderViewHolder.merchantText.setText(GroupBuyHomeActivity.optString("merchantName", asJsonObject5));
                String s4 = GroupBuyHomeActivity.optString("status", jsonObject6);
                // Known statuses map to fixed labels; any other status shows the server's
                // statusText as given.
                if ("unpaid".equals(s4)) {
                    s4 = "待支付";
                }
                else if ("valid".equals(s4)) {
                    s4 = "待使用";
                }
                else if ("done".equals(s4)) {
                    s4 = "已完成";
                }
                else if ("cancelled".equals(s4)) {
                    s4 = "已取消";
                }
                else if ("closed".equals(s4)) {
                    s4 = "已关闭";
                }
                else {
                    s4 = GroupBuyHomeActivity.optString("statusText", jsonObject6);
                }
                groupBuyOrderViewHolder.statusText.setText(s4);
                // A pending refund overrides the status label whatever the order status is.
                if (b9) {
                    groupBuyOrderViewHolder.statusText.setText("退款中");
                }
                // Product line as title, separator, SKU title and the quantity truncated to int
                // after a multiply sign.
                final StringBuilder sb4 = new StringBuilder();
                sb4.append(GroupBuyHomeActivity.optString("productTitle", asJsonObject5));
                sb4.append(" · ");
                sb4.append(GroupBuyHomeActivity.optString("skuTitle", asJsonObject5));
                sb4.append(" ×");
                sb4.append((int)GroupBuyHomeActivity.optDouble("quantity", asJsonObject5));
                groupBuyOrderViewHolder.productText.setText(sb4.toString());
                // createdAt is epoch milliseconds formatted as month-day hour:minute in the device
                // time zone; 0 or a missing value leaves the time empty.
                final long n8 = (long)GroupBuyHomeActivity.optDouble("createdAt", jsonObject6);
                String format2;
                if (n8 > 0L) {
                    format2 = "下单 " + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(n8));
                }
                else {
                    format2 = "";
                }
                groupBuyOrderViewHolder.timeText.setText(format2);
                String s5;
                // Paid orders show paidAmount and unpaid ones payable.
                if (b8) {
                    s5 = "paidAmount";
                }
                else {
                    s5 = "payable";
                }
                groupBuyOrderViewHolder.amountText.setText("¥".concat(GroupBuyHomeActivity.formatPrice(GroupBuyHomeActivity.optDouble(s5, jsonObject6))));
                final TextView couponText = groupBuyOrderViewHolder.couponText;
                int couponVisibility;
                // The coupon summary exists only for paid orders: the valid count from
                // couponCounts and redeemedCount from the group-buy object, with a refund note
                // appended while a refund is pending. Missing counts show as 0.
                if (b8) {
                    JsonObject asJsonObject6;
                    if (asJsonObject5.has("couponCounts") && asJsonObject5.get("couponCounts").isJsonObject()) {
                        asJsonObject6 = asJsonObject5.getAsJsonObject("couponCounts");
                    }
                    else {
                        asJsonObject6 = new JsonObject();
                    }
                    final String counts = TextStyler.appendAndBuild(new StringBuilder("券 ").append((int)GroupBuyHomeActivity.optDouble("valid", asJsonObject6)).append(" 张待使用 · 已核销 "), (int)GroupBuyHomeActivity.optDouble("redeemedCount", asJsonObject5), " 张");
                    couponText.setText(("pending".equals(GroupBuyHomeActivity.optString("refundStatus", asJsonObject5)) ? TextStyler.concat(counts, " · 退款处理中") : counts));
                    couponVisibility = 0;
                }
                else {
                    couponVisibility = 8;
                }
                couponText.setVisibility(couponVisibility);
                // The first button is shown for unpaid orders, labelled cancel, and for valid
                // orders without a pending refund, labelled refund; otherwise it is hidden. Its
                // listener uses action 0 in every case.
                final boolean b10 = "unpaid".equals(optString);
                final boolean b11 = "valid".equals(optString) && !"pending".equals(GroupBuyHomeActivity.optString("refundStatus", asJsonObject5));
                final TextView a2 = groupBuyOrderViewHolder.refundButton;
                a2.setVisibility(!b10 && !b11 ? 8 : 0);
                a2.setText((b10 ? "取消" : "未使用退款"));
                a2.setOnClickListener((View.OnClickListener)new app.groupbuy.OrderActionClickListener(this, jsonObject6, 0));
                // Pay (action 1) shows only for unpaid orders; the coupons button shows for paid
                // orders without a pending refund and uses ClickHandler code 6.
                final View b12 = groupBuyOrderViewHolder.payButton;
                b12.setVisibility(b10 ? 0 : 8);
                b12.setOnClickListener((View.OnClickListener)new app.groupbuy.OrderActionClickListener(this, jsonObject6, 1));
                final View c2 = groupBuyOrderViewHolder.couponsButton;
                c2.setVisibility(b8 && !b9 ? 0 : 8);
                c2.setOnClickListener((View.OnClickListener)new ClickHandler(6, (Object)this));
                break;
            }
            case 8: {
                // Mode 8 binds one group-buy deal; a missing merchant becomes an empty object.
                final GroupBuyViewHolder groupBuyViewHolder = (GroupBuyViewHolder)itemViewHolder;
                final JsonObject jsonObject7 = (JsonObject)((GroupBuyHomeActivity)this.host).dataList.get(n);
                JsonObject asJsonObject7;
                if (jsonObject7.has("merchant") && jsonObject7.get("merchant").isJsonObject()) {
                    asJsonObject7 = jsonObject7.getAsJsonObject("merchant");
                }
                else {
                    asJsonObject7 = new JsonObject();
                }
                groupBuyViewHolder.titleText.setText(GroupBuyHomeActivity.optString("title", jsonObject7));
                // Category and merchant name are each followed by a separator only when present,
                // and the sold count always ends the line, so an empty category gives the merchant
                // name, a separator and the sold part.
                final StringBuilder sb6 = new StringBuilder();
                if (!GroupBuyHomeActivity.optString("categoryName", jsonObject7).isEmpty()) {
                    sb6.append(GroupBuyHomeActivity.optString("categoryName", jsonObject7));
                    sb6.append(" · ");
                }
                if (!GroupBuyHomeActivity.optString("name", asJsonObject7).isEmpty()) {
                    sb6.append(GroupBuyHomeActivity.optString("name", asJsonObject7));
                    sb6.append(" · ");
                }
                sb6.append("已售 ");
                sb6.append((int)GroupBuyHomeActivity.optDouble("soldCount", jsonObject7));
                groupBuyViewHolder.metaText.setText(sb6.toString());
                groupBuyViewHolder.priceText.setText("¥".concat(GroupBuyHomeActivity.formatPrice(GroupBuyHomeActivity.optDouble("price", jsonObject7))));
                // The original price is shown only when it is strictly greater than the price;
                // equal or missing values leave the text empty.
                final double optDouble = GroupBuyHomeActivity.optDouble("originalPrice", jsonObject7);
                String string5;
                if (optDouble > GroupBuyHomeActivity.optDouble("price", jsonObject7)) {
                    string5 = "门市价 ¥".concat(GroupBuyHomeActivity.formatPrice(optDouble));
                }
                else {
                    string5 = "";
                }
                groupBuyViewHolder.originalPriceText.setText(string5);
                // A positive stock shows the remaining count through TextStyler.concatInt; 0 or
                // below shows a sold-out label.
                final int n12 = (int)GroupBuyHomeActivity.optDouble("stock", jsonObject7);
                String s6;
                if (n12 > 0) {
                    s6 = TextStyler.concatInt("剩余 ", n12);
                }
                else {
                    s6 = "已售罄";
                }
                groupBuyViewHolder.stockText.setText(s6);
                final String jsonString8 = GroupBuyHomeActivity.optString("cover", jsonObject7);
                // The scale type is set in both branches because the placeholder and a loaded
                // cover need different scaling and holders are reused.
                if (jsonString8.isEmpty()) {
                    groupBuyViewHolder.coverImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    groupBuyViewHolder.coverImage.setImageResource(2131165721);
                }
                else {
                    groupBuyViewHolder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoader.load(jsonString8, groupBuyViewHolder.coverImage, 12.0f);
                }
                groupBuyViewHolder.itemView.setOnClickListener((View.OnClickListener)new ActionClickListener2(18, (Object)this, jsonObject7));
                break;
            }
            case 7: {
                // Mode 7 binds one group-buy coupon. Active means active is present, not null and
                // true; only then are the real code and the copy button shown.
                final GroupBuyCouponViewHolder groupBuyCouponViewHolder = (GroupBuyCouponViewHolder)itemViewHolder;
                final JsonObject jsonObject8 = (JsonObject)((GroupBuyCouponsActivity)this.host).coupons.get(n);
                final boolean b13 = jsonObject8.has("active") && !jsonObject8.get("active").isJsonNull() && jsonObject8.get("active").getAsBoolean();
                groupBuyCouponViewHolder.merchantText.setText(GroupBuyHomeActivity.optString("merchantName", jsonObject8));
                final StringBuilder sb9 = new StringBuilder();
                sb9.append(GroupBuyHomeActivity.optString("productTitle", jsonObject8));
                String string6;
                if (GroupBuyHomeActivity.optString("skuTitle", jsonObject8).isEmpty()) {
                    string6 = "";
                }
                else {
                    string6 = " · " + GroupBuyHomeActivity.optString("skuTitle", jsonObject8);
                }
                sb9.append(string6);
                groupBuyCouponViewHolder.titleText.setText(sb9.toString());
                // The amount is formatted with exactly two decimals, so 9.5 shows as 9.50.
                groupBuyCouponViewHolder.amountText.setText("¥".concat(String.format(Locale.CHINA, "%.2f", GroupBuyHomeActivity.optDouble("amount", jsonObject8))));
                final TextView z = groupBuyCouponViewHolder.statusText;
                final View y2 = groupBuyCouponViewHolder.copyButton;
                final TextView x2 = groupBuyCouponViewHolder.codeText;
                if (b13) {
                    x2.setText(GroupBuyHomeActivity.optString("code", jsonObject8));
                    x2.setVisibility(View.VISIBLE);
                    y2.setVisibility(View.VISIBLE);
                    y2.setOnClickListener((View.OnClickListener)new CouponClickListener(this, jsonObject8, 0));
                    z.setVisibility(View.GONE);
                }
                else {
                    // the code stays hidden while the coupon is not active
                    x2.setText("\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022");
                    y2.setVisibility(View.GONE);
                    z.setVisibility(View.VISIBLE);
                    String optString2;
                    // Inactive coupons show a status label mapped from status; an unknown status
                    // is shown raw.
                    if ("valid".equals(optString2 = GroupBuyHomeActivity.optString("status", jsonObject8))) {
                        optString2 = "待使用";
                    }
                    else if ("used".equals(optString2)) {
                        optString2 = "已核销";
                    }
                    else if ("expired".equals(optString2)) {
                        optString2 = "已过期";
                    }
                    else if ("refunding".equals(optString2)) {
                        optString2 = "退款处理中";
                    }
                    else if ("refunded".equals(optString2)) {
                        optString2 = "已退款";
                    }
                    z.setText(optString2);
                }
                final String optString3 = GroupBuyHomeActivity.optString("expiresAt", jsonObject8);
                final StringBuilder sb10 = new StringBuilder("有效期至 ");
                // Only the first 10 characters of expiresAt are kept when it is at least that
                // long, so a 19-character timestamp keeps its date part; shorter strings are shown
                // whole.
                String substring = optString3;
                if (optString3.length() >= 10) {
                    substring = optString3.substring(0, 10);
                }
                groupBuyCouponViewHolder.expiryText.setText(sb10.append(substring).toString());
                final View b14 = groupBuyCouponViewHolder.refundButton;
                int n13;
                // The refund button follows status "valid" only, independent of the active flag;
                // its listener uses action 1 and the copy button action 0.
                if ("valid".equals(GroupBuyHomeActivity.optString("status", jsonObject8))) {
                    n13 = 0;
                }
                else {
                    n13 = 8;
                }
                b14.setVisibility(n13);
                b14.setOnClickListener((View.OnClickListener)new CouponClickListener(this, jsonObject8, 1));
                // Inactive coupons are dimmed to 78 percent opacity and active ones restored to
                // full, so reused rows do not keep the wrong alpha.
                final float n14 = 0.78f;
                float alpha = n14;
                if (b13) {
                    alpha = 1.0f;
                }
                groupBuyCouponViewHolder.itemView.setAlpha(alpha);
                break;
            }
            case 6: {
                this.bindFoodShop(itemViewHolder, n);
                break;
            }
            case 5: {
                // Mode 5 binds one food order; food details live in a nested food object, replaced
                // by an empty one when missing.
                final FoodOrderViewHolder foodOrderViewHolder = (FoodOrderViewHolder)itemViewHolder;
                final FoodOrdersActivity foodOrdersActivity = (FoodOrdersActivity)this.host;
                final JsonObject jsonObject = (JsonObject)foodOrdersActivity.orders.get(n);
                JsonObject asJsonObject;
                if (jsonObject.has("food") && jsonObject.get("food").isJsonObject()) {
                    asJsonObject = jsonObject.getAsJsonObject("food");
                }
                else {
                    asJsonObject = new JsonObject();
                }
                final String jsonString = FoodHomeActivity.jsonString("status", jsonObject);
                final String jsonString2 = FoodHomeActivity.jsonString("shopName", asJsonObject);
                foodOrderViewHolder.shopNameText.setText(jsonString2);
                JsonObject asJsonObject2;
                if (jsonObject.has("food") && jsonObject.get("food").isJsonObject()) {
                    asJsonObject2 = jsonObject.getAsJsonObject("food");
                }
                else {
                    asJsonObject2 = new JsonObject();
                }
                final StringBuilder sb = new StringBuilder();
                long n2;
                // The appointment time prefers appointAt on the order and falls back to
                // scheduledAt in the food object; a positive value adds a prefix, the time and a
                // trailing separator.
                if ((n2 = (long)FoodHomeActivity.jsonDouble("appointAt", jsonObject)) <= 0L) {
                    n2 = (long)FoodHomeActivity.jsonDouble("scheduledAt", asJsonObject2);
                }
                if (n2 > 0L) {
                    sb.append("预约 ");
                    sb.append(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(n2)));
                    sb.append(" · ");
                }
                if (asJsonObject2.has("items") && asJsonObject2.get("items").isJsonArray()) {
                    final Iterator<JsonElement> iterator = asJsonObject2.getAsJsonArray("items").iterator();
                    while (iterator.hasNext()) {
                        final JsonElement jsonElement = iterator.next();
                        if (!jsonElement.isJsonObject()) {
                            continue;
                        }
                        final JsonObject asJsonObject3 = jsonElement.getAsJsonObject();
                        // A separator goes before an item only when the text so far is non-empty
                        // and does not end in a space. After the appointment part, which ends in a
                        // space, the first item gets none; items A with qty 1 and B with qty 2
                        // give A×1、B×2.
                        if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ' ') {
                            sb.append("、");
                        }
                        sb.append(FoodHomeActivity.jsonString("name", asJsonObject3));
                        sb.append("×");
                        sb.append((int)FoodHomeActivity.jsonDouble("qty", asJsonObject3));
                    }
                }
                final String string = sb.toString();
                foodOrderViewHolder.itemsText.setText(string);
                final String jsonString3 = FoodHomeActivity.jsonString("toAddress", asJsonObject);
                foodOrderViewHolder.addressText.setText(jsonString3);
                final long n3 = (long)FoodHomeActivity.jsonDouble("ts", jsonObject);
                String s = FoodHomeActivity.jsonString("id", jsonObject);
                // Only the last 8 characters of the id are kept, so an id of 12 characters loses
                // its first 4.
                if (s.length() > 8) {
                    s = s.substring(s.length() - 8);
                }
                String format;
                if (n3 > 0L) {
                    format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(n3));
                }
                else {
                    format = "";
                }
                String string2;
                if (s.isEmpty()) {
                    string2 = "";
                }
                else {
                    string2 = "#".concat(s);
                }
                String string3;
                if (format.isEmpty()) {
                    string3 = "";
                }
                else {
                    string3 = "  ".concat(format);
                }
                // Each part is present only when non-empty, giving the id with a hash sign, two
                // spaces and the time, or just one of them.
                foodOrderViewHolder.orderInfoText.setText(new StringBuilder().append(string2).append(string3).toString());
                foodOrderViewHolder.amountText.setText("¥".concat(FoodHomeActivity.formatPrice(FoodHomeActivity.jsonDouble("payable", jsonObject))));
                JsonObject asJsonObject4;
                if (asJsonObject.has("refundRequest") && asJsonObject.get("refundRequest").isJsonObject()) {
                    asJsonObject4 = asJsonObject.getAsJsonObject("refundRequest");
                }
                else {
                    asJsonObject4 = null;
                }
                String jsonString4;
                if (asJsonObject4 != null) {
                    jsonString4 = FoodHomeActivity.jsonString("status", asJsonObject4);
                }
                else {
                    jsonString4 = "";
                }
                // A pending refund request on the food object overrides the status label and,
                // below, the action button.
                final boolean b = "pending".equals(jsonString4);
                if (b) {
                    foodOrderViewHolder.statusText.setText("退款处理中");
                    foodOrderViewHolder.statusText.setTextColor(foodOrdersActivity.getColor(2131035125));
                }
                else if ("rejected".equals(jsonString4)) {
                    foodOrderViewHolder.statusText.setText("商家拒绝退款");
                    foodOrderViewHolder.statusText.setTextColor(foodOrdersActivity.getColor(2131034246));
                }
                else {
                    String s2 = FoodHomeActivity.jsonString("status", jsonObject);
                    if ("unpaid".equals(s2)) {
                        s2 = "待支付";
                    }
                    else if ("cancelled".equals(s2)) {
                        // Cancelled orders are split further: a test order, an order never paid,
                        // then by refundState into refunded, needing an official refund, or still
                        // in progress.
                        if (FoodOrdersActivity.isTestOrder(jsonObject)) {
                            s2 = "已取消（测试单未扣款）";
                        }
                        else if (!(FoodHomeActivity.jsonDouble("paidAt", jsonObject) > 0.0)) {
                            s2 = "已取消（未支付）";
                        }
                        else {
                            final String jsonString5 = FoodHomeActivity.jsonString("refundState", jsonObject);
                            if ("refunded".equals(jsonString5)) {
                                s2 = "已取消（已退款）";
                            }
                            else if ("official_required".equals(jsonString5)) {
                                s2 = "已取消（待官方退款）";
                            }
                            else {
                                s2 = "已取消（退款处理中）";
                            }
                        }
                    }
                    else if ("confirming".equals(s2)) {
                        s2 = "待确认收货";
                    }
                    else if ("done".equals(s2)) {
                        s2 = "已完成";
                        if (FoodOrdersActivity.isTestOrder(jsonObject)) {
                            s2 = "已完成（测试单）";
                        }
                    }
                    else if ("doing".equals(s2)) {
                        s2 = "骑手配送中";
                    }
                    else {
                        // Statuses not named above are labelled from the merchant's state; an
                        // unknown or missing merchant state gives the waiting-for-merchant label.
                        final String jsonString6 = FoodHomeActivity.jsonString("merchantStatus", asJsonObject2);
                        if ("accepted".equals(jsonString6)) {
                            s2 = "商家备餐中";
                        }
                        else if ("ready".equals(jsonString6)) {
                            s2 = "待骑手取餐";
                        }
                        else if ("rejected".equals(jsonString6)) {
                            s2 = "商家已拒单";
                        }
                        else {
                            s2 = "等待商家接单";
                        }
                    }
                    foodOrderViewHolder.statusText.setText(s2);
                    foodOrderViewHolder.statusText.setTextColor(foodOrdersActivity.getColor(2131034169));
                }
                final String jsonString7 = FoodHomeActivity.jsonString("merchantStatus", asJsonObject);
                final boolean b2 = asJsonObject.has("userReview") && asJsonObject.get("userReview").isJsonObject();
                // Cancel applies to unpaid orders and to open ones the merchant has not handled
                // yet; refund applies to open orders the merchant has accepted or made ready.
                final boolean orDefault = "unpaid".equals(jsonString) || ("open".equals(jsonString) && "pending".equals(jsonString7));
                final boolean b3 = "open".equals(jsonString) && ("accepted".equals(jsonString7) || "ready".equals(jsonString7));
                // Visibility, alpha and enabled are reset first because the pending-refund branch
                // changes them and holders are reused.
                foodOrderViewHolder.actionButton.setVisibility(View.VISIBLE);
                foodOrderViewHolder.actionButton.setAlpha(1.0f);
                foodOrderViewHolder.actionButton.setEnabled(true);
                // With a pending refund the button is disabled and dimmed, its listener is
                // cleared, and the bind ends here.
                if (b) {
                    foodOrderViewHolder.actionButton.setText("退款处理中");
                    foodOrderViewHolder.actionButton.setAlpha(0.55f);
                    foodOrderViewHolder.actionButton.setEnabled(false);
                    foodOrderViewHolder.actionButton.setOnClickListener((View.OnClickListener)null);
                    break;
                }
                OrderActionClickListener orderActionClickListener;
                // The first match wins, so unpaid orders get pay (0) before the cancel rule that
                // also matches them; later actions are cancel 1, refund 2, confirm 3, review 4 for
                // done orders without userReview, and view 5 otherwise.
                if ("unpaid".equals(jsonString)) {
                    foodOrderViewHolder.actionButton.setText("去支付");
                    orderActionClickListener = new OrderActionClickListener(this, jsonObject, 0);
                }
                else if (orDefault) {
                    foodOrderViewHolder.actionButton.setText("取消订单");
                    orderActionClickListener = new OrderActionClickListener(this, jsonObject, 1);
                }
                else if (b3) {
                    foodOrderViewHolder.actionButton.setText("申请退款");
                    orderActionClickListener = new OrderActionClickListener(this, jsonObject, 2);
                }
                else if ("confirming".equals(jsonString)) {
                    foodOrderViewHolder.actionButton.setText("确认收货");
                    orderActionClickListener = new OrderActionClickListener(this, jsonObject, 3);
                }
                else if ("done".equals(jsonString) && !b2) {
                    foodOrderViewHolder.actionButton.setText("评价");
                    orderActionClickListener = new OrderActionClickListener(this, jsonObject, 4);
                }
                else {
                    foodOrderViewHolder.actionButton.setText("查看");
                    orderActionClickListener = new OrderActionClickListener(this, jsonObject, 5);
                }
                foodOrderViewHolder.actionButton.setOnClickListener((View.OnClickListener)orderActionClickListener);
                break;
            }
            case 4: {
                this.bindFoodHome(itemViewHolder, n);
                break;
            }
            case 3: {
                // Mode 3 binds from whichever coupon list the current tab selects, reading the
                // same list getItemCount counts.
                final CouponViewHolder couponViewHolder = (CouponViewHolder)itemViewHolder;
                final CouponsActivity couponsActivity = (CouponsActivity)this.host;
                final JsonObject jsonObject9 = (JsonObject)((couponsActivity.currentTab == 0) ? couponsActivity.unusedCoupons : couponsActivity.usedCoupons).get(n);
                final double optDouble2 = CouponsActivity.optDouble("amount", jsonObject9);
                final double optDouble3 = CouponsActivity.optDouble("minSpend", jsonObject9);
                couponViewHolder.amountText.setText(CouponsActivity.formatAmount(couponsActivity, optDouble2));
                String s7;
                // A positive minSpend gives a threshold label around the formatted amount; 0 or
                // missing gives a no-threshold label.
                if (optDouble3 > 0.0) {
                    s7 = "满" + CouponsActivity.formatAmount(couponsActivity, optDouble3) + "元可用";
                }
                else {
                    s7 = "无门槛";
                }
                couponViewHolder.conditionText.setText(s7);
                couponViewHolder.titleText.setText(CouponsActivity.optString("title", "\u4f18\u60e0\u5238", jsonObject9));
                final StringBuilder sb11 = new StringBuilder("\u6709\u6548\u671f\u81f3 ");
                // A missing, null or non-numeric expireAt stays 0, which is formatted through the
                // host's dateFormat as the epoch start.
                long jsonDate = 0L;
                try {
                    if (jsonObject9.has("expireAt") && !jsonObject9.get("expireAt").isJsonNull()) {
                        jsonDate = jsonObject9.get("expireAt").getAsLong();
                    }
                }
                catch (final Exception ex) {
                    // a malformed expiry keeps the default of 0
                }
                sb11.append(couponsActivity.dateFormat.format(new Date(jsonDate)));
                couponViewHolder.expiryText.setText(sb11.toString());
                final TextView actionButton = couponViewHolder.actionButton;
                // On the first tab an unclaimed coupon gets an enabled claim button with a
                // listener (code 8) and the bind ends there; a claimed one is styled disabled and
                // falls through to have its listener cleared.
                if (couponsActivity.currentTab == 0) {
                    if (!jsonObject9.has("myClaimed") || jsonObject9.get("myClaimed").isJsonNull() || !jsonObject9.get("myClaimed").getAsBoolean()) {
                        CouponsActivity.styleButton(actionButton, true, "领取");
                        actionButton.setOnClickListener((View.OnClickListener)new ActionClickListener(this, jsonObject9, actionButton, 8));
                        break;
                    }
                    CouponsActivity.styleButton(actionButton, false, "\u5df2\u9886\u53d6");
                }
                else {
                    // On the other tab the label is used, expired, or otherwise a fixed
                    // not-yet-usable label; status defaults to "unused" and the button is always
                    // disabled.
                    final String optString4 = CouponsActivity.optString("status", "unused", jsonObject9);
                    final boolean booleanValue = jsonObject9.has("expired") && !jsonObject9.get("expired").isJsonNull() && jsonObject9.get("expired").getAsBoolean();
                    String s8;
                    if ("used".equals(optString4)) {
                        s8 = "\u5df2\u4f7f\u7528";
                    }
                    else if (booleanValue) {
                        s8 = "\u5df2\u8fc7\u671f";
                    }
                    else {
                        s8 = "\u6682\u672a\u5f00\u653e\u652f\u4ed8\u62b5\u6263";
                    }
                    CouponsActivity.styleButton(actionButton, false, s8);
                }
                actionButton.setOnClickListener((View.OnClickListener)null);
                break;
            }
            case 2: {
                // Mode 2 binds one announcement; the listener receives both the object and its
                // content text with code 1.
                final AnnouncementViewHolder announcementViewHolder = (AnnouncementViewHolder)itemViewHolder;
                final AnnouncementsActivity announcementsActivity = (AnnouncementsActivity)this.host;
                final JsonObject jsonObject10 = (JsonObject)announcementsActivity.announcements.get(n);
                announcementViewHolder.titleText.setText(AnnouncementsActivity.optString("title", jsonObject10));
                final String m = AnnouncementsActivity.optString("content", jsonObject10);
                announcementViewHolder.contentText.setText(m);
                long asLong;
                // A missing, null or non-numeric ts becomes 0, and 0 leaves the time text empty
                // rather than showing the epoch start.
                try {
                    if (jsonObject10.has("ts") && !jsonObject10.get("ts").isJsonNull()) {
                        asLong = jsonObject10.get("ts").getAsLong();
                    }
                    else {
                        asLong = 0L;
                    }
                }
                catch (final Exception ex) {
                    asLong = 0L;
                }
                String formatted = "";
                if (asLong > 0L) {
                    formatted = announcementsActivity.dateFormat.format(new Date(asLong));
                }
                announcementViewHolder.timeText.setText(formatted);
                announcementViewHolder.itemView.setOnClickListener((View.OnClickListener)new ActionClickListener(this, jsonObject10, m, 1));
                break;
            }
            case 1: {
                this.bindAddress(itemViewHolder, n);
                break;
            }
            case 0: {
                // Mode 0 locates the owning child and local position, records which wrapper bound
                // this holder for the later lookups, then lets the child bind it at its local
                // index.
                final AdapterGroup adapterGroup = (AdapterGroup)this.host;
                final RecycledPosition c3 = adapterGroup.findWrapperAndLocalPosition(n);
                ((IdentityHashMap)adapterGroup.binderLookup).put(itemViewHolder, (AdapterWrapper)c3.wrapper);
                final AdapterWrapper g = (AdapterWrapper)c3.wrapper;
                final int h = c3.localPosition;
                // bindViewHolder, not onBindViewHolder, so the child runs RecyclerView's own bind
                // bookkeeping.
                g.adapter.bindViewHolder(itemViewHolder, h);
                c3.inUse = false;
                c3.wrapper = null;
                c3.localPosition = -1;
                adapterGroup.reusablePosition = c3;
                break;
            }
        }
    }
    
    /**
     * Creates holders per mode: most inflate a fixed layout through StringFormatter.inflate and
     * look up child views into the holder's fields once, so binding never searches the view tree.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup recyclerView, final int n) {
        switch (this.viewType) {
            default: {
                // The phrase, menu, coupon, announcement and address holders are built from the
                // inflated view alone.
                return new ShopPhraseViewHolder(StringFormatter.inflate(recyclerView, 2131427489, (ViewGroup)recyclerView, false));
            }
            case 13: {
                return new ShopMenuViewHolder(StringFormatter.inflate(recyclerView, 2131427487, (ViewGroup)recyclerView, false));
            }
            case 12: {
                final View c = StringFormatter.inflate(recyclerView, 2131427456, (ViewGroup)recyclerView, false);
                final TrainingViewHolder trainingViewHolder = new TrainingViewHolder(c);
                trainingViewHolder.titleText = (TextView)c.findViewById(2131232231);
                trainingViewHolder.summaryText = (TextView)c.findViewById(2131232208);
                trainingViewHolder.durationText = (TextView)c.findViewById(2131232056);
                trainingViewHolder.requiredTag = (TextView)c.findViewById(2131231896);
                trainingViewHolder.statusText = (TextView)c.findViewById(2131232194);
                return trainingViewHolder;
            }
            case 11: {
                final View c2 = StringFormatter.inflate(recyclerView, 2131427469, (ViewGroup)recyclerView, false);
                final SkillViewHolder skillViewHolder = new SkillViewHolder(c2);
                skillViewHolder.coverImage = (ImageView)c2.findViewById(2131231331);
                skillViewHolder.titleText = (TextView)c2.findViewById(2131232231);
                skillViewHolder.summaryText = (TextView)c2.findViewById(2131232208);
                skillViewHolder.metaText = (TextView)c2.findViewById(2131232050);
                skillViewHolder.videoBadge = (TextView)c2.findViewById(2131232257);
                return skillViewHolder;
            }
            case 10: {
                final View c3 = StringFormatter.inflate(recyclerView, 2131427466, (ViewGroup)recyclerView, false);
                final GuideViewHolder guideViewHolder = new GuideViewHolder(c3);
                guideViewHolder.root = c3;
                guideViewHolder.iconImage = (ImageView)c3.findViewById(2131231336);
                guideViewHolder.titleText = (TextView)c3.findViewById(2131232231);
                guideViewHolder.descText = (TextView)c3.findViewById(2131232184);
                guideViewHolder.pointsContainer = (LinearLayout)c3.findViewById(2131231062);
                return guideViewHolder;
            }
            case 9: {
                final View c4 = StringFormatter.inflate(recyclerView, 2131427464, (ViewGroup)recyclerView, false);
                final GroupBuyOrderViewHolder groupBuyOrderViewHolder = new GroupBuyOrderViewHolder(c4);
                groupBuyOrderViewHolder.merchantText = (TextView)c4.findViewById(2131232048);
                groupBuyOrderViewHolder.statusText = (TextView)c4.findViewById(2131232195);
                groupBuyOrderViewHolder.productText = (TextView)c4.findViewById(2131232127);
                groupBuyOrderViewHolder.timeText = (TextView)c4.findViewById(2131232050);
                groupBuyOrderViewHolder.amountText = (TextView)c4.findViewById(2131231888);
                groupBuyOrderViewHolder.couponText = (TextView)c4.findViewById(2131231932);
                groupBuyOrderViewHolder.refundButton = (TextView)c4.findViewById(2131230876);
                groupBuyOrderViewHolder.payButton = (TextView)c4.findViewById(2131230938);
                groupBuyOrderViewHolder.couponsButton = (TextView)c4.findViewById(2131230999);
                // Rows of this and several other modes get a 0.98 press-scale effect on the whole
                // item.
                AnimUtil.applyPressScale(c4, 0.98f, AnimUtil.rowStyle);
                return groupBuyOrderViewHolder;
            }
            case 8: {
                final View c5 = StringFormatter.inflate(recyclerView, 2131427465, (ViewGroup)recyclerView, false);
                final GroupBuyViewHolder groupBuyViewHolder = new GroupBuyViewHolder(c5);
                groupBuyViewHolder.titleText = (TextView)c5.findViewById(2131232231);
                groupBuyViewHolder.metaText = (TextView)c5.findViewById(2131232050);
                groupBuyViewHolder.priceText = (TextView)c5.findViewById(2131232123);
                groupBuyViewHolder.originalPriceText = (TextView)c5.findViewById(2131232091);
                groupBuyViewHolder.stockText = (TextView)c5.findViewById(2131232201);
                groupBuyViewHolder.coverImage = (ImageView)c5.findViewById(2131231331);
                AnimUtil.applyPressScale(c5, 0.98f, AnimUtil.rowStyle);
                return groupBuyViewHolder;
            }
            case 7: {
                final View c6 = StringFormatter.inflate(recyclerView, 2131427463, (ViewGroup)recyclerView, false);
                final GroupBuyCouponViewHolder groupBuyCouponViewHolder = new GroupBuyCouponViewHolder(c6);
                groupBuyCouponViewHolder.merchantText = (TextView)c6.findViewById(2131232048);
                groupBuyCouponViewHolder.titleText = (TextView)c6.findViewById(2131232127);
                groupBuyCouponViewHolder.amountText = (TextView)c6.findViewById(2131231888);
                groupBuyCouponViewHolder.codeText = (TextView)c6.findViewById(2131231923);
                groupBuyCouponViewHolder.copyButton = (TextView)c6.findViewById(2131230952);
                groupBuyCouponViewHolder.statusText = (TextView)c6.findViewById(2131232195);
                groupBuyCouponViewHolder.expiryText = (TextView)c6.findViewById(2131231980);
                groupBuyCouponViewHolder.refundButton = (TextView)c6.findViewById(2131230959);
                AnimUtil.applyPressScale(c6, 0.98f, AnimUtil.rowStyle);
                return groupBuyCouponViewHolder;
            }
            case 6: {
                final LayoutInflater from = LayoutInflater.from(recyclerView.getContext());
                // View type 0 is the shop header and any other type is a dish row, matching
                // getItemViewType for mode 6.
                if (n == 0) {
                    return new FoodShopHeaderViewHolder(from.inflate(2131427575, (ViewGroup)recyclerView, false));
                }
                final View inflate = from.inflate(2131427458, (ViewGroup)recyclerView, false);
                final FoodDishViewHolder foodDishViewHolder = new FoodDishViewHolder(inflate);
                foodDishViewHolder.categoryText = (TextView)inflate.findViewById(2131231917);
                foodDishViewHolder.nameText = (TextView)inflate.findViewById(2131232071);
                foodDishViewHolder.descText = (TextView)inflate.findViewById(2131231947);
                foodDishViewHolder.priceText = (TextView)inflate.findViewById(2131232123);
                foodDishViewHolder.quantityText = (TextView)inflate.findViewById(2131232134);
                foodDishViewHolder.addButton = (TextView)inflate.findViewById(2131230948);
                foodDishViewHolder.subtractButton = (TextView)inflate.findViewById(2131230924);
                foodDishViewHolder.soldOutText = (TextView)inflate.findViewById(2131232187);
                foodDishViewHolder.dishImage = (ImageView)inflate.findViewById(2131231338);
                // Only the add and subtract buttons get the press effect, not the whole row.
                AnimUtil.applyPress(foodDishViewHolder.addButton);
                AnimUtil.applyPress(foodDishViewHolder.subtractButton);
                return foodDishViewHolder;
            }
            case 5: {
                final View c7 = StringFormatter.inflate(recyclerView, 2131427459, (ViewGroup)recyclerView, false);
                final FoodOrderViewHolder foodOrderViewHolder = new FoodOrderViewHolder(c7);
                foodOrderViewHolder.shopNameText = (TextView)c7.findViewById(2131232176);
                foodOrderViewHolder.statusText = (TextView)c7.findViewById(2131232195);
                foodOrderViewHolder.itemsText = (TextView)c7.findViewById(2131232028);
                foodOrderViewHolder.addressText = (TextView)c7.findViewById(2131231876);
                foodOrderViewHolder.orderInfoText = (TextView)c7.findViewById(2131232226);
                foodOrderViewHolder.amountText = (TextView)c7.findViewById(2131231888);
                foodOrderViewHolder.actionButton = (TextView)c7.findViewById(2131230859);
                AnimUtil.applyPressScale(c7, 0.98f, AnimUtil.rowStyle);
                return foodOrderViewHolder;
            }
            case 4: {
                final View c8 = StringFormatter.inflate(recyclerView, 2131427460, (ViewGroup)recyclerView, false);
                final FoodHomeViewHolder foodHomeViewHolder = new FoodHomeViewHolder(c8);
                foodHomeViewHolder.coverBox = c8.findViewById(2131230844);
                foodHomeViewHolder.coverImage = (ImageView)c8.findViewById(2131231331);
                foodHomeViewHolder.iconImage = (ImageView)c8.findViewById(2131231332);
                foodHomeViewHolder.nameText = (TextView)c8.findViewById(2131232071);
                foodHomeViewHolder.statusText = (TextView)c8.findViewById(2131232081);
                foodHomeViewHolder.ratingText = (TextView)c8.findViewById(2131232143);
                foodHomeViewHolder.metaText = (TextView)c8.findViewById(2131232050);
                foodHomeViewHolder.tagContainer = (LinearLayout)c8.findViewById(2131231642);
                foodHomeViewHolder.noticeText = (TextView)c8.findViewById(2131232077);
                foodHomeViewHolder.feeText = (TextView)c8.findViewById(2131231982);
                AnimUtil.applyPressScale(c8, 0.98f, AnimUtil.rowStyle);
                return foodHomeViewHolder;
            }
            case 3: {
                return new CouponViewHolder(StringFormatter.inflate(recyclerView, 2131427455, (ViewGroup)recyclerView, false));
            }
            case 2: {
                return new AnnouncementViewHolder(StringFormatter.inflate(recyclerView, 2131427449, (ViewGroup)recyclerView, false));
            }
            case 1: {
                return new AddressViewHolder(StringFormatter.inflate(recyclerView, 2131427448, (ViewGroup)recyclerView, false));
            }
            case 0: {
                // The global type from getItemViewType is mapped back to its wrapper and then to
                // the child's local type, so the child creates the holder it expects.
                final AdapterWrapper adapterWrapper = ((ViewTypeStorage)((AdapterGroup)this.host).viewTypeStorage).getWrapperForGlobalType(n);
                final int localType = adapterWrapper.viewTypeLookup.globalToLocal(n);
                return adapterWrapper.adapter.onCreateViewHolder(recyclerView, localType);
            }
        }
    }
    
    /**
     * Mode 0 drops the RecyclerView from the weak list and forwards the detach to every child,
     * whether or not it was found.
     */
    @Override
    public final void onDetachedFromRecyclerView(final RecyclerView recyclerView) {
        if (this.viewType != 0) {
            return;
        }
        final AdapterGroup adapterGroup = (AdapterGroup)this.host;
        final List c = (List)adapterGroup.attachedRecyclerViews;
        // drop cleared references along the way
        for (int i = c.size() - 1; i >= 0; i--) {
            final WeakReference weakReference = (WeakReference)c.get(i);
            if (weakReference.get() == null) {
                c.remove(i);
            }
            else if (weakReference.get() == recyclerView) {
                c.remove(i);
                break;
            }
        }
        for (final AdapterWrapper adapterWrapper : (List<AdapterWrapper>)adapterGroup.wrappers) {
            adapterWrapper.adapter.onDetachedFromRecyclerView(recyclerView);
        }
    }
    
    /**
     * Mode 0 lets the owning child decide whether the holder may be recycled and forgets the
     * binding either way; other modes return false, RecyclerView's default.
     */
    @Override
    public final boolean onFailedToRecycleView(final RecyclerView.ViewHolder itemViewHolder) {
        if (this.viewType != 0) {
            return false;
        }
        final AdapterGroup adapterGroup = (AdapterGroup)this.host;
        final IdentityHashMap binderLookup = (IdentityHashMap)adapterGroup.binderLookup;
        final AdapterWrapper adapterWrapper = (AdapterWrapper)binderLookup.get(itemViewHolder);
        if (adapterWrapper != null) {
            final boolean o = adapterWrapper.adapter.onFailedToRecycleView(itemViewHolder);
            binderLookup.remove(itemViewHolder);
            return o;
        }
        // A holder with no recorded wrapper was not bound through this adapter, so this throws
        // instead of guessing a child.
        throw new IllegalStateException("Cannot find wrapper for " + itemViewHolder + ", seems like it is not bound by this adapter: " + adapterGroup);
    }
    
    /**
     * Mode 0 passes the attach on to the adapter of the wrapper the group reports for this holder.
     */
    @Override
    public final void onViewAttachedToWindow(final RecyclerView.ViewHolder itemViewHolder) {
        if (this.viewType != 0) {
            return;
        }
        ((AdapterGroup)this.host).getWrapper(itemViewHolder).adapter.onViewAttachedToWindow(itemViewHolder);
    }
    
    /**
     * Mode 0 passes the detach on in the same way as the attach above.
     */
    @Override
    public final void onViewDetachedFromWindow(final RecyclerView.ViewHolder itemViewHolder) {
        if (this.viewType != 0) {
            return;
        }
        ((AdapterGroup)this.host).getWrapper(itemViewHolder).adapter.onViewDetachedFromWindow(itemViewHolder);
    }
    
    /**
     * Mode 0 lets the child clean up and then removes the holder from the binding map, so a later
     * bind can record a different wrapper.
     */
    @Override
    public final void onViewRecycled(final RecyclerView.ViewHolder itemViewHolder) {
        if (this.viewType != 0) {
            return;
        }
        final AdapterGroup adapterGroup = (AdapterGroup)this.host;
        final IdentityHashMap binderLookup = (IdentityHashMap)adapterGroup.binderLookup;
        final AdapterWrapper adapterWrapper = (AdapterWrapper)binderLookup.get(itemViewHolder);
        if (adapterWrapper != null) {
            adapterWrapper.adapter.onViewRecycled(itemViewHolder);
            binderLookup.remove(itemViewHolder);
            return;
        }
        throw new IllegalStateException("Cannot find wrapper for " + itemViewHolder + ", seems like it is not bound by this adapter: " + adapterGroup);
    }
    
    /**
     * Address mode, number 1.
     */
    public TypedAdapter(final AddressesActivity addressesActivity) {
        this(addressesActivity, 1);
    }
    
    /**
     * Announcement mode, number 2.
     */
    public TypedAdapter(final AnnouncementsActivity announcementsActivity) {
        this(announcementsActivity, 2);
    }
    
    /**
     * Coupon mode, number 3.
     */
    public TypedAdapter(final CouponsActivity couponsActivity) {
        this(couponsActivity, 3);
    }
    
    /**
     * Food home mode, number 4.
     */
    public TypedAdapter(final FoodHomeActivity foodHomeActivity) {
        this(foodHomeActivity, 4);
    }
    
    /**
     * Food order mode, number 5.
     */
    public TypedAdapter(final FoodOrdersActivity foodOrdersActivity) {
        this(foodOrdersActivity, 5);
    }
    
    /**
     * Food shop mode, number 6, with a header row before the dishes.
     */
    public TypedAdapter(final FoodShopActivity foodShopActivity) {
        this(foodShopActivity, 6);
    }
    
    /**
     * Group-buy deal mode, number 8.
     */
    public TypedAdapter(final GroupBuyHomeActivity groupBuyHomeActivity) {
        this(groupBuyHomeActivity, 8);
    }
    
    /**
     * Group-buy order mode, number 9.
     */
    public TypedAdapter(final GroupBuyOrdersActivity groupBuyOrdersActivity) {
        this(groupBuyOrdersActivity, 9);
    }
    
    /**
     * Guide page mode, number 10.
     */
    public TypedAdapter(final GuideActivity guideActivity) {
        this(guideActivity, 10);
    }
    
    /**
     * Shop menu mode, number 13.
     */
    public TypedAdapter(final ShopMenuActivity shopMenuActivity) {
        this(shopMenuActivity, 13);
    }
    
    /**
     * Phrase mode, number 14, handled by the switch defaults.
     */
    public TypedAdapter(final ShopPhrasesActivity shopPhrasesActivity) {
        this(shopPhrasesActivity, 14);
    }
    
    /**
     * Composing constructor: creates the AdapterGroup host and appends each child adapter in list
     * order, then turns stable ids on exactly when the group's stable id mode is not
     * NO_STABLE_IDS. An adapter instance already present is skipped, so passing the same adapter
     * twice shows its rows once.
     */
    public TypedAdapter(final List list) {
        this.viewType = 0;
        this.host = new AdapterGroup(this);
        final Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            final RecyclerView.Adapter recyclerAdapterBase = (RecyclerView.Adapter)iterator.next();
            final AdapterGroup adapterGroup = (AdapterGroup)this.host;
            final List wrappers = (List)adapterGroup.wrappers;
            // The insert index is the current list size, so each new wrapper goes at the end and
            // the list order is kept.
            final int size = wrappers.size();
            if (size >= 0 && size <= wrappers.size()) {
                // When the group needs stable ids each child must report them, and
                // ErrorReporter.check is given that condition; when it does not, ids from a child
                // are ignored with a warning.
                if ((ConcatAdapter.Config.StableIdMode)adapterGroup.stableIdMode != ConcatAdapter.Config.StableIdMode.NO_STABLE_IDS) {
                    ErrorReporter.check("All sub adapters must have stable ids when stable id mode is ISOLATED_STABLE_IDS or SHARED_STABLE_IDS", recyclerAdapterBase.hasStableIds());
                }
                else if (recyclerAdapterBase.hasStableIds()) {
                    Log.w("ConcatAdapter", "Stable ids in the adapter will be ignored as the ConcatAdapter is configured not to have stable ids");
                }
                final int size2 = wrappers.size();
                int n = 0;
                AdapterWrapper adapterWrapper;
                // Linear search by instance identity for an existing wrapper of this adapter.
                while (true) {
                    if (n >= size2) {
                        adapterWrapper = null;
                        break;
                    }
                    adapterWrapper = (AdapterWrapper)wrappers.get(n);
                    if (adapterWrapper.adapter == recyclerAdapterBase) {
                        break;
                    }
                    ++n;
                }
                // an adapter that is already wrapped is not added again
                if (adapterWrapper != null) {
                    continue;
                }
                // Each wrapper shares the group's view type storage and gets its own stable id
                // lookup from the group's stable id storage.
                final AdapterWrapper adapterWrapper3 = new AdapterWrapper(recyclerAdapterBase, adapterGroup, (ViewTypeStorage)adapterGroup.viewTypeStorage, ((StableIdStorage)adapterGroup.stableIdStorage).createStableIdLookup());
                wrappers.add(size, adapterWrapper3);
                // The new child is told about every RecyclerView still held in the weak list, so
                // it sees the same attachments as children added earlier.
                for (final WeakReference reference : (List<WeakReference>)(List)adapterGroup.attachedRecyclerViews) {
                    final RecyclerView recyclerView = (RecyclerView)reference.get();
                    if (recyclerView != null) {
                        recyclerAdapterBase.onAttachedToRecyclerView(recyclerView);
                    }
                }
                // Only a non-empty child triggers an insert notification, placed after the items
                // of the wrappers in front of it.
                if (adapterWrapper3.itemCount > 0) {
                    ((TypedAdapter)adapterGroup.adapter).notifyItemRangeInserted(adapterGroup.countItemsBefore(adapterWrapper3), adapterWrapper3.itemCount);
                }
                // The group recomputes the state restoration policy after each child is added.
                adapterGroup.updateStateRestorationPolicy();
            }
            else {
                throw new IndexOutOfBoundsException("Index must be between 0 and " + wrappers.size() + ". Given:" + size);
            }
        }
        boolean b = false;
        if ((ConcatAdapter.Config.StableIdMode)((AdapterGroup)this.host).stableIdMode != ConcatAdapter.Config.StableIdMode.NO_STABLE_IDS) {
            b = true;
        }
        // setHasStableIds may not change while observers are registered, so this checks first and
        // throws otherwise.
        if (this.hasObservers()) {
            throw new IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
        }
        this.setHasStableIds(b);
    }
    
    /**
     * Array form of the composing constructor; the array is viewed as a list through Arrays.asList
     * and handed to the list constructor.
     */
    public TypedAdapter(final RecyclerView.Adapter[] array, final int n) {
        this(Arrays.asList(array));
    }
}
