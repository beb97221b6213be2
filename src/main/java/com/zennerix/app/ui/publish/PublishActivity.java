/*
 * Drives a three-step form for publishing a service request. Step one picks a category, a
 * sub-service and an optional subtype; step two collects the schedule, addresses, contacts and
 * extras; step three shows a summary, the price and the agreement before submission. Flags on the
 * sub-service returned by findSelectedSub decide which fields show, whether addresses come in
 * pairs, and whether the price is set by the user, left to worker bids, or quoted by the server
 * from the route. markDirty is the shared change hook that re-evaluates the step tabs, the submit
 * button and the summary. Form state is written to shared preferences on pause when dirty and to
 * the instance bundle, and onCreate restores either through one set of keys.
 */
package com.zennerix.app.ui.publish;

import anim.Reveal;

import app.ui.dispatch.BaseActivity;
import base.Strings;

import app.action.ActionClickListener;

import app.grab.ConfirmClickListener;
import app.click.DismissClickListener;
import app.click.DocLinkSpan;
import common.NamedRequest;
import common.PathRequest;

import contract.ResultContract;

import app.support.AnimUtil;
import app.support.BottomSheetShowListener;
import app.support.ContextIntArrayFactory;
import app.support.DialogUtils;
import app.support.EmojiUtils;
import app.support.NumberScrollListener;
import app.support.NumberWheelAdapter;
import app.support.OptionAdapter;
import app.support.OptionScrollListener;
import app.support.PositionPickerListener;
import app.support.PostRunnable;
import app.support.ScrollCheckRunnable;
import app.support.ScrollToPositionRunnable;
import app.sheet.SheetDialog;

import app.ui.dispatch3.UiDispatchRunnable;

import app.ui.util.UiHelper;

import com.google.android.material.snackbar.Snackbar;

import pickers.PickContract;

import publishing.AddressFocusListener;
import publishing.AutoLocateCallback;
import publishing.CategoriesRefreshCallback;
import publishing.DiscardAction;
import publishing.FeeEstimateCallback;
import publishing.FeeEstimateRequest;
import publishing.IndexedClickListener;
import publishing.PriceChipClickListener;
import publishing.PriceGuideCallback;
import app.ui.publish.PublishClickListener;
import app.ui.publish.PublishResultCallback;
import app.ui.publish.PublishResultHandler;
import publishing.PublishTask;
import publishing.PublishTextWatcher;
import publishing.QuoteCallback;
import publishing.RoundedOutlineProvider;

import requests.SimpleRequest;

import androidx.recyclerview.widget.LinearSnapHelper;

import app.detail.click.DeferredAction;

import app.order.ActionRunnable;

import textutil.TextHelper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Categories;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.model.Category;
import com.zennerix.app.model.Profile;
import com.google.gson.JsonElement;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class PublishActivity extends BaseActivity {

    public static final String[] MATERIAL_CATEGORIES = {
            "文件证件",
            "食品餐饮",
            "药品保健",
            "衣物鞋包",
            "数码电器",
            "鲜花蛋糕",
            "日用品",
            "其他"
    };

    /**
     * Fallback reward chips: bindPriceGuide copies these amounts when the price guide has no
     * bands. Its loop is hard-coded to five entries, so resizing this array means changing that
     * loop too.
     */
    public static final double[] PRICE_PRESETS = {10.0, 20.0, 30.0, 50.0, 100.0};

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one in dateLabel, so the first entry must be the
     * Sunday name because Calendar numbers Sunday as 1.
     */
    public static final String[] WEEKDAY_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Shared-preferences file and key for the single persisted draft. onPause writes the JSON
     * under DRAFT_KEY, onCreate reads it back, and clearDraft removes it. Renaming either one
     * strands drafts already stored on the device.
     */
    private static final String DRAFT_PREFS = "bxm_publish_draft_v1";
    private static final String DRAFT_KEY = "publish_draft";

    public View fixedPriceSection;
    public View biddingPriceSection;
    public View tipPanel;
    /**
     * Acts as both the next-step and the publish button: showStep swaps its label and
     * refreshSubmitButton sets its styling.
     */
    public TextView submitButton;
    public TextView tipSummaryText;
    public ImageView tipArrow;
    public TextView pricingModeLabel;
    public TextView quoteAmountText;
    public TextView quoteStatusText;
    public TextView priceRuleText;
    public TextView routeInfoText;
    /**
     * Assigned in onCreate from registerForResult, paired with PublishResultHandler variant 1 and
     * a ResultContract; the other launchers below are set up the same way with their own variants.
     */
    public ActivityResultLauncher cameraLauncher;
    public View pricingSwitchRow;
    public ActivityResultLauncher photoPickLauncher;
    public LinearLayout systemPriceSection;
    public ActivityResultLauncher locationLauncher;
    public ActivityResultLauncher locationPermissionLauncher;
    /**
     * Day of a scheduled visit. onCreate sets it to now, a restored draft replaces it when the
     * saved date is positive, and showTimePicker moves it forward a day when no half-hour slot is
     * left today. dateLabel and showTimePicker read it directly, so it must be non-null before
     * either runs.
     */
    public Calendar appointmentDate;
    public FrameLayout quotePanel;
    public LinearLayout materialSelfOption;
    public LinearLayout materialPurchaseOption;
    /**
     * String carried through drafts and saved state. onCreate turns a blank restored value into
     * null, and onPause writes null as an empty string in the JSON draft.
     */
    public String createRequest;
    public TextView categoryText;
    /**
     * Holds the text built by refreshTimeText; refreshSummary copies it into the step-three
     * summary.
     */
    public TextView scheduleText;
    public TextView cityText;
    public MapView mapView;
    public TextView charCountText;
    public TencentMap tencentMap;
    public TextView bandSummaryText;
    public TextView feeEstimateText;
    /**
     * Route vertices stored as [lat, lng] pairs, since drawRoute passes element 1 as the
     * longitude. With fewer than two entries, drawRoute draws a straight segment between
     * originCoord and destCoord instead.
     */
    public List<double[]> routePoints;
    public TextView subtypeRequiredLabel;
    /**
     * Route ends in the same [lat, lng] order as routePoints, treated as WGS-84 and converted
     * before drawing. drawRoute does nothing while either one is null.
     */
    public double[] originCoord;
    public double[] destCoord;
    public TextView pricingHintText;
    public TextView pricingSwitchButton;
    public View subtypeRoot;
    public LinearLayout subtypeContainer;
    /**
     * Last guide handed to bindPriceGuide; null until one is bound.
     */
    public Api.PriceGuide priceGuide;
    public TextView payTitleText;
    public TextView stepOneTab;
    public TextView payValueText;
    public TextView stepTwoTab;
    public TextView immediateOption;
    public TextView stepThreeTab;
    public TextView scheduledOption;
    public TextView stepOneLabel;
    public EditText descriptionEdit;
    public TextView stepTwoLabel;
    public EditText pickupAddressEdit;   // 取件/上门/服务地点
    public TextView stepThreeLabel;
    public EditText dropoffAddressEdit;  // 送达地点（仅寄取物型显示）
    public View stepOneLine;
    public EditText rewardEdit;
    public View stepTwoLine;
    public EditText goodsDescEdit;
    public View stepOnePanel;
    public EditText budgetEdit;       // 购买/取货型：商品预算
    public View stepTwoPanel;
    public EditText fromContactEdit;
    public View stepThreePanel;
    public EditText fromPhoneEdit;
    public View publishBar;
    public EditText toContactEdit;
    public TextView backButton;
    public EditText toPhoneEdit;
    public TextView stepIndicator;
    public LinearLayout photoContainer;
    public ScrollView scrollView;
    public LinearLayout bandContainer;
    public LinearLayout dateSection;
    public LinearLayout pricingSection;
    public EditText weightEdit;
    public TextView alternatePricingText;
    public TextView houseAreaText;
    public View dualAddressRow;
    public View dualContactRow;
    public EditText tipEdit;
    public View agreeCheck;
    public TextView goodsTypeText;

    /**
     * Category tree used by every lookup here (findSelectedSub, describeSelection,
     * selectCategory). The ids below select entries in it.
     */
    public List<Category> categories = Categories.get();
    /**
     * Selected category ids. A subCategoryId of 0 means nothing is chosen yet: validateStep step 0
     * rejects it, and the pricing hint and switch stay hidden. The pair (1, 2) is what
     * isPurchaseMode treats as purchase mode.
     */
    public int majorCategoryId = 1;
    public int subCategoryId = 0;
    /**
     * Chosen subtype name. refreshSubtypes compares it with the trimmed option names and clears it
     * when it matches none, or when the sub-service has no subtypes.
     */
    public String subtypeValue = "";
    /**
     * True means a visit as soon as possible. In that case validateStep skips the schedule checks
     * and refreshDurationChips highlights no chip. showTimePicker sets it to false.
     */
    public boolean immediateService = true;
    /**
     * Schedule clock in hours and minutes, with -1 meaning unset. The picker offers only 0 or 30
     * as minutes, and setDuration derives the end from the start plus durationMinutes.
     */
    public int startHour = -1;
    public int startMinute = -1;
    public int endHour = -1;
    public int endMinute = -1;
    /**
     * Length of a scheduled visit in minutes. The chips offer 30, 60, 120 and 180, but setDuration
     * may shorten it to fit the latest end time, after which no chip may match.
     */
    public int durationMinutes = 60;
    // 用户是否已主动选过定价方式，选过后不再被服务默认值覆盖
    public boolean pricingModeSet = false;
    /**
     * Set only by applyPricingSwitch, from the selected sub-service. While it is true the server
     * quote decides the price: setPricingMode becomes a no-op, pricingMode is forced to fixed, and
     * requestQuote and scheduleQuote go ahead.
     */
    public boolean systemPriced = false;
    /**
     * False means the customer supplies parts and true means the worker buys them.
     * refreshFieldVisibility resets it to false whenever the material choice is hidden, so a
     * hidden choice never reaches the confirm notes.
     */
    public boolean materialByWorker = false;
    /**
     * Latest route quote and its distance. Zero means there is no valid quote: refreshPayAmount
     * then shows a placeholder, and refreshSubmitButton keeps a system-priced order from being
     * ready.
     */
    public double quoteAmount = 0.0;
    public double distanceKm = 0.0;
    public int quoteRequestSeq = 0;  // 防止旧的异步回包覆盖新结果
    /**
     * Debounced runnables posted on the address field and the reward field. onDestroy removes
     * both, so neither fires after teardown.
     */
    public final PublishTask quoteTask = new PublishTask(this, 0);
    public boolean mapReady = false;
    /**
     * True only inside applyAddress, while its fields are filled in code.
     */
    public boolean settingAddress = false;
    /**
     * Filled in onCreate in the same order as the 30/60/120/180 value array that
     * refreshDurationChips indexes. The two orders must stay aligned, and the list must not hold
     * more than four chips.
     */
    public final ArrayList<TextView> durationChips = new ArrayList<>();
    /**
     * Rebuilt by bindPriceGuide; selectBandChip indexes into it by chip position.
     */
    public final ArrayList<TextView> bandChips = new ArrayList<>();
    /**
     * Agreement checkbox state. Only refreshSubmitButton's last-step check requires it.
     */
    public boolean agreed = false;
    /**
     * Either fixed or bidding. A draft holding any other value restores as bidding.
     */
    public String pricingMode = "fixed";
    /**
     * Visible step, kept within 0..2 by showStep.
     */
    public int currentStepIndex = 0;
    /**
     * Mirrors the submit button's ready styling; refreshSubmitButton recomputes it.
     */
    public boolean canSubmit = false;
    /**
     * Empty means not chosen. validateStep rejects that for sub-services that need an area, and
     * refreshFieldVisibility clears it when the area row hides.
     */
    public String houseArea = "";
    /**
     * Shown goods type. Drafts persist it and fall back to the same default as this initial value.
     */
    public String goodsType = "\u5176\u4ed6";
    /**
     * Whether the tip panel is open. refreshFieldVisibility collapses it when the system-priced
     * row is shown.
     */
    public boolean tipExpanded = false;
    public final PublishTask rewardTask = new PublishTask(this, 1);
    /**
     * Picked photo Uris. refreshPhotos stops offering the add tile at five, and drafts record only
     * the count.
     */
    public final ArrayList<Uri> photoUris = new ArrayList<>();
    public boolean mediaPending = false;
    public final ArrayList<JsonObject> pickupHistory = new ArrayList<>();
    public final ArrayList<JsonObject> dropoffHistory = new ArrayList<>();
    /**
     * Coordinates for the two addresses, where 0.0 means unknown. In that case requestQuote sends
     * the typed text instead. applyAddress overwrites them from a picked place and stores 0.0 when
     * the place has no lat or lng.
     */
    public double pickupLat = 0.0;
    public double pickupLng = 0.0;
    public double dropoffLat = 0.0;
    public double dropoffLng = 0.0;
    public boolean locating = false;
    /** The located address goes to the drop-off field when true, else to the pickup field. */
    public boolean quoting = false;
    /** Set by the address fields' focus: the address tools fill the drop-off field when true. */
    public boolean dropoffFocused = false;
    public double locatedLat = 0.0;
    public double locatedLng = 0.0;
    /**
     * Becomes true once markDirty runs outside a restore, or once a draft has been restored. It
     * gates draft saving in onPause and the discard prompt in onBackPressed.
     */
    public boolean draftDirty = false;
    /**
     * Raised around filling fields in code, so that markDirty leaves draftDirty alone while still
     * refreshing the UI.
     */
    public boolean restoring = false;

    /**
     * Null-safe text read used when writing the draft; a missing field is saved as an empty
     * string.
     */
    public static String textOf(EditText edit) {
        return edit == null ? "" : edit.getText().toString();
    }

    /**
     * Formats a half-hour slot. Any non-zero minute prints as 30, so (9, 30) and (9, 15) both give
     * 09:30. Hours below 10 get a "0" prefix through Strings.withInt.
     */
    public static String formatTime(int hour, int minute) {
        return new StringBuilder().append(hour < 10 ? Strings.withInt("0", hour) : String.valueOf(hour)).append(":")
                .append(minute == 0 ? "00" : "30").toString();
    }

    /**
     * Whole amounts drop their decimals and others get two places: 20.0 gives 20 and 12.5 gives
     * 12.50. Locale.CHINA keeps a dot as the decimal mark whatever the device locale is.
     */
    public static String formatAmount(double amount) {
        if (amount == Math.floor(amount)) {
            return String.valueOf((long) amount);
        }
        return String.format(Locale.CHINA, "%.2f", Double.valueOf(amount));
    }

    /**
     * Compares the year, month and day fields only, ignoring the time of day. Both calendars must
     * be non-null.
     */
    public static boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.MONTH) == second.get(Calendar.MONTH)
                && first.get(Calendar.DAY_OF_MONTH) == second.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Applies active or inactive styling to a step tab and its optional label; a null tab skips
     * both.
     */
    public static void styleStepTab(TextView tab, TextView label, boolean active) {
        if (tab == null) {
            return;
        }
        tab.setBackgroundResource(active ? 2131165534 : 2131165533);
        tab.setTextColor(active ? -1 : -4143916);
        if (label != null) {
            label.setTextColor(active ? -15065815 : -9011564);
        }
    }

    /**
     * Returns 0.0 when the object is null, the key is absent or JSON null, or the value is not
     * numeric. Exceptions from getAsDouble are swallowed.
     */
    public static double jsonDouble(JsonObject object, String key) {
        try {
            if (object != null && object.has(key) && !object.get(key).isJsonNull()) {
                return object.get(key).getAsDouble();
            }
        } catch (Exception ignored) {
        }
        return 0.0;
    }

    /**
     * Appends only the object elements of the named array, skipping primitives and nulls. A
     * missing key or a non-array value leaves the list unchanged.
     */
    public static void collectObjects(JsonObject object, String key, ArrayList list) {
        if (object != null && object.has(key) && object.get(key).isJsonArray()) {
            for (JsonElement element : object.getAsJsonArray(key)) {
                if (element.isJsonObject()) {
                    list.add(element.getAsJsonObject());
                }
            }
        }
    }

    /**
     * Same fallback rules as jsonDouble, but the fallback is an empty string. Note the argument
     * order: key first, then object.
     */
    public static String stringOf(String key, JsonObject object) {
        try {
            if (object != null && object.has(key) && !object.get(key).isJsonNull()) {
                return object.get(key).getAsString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Changes visibility only when it differs, so Reveal.play runs on the transition to visible
     * and not on every refresh that repeats the same state. Hiding uses GONE, which also removes
     * the view's space from the layout.
     */
    public static void setVisible(View view, boolean visible) {
        if (view == null) {
            return;
        }
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (view.getVisibility() == visibility) {
            return;
        }
        view.setVisibility(visibility);
        if (visible) {
            Reveal.play(view);
        }
    }

    /**
     * Key-first twin of jsonDouble. applyAddress uses it, so a place without coordinates yields
     * 0.0, the value that marks an address as unknown.
     */
    public static double doubleOf(String key, JsonObject object) {
        try {
            if (object != null && object.has(key) && !object.get(key).isJsonNull()) {
                return object.get(key).getAsDouble();
            }
        } catch (Exception ignored) {
        }
        return 0.0;
    }

    /**
     * Reads the place's "text" entry. An empty result makes applyAddress ignore the whole place.
     */
    public static String textField(JsonObject object) {
        try {
            if (object != null && object.has("text") && !object.get("text").isJsonNull()) {
                return object.get("text").getAsString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Trims the part and skips it when blank, and adds the separator only between parts. This way
     * describeSelection never starts with a separator or doubles one when a name is missing.
     */
    public static void appendPart(StringBuilder builder, String part) {
        String trimmed = part == null ? "" : part.trim();
        if (trimmed.isEmpty()) {
            return;
        }
        if (builder.length() > 0) {
            builder.append(" \u00b7 ");
        }
        builder.append(trimmed);
    }

    /** WGS-84 → GCJ-02 坐标转换，国内范围以外原样返回 */
    public static double[] wgs84ToGcj02(double lng, double lat) {
        // Outside a rough bounding box (longitude 72.004–137.8347, latitude 0.8293–55.8271) the
        // input comes back unchanged. The arguments are longitude first, and the result is [lng,
        // lat].
        if (!(lng < 72.004) && !(lng > 137.8347) && !(lat < 0.8293) && !(lat > 55.8271)) {
            // The offset model is centred on (105, 35): x and y are degrees away from that point,
            // and both shifts are polynomials in x and y plus sums of sine terms.
            double x = lng - 105.0;
            double y = lat - 35.0;
            double twoX = x * 2.0;
            double tenthX = x * 0.1;
            double tenthXY = tenthX * y;
            // The latitude shift is built in stages: first the polynomial base, then the 6πx and
            // 2πx sine pair, then the πy and πy/3 pair, then the πy/12 and πy/30 pair. Each pair
            // is scaled by 2/3.
            double latBase = Math.sqrt(Math.abs(x)) * 0.2 + (tenthXY + (y * 0.2 * y + (y * 3.0 + (-100.0 + twoX))));
            double sixPiX = 6.0 * x * 3.141592653589793;
            double sinSixPiX = Math.sin(sixPiX) * 20.0;
            double twoPiX = twoX * 3.141592653589793;
            double latStep1 = (Math.sin(twoPiX) * 20.0 + sinSixPiX) * 2.0 / 3.0 + latBase;
            double piY = y * 3.141592653589793;
            double sinPiY = Math.sin(piY) * 20.0;
            double latStep2 = (Math.sin(y / 3.0 * 3.141592653589793) * 40.0 + sinPiY) * 2.0 / 3.0 + latStep1;
            double sinTwelfthY = Math.sin(y / 12.0 * 3.141592653589793) * 160.0;
            double deltaLat = (Math.sin(piY / 30.0) * 320.0 + sinTwelfthY) * 2.0 / 3.0 + latStep2;
            // The longitude shift uses the same staging, but its last two sine pairs are in x only
            // and have their own amplitudes.
            double lngBase = Math.sqrt(Math.abs(x)) * 0.1 + (tenthX * x + (y * 2.0 + (x + 300.0)) + tenthXY);
            double sinSixPiXAgain = Math.sin(sixPiX) * 20.0;
            double lngStep1 = (Math.sin(twoPiX) * 20.0 + sinSixPiXAgain) * 2.0 / 3.0 + lngBase;
            double sinPiX = Math.sin(x * 3.141592653589793) * 20.0;
            double lngStep2 = (Math.sin(x / 3.0 * 3.141592653589793) * 40.0 + sinPiX) * 2.0 / 3.0 + lngStep1;
            double sinTwelfthX = Math.sin(x / 12.0 * 3.141592653589793) * 150.0;
            double deltaLng = (Math.sin(x / 30.0 * 3.141592653589793) * 300.0 + sinTwelfthX) * 2.0 / 3.0 + lngStep2;
            // The shifts are turned into degrees using latitude-dependent radii. The longitude
            // divisor includes cos(lat) for the parallel, and the latitude divisor uses
            // magic·sqrtMagic for the meridian.
            double radLat = lat / 180.0 * 3.141592653589793;
            double sin = Math.sin(radLat);
            double magic = 1.0 - 0.006693421622965943 * sin * sin;
            double sqrtMagic = Math.sqrt(magic);
            return new double[]{lng + deltaLng * 180.0 / (6.378245E06 / sqrtMagic * Math.cos(radLat) * 3.141592653589793),
                    lat + deltaLat * 180.0 / (6.335552717000426E06 / (magic * sqrtMagic) * 3.141592653589793)};
        }
        return new double[]{lng, lat};
    }

    /**
     * Builds a label from the selected category name, sub-service name and subtype. Unknown ids
     * leave those names empty and appendPart drops them, so with no match only the subtype, if
     * any, is returned.
     */
    public final String describeSelection() {
        String majorName = "";
        String subName = "";
        for (Category category : categories) {
            if (category.id != majorCategoryId) {
                continue;
            }
            majorName = category.name == null ? "" : category.name.trim();
            // Stops at the first sub-service with a matching id; the outer break likewise stops
            // after the first matching category.
            for (Category.Sub sub : category.children) {
                if (sub.id != subCategoryId) {
                    continue;
                }
                if (sub.name != null) {
                    subName = sub.name.trim();
                }
                break;
            }
            break;
        }
        StringBuilder builder = new StringBuilder();
        appendPart(builder, majorName);
        appendPart(builder, subName);
        appendPart(builder, subtypeValue);
        return builder.toString();
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel. At density 2.75, 5 dp is
     * 13.75 + 0.5 = 14.25, which gives 14 px.
     */
    public final int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Redraws the whole overlay: it clears every overlay on the map, adds the polyline and two end
     * markers, then fits the camera to the line. Nothing happens until the map and both end
     * coordinates exist.
     */
    public final void drawRoute() {
        TencentMap map = tencentMap;
        if (map != null && originCoord != null && destCoord != null) {
            map.clearAllOverlays();
            ArrayList<LatLng> points = new ArrayList<>();
            List<double[]> route = routePoints;
            if (route != null && route.size() >= 2) {
                for (double[] point : routePoints) {
                    // Stored pairs are [lat, lng], but the converter takes (lng, lat) and returns
                    // [lng, lat]. That is why the indices are swapped going in and again coming
                    // out.
                    double[] converted = wgs84ToGcj02(point[1], point[0]);
                    points.add(new LatLng(converted[1], converted[0]));
                }
            } else {
                double[] from = wgs84ToGcj02(originCoord[1], originCoord[0]);
                double[] to = wgs84ToGcj02(destCoord[1], destCoord[0]);
                points.add(new LatLng(from[1], from[0]));
                points.add(new LatLng(to[1], to[0]));
            }
            // The markers always sit on the converted endpoints, even when the polyline follows
            // routePoints, whose ends may differ from them.
            double[] from = wgs84ToGcj02(originCoord[1], originCoord[0]);
            double[] to = wgs84ToGcj02(destCoord[1], destCoord[0]);
            tencentMap.addPolyline(new PolylineOptions().addAll(points).width(dpToPx(5)).color(-16726886));
            tencentMap.addMarker(new MarkerOptions().position(new LatLng(from[1], from[0]))
                    .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap(-16726886))).anchor(0.5F, 0.5F));
            tencentMap.addMarker(new MarkerOptions().position(new LatLng(to[1], to[0]))
                    .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap(-552951))).anchor(0.5F, 0.5F));
            // The bounds include every polyline vertex, so a detour beyond the straight line still
            // fits on screen inside the 42 dp padding.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng point : points) {
                builder.include(point);
            }
            // Any exception from building or animating the camera update is ignored, and the
            // camera stays where it is.
            try {
                tencentMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), dpToPx(42)), 400L, null);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Draws a round marker in a 22 dp square, filled with the given colour and ringed by a 2.5 dp
     * white stroke. Both circles use half the size minus 2 dp as radius, which keeps the stroke
     * inside the bitmap. At density 3 the size is 66 px and the radius is 33 − 6 = 27 px.
     */
    public final Bitmap markerBitmap(int color) {
        int size = dpToPx(22);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(color);
        float center = size / 2.0F;
        canvas.drawCircle(center, center, center - dpToPx(2), fill);
        Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(2.5F * getResources().getDisplayMetrics().density);
        stroke.setColor(-1);
        canvas.drawCircle(center, center, center - dpToPx(2), stroke);
        return bitmap;
    }

    /**
     * Asks the server for a quote on the current addresses, but only with system pricing on and
     * the activity alive. Each address counts as ready if it has non-zero coordinates or at least
     * five characters of text. For single-address services the drop-off is not required. When not
     * ready, the quote is reset instead of requested.
     */
    public final void requestQuote() {
        if (systemPriced && !isFinishing() && !isDestroyed()) {
            boolean dual = needsDualAddress();
            String pickup = TextHelper.read(pickupAddressEdit);
            String dropoff = TextHelper.read(dropoffAddressEdit);
            boolean pickupReady = pickupLat != 0.0 && pickupLng != 0.0 || pickup.length() >= 5;
            boolean dropoffReady = !dual || dropoffLat != 0.0 && dropoffLng != 0.0 || dropoff.length() >= 5;
            if (pickupReady && dropoffReady) {
                // The counter only grows, so the latest request always holds the highest number;
                // this number is handed to QuoteCallback together with the request.
                int seq = ++quoteRequestSeq;
                quoteStatusText.setText("\u6b63\u5728\u8ba1\u7b97\u8def\u7ebf\u4e0e\u62a5\u4ef7\u2026");
                String city = Prefs.get().getCity();
                // A null or empty stored city falls back to a fixed city name.
                String quoteCity = city == null || city.isEmpty() ? "\u6dee\u5b89" : city;
                StringBuilder builder = new StringBuilder("/api/orders/errand-quote?city=");
                builder.append(Uri.encode(quoteCity));
                // single=1 marks a request with one address, and in that case no to-parameters are
                // appended.
                if (!dual) {
                    builder.append("&single=1");
                }
                double weight;
                // Weight is sent only for sub-services that ask for it, and only when it is
                // positive. getWeightKg returns 0 for out-of-range input, so such input is left
                // out.
                if (needsWeight()) {
                    weight = getWeightKg();
                } else {
                    weight = 0.0;
                }
                if (weight > 0.0) {
                    builder.append("&weightKg=");
                    builder.append(weight);
                }
                // For each end, coordinates win over text. Example: a dual service with a picked
                // pickup and a typed drop-off sends ...&fromLat=..&fromLng=..&toAddr=<encoded
                // text>.
                if (pickupLat != 0.0 && pickupLng != 0.0) {
                    builder.append("&fromLat=");
                    builder.append(pickupLat);
                    builder.append("&fromLng=");
                    builder.append(pickupLng);
                } else {
                    builder.append("&fromAddr=");
                    builder.append(Uri.encode(pickup));
                }
                if (dual) {
                    if (dropoffLat != 0.0 && dropoffLng != 0.0) {
                        builder.append("&toLat=");
                        builder.append(dropoffLat);
                        builder.append("&toLng=");
                        builder.append(dropoffLng);
                    } else {
                        builder.append("&toAddr=");
                        builder.append(Uri.encode(dropoff));
                    }
                }
                // PathRequest receives the builder itself. The quote arrives asynchronously
                // through QuoteCallback, which also gets the sequence number and the dual flag.
                Api.run(new PathRequest(9, builder), new QuoteCallback(this, seq, dual));
                return;
            }
            resetQuote();
        }
    }

    /**
     * Fills one address from a place object: coordinates first, then the address text with the
     * cursor at its end. Contact and phone are written only when the place has non-empty values,
     * so existing entries are kept otherwise. A place without text is ignored. The method ends by
     * scheduling a debounced quote.
     */
    public final void applyAddress(JsonObject place, boolean dropoff) {
        String text = textField(place);
        if (text.isEmpty()) {
            return;
        }
        double lat = doubleOf("lat", place);
        double lng = doubleOf("lng", place);
        // settingAddress is true only while the fields below are set in code, so a listener that
        // reads it during these setText calls can tell them from typing. It is reset before the
        // quote is scheduled.
        settingAddress = true;
        if (dropoff) {
            dropoffLat = lat;
            dropoffLng = lng;
        } else {
            pickupLat = lat;
            pickupLng = lng;
        }
        EditText address = dropoff ? dropoffAddressEdit : pickupAddressEdit;
        address.setText(text);
        address.setSelection(text.length());
        String contact = stringOf("contact", place);
        String phone = stringOf("phone", place);
        if (dropoff) {
            if (!contact.isEmpty()) {
                toContactEdit.setText(contact);
            }
            if (!phone.isEmpty()) {
                toPhoneEdit.setText(phone);
            }
        } else {
            if (!contact.isEmpty()) {
                fromContactEdit.setText(contact);
            }
            if (!phone.isEmpty()) {
                fromPhoneEdit.setText(phone);
            }
        }
        settingAddress = false;
        scheduleQuote();
    }

    /**
     * Posts the scroll on the scroll view's queue so it runs after pending work there. Nothing
     * happens without a target view or a scroll view.
     */
    public final void scrollToView(View view) {
        if (view != null) {
            View scroll = scrollView;
            if (scroll != null) {
                scroll.post(new ActionRunnable(2, this, view));
            }
        }
    }

    /**
     * Hides the soft keyboard for the focused view and clears its focus. With no focused view it
     * does nothing, and any exception is ignored.
     */
    public final void hideKeyboard() {
        try {
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                InputMethodManager manager = (InputMethodManager) getSystemService("input_method");
                if (manager != null) {
                    manager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
                currentFocus.clearFocus();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Highlights the chip at index and resets all others; an index outside the list deselects
     * every chip. The selected value also serves as the typeface style: 1 is bold and 0 is normal.
     */
    public final void selectBandChip(int index) {
        for (int i = 0; i < bandChips.size(); i++) {
            TextView chip = bandChips.get(i);
            int selected = i == index ? 1 : 0;
            chip.setBackgroundResource(selected != 0 ? 2131165366 : 2131165446);
            chip.setTextColor(selected != 0 ? -1 : -10788746);
            chip.setTypeface(null, selected);
        }
    }

    /**
     * Purchase mode is recognised by fixed ids rather than a category flag. It enables the goods
     * description and budget checks, and the delivery-address hint.
     */
    public final boolean isPurchaseMode() {
        return majorCategoryId == 1 && subCategoryId == 2;
    }

    /**
     * Shared change hook. It marks the draft dirty unless a restore is running, then re-evaluates
     * the step tabs and the submit button. On the last step it also refreshes the summary so it
     * shows the latest edits.
     */
    public final void markDirty() {
        if (!restoring) {
            draftDirty = true;
        }
        refreshStepIndicator();
        refreshSubmitButton();
        if (currentStepIndex == 2) {
            refreshSummary();
        }
    }

    /**
     * False while no sub-service is selected.
     */
    public final boolean needsDualAddress() {
        Category.Sub sub = findSelectedSub();
        return sub != null && sub.requiresDualAddress;
    }

    /**
     * Stricter than applyPricingSwitch: this needs both the dual-address flag and the
     * system-priced flag. refreshFieldVisibility uses it to show the system-priced row.
     */
    public final boolean isSystemPriced() {
        if (needsDualAddress()) {
            Category.Sub sub = findSelectedSub();
            if (sub != null && sub.systemPriced) {
                return true;
            }
        }
        return false;
    }

    /**
     * Flag lookups on the selected sub-service, like needsWeight below; all return false when
     * nothing is selected.
     */
    public final boolean needsHouseArea() {
        Category.Sub sub = findSelectedSub();
        return sub != null && sub.requiresHouseArea;
    }

    public final boolean needsWeight() {
        Category.Sub sub = findSelectedSub();
        return sub != null && sub.requiresWeight;
    }

    /**
     * Order matters here. Address fields are laid out first, then applyPricingSwitch sets
     * systemPriced, which setPricingMode checks. The sub-service's default pricing mode applies
     * only if the user has not picked one; with no sub-service the default is fixed. Finally the
     * price guide for the sub-service name is requested asynchronously and the step tabs refresh.
     */
    public final void onCategoryChosen(String subName) {
        refreshAddressFields();
        applyPricingSwitch();
        if (!systemPriced && !pricingModeSet) {
            Category.Sub cs = findSelectedSub();
            setPricingMode(cs == null ? "fixed" : cs.defaultPricingMode());
        }
        refreshFieldVisibility();
        refreshSubtypes();
        Api.run(new NamedRequest(subName, 18), new PriceGuideCallback(this));
        refreshStepIndicator();
    }

    /**
     * The two cards are mutually exclusive: the self-supply card is selected exactly when
     * materialByWorker is false.
     */
    public final void refreshMaterialOptions() {
        styleMaterialOption(materialSelfOption, findViewById(2131232083), findViewById(2131232084), !materialByWorker);
        styleMaterialOption(materialPurchaseOption, findViewById(2131232085), findViewById(2131232086), materialByWorker);
    }

    /**
     * Builds a fresh rounded background on each call. Math.max keeps the stroke at least 1 px
     * wide. Title and description are recoloured only if they are TextViews, so a missing view is
     * tolerated.
     */
    public final void styleMaterialOption(LinearLayout option, View title, View desc, boolean selected) {
        if (option == null) {
            return;
        }
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(selected ? -1508105 : -591877);
        bg.setStroke(Math.max(1, dpToPx(1)), selected ? -16726886 : -1841425);
        bg.setCornerRadius(dpToPx(12));
        option.setBackground(bg);
        if (title instanceof TextView) {
            ((TextView) title).setTextColor(selected ? -16726886 : -15065815);
        }
        if (desc instanceof TextView) {
            ((TextView) desc).setTextColor(selected ? -16726886 : -9011564);
        }
    }

    /**
     * Selected chips get bold text plus their own fill, stroke and text colours. The style is
     * rebuilt from scratch each time rather than toggled, so it can be applied repeatedly.
     */
    public final void styleChip(TextView pill, boolean selected) {
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setCornerRadius(dpToPx(10));
        bg.setColor(selected ? -3114 : -526086);
        bg.setStroke(dpToPx(1), selected ? -678365 : -1710101);
        pill.setBackground(bg);
        pill.setTextColor(selected ? -8762112 : -13354426);
        pill.setTypeface(Typeface.DEFAULT, selected ? Typeface.BOLD : Typeface.NORMAL);
    }

    /**
     * Returns 0.0 for blank or unparsable text. The validators accept only values above 0 and up
     * to 2000, so 0.0 is rejected.
     */
    public final double getBudgetValue() {
        try {
            return Double.parseDouble(budgetEdit.getText().toString().trim());
        } catch (Exception e) {
            return 0.0;
        }
    }

    /** 小费金额（元）。无小费为 0，负数代表输入非法。 */
    public final double getTipValue() {
        if (tipEdit == null) return 0.0;
        String raw = TextHelper.read(tipEdit);
        if (raw.isEmpty()) return 0.0;
        long cents;
        try {
            // Rounds to whole cents first: 3.456 becomes 346 cents and returns 3.46. A parse
            // failure returns -1.0, which refreshTipText shows as not filled because it is not
            // positive.
            cents = Math.round(Double.parseDouble(raw) * 100.0);
        } catch (Exception e) {
            return -1.0;
        }
        return cents / 100.0;
    }

    /** 寄取物重量（公斤）。无重量入口为 0；有效范围 0.1~200 */
    public final double getWeightKg() {
        EditText edit = weightEdit;
        double weight = 0.0;
        if (edit == null) return 0.0;
        try {
            double v = Double.parseDouble(edit.getText().toString().trim());
            // Values outside 0.1..200 return 0, which validateStep reports and requestQuote omits.
            // Valid values round to one decimal, so 2.34 gives 2.3, while 0.05 gives 0.
            if (v >= 0.1 && v <= 200.0) {
                weight = Math.round(v * 10.0) / 10.0;
            }
        } catch (Exception ignored) {
        }
        return weight;
    }

    /**
     * Builds and shows the publish confirmation sheet. amount is the display string and value the
     * number handed to DeferredAction; bidding selects the worker-bid wording. The title, headline
     * amount, summary and notes depend on the mode. The sheet is then assembled in code: drag
     * handle, header, price card, notes card and two buttons.
     */
    public final void showConfirmDialog(String amount, double value, boolean bidding) {
        ArrayList<String> notes = new ArrayList<>();
        String summary = "\u4ed8\u6b3e\u8d70\u5b98\u65b9\u652f\u4ed8\uff0c\u786e\u8ba4\u5b8c\u6210\u540e\u7ed3\u7b97\u7ed9\u5e08\u5085";
        String amountText;
        String title;
        // System-priced mode: the headline is the amount with a currency prefix. The summary
        // states the quoted distance and, for weighted services, the weight from getWeightKg.
        // Pricing-rule notes follow.
        if (systemPriced) {
            amountText = Strings.concat("\u00a5", amount);
            StringBuilder builder;
            String unit;
            if (needsWeight()) {
                builder = new StringBuilder("\u6309\u5b9e\u9645\u53d6\u9001\u8ddd\u79bb ");
                builder.append(distanceKm);
                builder.append(" \u516c\u91cc\u3001\u91cd\u91cf ");
                builder.append(getWeightKg());
                unit = " \u516c\u65a4\u8ba1\u4ef7";
            } else {
                builder = new StringBuilder("\u6309\u5b9e\u9645\u8def\u7f51\u8ddd\u79bb ");
                builder.append(distanceKm);
                unit = " \u516c\u91cc\u8ba1\u4ef7";
            }
            summary = builder.append(unit).toString();
            notes.add("\u8ba1\u4ef7\u89c4\u5219\uff1a\u00a55 \u542b 3 \u516c\u91cc\uff0c\u8d85\u51fa\u6bcf\u516c\u91cc \u00a51.8");
            if (needsWeight()) {
                notes.add("\u91cd\u91cf\u89c4\u5219\uff1a5 \u516c\u65a4\u4ee5\u4e0b\u4e0d\u52a0\u4ef7\uff0c\u8d85\u51fa\u6bcf\u516c\u65a4 \u00a51.8");
            }
            notes.add("\u4ed8\u6b3e\u8d70\u5b98\u65b9\u652f\u4ed8\uff0c\u786e\u8ba4\u5b8c\u6210\u540e\u7ed3\u7b97\u7ed9\u5e08\u5085");
            notes.add("\u652f\u4ed8\u540e\u3001\u5e08\u5085\u63a5\u5355\u524d\u53ef\u7533\u8bf7\u5168\u989d\u9000\u6b3e");
            title = "\u7cfb\u7edf\u5b9a\u4ef7";
        } else if (bidding) {
            notes.add("\u9009\u62e9\u5e08\u5085\u540e\u9700\u5728 30 \u5206\u949f\u5185\u5b8c\u6210\u652f\u4ed8\uff0c\u8d85\u65f6\u8ba2\u5355\u81ea\u52a8\u91ca\u653e\u7ed9\u5176\u4ed6\u5e08\u5085\u62a5\u4ef7");
            title = "\u5b9a\u4ef7\u65b9\u5f0f";
            amountText = "\u5e08\u5085\u62a5\u4ef7";
            summary = "\u53d1\u5e03\u540e\u7531\u591a\u4f4d\u5e08\u5085\u62a5\u4ef7\uff0c\u4f60\u53ef\u62e9\u4f18\u9009\u62e9";
        } else {
            amountText = "\u00a5" + amount;
            notes.add("\u652f\u4ed8\u540e\u3001\u5e08\u5085\u63a5\u5355\u524d\u53ef\u7533\u8bf7\u5168\u989d\u9000\u6b3e");
            title = "\u9700\u6c42\u62a5\u916c";
        }
        // Material notes apply only when the user sets the price. With a material choice, worker
        // purchase adds two lines and self-supply adds one. The part name comes from the policy
        // label, with a fixed fallback when it is blank, and a non-empty hint is appended.
        if (!systemPriced) {
            Category.Sub sub = findSelectedSub();
            Category.MaterialPolicy policy = sub == null ? null : sub.materialPolicy;
            if (policy != null && policy.allowsMaterialChoice) {
                String label = policy.label;
                String partName;
                if (label != null && !label.trim().isEmpty()) {
                    partName = policy.label.trim();
                } else {
                    partName = "\u66f4\u6362\u4ef6";
                }
                String materialNote;
                if (materialByWorker) {
                    notes.add(partName
                            + "\u7531\u5e08\u5085\u4ee3\u8d2d\uff1a\u4ec5\u5b9e\u9645\u4f7f\u7528\u6216\u66f4\u6362\u7684\u5b9e\u4f53\u4ef6\u53e6\u884c\u8ba1\u8d39\uff0c\u4e0e\u5e08\u5085\u534f\u5546\u578b\u53f7\u3001\u6570\u91cf\u4e0e\u4ef7\u683c\u540e\u5728\u7ebf\u652f\u4ed8");
                    materialNote = "\u5b9e\u4f53\u4ef6\u6b3e\u5168\u989d\u7ed9\u5e08\u5085\uff0c\u5e73\u53f0\u4e0d\u62bd\u6210";
                } else {
                    materialNote = partName + "\u7531\u4f60\u81ea\u5907\uff0c\u5e08\u5085\u53ea\u63d0\u4f9b\u4eba\u5de5\u3001\u5de5\u5177\u548c\u5df2\u542b\u8f85\u6750";
                }
                notes.add(materialNote);
                String hint = policy.hint;
                if (hint != null && !hint.isEmpty()) {
                    notes.add(policy.hint);
                }
            } else if (policy != null && (policy.allowsOnsiteParts || "included".equals(policy.mode))) {
                notes.add(policy.hint);
            }
            if (needsHouseArea()) {
                notes.add("\u623f\u5c4b\u9762\u79ef\uff1a" + houseArea
                        + "\uff0c\u5e08\u5085\u6309\u9762\u79ef\u8bc4\u4f30\u5de5\u65f6");
            }
        }
        // This closing note is added in every mode, so the notes card is never empty and is always
        // rendered.
        notes.add("\u5e08\u5085\u63a5\u5355/\u5f00\u59cb\u670d\u52a1\u540e\u5982\u9700\u53d6\u6d88\uff0c\u53ef\u4e0e\u5e08\u5085\u534f\u5546\u6309\u8fdb\u5ea6\u9000\u6b3e\uff0c\u534f\u5546\u4e0d\u6210\u53ef\u7533\u8bf7\u5e73\u53f0\u4ecb\u5165");
        // The confirm action carries value and amount; ConfirmClickListener receives the dialog
        // together with this action.
        DeferredAction submitAction = new DeferredAction(this, value, amount, 2);
        WeakReference activityRef = DialogUtils.activityRef;
        SheetDialog dialog = new SheetDialog(this);
        ContextIntArrayFactory dp = new ContextIntArrayFactory(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(1);
        root.setBackgroundResource(2131165502);
        root.setPadding((Integer) dp.apply(20), (Integer) dp.apply(12), (Integer) dp.apply(20),
                (Integer) dp.apply(20));
        View handle = new View(this);
        GradientDrawable handleBg = new GradientDrawable();
        handleBg.setColor(Color.parseColor("#E8EAF2"));
        handleBg.setCornerRadius((Integer) dp.apply(2));
        handle.setBackground(handleBg);
        LinearLayout.LayoutParams handleParams = new LinearLayout.LayoutParams((Integer) dp.apply(36),
                (Integer) dp.apply(4));
        handleParams.gravity = 1;
        handleParams.bottomMargin = (Integer) dp.apply(14);
        root.addView(handle, handleParams);

        LinearLayout header = new LinearLayout(this);
        header.setOrientation(0);
        header.setGravity(16);
        FrameLayout iconFrame = new FrameLayout(this);
        // The 44 dp icon frame is always added to the header. Its background and image appear only
        // when the emoji maps to a resource; otherwise the frame stays empty but still takes its
        // space.
        int icon = EmojiUtils.emojiIconRes("\ud83d\udccb");
        if (icon != 0) {
            iconFrame.setBackgroundResource(2131165371);
            ImageView iconView = new ImageView(this);
            iconView.setImageResource(icon);
            iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iconFrame.addView(iconView,
                    new FrameLayout.LayoutParams((Integer) dp.apply(24), (Integer) dp.apply(24), 17));
        }
        header.addView(iconFrame, new LinearLayout.LayoutParams((Integer) dp.apply(44), (Integer) dp.apply(44)));
        TextView headerTitle = new TextView(this);
        headerTitle.setText("\u786e\u8ba4\u53d1\u5e03\u9700\u6c42\uff1f");
        headerTitle.setTextColor(Color.parseColor("#1A1D29"));
        headerTitle.setTextSize(17.0F);
        headerTitle.setTypeface(null, 1);
        LinearLayout.LayoutParams headerTitleParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
        headerTitleParams.leftMargin = (Integer) dp.apply(12);
        header.addView(headerTitle, headerTitleParams);
        root.addView(header);

        LinearLayout priceCard = new LinearLayout(this);
        priceCard.setOrientation(1);
        GradientDrawable priceBg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor("#00C49A"), Color.parseColor("#00C49A")});
        priceBg.setCornerRadius((Integer) dp.apply(16));
        priceCard.setBackground(priceBg);
        priceCard.setPadding((Integer) dp.apply(18), (Integer) dp.apply(16), (Integer) dp.apply(18),
                (Integer) dp.apply(16));
        LinearLayout.LayoutParams priceCardParams = new LinearLayout.LayoutParams(-1, -2);
        priceCardParams.topMargin = (Integer) dp.apply(16);
        root.addView(priceCard, priceCardParams);
        TextView priceTitle = new TextView(this);
        priceTitle.setText(title);
        priceTitle.setTextColor(Color.parseColor("#CCFFFFFF"));
        priceTitle.setTextSize(13.0F);
        priceCard.addView(priceTitle);
        TextView priceValue = new TextView(this);
        priceValue.setText(amountText);
        priceValue.setTextColor(-1);
        priceValue.setTextSize(28.0F);
        priceValue.setTypeface(null, 1);
        LinearLayout.LayoutParams priceValueParams = new LinearLayout.LayoutParams(-2, -2);
        priceValueParams.topMargin = (Integer) dp.apply(2);
        priceCard.addView(priceValue, priceValueParams);
        if (summary != null && !summary.isEmpty()) {
            TextView summaryView = new TextView(this);
            summaryView.setText(summary);
            summaryView.setTextColor(Color.parseColor("#E6FFFFFF"));
            summaryView.setTextSize(12.0F);
            summaryView.setLineSpacing((Integer) dp.apply(2), 1.0F);
            LinearLayout.LayoutParams summaryParams = new LinearLayout.LayoutParams(-1, -2);
            summaryParams.topMargin = (Integer) dp.apply(6);
            priceCard.addView(summaryView, summaryParams);
        }

        // Each note row pairs a 6 dp dot, set 7 dp down to line up with the first text line, with
        // a weighted text view. Rows after the first get an 8 dp top margin, so the spacing falls
        // only between rows.
        if (!notes.isEmpty()) {
            LinearLayout notesCard = new LinearLayout(this);
            notesCard.setOrientation(1);
            GradientDrawable notesBg = new GradientDrawable();
            notesBg.setColor(Color.parseColor("#F6F7FB"));
            notesBg.setCornerRadius((Integer) dp.apply(14));
            notesCard.setBackground(notesBg);
            notesCard.setPadding((Integer) dp.apply(14), (Integer) dp.apply(12), (Integer) dp.apply(14),
                    (Integer) dp.apply(12));
            LinearLayout.LayoutParams notesParams = new LinearLayout.LayoutParams(-1, -2);
            notesParams.topMargin = (Integer) dp.apply(12);
            root.addView(notesCard, notesParams);
            for (int i = 0; i < notes.size(); i++) {
                LinearLayout noteRow = new LinearLayout(this);
                noteRow.setOrientation(0);
                View dot = new View(this);
                GradientDrawable dotBg = new GradientDrawable();
                dotBg.setShape(1);
                dotBg.setColor(Color.parseColor("#00C49A"));
                dot.setBackground(dotBg);
                LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams((Integer) dp.apply(6),
                        (Integer) dp.apply(6));
                dotParams.topMargin = (Integer) dp.apply(7);
                dotParams.rightMargin = (Integer) dp.apply(8);
                noteRow.addView(dot, dotParams);
                TextView noteText = new TextView(this);
                noteText.setText(notes.get(i));
                noteText.setTextColor(Color.parseColor("#5B6076"));
                noteText.setTextSize(13.0F);
                noteText.setLineSpacing((Integer) dp.apply(2), 1.0F);
                noteRow.addView(noteText, new LinearLayout.LayoutParams(0, -2, 1.0F));
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
                if (i > 0) {
                    rowParams.topMargin = (Integer) dp.apply(8);
                }
                notesCard.addView(noteRow, rowParams);
            }
        }

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(0);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(-1, -2);
        buttonsParams.topMargin = (Integer) dp.apply(18);
        root.addView(buttons, buttonsParams);
        TextView cancel = new TextView(this);
        cancel.setText("\u53d6\u6d88");
        cancel.setGravity(17);
        cancel.setTextColor(Color.parseColor("#5B6076"));
        cancel.setTextSize(15.0F);
        cancel.setTypeface(null, 1);
        cancel.setBackgroundResource(2131165402);
        // Cancel is wired to DismissClickListener with the dialog. The confirm button's listener
        // is the one that carries the submit action.
        cancel.setOnClickListener(new DismissClickListener(dialog, 6));
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, (Integer) dp.apply(48), 1.0F);
        cancelParams.rightMargin = (Integer) dp.apply(8);
        buttons.addView(cancel, cancelParams);
        TextView confirm = new TextView(this);
        confirm.setText("\u786e\u8ba4\u53d1\u5e03");
        confirm.setGravity(17);
        confirm.setTextColor(-1);
        confirm.setTextSize(15.0F);
        confirm.setTypeface(null, 1);
        confirm.setBackgroundResource(2131165339);
        confirm.setOnClickListener(new ConfirmClickListener(dialog, submitAction, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, (Integer) dp.apply(48), 1.0F));
        // setupSheet is applied after the content view is set and before show.
        dialog.setContentView(root);
        DialogUtils.setupSheet(dialog, true);
        dialog.show();
    }

    /**
     * Hides the estimate for blank, unparsable, zero or negative rewards. Otherwise it starts an
     * asynchronous estimate whose callback receives the amount that was asked for.
     */
    public final void updateFeeEstimate() {
        double amount;
        try {
            amount = Double.parseDouble(rewardEdit.getText().toString().trim());
        } catch (Exception e) {
            feeEstimateText.setVisibility(View.GONE);
            return;
        }
        if (amount <= 0.0) {
            feeEstimateText.setVisibility(View.GONE);
            return;
        }
        Api.run(new FeeEstimateRequest(amount), new FeeEstimateCallback(this, amount));
    }

    /**
     * A chip is highlighted only for a scheduled visit whose duration equals its value; in
     * immediate mode every chip looks unselected. The value array must follow the chip order used
     * in onCreate.
     */
    public final void refreshDurationChips() {
        for (int i = 0; i < durationChips.size(); i++) {
            TextView chip = durationChips.get(i);
            int[] durationValues = {30, 60, 120, 180};
            int selected = !immediateService && durationValues[i] == durationMinutes ? 1 : 0;
            chip.setBackgroundResource(selected != 0 ? 2131165366 : 2131165446);
            chip.setTextColor(selected != 0 ? -1 : -10788746);
            chip.setTypeface(null, selected);
        }
    }

    /**
     * Combines the tip and goods type into one summary line. Whole tips print without decimals
     * (5.0 shows as 5) and others print as the double (3.5 shows as 3.5). Zero, blank and invalid
     * tips show the not-filled text. A blank goods type falls back to the same default as the
     * field's initial value.
     */
    public final void refreshTipText() {
        if (tipSummaryText == null) {
            return;
        }
        double tip = getTipValue();
        String tipLabel;
        if (tip > 0.0) {
            StringBuilder builder;
            if (tip == Math.floor(tip)) {
                builder = new StringBuilder("\u5c0f\u8d39 \u00a5");
                builder.append((long) tip);
            } else {
                builder = new StringBuilder("\u5c0f\u8d39 \u00a5");
                builder.append(tip);
            }
            tipLabel = builder.toString();
        } else {
            tipLabel = "\u5c0f\u8d39\u672a\u586b";
        }
        String type = goodsType;
        String typeLabel = type != null && !type.trim().isEmpty() ? goodsType.trim() : "\u5176\u4ed6";
        tipSummaryText.setText(tipLabel + " \u00b7 " + typeLabel);
    }

    /**
     * Step one is always active. Step two lights up once a sub-service (and any required subtype)
     * is chosen, or once the user has reached it. Step three additionally needs a non-empty pickup
     * address. The connectors follow the same rule, so visited steps stay lit when navigating
     * back.
     */
    public final void refreshStepIndicator() {
        if (stepOneTab != null && descriptionEdit != null && pickupAddressEdit != null) {
            boolean subtypeReady;
            if (needsSubtype()) {
                String subtype = subtypeValue;
                subtypeReady = subtype != null && !subtype.trim().isEmpty();
            } else {
                subtypeReady = true;
            }
            boolean firstDone = subCategoryId > 0 && subtypeReady;
            boolean secondDone = firstDone && !pickupAddressEdit.getText().toString().trim().isEmpty();
            styleStepTab(stepOneTab, stepOneLabel, true);
            styleStepTab(stepTwoTab, stepTwoLabel, firstDone || currentStepIndex >= 1);
            styleStepTab(stepThreeTab, stepThreeLabel, secondDone || currentStepIndex >= 2);
            View firstLine = stepOneLine;
            if (firstLine != null) {
                firstLine.setBackgroundColor(!firstDone && currentStepIndex < 1 ? -1512718 : -16726886);
            }
            View secondLine = stepTwoLine;
            if (secondLine != null) {
                secondLine.setBackgroundColor(!secondDone && currentStepIndex < 2 ? -1512718 : -16726886);
            }
        }
    }

    /**
     * Rebuilds the reward chips from a price guide. With bands, the chips are each distinct
     * positive band minimum plus the last band's maximum, and a summary line lists every band.
     * Without bands, the five presets are used and the summary stays hidden. Example: bands 10~30
     * and 30~60 give chips 10, 30 and 60.
     */
    public final void bindPriceGuide(Api.PriceGuide guide) {
        priceGuide = guide;
        bandContainer.removeAllViews();
        ArrayList<TextView> chips = bandChips;
        chips.clear();
        bandSummaryText.setVisibility(View.GONE);
        ArrayList<Double> amounts = new ArrayList<>();
        List<Api.PriceBand> bands;
        if (guide != null && (bands = guide.bands) != null && !bands.isEmpty()) {
            StringBuilder builder = new StringBuilder("\u884c\u60c5\u53c2\u8003\uff1a");
            for (int i = 0; i < guide.bands.size(); i++) {
                Api.PriceBand band = guide.bands.get(i);
                double min = band.min;
                // contains compares boxed Doubles by value, so equal amounts from different bands
                // produce one chip.
                if (min > 0.0 && !amounts.contains(min)) {
                    amounts.add(Double.valueOf(band.min));
                }
                if (i > 0) {
                    builder.append(" \u00b7 ");
                }
                builder.append(band.label);
                builder.append(" \u00a5");
                builder.append(formatAmount(band.min));
                builder.append("~");
                builder.append(formatAmount(band.max));
            }
            List<Api.PriceBand> allBands = guide.bands;
            Api.PriceBand last = allBands.get(allBands.size() - 1);
            double max = last.max;
            if (max > 0.0 && !amounts.contains(max)) {
                amounts.add(Double.valueOf(last.max));
            }
            bandSummaryText.setText(builder.toString());
            bandSummaryText.setVisibility(View.VISIBLE);
        } else {
            double[] presets = PRICE_PRESETS;
            for (int i = 0; i < 5; i++) {
                amounts.add(Double.valueOf(presets[i]));
            }
        }
        // Each chip's listener receives its amount and its position. The position matches
        // bandChips, which is what selectBandChip indexes.
        for (int i = 0; i < amounts.size(); i++) {
            double amount = amounts.get(i);
            TextView chip = new TextView(this);
            chip.setText(formatAmount(amount) + "\u5143");
            chip.setTextSize(12.0F);
            chip.setGravity(17);
            chip.setPadding(dpToPx(16), dpToPx(8), dpToPx(16), dpToPx(8));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            params.rightMargin = dpToPx(8);
            chip.setLayoutParams(params);
            chip.setBackgroundResource(2131165446);
            chip.setTextColor(-10788746);
            chip.setClickable(true);
            chip.setFocusable(true);
            chip.setOnClickListener(new PriceChipClickListener(this, amount, i));
            bandContainer.addView(chip);
            chips.add(chip);
        }
    }

    /**
     * Rebuilds every photo tile from photoUris. Each remove button carries its position, so the
     * tiles must be rebuilt after any removal to keep positions in step with the list. The add
     * tile appears only while fewer than five photos exist, which caps the list at five through
     * the UI.
     */
    public final void refreshPhotos() {
        photoContainer.removeAllViews();
        ArrayList<Uri> uris = photoUris;
        for (int i = 0; i < uris.size(); i++) {
            Uri uri = uris.get(i);
            FrameLayout tile = new FrameLayout(this);
            int size = dpToPx(74);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = dpToPx(8);
            tile.setLayoutParams(params);
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            int radius = dpToPx(8);
            image.setOutlineProvider(new RoundedOutlineProvider(radius, 1));
            image.setClipToOutline(true);
            image.setImageURI(uri);
            tile.addView(image);
            TextView remove = new TextView(this);
            remove.setText("\u2715");
            remove.setTextColor(-1);
            remove.setTextSize(11.0F);
            remove.setGravity(17);
            remove.setElevation(dpToPx(2));
            GradientDrawable removeBg = new GradientDrawable();
            removeBg.setShape(1);
            removeBg.setColor(-872415232);
            remove.setBackground(removeBg);
            FrameLayout.LayoutParams removeParams = new FrameLayout.LayoutParams(dpToPx(20), dpToPx(20));
            removeParams.gravity = 8388661;
            // Negative top and right margins let the remove button overhang the corner of the
            // tile.
            removeParams.topMargin = -dpToPx(8);
            removeParams.rightMargin = -dpToPx(8);
            remove.setLayoutParams(removeParams);
            remove.setOnClickListener(new IndexedClickListener(this, i, 1));
            tile.addView(remove);
            photoContainer.addView(tile);
        }
        if (uris.size() < 5) {
            LinearLayout addTile = new LinearLayout(this);
            addTile.setOrientation(1);
            addTile.setGravity(17);
            int size = dpToPx(74);
            addTile.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            addTile.setBackgroundResource(2131165435);
            addTile.setClickable(true);
            addTile.setFocusable(true);
            ImageView plus = new ImageView(this);
            plus.setImageResource(2131165649);
            addTile.addView(plus);
            plus.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(26), dpToPx(26)));
            TextView addLabel = new TextView(this);
            addLabel.setText("\u6dfb\u52a0");
            addLabel.setTextColor(-9011564);
            addLabel.setTextSize(11.0F);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-2, -2);
            labelParams.topMargin = dpToPx(4);
            addLabel.setLayoutParams(labelParams);
            addTile.addView(addLabel);
            addTile.setOnClickListener(new PublishClickListener(this, 22));
            photoContainer.addView(addTile);
        }
    }

    /**
     * Copies the current choices into the step-three summary. It does nothing if any of the four
     * summary views is absent. Dual-address services show pickup and drop-off on two lines; others
     * show only the pickup text.
     */
    public final void refreshSummary() {
        TextView categoryView = (TextView) findViewById(2131232211);
        TextView scheduleView = (TextView) findViewById(2131232212);
        TextView addressView = (TextView) findViewById(2131232209);
        TextView payView = (TextView) findViewById(2131232210);
        if (categoryView != null && scheduleView != null && addressView != null && payView != null) {
            String category = categoryText.getText().toString();
            String subtype = subtypeValue;
            categoryView.setText(subtype != null && !subtype.trim().isEmpty()
                    ? Strings.builder(category, " \u00b7 ").append(subtypeValue.trim()).toString() : category);
            scheduleView.setText(scheduleText.getText());
            String pickup = TextHelper.read(pickupAddressEdit);
            addressView.setText(needsDualAddress()
                    ? TextHelper.join("\u53d6\u4ef6\uff1a", pickup, "\n\u9001\u8fbe\uff1a")
                    .append(dropoffAddressEdit.getText().toString().trim()).toString() : pickup);
            payView.setText(payTitleText.getText() + " \u00b7 " + payValueText.getText());
        }
    }

    /**
     * Lays out the selected sub-service's subtype options three per row and marks the one equal to
     * subtypeValue. Blank names are skipped and take no column. If no option matches, subtypeValue
     * is cleared. With no sub-service or no subtypes, the section hides and the value is cleared
     * too. The description hint is refreshed in both cases.
     */
    public final void refreshSubtypes() {
        if (subtypeRoot != null && subtypeContainer != null) {
            Category.Sub sub = findSelectedSub();
            if (sub != null) {
                List<String> subtypes = sub.subtypes;
                if (subtypes != null && !subtypes.isEmpty()) {
                    subtypeRoot.setVisibility(View.VISIBLE);
                    if (subtypeRequiredLabel != null) {
                        boolean required = sub.subtypeIsRequired();
                        subtypeRequiredLabel.setText(required ? "\u5fc5\u9009" : "\u9009\u586b");
                        subtypeRequiredLabel.setTextColor(required ? -5018880 : -16726886);
                    }
                    subtypeContainer.removeAllViews();
                    ArrayList<TextView> options = new ArrayList<>();
                    LinearLayout row = null;
                    int count = 0;
                    boolean matched = false;
                    for (String subtype : sub.subtypes) {
                        if (subtype != null && !subtype.trim().isEmpty()) {
                            String name = subtype.trim();
                            boolean selected = name.equals(subtypeValue);
                            matched = matched || selected;
                            // count holds the options placed so far, so count % 3 is the column.
                            // Column 0 starts a new row, with an 8 dp gap above every row except
                            // the first.
                            int column = count % 3;
                            if (column == 0) {
                                row = new LinearLayout(this);
                                row.setOrientation(0);
                                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
                                if (count > 0) {
                                    rowParams.topMargin = dpToPx(8);
                                }
                                row.setLayoutParams(rowParams);
                                subtypeContainer.addView(row);
                            }
                            TextView option = new TextView(this);
                            option.setId(View.generateViewId());
                            option.setText(name);
                            option.setTextSize(14.0F);
                            option.setGravity(17);
                            option.setMaxLines(3);
                            option.setMinHeight(dpToPx(48));
                            option.setPadding(dpToPx(8), dpToPx(10), dpToPx(8), dpToPx(10));
                            option.setLineSpacing(dpToPx(1), 1.0F);
                            option.setClickable(true);
                            option.setFocusable(true);
                            option.setTag(name);
                            option.setSelected(selected);
                            styleChip(option, selected);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1.0F);
                            if (column > 0) {
                                params.leftMargin = dpToPx(8);
                            }
                            option.setLayoutParams(params);
                            // The listener gets the shared options list. That list is complete
                            // once the loop ends, so a click can reach every sibling chip.
                            option.setOnClickListener(new ActionClickListener(this, name, options, 12));
                            options.add(option);
                            row.addView(option);
                            count++;
                        }
                    }
                    // 末行不足三个时补空位，保持等宽
                    int column = count % 3;
                    // Fillers use weight 1 and the same left margin as the options, so chips in
                    // the last row keep the width of chips in full rows. Seven options give rows
                    // of 3, 3 and 1, plus two fillers.
                    if (row != null && column > 0) {
                        for (; column < 3; column++) {
                            View filler = new View(this);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0, 1.0F);
                            if (column > 0) {
                                params.leftMargin = dpToPx(8);
                            }
                            filler.setLayoutParams(params);
                            row.addView(filler);
                        }
                    }
                    if (!matched) {
                        subtypeValue = "";
                    }
                    refreshSubtypeHint();
                    return;
                }
            }
            subtypeRoot.setVisibility(View.GONE);
            subtypeValue = "";
            refreshSubtypeHint();
        }
    }

    /**
     * Immediate visits show a fixed text. Scheduled visits show dateLabel, then the start time
     * when set, and the duration only once an end exists. Durations under an hour are floored to a
     * multiple of 30 (45 gives 30). Longer ones print hours plus any leftover minutes, so 90 gives
     * 1 hour 30 minutes. Without a start time, a placeholder follows the date.
     */
    public final void refreshTimeText() {
        if (immediateService) {
            scheduleText.setText("立即上门，越快越好");
            scheduleText.setTextColor(-10788746);
            return;
        }
        StringBuilder builder = new StringBuilder(dateLabel()).append(" ");
        if (startHour >= 0) {
            builder.append(formatTime(startHour, startMinute)).append(" 起");
            if (endHour >= 0) {
                builder.append(" · 约");
                if (durationMinutes < 60) builder.append(durationMinutes / 30 * 30).append("分钟");
                else {
                    int hour = durationMinutes / 60;
                    int minute = durationMinutes % 60;
                    builder.append(hour).append("小时");
                    if (minute != 0) builder.append(minute).append("分");
                }
            }
        } else {
            builder.append("待选时间");
        }
        scheduleText.setText(builder.toString());
        scheduleText.setTextColor(-15065815);
    }

    /** 地址输入停顿 900ms 后再请求报价 */
    public final void scheduleQuote() {
        // Only system-priced services quote. Removing the pending task before posting restarts the
        // 900 ms wait, so a burst of edits leads to a single run after the last one.
        if (systemPriced) {
            View address = pickupAddressEdit;
            if (address != null) {
                PublishTask task = quoteTask;
                address.removeCallbacks(task);
                pickupAddressEdit.postDelayed(task, 900L);
            }
        }
    }

    /**
     * Ignored entirely while system pricing is on. Otherwise it stores the mode, and shows the
     * reward section and fee estimate only for fixed pricing. The explanatory hint and switch
     * button show only once a sub-service is chosen; a missing sub-service name falls back to
     * generic wording. It ends with refreshPayAmount, which in turn refreshes the submit button.
     */
    public final void setPricingMode(String mode) {
        if (systemPriced) {
            return;
        }
        pricingMode = mode;
        boolean fixed = "fixed".equals(mode);
        pricingSwitchRow.setVisibility(View.GONE);
        TextView label = pricingModeLabel;
        if (label != null) {
            label.setText("\u5b9a\u4ef7\u65b9\u5f0f");
        }
        String subName = Categories.subName(majorCategoryId, subCategoryId);
        if (subName == null || subName.isEmpty()) {
            subName = "\u8be5\u670d\u52a1";
        }
        if (pricingHintText != null) {
            pricingHintText.setVisibility(subCategoryId > 0 ? View.VISIBLE : View.GONE);
            pricingHintText.setText(fixed
                    ? Strings.wrap("\u4e00\u53e3\u4ef7 \u00b7 \u6309\u300c", subName,
                    "\u300d\u7684\u884c\u60c5\u53c2\u8003\u4ef7\u586b\u5199\u62a5\u916c\uff0c\u5e08\u5085\u63a5\u5355\u5373\u6210\u4ea4\uff0c\u4ed8\u6b3e\u8d70\u5b98\u65b9\u652f\u4ed8")
                    : "\u5e08\u5085\u62a5\u4ef7 \u00b7 \u53d1\u5e03\u540e\u7531\u591a\u4f4d\u5e08\u5085\u5728\u7ebf\u62a5\u4ef7\uff0c\u4f60\u6311\u9009\u6700\u5408\u9002\u7684\u4e00\u4f4d\uff0c\u9009\u4e2d\u540e\u518d\u652f\u4ed8");
        }
        if (pricingSwitchButton != null) {
            pricingSwitchButton.setVisibility(subCategoryId > 0 ? View.VISIBLE : View.GONE);
            pricingSwitchButton.setText(fixed ? "\u6539\u4e3a\u8be2\u4ef7\uff08\u5e08\u5085\u62a5\u4ef7\uff09 \u203a"
                    : "\u6539\u4e3a\u4e00\u53e3\u4ef7\uff08\u81ea\u5df1\u5b9a\u4ef7\uff09 \u203a");
        }
        pricingSection.setVisibility(fixed ? View.VISIBLE : View.GONE);
        alternatePricingText.setVisibility(View.GONE);
        if (fixed) {
            updateFeeEstimate();
        } else {
            feeEstimateText.setVisibility(View.GONE);
        }
        refreshPayAmount();
    }

    /**
     * Clears the quote and restores the status and rule texts that match the current sub-service.
     * Because quoteAmount is now 0, the refreshed submit button cannot be ready in system-priced
     * mode.
     */
    public final void resetQuote() {
        quoteAmount = 0.0;
        distanceKm = 0.0;
        quoteAmountText.setText("--");
        quoteStatusText.setText(needsDualAddress() ? "\u9009\u5b9a\u53d6\u9001\u5730\u5740\u540e\u81ea\u52a8\u62a5\u4ef7"
                : "\u586b\u5199\u670d\u52a1\u5730\u5740\u540e\u81ea\u52a8\u62a5\u4ef7");
        priceRuleText.setText(needsWeight()
                ? "\u00a55 \u542b 3 \u516c\u91cc\uff0c\u8d85\u51fa\u6bcf\u516c\u91cc \u00a51.8\uff1b5 \u516c\u65a4\u4ee5\u4e0b\u4e0d\u52a0\u4ef7\uff0c\u8d85\u51fa\u6bcf\u516c\u65a4 \u00a51.8"
                : "\u00a55 \u542b 3 \u516c\u91cc\uff0c\u8d85\u51fa\u6bcf\u516c\u91cc \u00a51.8\uff0c\u6309\u5b9e\u9645\u8def\u7f51\u8ddd\u79bb\u8ba1\u4ef7");
        refreshPayAmount();
    }

    /** 多步骤时优先回退上一步；已填写内容时先确认是否放弃 */
    @Override
    public final void onBackPressed() {
        // Going back passes forward=false, so the previous panel slides in from the opposite side.
        // On the first step, an untouched form finishes at once; otherwise the discard
        // confirmation decides.
        if (currentStepIndex > 0) {
            showStep(currentStepIndex - 1, false);
            return;
        }
        if (!draftDirty) {
            finish();
            return;
        }
        DialogUtils.showConfirm(this, "📝", "放弃本次发布？",
                "当前填写的内容尚未发布，返回将丢失。",
                "放弃", "继续编辑", true, new DiscardAction(this, 0));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Sets things up in a fixed order: bind views and listeners, apply the category-dependent
        // layout, show step one, restore saved state or a draft, then apply the intent extras.
        // Later stages override earlier ones. restoring brackets each fill done in code so it does
        // not count as a user change.
        super.onCreate(savedInstanceState);
        UiHelper.applyLightStatusBar(this);
        setContentView(2131427383);
        UiHelper.applyWindowInsets(this, findViewById(2131231270), 10);

        stepOneTab = (TextView) findViewById(2131231770);
        stepTwoTab = (TextView) findViewById(2131231772);
        stepThreeTab = (TextView) findViewById(2131231774);
        stepOneLabel = (TextView) findViewById(2131231771);
        stepTwoLabel = (TextView) findViewById(2131231773);
        stepThreeLabel = (TextView) findViewById(2131231775);
        stepOneLine = findViewById(2131231780);
        stepTwoLine = findViewById(2131231781);
        categoryText = (TextView) findViewById(2131231915);
        scheduleText = (TextView) findViewById(2131232226);
        cityText = (TextView) findViewById(2131232038);
        charCountText = (TextView) findViewById(2131231948);
        pricingHintText = (TextView) findViewById(2131232125);
        pricingSwitchButton = (TextView) findViewById(2131230951);
        subtypeRoot = findViewById(2131230850);
        subtypeContainer = (LinearLayout) findViewById(2131231377);
        subtypeRequiredLabel = (TextView) findViewById(2131232206);
        // The switch button may be absent from the layout, so its listener is attached only when
        // the view is found.
        if (pricingSwitchButton != null) {
            pricingSwitchButton.setOnClickListener(new PublishClickListener(this, 0));
        }
        bandSummaryText = (TextView) findViewById(2131232124);
        feeEstimateText = (TextView) findViewById(2131232129);
        payTitleText = (TextView) findViewById(2131231984);
        payValueText = (TextView) findViewById(2131231983);
        fromContactEdit = (EditText) findViewById(2131231177);
        fromPhoneEdit = (EditText) findViewById(2131231178);
        toContactEdit = (EditText) findViewById(2131231207);
        toPhoneEdit = (EditText) findViewById(2131231208);
        goodsDescEdit = (EditText) findViewById(2131231183);
        budgetEdit = (EditText) findViewById(2131231182);
        descriptionEdit = (EditText) findViewById(2131231175);
        pickupAddressEdit = (EditText) findViewById(2131231187);
        dropoffAddressEdit = (EditText) findViewById(2131231188);
        rewardEdit = (EditText) findViewById(2131231196);
        photoContainer = (LinearLayout) findViewById(2131231593);
        bandContainer = (LinearLayout) findViewById(2131231569);
        dateSection = (LinearLayout) findViewById(2131231584);
        pricingSection = (LinearLayout) findViewById(2131231356);
        alternatePricingText = (TextView) findViewById(2131231353);
        dualAddressRow = findViewById(2131231354);
        dualContactRow = findViewById(2131231355);
        fixedPriceSection = findViewById(2131230961);
        biddingPriceSection = findViewById(2131230962);
        immediateOption = (TextView) findViewById(2131231805);
        scheduledOption = (TextView) findViewById(2131231802);
        agreeCheck = findViewById(2131231039);
        TextView agreeText = (TextView) findViewById(2131231878);
        if (agreeText != null) {
            String full = agreeText.getText().toString();
            SpannableString span = new SpannableString(full);
            // Each link spans the bracketed title found in the text: 9 characters for the first
            // title and 8 for the second. These counts must equal the titles' lengths including
            // the brackets. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE. A title that is not found leaves
            // that part of the text plain.
            int agreementIndex = full.indexOf("《易达通服务协议》");
            if (agreementIndex >= 0) {
                span.setSpan(new DocLinkSpan(this, "易达通服务协议", "https://app.example/agreement", 1),
                        agreementIndex, 9 + agreementIndex, 33);
            }
            int safetyIndex = full.indexOf("\u300a\u5185\u5bb9\u5b89\u5168\u89c4\u8303\u300b");
            if (safetyIndex >= 0) {
                span.setSpan(new DocLinkSpan(this, "\u5185\u5bb9\u5b89\u5168\u89c4\u8303", "https://app.example/safety", 1),
                        safetyIndex, 8 + safetyIndex, 33);
            }
            agreeText.setText(span);
            // LinkMovementMethod makes the spans clickable, and a highlight colour of 0 removes
            // the tap highlight.
            agreeText.setMovementMethod(LinkMovementMethod.getInstance());
            agreeText.setHighlightColor(0);
        }
        submitButton = (TextView) findViewById(2131230987);
        stepOnePanel = findViewById(2131231782);
        stepTwoPanel = findViewById(2131231783);
        stepThreePanel = findViewById(2131231784);
        publishBar = findViewById(2131231217);
        backButton = (TextView) findViewById(2131230950);
        stepIndicator = (TextView) findViewById(2131232198);
        scrollView = (ScrollView) findViewById(2131231241);
        pricingModeLabel = (TextView) findViewById(2131232126);
        pricingSwitchRow = findViewById(2131231623);
        systemPriceSection = (LinearLayout) findViewById(2131231359);
        quoteAmountText = (TextView) findViewById(2131232139);
        quoteStatusText = (TextView) findViewById(2131232137);
        priceRuleText = (TextView) findViewById(2131232138);
        quotePanel = (FrameLayout) findViewById(2131231381);
        routeInfoText = (TextView) findViewById(2131232158);

        // 自备/请代购两张卡
        materialSelfOption = (LinearLayout) findViewById(2131231484);
        materialPurchaseOption = (LinearLayout) findViewById(2131231485);
        // Both cards get their listeners and are styled right away from materialByWorker's
        // default.
        materialSelfOption.setOnClickListener(new PublishClickListener(this, 8));
        materialPurchaseOption.setOnClickListener(new PublishClickListener(this, 16));
        refreshMaterialOptions();

        // 寄取物重量 + 房屋面积
        weightEdit = (EditText) findViewById(2131231209);
        houseAreaText = (TextView) findViewById(2131232005);
        if (weightEdit != null) {
            // The default weight of 5 is set before the watcher is attached, so setting it does
            // not reach that watcher.
            weightEdit.setText("5");
            weightEdit.addTextChangedListener(new PublishTextWatcher(this, 0));
        }
        if (houseAreaText != null) {
            houseAreaText.setOnClickListener(new PublishClickListener(this, 17));
        }

        // 小费与物品类型
        tipEdit = (EditText) findViewById(2131231206);
        goodsTypeText = (TextView) findViewById(2131231995);
        tipPanel = findViewById(2131231157);
        tipSummaryText = (TextView) findViewById(2131231975);
        tipArrow = (ImageView) findViewById(2131231334);
        if (tipEdit != null) {
            tipEdit.addTextChangedListener(new PublishTextWatcher(this, 1));
        }
        if (goodsTypeText != null) {
            goodsTypeText.setOnClickListener(new PublishClickListener(this, 18));
        }
        View tipContainer = findViewById(2131231586);
        if (tipContainer != null) {
            tipContainer.setOnClickListener(new PublishClickListener(this, 19));
        }
        refreshTipText();

        // The chips are added in the order of durationValues, so index i maps to the same duration
        // here and in refreshDurationChips. Each listener receives the minute value.
        durationChips.add((TextView) findViewById(2131231050));
        durationChips.add((TextView) findViewById(2131231051));
        durationChips.add((TextView) findViewById(2131231048));
        durationChips.add((TextView) findViewById(2131231049));
        int[] durationValues = {30, 60, 120, 180};
        for (int i = 0; i < durationChips.size(); i++) {
            int duration = durationValues[i];
            durationChips.get(i).setOnClickListener(new IndexedClickListener(this, duration, 0));
        }
        descriptionEdit.addTextChangedListener(new PublishTextWatcher(this, 2));
        rewardEdit.addTextChangedListener(new PublishTextWatcher(this, 3));
        // One shared watcher instance serves all the contact, goods and address fields, so every
        // one of them triggers the same follow-up.
        PublishTextWatcher watcher = new PublishTextWatcher(this, 4);
        fromContactEdit.addTextChangedListener(watcher);
        fromPhoneEdit.addTextChangedListener(watcher);
        toContactEdit.addTextChangedListener(watcher);
        toPhoneEdit.addTextChangedListener(watcher);
        goodsDescEdit.addTextChangedListener(watcher);
        budgetEdit.addTextChangedListener(watcher);
        pickupAddressEdit.addTextChangedListener(watcher);
        dropoffAddressEdit.addTextChangedListener(watcher);
        immediateOption.setOnClickListener(new PublishClickListener(this, 20));
        scheduledOption.setOnClickListener(new PublishClickListener(this, 21));
        // Launchers for location picking, photo picking, the camera and a location permission
        // request, told apart by their PublishResultHandler variant numbers.
        ResultContract locationContract = new ResultContract(0);
        locationLauncher = registerForResult(new PublishResultHandler(this, 2), locationContract);
        findViewById(2131230942).setOnClickListener(new PublishClickListener(this, 1));
        findViewById(2131230937).setOnClickListener(new PublishClickListener(this, 2));
        dropoffAddressEdit.setOnFocusChangeListener(new AddressFocusListener(this, 0));
        findViewById(2131230962).setOnClickListener(new PublishClickListener(this, 3));
        PickContract pickContract = new PickContract(1);
        photoPickLauncher = registerForResult(new PublishResultHandler(this, 0), pickContract);
        ResultContract cameraContract = new ResultContract(0);
        cameraLauncher = registerForResult(new PublishResultHandler(this, 1), cameraContract);
        locationPermissionLauncher = registerForResult(new PublishResultHandler(this, 4), new ResultContract(1));
        refreshPhotos();
        findViewById(2131230871).setOnClickListener(new PublishClickListener(this, 4));
        findViewById(2131231620).setOnClickListener(new PublishClickListener(this, 5));
        findViewById(2131231621).setOnClickListener(new PublishClickListener(this, 6));
        findViewById(2131230961).setOnClickListener(new PublishClickListener(this, 7));
        findViewById(2131231564).setOnClickListener(new PublishClickListener(this, 9));
        submitButton.setOnClickListener(new PublishClickListener(this, 10));
        backButton.setOnClickListener(new PublishClickListener(this, 11));
        findViewById(2131230991).setOnClickListener(new PublishClickListener(this, 12));
        findViewById(2131230992).setOnClickListener(new PublishClickListener(this, 13));
        findViewById(2131230989).setOnClickListener(new PublishClickListener(this, 14));
        findViewById(2131230990).setOnClickListener(new PublishClickListener(this, 15));

        // Shows the stored city or a fallback name; refreshAddressFields rewrites this label again
        // just below.
        String city = Prefs.get().getCity();
        String shownCity = city == null || city.isEmpty() ? "淮安" : city;
        cityText.setText("定位城市：".concat(shownCity));

        // The category-driven layout runs before showStep, so the first panel appears with the
        // right fields. appointmentDate is set before refreshTimeText reads it.
        refreshAddressFields();
        applyPricingSwitch();
        refreshFieldVisibility();
        showStep(0, true);
        refreshStepIndicator();
        refreshSubmitButton();
        appointmentDate = Calendar.getInstance();
        refreshTimeText();
        // Without a session, one restore attempt is made from the stored mode. Any failure is
        // ignored, and the phone prefill is skipped if Api.me is still null.
        if (Api.me == null) {
            try {
                Api.restoreSession(Prefs.get().getMode());
            } catch (Exception ignored) {
            }
        }
        Profile me = Api.me;
        if (me != null) {
            String phone = me.phone;
            if (phone != null && !phone.isEmpty()) {
                // restoring brackets this setText so that markDirty, if reached while filling,
                // leaves draftDirty unset. An otherwise untouched form can then still close
                // without the discard prompt.
                restoring = true;
                fromPhoneEdit.setText(Api.me.phone);
                restoring = false;
            }
        }
        // Starts with the preset chips because no guide has been bound yet.
        bindPriceGuide(null);

        // 草稿恢复：防止误触返回/进程回收后全部丢失
        Bundle draft = savedInstanceState;
        // The persisted draft is read only on a fresh start without a preselected category. When
        // the activity is recreated, the instance bundle holds the same keys and is used instead.
        if (savedInstanceState == null && getIntent().getIntExtra("majorId", 0) == 0
                && getIntent().getIntExtra("subId", 0) == 0) {
            try {
                String raw = getSharedPreferences(DRAFT_PREFS, MODE_PRIVATE).getString(DRAFT_KEY, null);
                if (raw != null && !raw.isEmpty()) {
                    JSONObject j = new JSONObject(raw);
                    // Drafts older than 7 × 86400 × 1000 = 604,800,000 ms (seven days) are deleted
                    // instead of restored. A missing timestamp reads as 0 and therefore always
                    // counts as expired.
                    if (System.currentTimeMillis() - j.optLong("ts", 0L) > 7 * 86400 * 1000L) {
                        clearDraft();
                    } else {
                        // The JSON fields are copied into a Bundle under the instance-state key
                        // names, so a single restore path below serves both sources. The defaults
                        // match the fields' initial values.
                        draft = new Bundle();
                        draft.putString("d_from_contact", j.optString("from_contact", ""));
                        draft.putString("d_from_phone", j.optString("from_phone", ""));
                        draft.putString("d_to_contact", j.optString("to_contact", ""));
                        draft.putString("d_to_phone", j.optString("to_phone", ""));
                        draft.putString("d_goods_desc", j.optString("goods_desc", ""));
                        draft.putString("d_goods_budget", j.optString("goods_budget", ""));
                        draft.putString("d_desc", j.optString("desc", ""));
                        draft.putString("d_location", j.optString("location", ""));
                        draft.putString("d_location2", j.optString("location2", ""));
                        draft.putString("d_reward", j.optString("reward", ""));
                        draft.putInt("d_cat1", j.optInt("cat1", 1));
                        draft.putInt("d_cat2", j.optInt("cat2", 0));
                        draft.putString("d_service_subtype", j.optString("service_subtype", ""));
                        draft.putLong("d_date", j.optLong("date", -1L));
                        draft.putBoolean("d_immediate", j.optBoolean("immediate", true));
                        draft.putInt("d_startH", j.optInt("startH", -1));
                        draft.putInt("d_startM", j.optInt("startM", -1));
                        draft.putInt("d_endH", j.optInt("endH", -1));
                        draft.putInt("d_endM", j.optInt("endM", -1));
                        draft.putInt("d_dur", j.optInt("dur", 60));
                        draft.putBoolean("d_agreed", j.optBoolean("agreed", false));
                        draft.putString("d_pricing", j.optString("pricing", "fixed"));
                        draft.putBoolean("d_material_worker", j.optBoolean("material_worker", false));
                        draft.putString("d_house_area", j.optString("house_area", ""));
                        draft.putString("d_goods_type", j.optString("goods_type", "\u5176\u4ed6"));
                        draft.putString("d_create_request", j.optString("create_request", ""));
                        draft.putInt("d_image_count", j.optInt("image_count", 0));
                    }
                }
            } catch (Exception ignored) {
                // Unreadable JSON drops the draft and deletes it, so the same failure does not
                // repeat on the next start.
                draft = null;
                clearDraft();
            }
        }
        if (draft != null) {
            restoring = true;
            // d_phone is only a fallback for the pickup phone when d_from_phone is absent.
            String seedPhone = draft.getString("d_phone", "");
            fromContactEdit.setText(draft.getString("d_from_contact", ""));
            fromPhoneEdit.setText(draft.getString("d_from_phone", seedPhone));
            toContactEdit.setText(draft.getString("d_to_contact", ""));
            toPhoneEdit.setText(draft.getString("d_to_phone", ""));
            goodsDescEdit.setText(draft.getString("d_goods_desc", ""));
            budgetEdit.setText(draft.getString("d_goods_budget", ""));
            descriptionEdit.setText(draft.getString("d_desc", ""));
            pickupAddressEdit.setText(draft.getString("d_location", ""));
            dropoffAddressEdit.setText(draft.getString("d_location2", ""));
            rewardEdit.setText(draft.getString("d_reward", ""));
            majorCategoryId = draft.getInt("d_cat1", 1);
            subCategoryId = draft.getInt("d_cat2", 0);
            subtypeValue = draft.getString("d_service_subtype", "");
            long savedDate = draft.getLong("d_date", -1L);
            // A non-positive saved date keeps the current-day calendar set earlier in onCreate.
            if (savedDate > 0L) {
                appointmentDate = Calendar.getInstance();
                appointmentDate.setTimeInMillis(savedDate);
            }
            immediateService = draft.getBoolean("d_immediate", true);
            startHour = draft.getInt("d_startH", -1);
            startMinute = draft.getInt("d_startM", -1);
            endHour = draft.getInt("d_endH", -1);
            endMinute = draft.getInt("d_endM", -1);
            durationMinutes = draft.getInt("d_dur", 60);
            agreed = draft.getBoolean("d_agreed", false);
            agreeCheck.setSelected(agreed);
            materialByWorker = draft.getBoolean("d_material_worker", false);
            houseArea = draft.getString("d_house_area", "");
            goodsType = draft.getString("d_goods_type", "\u5176\u4ed6");
            if (goodsTypeText != null) goodsTypeText.setText(goodsType);
            refreshTipText();
            refreshMaterialOptions();
            // Any pricing value other than fixed restores as bidding. The choice is marked as made
            // by the user, so category defaults will not replace it.
            String draftPricing = draft.getString("d_pricing", "fixed");
            createRequest = draft.getString("d_create_request", null);
            if (createRequest != null && createRequest.trim().isEmpty()) createRequest = null;
            setPricingMode("fixed".equals(draftPricing) ? "fixed" : "bidding");
            pricingModeSet = true;
            if (!immediateService) {
                dateSection.setVisibility(View.VISIBLE);
                refreshDurationChips();
            }
            refreshTimeText();
            // The category label and the dependent layout are rebuilt through onCategoryChosen for
            // the saved ids. Ids that no longer exist in the category list leave the label
            // unchanged.
            if (subCategoryId != 0) {
                for (Category category : categories) {
                    if (category.id != majorCategoryId) continue;
                    for (Category.Sub child : category.children) {
                        if (child.id != subCategoryId) continue;
                        categoryText.setText(category.icon + " " + category.name + " · " + child.name);
                        onCategoryChosen(child.name);
                    }
                }
            }
            restoring = false;
            // A restored draft counts as unsaved work: it is saved again on pause, and leaving the
            // form prompts for discard.
            draftDirty = true;
            // 图片无法跨进程持久化，如实说明需要重新选择
            if (draft.getInt("d_image_count", 0) > 0) showTip("已恢复上次填写的内容，图片需重新选择");
        }

        // 从他页携带 majorId/subId 进入时自动预选服务
        int selectMajor = getIntent().getIntExtra("majorId", 0);
        int selectSub = getIntent().getIntExtra("subId", 0);
        // Intent preselection. With both ids, the category is selected at once without marking the
        // form dirty. With only a major id, the major is stored and a UiDispatchRunnable carrying
        // it is posted on the category label 350 ms later.
        if (selectMajor > 0) {
            restoring = true;
            if (selectSub > 0) {
                selectCategory(selectMajor, selectSub, false);
            } else {
                majorCategoryId = selectMajor;
                refreshAddressFields();
                categoryText.postDelayed(new UiDispatchRunnable(this, selectMajor, 2), 350L);
            }
            restoring = false;
        }
        // The category list is refreshed asynchronously even after a preselection, with
        // CategoriesRefreshCallback receiving the result.
        Categories.refresh(new CategoriesRefreshCallback(this));
        // 搜索跳转时携带的服务名/分类名
        String hintMode = getIntent().getStringExtra("mode");
        String hintSubmode = getIntent().getStringExtra("submode");
        // Search hints only set the category label, and only when no major id was passed. They
        // select nothing, so validation still requires a real choice.
        if (selectMajor == 0 && hintMode != null && hintSubmode != null) {
            categoryText.setText(hintMode + " · " + hintSubmode);
        }
        String jumpPricing = getIntent().getStringExtra("pricingMode");
        // Only the two known modes are accepted, and the choice counts as the user's own.
        // setPricingMode ignores it if the current sub-service is system-priced.
        if (jumpPricing != null && ("fixed".equals(jumpPricing) || "bidding".equals(jumpPricing))) {
            setPricingMode(jumpPricing);
            pricingModeSet = true;
        }
        String presetTo = getIntent().getStringExtra("toAddr");
        if (presetTo != null && !presetTo.isEmpty()) {
            // The preset address fills the pickup field, which every service uses, with the cursor
            // placed at the end.
            pickupAddressEdit.setText(presetTo);
            pickupAddressEdit.setSelection(pickupAddressEdit.getText().length());
            cityText.setText("已带入地址，请补充楼栋门牌");
            cityText.setTextColor(-16726886);
        }
        // The focus listeners use variant 0 for the drop-off field and variant 1 for the pickup
        // field.
        pickupAddressEdit.setOnFocusChangeListener(new AddressFocusListener(this, 1));
        // 首次进入且未带入地址时尝试自动定位
        boolean tryAutoLocate = savedInstanceState == null
                && (presetTo == null || presetTo.isEmpty());
        // Auto-location is allowed only on a fresh start with no preset address. The request is
        // sent either way, with the flag passed to AutoLocateCallback.
        Api.run(new SimpleRequest(11), new AutoLocateCallback(this, tryAutoLocate));
        refreshPayAmount();
    }

    @Override
    public final void onPause() {
        // Writes the draft only after user changes or a restore. The descriptionEdit check skips
        // saving if the views were never bound. Keys must match the reader in onCreate. Photos are
        // stored only as a count, which later drives the re-pick notice. apply writes
        // asynchronously, and any exception is ignored.
        if (draftDirty && descriptionEdit != null) {
            try {
                JSONObject j = new JSONObject();
                j.put("ts", System.currentTimeMillis());
                j.put("from_contact", textOf(fromContactEdit));
                j.put("from_phone", textOf(fromPhoneEdit));
                j.put("to_contact", textOf(toContactEdit));
                j.put("to_phone", textOf(toPhoneEdit));
                j.put("goods_desc", textOf(goodsDescEdit));
                j.put("goods_budget", textOf(budgetEdit));
                j.put("desc", textOf(descriptionEdit));
                j.put("location", textOf(pickupAddressEdit));
                j.put("location2", textOf(dropoffAddressEdit));
                j.put("reward", textOf(rewardEdit));
                j.put("cat1", majorCategoryId);
                j.put("cat2", subCategoryId);
                j.put("service_subtype", subtypeValue == null ? "" : subtypeValue);
                j.put("date", appointmentDate == null ? -1L : appointmentDate.getTimeInMillis());
                j.put("immediate", immediateService);
                j.put("startH", startHour);
                j.put("startM", startMinute);
                j.put("endH", endHour);
                j.put("endM", endMinute);
                j.put("dur", durationMinutes);
                j.put("agreed", agreed);
                j.put("pricing", pricingMode);
                j.put("material_worker", materialByWorker);
                j.put("house_area", houseArea == null ? "" : houseArea);
                j.put("goods_type", goodsType == null ? "\u5176\u4ed6" : goodsType);
                j.put("create_request", createRequest == null ? "" : createRequest);
                j.put("image_count", photoUris.size());
                getSharedPreferences(DRAFT_PREFS, MODE_PRIVATE)
                        .edit().putString(DRAFT_KEY, j.toString()).apply();
            } catch (Exception ignored) { }
        }
        // The map view is paused before the activity's own super call, the same order onStop uses.
        if (mapView != null) mapView.onPause();
        super.onPause();
    }

    /**
     * Clamps the step into 0..2 and shows only that panel. A panel that becomes visible slides in
     * from 12% of its width, from the right going forward and from the left going back, unless
     * reduced motion is requested. The back button appears after step one. The publish bar, the
     * summary and the publish label appear only on the last step, where the step counter hides.
     */
    public final void showStep(int step, boolean forward) {
        currentStepIndex = Math.max(0, Math.min(2, step));
        View[] panels = {stepOnePanel, stepTwoPanel, stepThreePanel};
        for (int i = 0; i < 3; i++) {
            View panel = panels[i];
            if (panel == null) {
                continue;
            }
            if (i == currentStepIndex) {
                if (panel.getVisibility() != View.VISIBLE) {
                    panel.setVisibility(View.VISIBLE);
                    if (!AnimUtil.reduceMotion(this)) {
                        float offset = panel.getWidth() * 0.12F;
                        panel.setTranslationX(offset * (forward ? 1 : -1));
                        panel.setAlpha(0.0F);
                        panel.animate().translationX(0.0F).alpha(1.0F).setDuration(240L)
                                .setInterpolator(AnimUtil.interpolator).start();
                    }
                }
            } else {
                panel.setVisibility(View.GONE);
            }
        }
        int current = currentStepIndex;
        boolean lastStep = current == 2;
        View back = backButton;
        if (back != null) {
            back.setVisibility(current > 0 ? View.VISIBLE : View.GONE);
        }
        View bar = publishBar;
        if (bar != null) {
            bar.setVisibility(lastStep ? View.VISIBLE : View.GONE);
        }
        if (stepIndicator != null) {
            stepIndicator.setVisibility(!lastStep ? View.VISIBLE : View.GONE);
            // The counter text shows the step number counted from one.
            stepIndicator.setText("\u7b2c " + (currentStepIndex + 1) + " \u6b65\uff0c\u5171 3 \u6b65");
        }
        if (submitButton != null) {
            submitButton.setText(lastStep ? "\u53d1\u5e03\u9700\u6c42" : "\u4e0b\u4e00\u6b65");
        }
        if (lastStep) {
            refreshSummary();
        }
        if (scrollView != null) {
            // Each step starts scrolled to the top; the tabs and submit state are then recomputed
            // for the new step.
            scrollView.smoothScrollTo(0, 0);
        }
        refreshStepIndicator();
        refreshSubmitButton();
    }

    /**
     * Shows a short Snackbar (duration -1 is LENGTH_SHORT) anchored to the submit button. It is
     * restyled with its own background, 16 dp side and bottom margins, and up to three lines of
     * text.
     */
    public final void showTip(String message) {
        Snackbar notice = Snackbar.make(submitButton, message, -1);
        View layout = notice.getView();
        layout.setBackgroundTintList(null);
        layout.setBackgroundResource(2131165523);
        layout.setElevation(12.0F);
        layout.setPadding(dpToPx(16), dpToPx(12), dpToPx(16), dpToPx(12));
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            params.setMargins(dpToPx(16), 0, dpToPx(16), dpToPx(16));
            layout.setLayoutParams(params);
        }
        TextView text = (TextView) layout.findViewById(2131231729);
        if (text != null) {
            text.setTextColor(-15065815);
            text.setMaxLines(3);
        }
        notice.show();
    }

    /**
     * Returns the first problem message for a step, or null when the step passes. Step 0 checks
     * the sub-service, a required subtype and, in purchase mode, goods text of at least two
     * characters and a budget above 0 and up to 2000. Any other step runs the schedule, address,
     * contact, weight and area checks, so step 2 reuses step 1's rules.
     */
    public final String validateStep(int step) {
        if (step == 0) {
            if (subCategoryId == 0) return "请选择服务类型";
            if (needsSubtype()) {
                if (subtypeValue == null || subtypeValue.trim().isEmpty()) return "请选择具体项目";
            }
            if (isPurchaseMode()) {
                if (goodsDescEdit.getText().toString().trim().length() < 2) return "请写明要买什么（商品名称和数量）";
                double budget = getBudgetValue();
                if (!(budget > 0.0) || budget > 2000.0) return "请填写 1~2000 元的商品预算";
            }
            return null;
        }
        if (!immediateService) {
            if (startHour < 0) return "请选择预约上门时间";
            // Times are compared in minutes since midnight. An unset end stays negative: with a
            // start of 9:30 (570) and an end of -1:-1, endMin is -61, so the end-time message is
            // returned.
            int startMin = startHour * 60 + startMinute;
            int endMin = endHour * 60 + endMinute;
            if (endMin <= startMin) return "服务结束时间必须晚于开始时间";
        }
        boolean dual = needsDualAddress();
        String pickup = pickupAddressEdit.getText().toString().trim();
        // Addresses need at least five trimmed characters and contacts need any text. Phones must
        // match the regex: exactly eleven digits starting with 1.
        if (pickup.length() < 5) return dual ? "请填写完整的取件地址（至少5个字）" : "请填写完整的服务地址（至少5个字）";
        if (dual) {
            String dropoff = dropoffAddressEdit.getText().toString().trim();
            if (dropoff.length() < 5) return "请填写完整的送达地址（至少5个字）";
        }
        if (fromContactEdit.getText().toString().trim().isEmpty()) return dual ? "请填写取件联系人" : "请填写服务联系人";
        if (!fromPhoneEdit.getText().toString().trim().matches("1\\d{10}")) return dual ? "请填写正确的取件联系电话" : "请填写正确的服务联系电话";
        if (dual) {
            if (toContactEdit.getText().toString().trim().isEmpty()) return "请填写送达联系人";
            if (!toPhoneEdit.getText().toString().trim().matches("1\\d{10}")) return "请填写正确的送达联系电话";
        }
        // getWeightKg already maps invalid or out-of-range input to 0, so this one check covers
        // blank, invalid and out-of-range weights.
        if (needsWeight() && getWeightKg() <= 0) return "请填写正确的物品重量（0.1~200 公斤）";
        if (needsHouseArea() && houseArea.isEmpty()) return "请选择房屋面积";
        return null;
    }

    /**
     * Selects a sub-service only when both ids exist in the category list; unknown ids change
     * nothing. Switching to a different pair clears the subtype and description and resets the
     * character counter. advance also marks the form dirty, which intent preselection avoids by
     * passing false.
     */
    public final void selectCategory(int major, int sub, boolean advance) {
        for (Category category : categories) {
            if (category.id != major) {
                continue;
            }
            for (Category.Sub item : category.children) {
                if (item.id != sub) {
                    continue;
                }
                if (majorCategoryId != major || subCategoryId != sub) {
                    subtypeValue = "";
                    if (descriptionEdit != null) descriptionEdit.setText("");
                    if (charCountText != null) charCountText.setText("0/300");
                }
                majorCategoryId = major;
                subCategoryId = sub;
                categoryText.setText(category.name + " · " + item.name);
                categoryText.setTextColor(-15065815);
                categoryText.setCompoundDrawables(null, null, null, null);
                onCategoryChosen(item.name);
                if (advance) markDirty();
                return;
            }
        }
    }

    /** 当前选中的二级服务项是否带细项，且细项为必填 */
    public final boolean needsSubtype() {
        Category.Sub sub = findSelectedSub();
        return sub != null && sub.subtypes != null && !sub.subtypes.isEmpty() && sub.subtypeIsRequired();
    }

    /**
     * Shows or hides the category-dependent rows through setVisible. When the system-priced row
     * shows, the tip panel is collapsed and its text refreshed. Leaving a house-area service
     * clears the chosen area. The material section appears only for user-priced services whose
     * policy allows a choice; its texts come from the policy label and hint, with fixed fallbacks.
     * A worker-purchase choice is reset when the section hides.
     */
    public final void refreshFieldVisibility() {
        setVisible(findViewById(2131231649), needsWeight());
        setVisible(findViewById(2131231585), isSystemPriced());
        if (isSystemPriced()) {
            tipExpanded = false;
            refreshTipRow();
            refreshTipText();
        }
        boolean needArea = needsHouseArea();
        setVisible(findViewById(2131231592), needArea);
        if (!needArea && houseAreaText != null) {
            houseArea = "";
            houseAreaText.setText("");
        }
        Category.Sub cs = findSelectedSub();
        Category.MaterialPolicy mat = cs == null ? null : cs.materialPolicy;
        boolean showMaterialOptions = !systemPriced && mat != null && mat.allowsMaterialChoice;
        if (showMaterialOptions) {
            TextView t = (TextView) findViewById(2131232043);
            TextView selfTitle = (TextView) findViewById(2131232083);
            TextView selfDesc = (TextView) findViewById(2131232084);
            TextView purchaseTitle = (TextView) findViewById(2131232085);
            TextView purchaseDesc = (TextView) findViewById(2131232086);
            TextView hint = (TextView) findViewById(2131232042);
            String label = mat.label == null ? "" : mat.label.trim();
            t.setText(label.isEmpty() ? "更换件提供" : label);
            selfTitle.setText("我自己准备");
            selfDesc.setText("实体件由你自备，师傅只提供人工、工具和已含辅材");
            purchaseTitle.setText("请师傅代购");
            purchaseDesc.setText("仅实际使用或更换的实体件另行确认，协商后在线支付");
            hint.setText(mat.hint != null && !mat.hint.isEmpty()
                    ? mat.hint
                    : "实体件可由你自备或请师傅代购，仅实际使用或更换的实体件确认后另行支付。");
        }
        setVisible(findViewById(2131231358), showMaterialOptions);
        if (!showMaterialOptions && materialByWorker) {
            materialByWorker = false;
            refreshMaterialOptions();
        }
    }

    /**
     * Shows the drop-off field and the dual rows only for dual-address services, and the goods
     * section only in purchase mode; it always resets to the fixed-price section. The pickup hint
     * and address title change with the mode. The city label is rewritten and recoloured on every
     * call, replacing any earlier message there.
     */
    public final void refreshAddressFields() {
        boolean dual = needsDualAddress();
        dropoffAddressEdit.setVisibility(dual ? View.VISIBLE : View.GONE);
        View dualAddr = findViewById(2131231643);
        if (dualAddr != null) dualAddr.setVisibility(dual ? View.VISIBLE : View.GONE);
        View purchaseGoods = findViewById(2131231251);
        if (purchaseGoods != null) purchaseGoods.setVisibility(isPurchaseMode() ? View.VISIBLE : View.GONE);
        fixedPriceSection.setVisibility(View.VISIBLE);
        biddingPriceSection.setVisibility(View.GONE);
        dualAddressRow.setVisibility(dual ? View.VISIBLE : View.GONE);
        dualContactRow.setVisibility(dual ? View.VISIBLE : View.GONE);
        String city = Prefs.get().getCity();
        if (city == null || city.isEmpty()) city = "淮安";
        if (dual) {
            pickupAddressEdit.setHint("取件地址（小区/楼栋/门牌或附近地标）");
            dropoffAddressEdit.setHint("送达地址（送到哪，小区/楼栋/门牌或地标）");
        } else if (isPurchaseMode()) {
            pickupAddressEdit.setHint("收货地址（送到哪，小区/楼栋/门牌或地标）");
        } else {
            pickupAddressEdit.setHint("服务地址（上门地点，小区/楼栋/门牌或地标）");
        }
        TextView addrTitle = (TextView) findViewById(2131232034);
        if (addrTitle != null) addrTitle.setText(isPurchaseMode() && !dual ? "收货地址" : "服务地点");
        cityText.setText("定位城市：".concat(city));
        cityText.setTextColor(-4143916);
    }

    /** 选择时长后按开始时间推算结束时间，最晚 23:30 */
    public final void setDuration(int minutes) {
        durationMinutes = minutes;
        int hour = startHour;
        if (hour >= 0) {
            // Ends are capped at 1410 minutes, which is 23:30. Example: a 22:30 start is 1350,
            // plus 120 gives 1470, so the end becomes 1410 and durationMinutes shrinks to 60. With
            // no start, only the duration is stored.
            int end = hour * 60 + startMinute + minutes;
            if (end > 1410) {
                showTip("\u670d\u52a1\u7ed3\u675f\u65f6\u95f4\u6700\u665a\u4e3a 23:30");
                end = 1410;
                durationMinutes = end - (hour * 60 + startMinute);
            }
            endHour = end / 60;
            endMinute = end % 60;
        }
        refreshDurationChips();
        refreshTimeText();
    }

    /**
     * Picks the description hint in order of preference: the example for the chosen subtype, then
     * the neutral example, then the general example, then a fixed prompt. Blank candidates fall
     * through to the next.
     */
    public final void refreshSubtypeHint() {
        if (descriptionEdit == null) return;
        Category.Sub cs = findSelectedSub();
        String hint = "";
        if (cs != null) {
            if (cs.subtypeExamples != null && subtypeValue != null && !subtypeValue.trim().isEmpty()) {
                String example = cs.subtypeExamples.get(subtypeValue);
                if (example != null) hint = example.trim();
            }
            if (hint.isEmpty() && cs.neutralSubtypeExample != null) hint = cs.neutralSubtypeExample.trim();
            if (hint.isEmpty() && cs.example != null) hint = cs.example.trim();
        }
        descriptionEdit.setHint(hint.isEmpty() ? "请补充具体需求、数量或希望达到的效果" : hint);
    }

    /**
     * Shows the tip panel and turns the arrow by 90 degrees when expanded; either view may be
     * missing.
     */
    public final void refreshTipRow() {
        View panel = tipPanel;
        if (panel != null) {
            panel.setVisibility(tipExpanded ? View.VISIBLE : View.GONE);
        }
        View arrow = tipArrow;
        if (arrow != null) {
            arrow.setRotation(tipExpanded ? 90.0F : 0.0F);
        }
    }

    /**
     * Sets the pay line by mode. System pricing shows the quote, or a placeholder until it is
     * positive; bidding shows a fixed label; fixed pricing shows the reward exactly as typed,
     * neither parsed nor formatted. It always ends by re-evaluating the submit button.
     */
    public final void refreshPayAmount() {
        if (systemPriced) {
            payTitleText.setText("\u9884\u8ba1\u652f\u4ed8");
            if (quoteAmount > 0.0) {
                payValueText.setText("\u00a5" + formatAmount(quoteAmount));
                payValueText.setTextColor(-706980);
            } else {
                payValueText.setText("\u00a5 --");
                payValueText.setTextColor(-4143916);
            }
        } else if ("bidding".equals(pricingMode)) {
            payTitleText.setText("\u9009\u6807\u540e\u652f\u4ed8");
            payValueText.setText("\u5e08\u5085\u62a5\u4ef7");
            payValueText.setTextColor(-16726886);
        } else {
            payTitleText.setText("\u9884\u8ba1\u652f\u4ed8");
            String reward = TextHelper.read(rewardEdit);
            if (!reward.isEmpty()) {
                payValueText.setText("\u00a5".concat(reward));
                payValueText.setTextColor(-706980);
            } else {
                payValueText.setText("\u00a5 --");
                payValueText.setTextColor(-4143916);
            }
        }
        refreshSubmitButton();
    }

    /**
     * Switches to scheduled mode and opens a bottom sheet with hour and minute wheels. Today's
     * earliest slot is the next half hour: 14:30 at 14:10, and 15:00 at 14:40. After 23:30 the
     * date moves to tomorrow with a tip, and the earliest slot becomes 00:00. Other days start at
     * 00:00.
     */
    public final void showTimePicker() {
        immediateService = false;
        Calendar now = Calendar.getInstance();
        boolean today = isSameDay(appointmentDate, now);
        int hour = startHour;
        if (hour < 0) {
            hour = -1;
        }
        int minute = startMinute;
        if (minute < 0) {
            minute = 0;
        }
        int firstHour;
        int firstMinute;
        if (today) {
            firstHour = now.get(Calendar.HOUR_OF_DAY);
            int nowMinute = now.get(Calendar.MINUTE);
            if (nowMinute >= 30) {
                firstHour++;
            }
            firstMinute = nowMinute >= 30 ? 0 : 30;
            if (firstHour >= 24) {
                appointmentDate.add(Calendar.DAY_OF_MONTH, 1);
                showTip("\u4eca\u5929\u5df2\u65e0\u53ef\u9009\u65f6\u95f4\uff0c\u5df2\u81ea\u52a8\u9009\u660e\u5929");
                firstHour = 0;
                firstMinute = 0;
            }
        } else {
            firstHour = 0;
            firstMinute = 0;
        }
        // An unset start, or one already past today's earliest slot, snaps to that earliest slot.
        if (hour < 0 || today && (hour < firstHour || hour == firstHour && minute < firstMinute)) {
            hour = firstHour;
            minute = firstMinute;
        }
        PublishResultCallback callback = new PublishResultCallback(1, this);
        WeakReference activityRef = DialogUtils.activityRef;
        SheetDialog dialog = new SheetDialog(this);
        View view = LayoutInflater.from(this).inflate(2131427571, null);
        DialogUtils.setTitle((TextView) view.findViewById(2131232175), "\u9009\u62e9\u4e0a\u95e8\u65f6\u95f4");
        // The hour wheel lists only the hours from firstHour to 23, for example 9 entries starting
        // at 15; hourIndex is clamped into that range.
        int hourCount = 24 - firstHour;
        int[] hours = new int[hourCount];
        for (int i = 0; i < hourCount; i++) {
            hours[i] = firstHour + i;
        }
        int[] minuteValues = {0, 30};
        String[] minuteLabels = {"00", "30"};
        // Selections live in one-element arrays shared with the adapters and listeners, so each of
        // them can update the current index in place.
        int[] hourIndex = {Math.max(0, Math.min(23 - firstHour, hour - firstHour))};
        int[] minuteIndex = {minute == 30 ? 1 : 0};
        Runnable[] refreshMinutes = new Runnable[1];
        RecyclerView hourList = (RecyclerView) view.findViewById(2131231660);
        LinearLayoutManager hourManager = new LinearLayoutManager(this);
        hourList.setLayoutManager(hourManager);
        LinearSnapHelper hourSnap = new LinearSnapHelper();
        hourSnap.attachToRecyclerView(hourList);
        NumberWheelAdapter hourAdapter = new NumberWheelAdapter(this, hours, hourIndex, hourList, refreshMinutes);
        hourList.setAdapter(hourAdapter);
        hourList.addOnScrollListener(new NumberScrollListener(hourSnap, hourManager, hourIndex, hourAdapter, refreshMinutes));
        RecyclerView minuteList = (RecyclerView) view.findViewById(2131231662);
        LinearLayoutManager minuteManager = new LinearLayoutManager(this);
        minuteList.setLayoutManager(minuteManager);
        LinearSnapHelper minuteSnap = new LinearSnapHelper();
        minuteSnap.attachToRecyclerView(minuteList);
        OptionAdapter minuteAdapter = new OptionAdapter(this, minuteLabels, hourIndex, firstMinute, minuteIndex,
                minuteList, minuteValues);
        minuteList.setAdapter(minuteAdapter);
        minuteList.addOnScrollListener(new OptionScrollListener(minuteSnap, minuteManager, minuteIndex, hourIndex, firstMinute,
                minuteAdapter, minuteList));
        // refreshMinutes is filled only after the hour adapter and scroll listener were created
        // with the same array. That way they reach the minute check once it exists.
        refreshMinutes[0] = new ScrollCheckRunnable(hourIndex, firstMinute, minuteIndex, minuteAdapter, minuteList);
        ScrollToPositionRunnable hourCenter = new ScrollToPositionRunnable(hourManager, hourIndex, hourList, this, 0);
        ScrollToPositionRunnable minuteCenter = new ScrollToPositionRunnable(minuteManager, minuteIndex, minuteList, this, 1);
        // Centring runs after layout through post, and again when the sheet is shown.
        hourList.post(new PostRunnable(hourList, hourCenter, 0));
        minuteList.post(new PostRunnable(minuteList, minuteCenter, 1));
        ((TextView) view.findViewById(2131230930))
                .setOnClickListener(new PositionPickerListener(hourSnap, hourManager, hourList, hourIndex,
                        minuteSnap, minuteManager, minuteList, minuteIndex, firstMinute, dialog, callback,
                        hours, minuteValues));
        dialog.setContentView(view);
        dialog.setOnShowListener(new BottomSheetShowListener(hourCenter, minuteCenter));
        dialog.show();
    }

    /**
     * Derives systemPriced from the selected sub-service (false with none) and rearranges the
     * pricing area. System pricing hides the manual pricing, material and fee views, forces fixed
     * mode, resets the quote and schedules a new one. Otherwise the quote is zeroed, its panel
     * hidden, and the current pricingMode reapplied; this works because systemPriced is already
     * false at that point.
     */
    public final void applyPricingSwitch() {
        Category.Sub sub = subCategoryId > 0 ? findSelectedSub() : null;
        boolean priced = sub != null && sub.systemPriced;
        systemPriced = priced;
        pricingModeLabel.setText(priced ? "\u7cfb\u7edf\u5b9a\u4ef7" : "\u5b9a\u4ef7\u65b9\u5f0f");
        pricingSwitchRow.setVisibility(View.GONE);
        boolean showSwitch = !priced && subCategoryId > 0;
        View hint = pricingHintText;
        if (hint != null) {
            hint.setVisibility(showSwitch ? View.VISIBLE : View.GONE);
        }
        View switchButton = pricingSwitchButton;
        if (switchButton != null) {
            switchButton.setVisibility(showSwitch ? View.VISIBLE : View.GONE);
        }
        systemPriceSection.setVisibility(priced ? View.VISIBLE : View.GONE);
        View materialGroup = findViewById(2131231358);
        if (materialGroup != null && priced) {
            materialGroup.setVisibility(View.GONE);
        }
        if (priced) {
            pricingSection.setVisibility(View.GONE);
            alternatePricingText.setVisibility(View.GONE);
            feeEstimateText.setVisibility(View.GONE);
            pricingMode = "fixed";
            resetQuote();
            scheduleQuote();
        } else {
            quoteAmount = 0.0;
            distanceKm = 0.0;
            quotePanel.setVisibility(View.GONE);
            routeInfoText.setVisibility(View.GONE);
            setPricingMode(pricingMode);
        }
        refreshPayAmount();
    }

    /**
     * Removes only the draft key; apply commits the change asynchronously.
     */
    public final void clearDraft() {
        getSharedPreferences(DRAFT_PREFS, MODE_PRIVATE).edit().remove(DRAFT_KEY).apply();
    }

    /**
     * Decides whether the current step can proceed, styles the button to match and stores the
     * result in canSubmit. Steps 0 and 1 defer to validateStep. The last step needs agreement, a
     * sub-service, any required subtype, valid purchase details, a pickup address and valid
     * contacts. On top of that it needs a positive quote, or a positive parsable reward in fixed
     * mode; bidding mode needs nothing more.
     */
    public final void refreshSubmitButton() {
        if (submitButton != null && descriptionEdit != null && pickupAddressEdit != null) {
            int step = currentStepIndex;
            boolean ready = false;
            check:
            {
                if (step < 2) {
                    if (validateStep(step) == null) {
                        ready = true;
                    }
                } else if (agreed && subCategoryId > 0) {
                    if (needsSubtype()) {
                        String subtype = subtypeValue;
                        if (subtype == null || subtype.trim().isEmpty()) {
                            // Breaking out of the labelled block leaves ready false.
                            break check;
                        }
                    }
                    if (isPurchaseMode()) {
                        if (goodsDescEdit.getText().toString().trim().length() < 2) {
                            break check;
                        }
                        double budget = getBudgetValue();
                        if (!(budget > 0.0) || budget > 2000.0) {
                            break check;
                        }
                    }
                    // At this step the pickup address only has to be non-empty, and the drop-off
                    // address text itself is not checked. Drop-off contact and phone are checked
                    // only for dual-address services.
                    if (!pickupAddressEdit.getText().toString().trim().isEmpty()
                            && !fromContactEdit.getText().toString().trim().isEmpty()
                            && fromPhoneEdit.getText().toString().trim().matches("1\\d{10}")
                            && (!needsDualAddress() || !toContactEdit.getText().toString().trim().isEmpty()
                            && toPhoneEdit.getText().toString().trim().matches("1\\d{10}"))) {
                        if (systemPriced) {
                            if (quoteAmount > 0.0) {
                                ready = true;
                            }
                        } else if ("fixed".equals(pricingMode)) {
                            try {
                                if (Double.parseDouble(rewardEdit.getText().toString().trim()) > 0.0) {
                                    ready = true;
                                }
                            } catch (Exception ignored) {
                            }
                        } else {
                            ready = true;
                        }
                    }
                }
            }
            // Alpha stays at 1; readiness shows only through the background resource and the text
            // colour.
            submitButton.setAlpha(1.0F);
            submitButton.setBackgroundResource(ready ? 2131165344 : 2131165343);
            submitButton.setTextColor(ready ? -1 : -6643540);
            canSubmit = ready;
        }
    }

    /**
     * Linear search over the category list. Returns null when either id is unmatched, which
     * includes subCategoryId 0 unless some sub-service uses that id.
     */
    public final Category.Sub findSelectedSub() {
        for (Category category : categories) {
            if (category.id != majorCategoryId) {
                continue;
            }
            for (Category.Sub sub : category.children) {
                if (sub.id == subCategoryId) {
                    return sub;
                }
            }
        }
        return null;
    }

    /**
     * Today and tomorrow get fixed words; other dates print the month and day with the weekday
     * name. Calendar months start at 0, hence the +1, and DAY_OF_WEEK starts at 1 for Sunday,
     * hence the -1 index.
     */
    public final String dateLabel() {
        Calendar today = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        if (isSameDay(appointmentDate, today)) {
            return "\u4eca\u5929";
        }
        if (isSameDay(appointmentDate, tomorrow)) {
            return "\u660e\u5929";
        }
        return appointmentDate.get(Calendar.MONTH) + 1 + "\u6708" + appointmentDate.get(Calendar.DAY_OF_MONTH) + "\u65e5"
                + WEEKDAY_NAMES[appointmentDate.get(Calendar.DAY_OF_WEEK) - 1];
    }

    @Override
    public final void onDestroy() {
        // Pending debounced tasks are removed before teardown, so they cannot run against the
        // views afterwards.
        if (rewardEdit != null) rewardEdit.removeCallbacks(rewardTask);
        if (pickupAddressEdit != null) pickupAddressEdit.removeCallbacks(quoteTask);
        if (mapView != null) mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Map lifecycle calls follow the activity's own: start and resume after super, pause and
        // stop before super.
        if (mapView != null) mapView.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Uses the same d_ keys that the restore in onCreate reads, so a recreated activity
        // restores through that same path. Unlike the JSON draft, this bundle stores createRequest
        // as is, including null.
        super.onSaveInstanceState(outState);
        outState.putString("d_from_contact", fromContactEdit.getText().toString());
        outState.putString("d_from_phone", fromPhoneEdit.getText().toString());
        outState.putString("d_to_contact", toContactEdit.getText().toString());
        outState.putString("d_to_phone", toPhoneEdit.getText().toString());
        outState.putString("d_goods_desc", goodsDescEdit.getText().toString());
        outState.putString("d_goods_budget", budgetEdit.getText().toString());
        outState.putString("d_desc", descriptionEdit.getText().toString());
        outState.putString("d_location", pickupAddressEdit.getText().toString());
        outState.putString("d_location2", dropoffAddressEdit.getText().toString());
        outState.putString("d_reward", rewardEdit.getText().toString());
        outState.putInt("d_cat1", majorCategoryId);
        outState.putInt("d_cat2", subCategoryId);
        outState.putString("d_service_subtype", subtypeValue);
        if (appointmentDate != null) outState.putLong("d_date", appointmentDate.getTimeInMillis());
        outState.putBoolean("d_immediate", immediateService);
        outState.putInt("d_startH", startHour);
        outState.putInt("d_startM", startMinute);
        outState.putInt("d_endH", endHour);
        outState.putInt("d_endM", endMinute);
        outState.putInt("d_dur", durationMinutes);
        outState.putBoolean("d_agreed", agreed);
        outState.putString("d_pricing", pricingMode);
        outState.putBoolean("d_material_worker", materialByWorker);
        outState.putString("d_house_area", houseArea);
        outState.putString("d_goods_type", goodsType);
        outState.putString("d_create_request", createRequest);
        // 图片 Uri 进程被杀后常失效，恢复后如实告知用户重新选择
        outState.putInt("d_image_count", photoUris.size());
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (mapView != null) mapView.onStart();
    }

    @Override
    public final void onStop() {
        if (mapView != null) mapView.onStop();
        super.onStop();
    }
}
