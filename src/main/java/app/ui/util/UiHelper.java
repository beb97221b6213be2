/*
 * Builds the shop screens' views and dialogs in code, and holds small helpers for colors, lenient
 * JSON reads, number formatting, coordinate conversion and dp-to-pixel sizing. Most builders
 * return a detached view that the caller adds to its own layout. The dialog helpers all go through
 * showDialog, which wraps a LinearLayout content view in a bottom sheet with a title bar and an
 * optional button bar. The top banners share one static field, bannerRef, so showBanner,
 * clearBanner and dismissBanner track at most one banner at a time. showTipsBar instead finds and
 * replaces its previous view by tag. The voice settings rows come as a pair: addVoiceSettingItems
 * appends them and returns the first index, which toggleVoiceAnnouncer later receives as
 * baseIndex.
 */
package app.ui.util;

import app.color.ColorMath;

import app.ui.action.InsetListener;
import app.ui.action.ViewAction;
import app.ui.action.ViewHelper;
import app.ui.action.ViewInsets;
import app.ui.action.ViewTags;

import app.ui.publish.MultiActionCallback;

import app.shop.callbacks.ConfirmListener;
import app.shop.callbacks.InputListener;
import app.shop.callbacks.TabClickListener;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zennerix.app.R;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.data.VoiceAnnouncer;
import com.zennerix.app.ui.shop.ShopGroupBuyActivity;
import com.zennerix.app.ui.shop.ShopHomeActivity;
import com.zennerix.app.ui.shop.ShopMineActivity;
import com.zennerix.app.ui.shop.ShopOrdersActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.WeakHashMap;

import app.click.ActionTask;
import app.click.DialogDismissListener;

import app.support.AnimUtil;
import app.support.BannerClickListener;
import app.support.BottomInsetsListener;
import app.support.ChoiceListener;
import app.support.DialogUtils;
import app.support.EmojiUtils;
import app.support.ListItem;
import app.support.NoOpClickListener;
import app.support.RemoveViewTask;

import app.ui.dispatch.BaseActivity;
import app.ui.dispatch.TextStyler;
import app.ui.dispatch2.DispatchClickListener;
import app.ui.dispatch3.ErrorReporter;

import app.grab.ConfirmClickListener;

import app.drawable.AnimatorEndListener;

import app.theme.ThemeAttrs;

import app.callback.ActionClickListener;

import app.res.ColorResolver;
import app.res.DrawableResolver;

/**
 * UI 辅助方法集合
 */
public abstract class UiHelper {

    /**
     * Weak reference to the banner that showBanner last attached, so this static field does not
     * keep the view or its Activity alive. dismissBanner compares against it, so only the tracked
     * banner is dismissed, and sets it to null before animating the banner out.
     */
    public static WeakReference<View> bannerRef;

    /**
     * Attribute ids for the root element of a vector drawable. In a TypedArray obtained with this
     * array, each value's index is its position here, so reordering the array changes which index
     * reads which attribute.
     */
    public static final int[] vectorAttrs = new int[]{ android.R.attr.name, android.R.attr.tint, android.R.attr.height, android.R.attr.width, android.R.attr.alpha, android.R.attr.autoMirrored, android.R.attr.tintMode, android.R.attr.viewportWidth, android.R.attr.viewportHeight };
    /**
     * Same scheme for a group element: index 0 is the name, followed by pivot, scale, rotation and
     * translation values in the order listed.
     */
    public static final int[] groupAttrs = new int[]{ android.R.attr.name, android.R.attr.pivotX, android.R.attr.pivotY, android.R.attr.scaleX, android.R.attr.scaleY, android.R.attr.rotation, android.R.attr.translateX, android.R.attr.translateY };
    /**
     * Attribute ids read from a path element; the fill settings, stroke settings and trim values
     * each sit at the index of their position in this array.
     */
    public static final int[] pathAttrs = new int[]{ android.R.attr.name, android.R.attr.fillColor, android.R.attr.pathData, android.R.attr.strokeColor, android.R.attr.strokeWidth, android.R.attr.trimPathStart, android.R.attr.trimPathEnd, android.R.attr.trimPathOffset, android.R.attr.strokeLineCap, android.R.attr.strokeLineJoin, android.R.attr.strokeMiterLimit, android.R.attr.strokeAlpha, android.R.attr.fillAlpha, android.R.attr.fillType };
    /**
     * Attribute ids for a clip-path element, indexed by position like the arrays above.
     */
    public static final int[] clipPathAttrs = new int[]{ android.R.attr.name, android.R.attr.pathData, android.R.attr.fillType };
    public static final int[] drawableAttrs = new int[]{ android.R.attr.drawable };
    /**
     * Attribute ids for an animated-vector target, with the target name at index 0 and its
     * animation at index 1.
     */
    public static final int[] animatedVectorAttrs = new int[]{ android.R.attr.name, android.R.attr.animation };

    /**
     * Returns a color from a theme attribute, looked up in the view's own context, with the view's
     * canonical class name passed to ThemeAttrs alongside the attribute.
     */
    public static int resolveColor(View view, int attr) {
        Context context = view.getContext();
        TypedValue typedValue = ThemeAttrs.resolveAttribute(view.getContext(), attr, view.getClass().getCanonicalName());
        int resourceId = typedValue.resourceId;
        // A nonzero resourceId means the attribute references a resource, so the color is loaded
        // from that resource. A zero id means the value is inline and typedValue.data already
        // holds the color int.
        return resourceId != 0 ? ColorResolver.resolve(context, resourceId) : typedValue.data;
    }

    /**
     * A ColorDrawable gives a list with its single color for every state. A ColorStateListDrawable
     * gives its own list, but only from API 29, where that class exists. Any other drawable,
     * including null, gives null.
     */
    public static ColorStateList toColorStateList(Drawable drawable) {
        if (drawable instanceof ColorDrawable) return ColorStateList.valueOf(((ColorDrawable) drawable).getColor());
        else if (Build.VERSION.SDK_INT >= 29 && drawable instanceof ColorStateListDrawable) return ((ColorStateListDrawable) drawable).getColorStateList();
        else
            return null;
    }

    /**
     * Handles a click on one of the two voice rows that addVoiceSettingItems appended, where
     * baseIndex is the index it returned. which == baseIndex flips voice on or off, which ==
     * baseIndex + 1 opens the persona picker, and any other index returns false so the caller
     * handles the click. Example: with 3 rows in the list before the voice rows, row 3 toggles,
     * row 4 opens the picker and row 5 returns false.
     */
    public static boolean toggleVoiceAnnouncer(Context context, int which, int baseIndex) {
        Prefs prefs = Prefs.get();
        if (which == baseIndex) {
            // The setting is read back after flipping, so the confirmation is spoken only when
            // voice has just been turned on; turning it off is silent.
            prefs.setVoiceOn(!prefs.isVoiceOn());
            if (prefs.isVoiceOn()) {
                VoiceAnnouncer.get().init(context);
                VoiceAnnouncer.get().speak("语音播报已开启");
            }
            return true;
        } else if (which == baseIndex + 1) {
            Prefs p = Prefs.get();
            String current = p.voicePersona();
            ArrayList options = new ArrayList();
            // Each option shows a check mark for the stored persona and a full-width space
            // otherwise, which keeps the titles aligned. The codes compared are female, male and
            // girl, so a stored value matching none of them leaves every option unchecked.
            options.add(new ListItem("female".equals(current) ? "✓" : "　", "女声", "清亮亲切，默认音色", 0));
            options.add(new ListItem("male".equals(current) ? "✓" : "　", "男声", "低沉稳重", 0));
            options.add(new ListItem("girl".equals(current) ? "✓" : "　", "小女孩", "软萌可爱，高音调", 0));
            // The announcer is initialised before the picker opens, ahead of any choice made in
            // it. The ChoiceListener receives the same Prefs instance read above.
            VoiceAnnouncer.get().init(context);
            DialogUtils.showChoiceDialog(context, "播报音色", "点选立即试听，之后所有播报都用该音色", options, new ChoiceListener(0, p));
            return true;
        }
        return false;
    }

    /**
     * Builds a square image sized sizeDp on each side, with LinearLayout params so it fits a
     * LinearLayout parent directly. When the resource resolves to null, the view is still returned
     * without an image. Example: 56dp at density 2.75 gives 154 px.
     */
    public static ImageView createIconView(Context context, int drawableRes, int sizeDp) {
        ImageView imageView = new ImageView(context);
        Drawable drawable = DrawableResolver.resolve(imageView.getContext(), drawableRes);
        if (drawable != null) imageView.setImageDrawable(drawable);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int pxSize = dpToPxInt(context, sizeDp);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(pxSize, pxSize));
        return imageView;
    }

    /**
     * Shows showDialog's bottom sheet with one EditText. The field goes to the DialogAction
     * together with the listener, and a null initialValue starts the field empty.
     */
    public static void showInputDialog(Activity activity, String title, String hint, String initialValue, int minLines, InputListener listener) {
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        EditText editText = new EditText(activity);
        editText.setId(R.id.dialog_input_edit);
        editText.setHint(hint);
        editText.setText(initialValue != null ? initialValue : "");
        editText.setTextSize(14f);
        editText.setBackgroundResource(R.drawable.ra_list_surface);
        int pad = dpToPxInt(activity, 12);
        editText.setPadding(pad, pad, pad, pad);
        // A minLines above 1 gives a multi-line box of at least that many lines with its own text
        // gravity. A value of 1 or less, including 0 or a negative number, gives a single-line
        // field.
        if (minLines > 1) {
            editText.setMinLines(minLines);
            editText.setGravity(8388659);
        } else {
            editText.setSingleLine(true);
        }
        // The field spans the sheet's width less 20dp on each side, with 8dp below it before the
        // button bar.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.leftMargin = lp.rightMargin = dpToPxInt(activity, 20);
        lp.bottomMargin = dpToPxInt(activity, 8);
        container.addView(editText, lp);
        // The content is wrapped in a LinearLayout because showDialog only accepts one. Since a
        // listener object is passed, the sheet shows both the cancel and the confirm buttons.
        showDialog(activity, title, container, "确定", new androidx.fragment.app.DialogAction(4, listener, editText), null, true);
    }

    /**
     * Decides lightness from relative luminance Y, computed from the RGB channels after conversion
     * to linear light. Alpha is ignored, and the exact value 0 returns false at once.
     */
    public static boolean isLightColor(int color) {
        if (color == 0) return false;
        // The three-element array is a per-thread buffer held by ColorMath and is created on first
        // use, so calls on different threads do not overwrite each other's values.
        ThreadLocal<double[]> local = ColorMath.xyzBuffer;
        double[] tmp = (double[]) local.get();
        if (tmp == null) {
            tmp = new double[3];
            local.set(tmp);
        }
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        if (tmp.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of 3.");
        }
        // Each channel goes from sRGB to linear: values below 0.04045 are divided by 12.92, and
        // higher ones go through the 2.4 power curve. Example: 128 becomes 0.502, then ((0.502 +
        // 0.055) / 1.055)^2.4 ≈ 0.216.
        double rL = (double) r / 255.0;
        if (rL < 0.04045) rL = rL / 12.92;
        else
            rL = Math.pow((rL + 0.055) / 1.055, 2.4);
        double gL = (double) g / 255.0;
        if (gL < 0.04045) gL = gL / 12.92;
        else
            gL = Math.pow((gL + 0.055) / 1.055, 2.4);
        double bL = (double) b / 255.0;
        if (bL < 0.04045) bL = bL / 12.92;
        else
            bL = Math.pow((bL + 0.055) / 1.055, 2.4);
        // The three weighted sums give X, Y and Z on a 0 to 100 scale; only Y decides the result.
        tmp[0] = (0.1805 * bL + (0.3576 * gL + 0.4124 * rL)) * 100.0;
        tmp[1] = (0.0722 * bL + (0.7152 * gL + 0.2126 * rL)) * 100.0;
        tmp[2] = (bL * 0.9505 + (gL * 0.1192 + rL * 0.0193)) * 100.0;
        // Light means Y above half of white. White gives Y = 100 and returns true, while mid grey
        // 128,128,128 gives Y ≈ 21.6 and returns false, so most mid-tones count as dark.
        return tmp[1] / 100.0 > 0.5;
    }

    /**
     * Uses the layout direction the view has resolved; 1 is the platform's right-to-left value, so
     * this is true only for RTL layouts.
     */
    public static boolean isRtl(View view) {
        WeakHashMap map = ViewTags.tags;
        return view.getLayoutDirection() == 1;
    }

    /**
     * Scales the background's own alpha by alpha, rounding the result, then passes that color and
     * the foreground to ColorMath.composite. Example: a background alpha of 255 with alpha 0.5
     * gives 127.5, rounded to 128.
     */
    public static int blendColor(int foreground, float alpha, int background) {
        int alpha2 = Math.round((float) Color.alpha(background) * alpha);
        return ColorMath.composite(ColorMath.withAlpha(background, alpha2), foreground);
    }

    /**
     * Builds a full-width bar with the divider background. Height and top margin are in dp, but
     * rightMarginPx is used as pixels, so callers convert it first, as createCardList does with
     * dpToPx.
     */
    public static View createDivider(Context context, int heightDp, int topMarginDp, int rightMarginPx) {
        View view = new View(context);
        view.setBackgroundResource(R.drawable.ra_divider);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, dpToPx(context, heightDp));
        lp.topMargin = dpToPx(context, topMarginDp);
        lp.rightMargin = rightMarginPx;
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Builds one tappable text row per item inside showDialog's sheet, each with a
     * DispatchClickListener carrying the callback and the item's index. No button bar appears
     * because positiveText is null.
     */
    public static void showActionSheet(BaseActivity activity, String title, String[] items, MultiActionCallback callback) {
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < items.length; i++) {
            TextView textView = createText(activity, items[i], 15.0f, -15065815);
            textView.setGravity(16);
            textView.setPadding(dpToPxInt(activity, 20), dpToPxInt(activity, 14), dpToPxInt(activity, 20), dpToPxInt(activity, 14));
            TypedValue tv = new TypedValue();
            // The theme's selectableItemBackground is resolved and loaded separately for each row,
            // so each row has its own pressed state.
            activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, tv, true);
            textView.setBackground(activity.getResources().getDrawable(tv.resourceId, activity.getTheme()));
            textView.setOnClickListener(new DispatchClickListener(callback, i, 4));
            container.addView(textView);
            // Dividers go only between rows, so n items give n - 1 dividers, each indented 20dp
            // from the start and at least 1 px tall.
            if (i < items.length - 1) {
                View divider = new View(activity);
                divider.setBackgroundColor(604642326);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, Math.max(1, dpToPxInt(activity, 1)));
                lp.leftMargin = dpToPxInt(activity, 20);
                divider.setLayoutParams(lp);
                container.addView(divider);
            }
        }
        // The Dialog object only exists once showDialog returns, so it is set as the view tag
        // afterwards. Dividers are tagged too, since the loop walks every child.
        Dialog dialog = showDialog(activity, title, container, null, null, null, true);
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setTag(dialog);
        }
    }

    /**
     * The close text is the sheet's positive button. Because no listener is passed, showDialog
     * leaves out the cancel button, so this is the only button.
     */
    public static void showInfoDialog(Activity activity, String title, String message) {
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        TextView tv = createText(activity, message, 13.0f, -10788746);
        tv.setLineSpacing(0.0f, 1.4f);
        tv.setPadding(dpToPxInt(activity, 20), 0, dpToPxInt(activity, 20), dpToPxInt(activity, 8));
        container.addView(tv);
        showDialog(activity, title, container, "关闭", null, null, true);
    }

    /**
     * Always two decimals after the ¥ sign and no grouping separators; 12.5 becomes ¥12.50.
     */
    public static String formatCny(double amount) {
        return String.format(Locale.CHINA, "¥%.2f", Double.valueOf(amount));
    }

    public static String formatAmount(double amount) {
        // Rounds to cents first, then formats with comma grouping; 1234.567 becomes 1,234.57.
        // Locale.US fixes the separators whatever the device language.
        return String.format(Locale.US, "%,.2f", Double.valueOf((double) Math.round(amount * 100.0) / 100.0));
    }

    /**
     * Lenient read: a null object, a missing key, a JSON null, or a value whose getAsBoolean
     * throws all give false instead of an exception.
     */
    public static boolean optBoolean(String key, JsonObject json) {
        try {
            return json != null && json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsBoolean() : false;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Same lenient read for numbers: absent, null or unparseable values give 0.0, so a stored 0
     * and a missing field look the same to callers.
     */
    public static double optDouble(String key, JsonObject json) {
        try {
            return json != null && json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsDouble() : 0.0;
        } catch (Exception ignored) {
            return 0.0;
        }
    }

    /**
     * Lenient long read with 0 as the default; the catch also turns a getAsLong failure, such as a
     * non-numeric string, into 0.
     */
    public static long optLong(String key, JsonObject json) {
        try {
            return json != null && json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsLong() : 0L;
        } catch (Exception ignored) {
            return 0L;
        }
    }

    /**
     * Lenient string read with an empty string as the default; a number stored in the field comes
     * back as its text form.
     */
    public static String optString(String key, JsonObject json) {
        try {
            return json != null && json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * True when the point lies outside a fixed longitude/latitude rectangle. The test is a plain
     * box, so points near the borders are classed only by the rectangle. Example: 116.4, 39.9 is
     * inside and gives false.
     */
    public static boolean isOutsideChina(double lng, double lat) {
        return (lng < 72.004 || lng > 137.8347) || (lat < 0.8293 || lat > 55.8271);
    }

    /**
     * Maps an integer tint mode: 3 gives SRC_OVER, 5 gives SRC_IN, 9 gives SRC_ATOP, 14 gives
     * MULTIPLY, 15 gives SCREEN, 16 gives ADD, and any other value returns defaultMode.
     */
    public static PorterDuff.Mode toPorterDuffMode(int tintMode, PorterDuff.Mode defaultMode) {
        if (tintMode != 3) {
            if (tintMode != 5) {
                if (tintMode == 9) return PorterDuff.Mode.SRC_ATOP;
                else {
                    switch (tintMode) {
                        case 14:
                            return PorterDuff.Mode.MULTIPLY;
                        case 15:
                            return PorterDuff.Mode.SCREEN;
                        case 16:
                            return PorterDuff.Mode.ADD;
                        default:
                            return defaultMode;
                    }
                }
            }
            // Only 5 reaches this return: 3 is handled by the outer test, and every value other
            // than 5 returns inside the inner branch.
            return PorterDuff.Mode.SRC_IN;
        }
        return PorterDuff.Mode.SRC_OVER;
    }

    /**
     * Builds a small bold pill whose text uses color and whose background uses the same RGB at a
     * fixed low alpha; null text shows as empty.
     */
    public static TextView createTagView(Context context, int color, String text) {
        TextView tv = new TextView(context);
        TextStyler.apply(tv, text != null ? text : "", 11.0f, color);
        tv.setTypeface(null, 1);
        tv.setIncludeFontPadding(false);
        tv.setPadding(dpToPxInt(context, 8), dpToPxInt(context, 3), dpToPxInt(context, 8), dpToPxInt(context, 3));
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dpToPxInt(context, 20));
        // (int) 30.6f truncates to 30, so the fill has alpha 30 of 255 whatever alpha the given
        // color carries.
        bg.setColor(Color.argb((int) 30.6f, Color.red(color), Color.green(color), Color.blue(color)));
        tv.setBackground(bg);
        return tv;
    }

    /**
     * Makes the set last as long as its longest member by adding a zero-change ValueAnimator at
     * index 0 whose duration is the largest start delay plus duration. Example: animators with
     * delay 100 + duration 200 and delay 0 + duration 250 give a 300 ms filler. The caller's list
     * is modified, and an empty list yields a single 0 ms filler.
     */
    public static void playAnimatorsTogether(AnimatorSet set, ArrayList<Animator> list) {
        int size = list.size();
        long max = 0L;
        for (int i = 0; i < size; i++) {
            Animator anim = (Animator) list.get(i);
            max = Math.max(max, anim.getStartDelay() + anim.getDuration());
        }
        ValueAnimator zero = ValueAnimator.ofInt(0, 0);
        zero.setDuration(max);
        list.add(0, zero);
        set.playTogether(list);
    }

    /**
     * Fades each child in and slides it up from 10dp below. Start times are staggered by 36 ms per
     * index, capped at index 6: child 0 starts at once, child 3 after 108 ms, and child 6 and
     * later after 216 ms.
     */
    public static void animateChildrenIn(LinearLayout layout) {
        if (layout == null) return;
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = layout.getChildAt(i);
            // With reduced motion the final state is set directly, which also clears any alpha or
            // offset left by an earlier run.
            if (AnimUtil.reduceMotion(child.getContext())) {
                child.setAlpha(1.0f);
                child.setTranslationY(0.0f);
            } else {
                child.setAlpha(0.0f);
                child.setTranslationY(dpToPxInt(child.getContext(), 10));
                child.animate().alpha(1.0f).translationY(0.0f).setStartDelay((long) (Math.min(i, 6) * 36)).setDuration(240L).setInterpolator(AnimUtil.interpolator).start();
            }
        }
    }

    /**
     * Horizontal row with its children centred vertically; showDialog builds its title bar and
     * button bar from it.
     */
    public static LinearLayout createRow(Context context) {
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(0);
        ll.setGravity(16);
        return ll;
    }

    /**
     * The label takes all leftover width through its weight of 1, which pushes the optional value
     * to the end; a null or empty value leaves only the label.
     */
    public static LinearLayout createLabeledRow(Context context, String label, String value) {
        LinearLayout row = createRow(context);
        TextView labelTV = createTitle(context, label);
        row.addView(labelTV, new LinearLayout.LayoutParams(0, -2, 1.0f));
        if (value != null && !value.isEmpty()) {
            TextView valueTV = createText(context, value, 12.0f, -16726886);
            valueTV.setTypeface(null, 1);
            // The value gets the same 8dp bottom padding that createTitle gives the label, so both
            // texts keep the same space below.
            valueTV.setPadding(dpToPxInt(context, 8), 0, 0, dpToPxInt(context, 8));
            row.addView(valueTV);
        }
        return row;
    }

    /**
     * Bold 15sp text with 8dp below; createLabeledRow uses it for the label.
     */
    public static TextView createTitle(Context context, String text) {
        TextView tv = createBoldText(context, text, 15.0f);
        tv.setPadding(0, 0, 0, dpToPxInt(context, 8));
        return tv;
    }

    /**
     * Writes the bytes to a CSV file in the app cache's export folder and opens the system share
     * chooser for it. A null activity, null bytes or empty bytes return without doing anything,
     * and any failure along the way is reported through showErrorTip.
     */
    public static void exportCsv(BaseActivity activity, byte[] csvBytes, String fileName, String message, String hint) {
        if (activity == null || csvBytes == null || csvBytes.length == 0) return;
        try {
            File cacheDir = new File(activity.getCacheDir(), "export");
            if (!cacheDir.exists() && !cacheDir.mkdirs()) throw new Exception("无法创建导出目录");
            // The name is fileName plus a timestamp to the minute, so two exports with the same
            // name in the same minute write the same file, and the later one replaces the earlier.
            String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmm", Locale.CHINA).format(new Date());
            File csvFile = new File(cacheDir, fileName + "-" + timeStamp + ".csv");
            // try-with-resources closes the stream before the file is shared, including when the
            // write throws.
            try (FileOutputStream fos = new FileOutputStream(csvFile)) {
                fos.write(csvBytes);
            }
            // The authority is the package name plus .fileprovider. It must match a FileProvider
            // declared by the app, or getUriForFile throws and the export ends in the catch.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", csvFile);
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/csv");
            intent.putExtra("android.intent.extra.STREAM", uri);
            intent.putExtra("android.intent.extra.SUBJECT", message);
            // Flag 1 grants the receiving app read access to the content URI; without it that app
            // could not open the shared file.
            intent.addFlags(1);
            activity.startActivity(Intent.createChooser(intent, hint));
        } catch (Exception e) {
            showErrorTip(activity, "导出失败：" + e.getMessage());
        }
    }

    /**
     * Zero width with weight 1 makes all children added this way share the row's width equally.
     * Each gets an 8dp gap after it, the last one included.
     */
    public static void addWithMargin(LinearLayout parent, LinearLayout child) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2, 1.0f);
        lp.rightMargin = dpToPxInt(parent.getContext(), 8);
        parent.addView(child, lp);
    }

    /**
     * Builds and shows a bottom sheet: a rounded white panel with a handle, a title bar with a
     * close control, the caller's content, then either a button bar or a 14dp spacer. The button
     * bar appears only when positiveText is given, and the cancel button joins it only when
     * confirmListener is not null. The style "danger" swaps the confirm background. The shown
     * Dialog is returned.
     */
    public static Dialog showDialog(Activity activity, String title, LinearLayout contentView, String positiveText, ConfirmListener confirmListener, String style, boolean reloadOnSuccess) {
        Dialog dialog = new Dialog(activity);
        // The title feature must be removed before setContentView, as the platform requires for
        // window features.
        dialog.requestWindowFeature(1);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable rootBg = new GradientDrawable();
        rootBg.setColor(-1);
        float radius = dpToPx(activity, 22);
        // Radii come as x/y pairs per corner, starting at the top-left and going clockwise, so
        // only the two top corners are rounded and the bottom edge sits flush with the screen.
        rootBg.setCornerRadii(new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f});
        root.setBackground(rootBg);

        View handle = new View(activity);
        GradientDrawable handleBg = new GradientDrawable();
        handleBg.setCornerRadius(dpToPxInt(activity, 3));
        handleBg.setColor(-1906961);
        handle.setBackground(handleBg);
        LinearLayout.LayoutParams handleLp = new LinearLayout.LayoutParams(dpToPxInt(activity, 36), dpToPxInt(activity, 4));
        handleLp.topMargin = dpToPxInt(activity, 8);
        handleLp.gravity = 1;
        root.addView(handle, handleLp);

        LinearLayout titleBar = createRow(activity);
        titleBar.setPadding(dpToPxInt(activity, 20), dpToPxInt(activity, 10), dpToPxInt(activity, 12), dpToPxInt(activity, 10));
        TextView titleTV = createBoldText(activity, title != null ? title : "", 16.0f);
        titleBar.addView(titleTV, new LinearLayout.LayoutParams(0, -2, 1.0f));
        TextView closeBtn = createText(activity, "✕", 15.0f, -9011564);
        closeBtn.setPadding(dpToPxInt(activity, 8), dpToPxInt(activity, 2), dpToPxInt(activity, 8), dpToPxInt(activity, 2));
        // The close control and the cancel button both use DialogDismissListener, each with a
        // different second argument.
        closeBtn.setOnClickListener(new DialogDismissListener(dialog, 21));
        titleBar.addView(closeBtn);
        root.addView(titleBar);

        root.addView(contentView);

        if (positiveText != null) {
            LinearLayout bottomBar = createRow(activity);
            bottomBar.setGravity(8388613);
            bottomBar.setPadding(dpToPxInt(activity, 20), dpToPxInt(activity, 10), dpToPxInt(activity, 20), dpToPxInt(activity, 18));

            Button cancelBtn = createButton(activity, "取消", false);
            cancelBtn.setOnClickListener(new DialogDismissListener(dialog, 22));
            if (confirmListener != null) {
                bottomBar.addView(cancelBtn);
            }

            Button confirmBtn = "danger".equals(style) ? createStyledButton(activity, positiveText, R.drawable.ra_btn_danger, -1) : createButton(activity, positiveText, true);
            LinearLayout.LayoutParams confirmLp = new LinearLayout.LayoutParams(-2, -2);
            confirmLp.leftMargin = dpToPxInt(activity, 8);
            // The confirm button receives the dialog, the listener and reloadOnSuccess, and is
            // wired this way even when confirmListener is null.
            confirmBtn.setOnClickListener(new ConfirmClickListener(reloadOnSuccess, dialog, confirmListener));
            bottomBar.addView(confirmBtn, confirmLp);

            root.addView(bottomBar);
        } else {
            View spacer = new View(activity);
            spacer.setLayoutParams(new LinearLayout.LayoutParams(-1, dpToPxInt(activity, 14)));
            root.addView(spacer);
        }

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the panel's rounded corners show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(0));
            // The sheet spans the screen width, wraps its content's height and is anchored to the
            // bottom edge.
            window.setLayout(-1, -2);
            window.setGravity(80);
            // Flag 2 turns on dimming behind the window, and dimAmount 0.45 sets how dark the dim
            // is; the amount has no effect without the flag.
            window.addFlags(2);
            window.setWindowAnimations(R.style.RaSheetEnterExit);
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.45f;
            window.setAttributes(params);
        }
        dialog.show();
        return dialog;
    }

    /**
     * Appends the two voice rows, status then persona, to the given list. It returns the index of
     * the first row, which the click handler passes to toggleVoiceAnnouncer as baseIndex.
     */
    public static int addVoiceSettingItems(ArrayList<ListItem> list) {
        Prefs prefs = Prefs.get();
        boolean isOn = prefs.isVoiceOn();
        int index = list.size();
        list.add(new ListItem(isOn ? "✓" : "　", isOn ? "语音播报：已开启" : "语音播报：已关闭", "新单/接单/取件/完工/结算，全程真人语音", 0));
        list.add(new ListItem("🎙", "播报音色：" + VoiceAnnouncer.personaName(prefs.voicePersona()), "女声 / 男声 / 小女孩 · 点按试听", 0));
        return index;
    }

    /**
     * Shows one tappable banner at the top of the Activity's content view and replaces any tracked
     * banner through clearBanner. Nothing happens when the Activity is finishing, destroyed or has
     * no content view.
     */
    public static void showBanner(Activity activity, String iconType, String title, String text, ActionClickListener listener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        if (rootView == null) return;
        clearBanner();

        float density = activity.getResources().getDisplayMetrics().density;
        // one dp rounded to whole pixels; all banner sizes are multiples of it
        int unit = (int) (0.5f + density);
        // Example: at density 2.75, unit is 3, so the outer margin is 42 px, the icon 72 px
        // square, and the padding 48 px across and 36 px top and bottom.
        int margin = unit * 14;
        int statusBarHeight;
        // The platform's status bar height dimen is looked up by name, with 24dp used when it is
        // not found. The banner then sits 12 units below that height.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) statusBarHeight = activity.getResources().getDimensionPixelSize(resId);
        else
            statusBarHeight = Math.round(activity.getResources().getDisplayMetrics().density * 24.0f);
        int sideMarginPx = unit * 12;
        int topMargin = statusBarHeight + sideMarginPx;

        LinearLayout bannerLayout = new LinearLayout(activity);
        bannerLayout.setOrientation(0);
        bannerLayout.setGravity(16);
        int horizontalPadding = unit * 16;
        bannerLayout.setPadding(horizontalPadding, sideMarginPx, horizontalPadding, sideMarginPx);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(-16726886);
        bg.setCornerRadius(16.0f * density);
        bannerLayout.setBackground(bg);
        bannerLayout.setElevation(density * 10.0f);

        // A nonzero icon resource for iconType shows an image. Otherwise iconType itself is shown
        // as 22sp text after stripEmojis.
        int iconResId = EmojiUtils.emojiIconRes(iconType);
        View iconView;
        if (iconResId != 0) {
            ImageView iv = new ImageView(activity);
            iv.setImageResource(iconResId);
            iconView = iv;
        } else {
            TextView emojiTV = new TextView(activity);
            emojiTV.setText(EmojiUtils.stripEmojis(iconType));
            emojiTV.setTextSize(22.0f);
            iconView = emojiTV;
        }
        int iconSize = unit * 24;
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(iconSize, iconSize);
        bannerLayout.addView(iconView, iconLp);

        LinearLayout textContainer = new LinearLayout(activity);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(0, -2, 1.0f);
        containerLp.setMarginStart(sideMarginPx);
        textContainer.setLayoutParams(containerLp);

        TextView titleTV = new TextView(activity);
        titleTV.setText(EmojiUtils.stripEmojis(title));
        titleTV.setTextColor(-1);
        titleTV.setTextSize(14.0f);
        titleTV.setTypeface(Typeface.DEFAULT_BOLD);
        titleTV.setSingleLine(true);
        textContainer.addView(titleTV);
        if (text != null && !text.isEmpty()) {
            TextView messageTV = new TextView(activity);
            messageTV.setText(EmojiUtils.stripEmojis(text));
            messageTV.setTextColor(-1275068417);
            messageTV.setTextSize(12.0f);
            messageTV.setSingleLine(true);
            textContainer.addView(messageTV);
        }
        bannerLayout.addView(textContainer);

        FrameLayout.LayoutParams bannerLp = new FrameLayout.LayoutParams(-1, -2);
        bannerLp.leftMargin = bannerLp.rightMargin = margin;
        bannerLp.topMargin = topMargin;
        bannerLp.gravity = 48;
        rootView.addView(bannerLayout, bannerLp);
        // Because the banner is held only weakly, once it is removed and collected the reference
        // reads null and clearBanner does nothing.
        bannerRef = new WeakReference(bannerLayout);

        // When no listener is given a no-op one is still set, which keeps the banner clickable so
        // taps do not reach the views beneath it.
        bannerLayout.setOnClickListener(listener != null ? new BannerClickListener(0, listener) : new NoOpClickListener());
        long duration = 3520;

        // With reduced motion the banner appears in place and a ViewAction runs after 3520 ms.
        // Otherwise it starts above the screen and slides and fades in over 320 ms with an
        // AnimatorEndListener attached. Example: unit 3 with a top margin of 102 px starts it at
        // -(270 + 102) = -372 px.
        if (AnimUtil.reduceMotion(activity)) {
            bannerLayout.setTranslationY(0.0f);
            bannerLayout.setAlpha(1.0f);
            bannerLayout.postDelayed(new ViewAction(bannerLayout, 2), duration);
        } else {
            bannerLayout.setTranslationY((float) -(unit * 90 + topMargin));
            bannerLayout.setAlpha(0.0f);
            bannerLayout.animate().translationY(0.0f).alpha(1.0f).setDuration(320L).setInterpolator(AnimUtil.interpolator).setListener(new AnimatorEndListener(4, bannerLayout)).start();
        }
    }

    /**
     * ORs flag 8192 into the decor view's current system UI bits, so bits already set stay set.
     * Unlike applyLightStatusBar, it does not check the Activity or window for null.
     */
    public static void setLightStatusBar(Activity activity) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.ra_surface));
        activity.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility() | 8192);
    }

    /**
     * Shows a short message as a pill at the top of the Activity's window, or as a Toast when no
     * Activity can be found. Null or empty messages are ignored, and emojis are stripped first.
     */
    public static void showTipsBar(Context context, int iconType, String message) {
        if (message == null || message.isEmpty()) return;
        String text = EmojiUtils.stripEmojis(message);
        Context ctx = context;
        // Unwraps ContextWrapper layers until an Activity turns up. A context that is not a
        // wrapper ends the search with null, so an application context falls back to the Toast.
        while (true) {
            if (!(ctx instanceof ContextWrapper)) {
                ctx = null;
                break;
            }
            if (ctx instanceof Activity) break;
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        Activity activity = (Activity) ctx;
        if (activity == null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else if (!activity.isFinishing() && !activity.isDestroyed()) {
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            // Only one pill is kept per window: an earlier view tagged bxm_tips has its animation
            // cancelled and is removed before the new one is added.
            View oldBanner = decorView.findViewWithTag("bxm_tips");
            if (oldBanner != null) {
                oldBanner.animate().cancel();
                decorView.removeView(oldBanner);
            }

            // The decor view is passed only so the inflated root gets suitable layout params; the
            // root is attached later by addView with its own params.
            View bannerRoot = LayoutInflater.from(activity).inflate(2131427581, decorView, false);
            bannerRoot.setTag("bxm_tips");

            TextView iconTV = (TextView) bannerRoot.findViewById(R.id.banner_icon);
            ImageView iconIV = (ImageView) bannerRoot.findViewById(R.id.banner_icon_img);
            iconTV.setCompoundDrawables(null, null, null, null);

            // iconType is used as a drawable resource id, as showErrorTip does with its warning
            // icon; 0 shows a bold "!" text badge instead.
            if (iconType != 0) {
                iconTV.setVisibility(View.GONE);
                iconIV.setVisibility(View.VISIBLE);
                iconIV.setImageResource(iconType);
            } else {
                iconTV.setVisibility(View.VISIBLE);
                iconIV.setVisibility(View.GONE);
                iconTV.setText("!");
                iconTV.setTextColor(-1031112);
                iconTV.setTypeface(Typeface.DEFAULT_BOLD);
            }

            TextView messageTV = (TextView) bannerRoot.findViewById(R.id.banner_title);
            messageTV.setText(text);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
            // Gravity 49 combines top and horizontal centre. The top margin is 10dp plus the
            // status bar height, and dpToPxRounded at density 2 turns 10dp into round(20.5) = 21
            // px.
            lp.gravity = 49;
            int statusBarHeight;
            int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) statusBarHeight = activity.getResources().getDimensionPixelSize(resId);
            else
                statusBarHeight = dpToPxRounded(activity, 24);
            lp.topMargin = dpToPxRounded(activity, 10) + statusBarHeight;
            decorView.addView(bannerRoot, lp);

            // The pill stays 2000 ms. With reduced motion a RemoveViewTask takes it off the decor
            // view at that point; otherwise it fades and slides in over 180 ms, and an ActionTask
            // is posted for the same moment.
            long delay = 2000;
            if (AnimUtil.reduceMotion(activity)) {
                bannerRoot.postDelayed(new RemoveViewTask(0, bannerRoot, decorView), delay);
            } else {
                bannerRoot.setAlpha(0.0f);
                bannerRoot.setTranslationY((float) (-dpToPxRounded(activity, 24)));
                bannerRoot.animate().alpha(1.0f).translationY(0.0f).setDuration(180L).setInterpolator(AnimUtil.interpolator).start();
                bannerRoot.postDelayed(new ActionTask(bannerRoot, activity, bannerRoot, decorView), delay);
            }
        }
    }

    /**
     * Same effect as setLightStatusBar, but a null Activity or window is skipped.
     */
    public static void applyLightStatusBar(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.ra_surface));
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 8192);
        }
    }

    /**
     * Error variant of showTipsBar, using the warning drawable as the icon.
     */
    public static void showErrorTip(Context context, String message) {
        showTipsBar(context, R.drawable.ra_ic_warn, message);
    }

    /**
     * Raises the view's top padding to at least marginDp, itself at least 8dp. It then installs a
     * BottomInsetsListener seeded with that padding and asks for insets to be dispatched again.
     */
    public static void applyWindowInsets(Activity activity, View targetView, int marginDp) {
        if (activity != null && activity.getWindow() != null) {
            ErrorReporter.configureWindow(activity.getWindow(), true);
        }
        int margin = Math.max(8, marginDp);
        // Example: marginDp 4 becomes 8dp; at density 3 that is 24.5, truncated to 24 px.
        int marginPx = (int) (margin * targetView.getContext().getResources().getDisplayMetrics().density + 0.5f);
        // Padding is only raised, never lowered, so a top padding of 10 becomes 24 while 30 stays
        // 30. Calling this twice therefore does not stack margins.
        int newTop = Math.max(targetView.getPaddingTop(), marginPx);
        targetView.setPadding(targetView.getPaddingLeft(), newTop, targetView.getPaddingRight(), targetView.getPaddingBottom());
        BottomInsetsListener insetsListener = new BottomInsetsListener(newTop, 1);
        WeakHashMap map = ViewTags.tags;
        ViewInsets.setInsetsListener(targetView, insetsListener);
        // Insets are requested after the listener is set, so it gets the current insets instead of
        // waiting for the next change.
        ViewHelper.requestInsets(targetView);
    }

    /**
     * Builds count skeleton cards of placeholder bars, with 16dp padding around the list except at
     * the bottom. A count of 0 or below yields only the padded container.
     */
    public static LinearLayout createCardList(Context context, int count) {
        LinearLayout parent = new LinearLayout(context);
        parent.setOrientation(LinearLayout.VERTICAL);
        int pad = dpToPx(context, 16);
        parent.setPadding(pad, pad, pad, 0);

        for (int i = 0; i < count; i++) {
            LinearLayout card = new LinearLayout(context);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setBackgroundResource(R.drawable.ra_card);
            int cardPad = dpToPx(context, 16);
            card.setPadding(cardPad, cardPad, cardPad, cardPad);
            LinearLayout.LayoutParams cardLp = new LinearLayout.LayoutParams(-1, -2);
            cardLp.bottomMargin = dpToPx(context, 12);
            card.setLayoutParams(cardLp);

            card.addView(createPlaceholder(context, 150, 18, 0));
            card.addView(createDivider(context, 12, 14, 0));
            // The second bar stops 40dp short of the end. createDivider takes that margin in
            // pixels, hence the dpToPx conversion here.
            card.addView(createDivider(context, 12, 8, dpToPx(context, 40)));

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(16);
            LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(-1, -2);
            rowLp.topMargin = dpToPx(context, 16);
            row.setLayoutParams(rowLp);

            row.addView(createPlaceholder(context, 72, 20, 0));
            View spacer = new View(context);
            // The zero-width spacer with weight 1 pushes the last placeholder to the row's end.
            row.addView(spacer, new LinearLayout.LayoutParams(0, 1, 1.0f));
            row.addView(createPlaceholder(context, 48, 12, 0));
            card.addView(row);

            parent.addView(card);
        }
        return parent;
    }

    /**
     * Returns a fresh empty JsonArray when the object is null, the key is missing or the value is
     * not an array, JSON null included. Callers can iterate without a null check, and adding to
     * that empty array leaves json unchanged.
     */
    public static JsonArray optJsonArray(String key, JsonObject json) {
        try {
            return json != null && json.has(key) && json.get(key).isJsonArray() ? json.getAsJsonArray(key) : new JsonArray();
        } catch (Exception ignored) {
            return new JsonArray();
        }
    }

    /**
     * qrcode, app, pc and device have fixed labels; any other code is returned unchanged, and null
     * becomes an empty string.
     */
    public static String channelLabel(String channel) {
        if ("qrcode".equals(channel)) return "手机扫码";
        else if ("app".equals(channel)) return "商家 App";
        else if ("pc".equals(channel)) return "工作台";
        else
            return "device".equals(channel) ? "出餐宝" : (channel != null ? channel : "");
    }

    /**
     * Wires the three bottom navigation tabs. activeTab 0, 1 or 2 marks that tab as current, and
     * any other value leaves all three inactive. Screens without a bottom_nav view return at once.
     */
    public static void setupBottomNav(BaseActivity activity, int activeTab) {
        View nav = activity.findViewById(R.id.bottom_nav);
        if (nav == null) return;

        InsetListener insetListener = new InsetListener(3);
        WeakHashMap map = ViewTags.tags;
        ViewInsets.setInsetsListener(nav, insetListener);
        ViewHelper.requestInsets(nav);
        // Each call passes the Activity the tab opens, the tab's own position and the active
        // position.
        bindTab(activity, nav, R.id.nav_orders, R.id.nav_orders_icon, R.id.nav_orders_label, activeTab == 0, ShopHomeActivity.class, 0, activeTab);
        bindTab(activity, nav, R.id.nav_qrcode, R.id.nav_qrcode_icon, R.id.nav_qrcode_label, activeTab == 1, ShopOrdersActivity.class, 1, activeTab);
        bindTab(activity, nav, R.id.nav_settings, R.id.nav_settings_icon, R.id.nav_settings_label, activeTab == 2, ShopMineActivity.class, 2, activeTab);
    }

    /**
     * A small title, a bold 18sp value and an optional subtitle, which is left out when null or
     * empty.
     */
    public static LinearLayout createStatCard(BaseActivity context, String title, String value, String subtitle) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundResource(R.drawable.ra_list_input);
        int pad = dpToPxInt(context, 12);
        card.setPadding(pad, pad, pad, pad);

        TextView titleTV = createText(context, title, 11.0f, -9011564);
        card.addView(titleTV);

        TextView valueTV = createBoldText(context, value, 18.0f);
        LinearLayout.LayoutParams valueLp = new LinearLayout.LayoutParams(-2, -2);
        valueLp.topMargin = dpToPxInt(context, 5);
        card.addView(valueTV, valueLp);
        if (subtitle != null && !subtitle.isEmpty()) {
            TextView subtitleTV = createText(context, subtitle, 10.0f, -9011564);
            LinearLayout.LayoutParams subtitleLp = new LinearLayout.LayoutParams(-2, -2);
            subtitleLp.topMargin = dpToPxInt(context, 3);
            card.addView(subtitleTV, subtitleLp);
        }
        return card;
    }

    /**
     * Oval shape filled with a two-color gradient running from the top-left to the bottom-right.
     */
    public static GradientDrawable buildGradientDrawable() {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{ -16726886, -16736642 });
        drawable.setShape(1);
        return drawable;
    }

    /**
     * Centred empty-state block. The illustration appears only for a nonzero resource, the message
     * only when it is not empty, and the action button only when both actionText and onAction are
     * given.
     */
    public static LinearLayout createEmptyState(Context context, int illustRes, String title, String message, String actionText, Runnable onAction) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(17);
        int pad = dpToPx(context, 32);
        layout.setPadding(pad, pad, pad, pad);

        if (illustRes != 0) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(illustRes);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setAlpha(0.92f);
            layout.addView(imageView, new LinearLayout.LayoutParams(dpToPx(context, 72), dpToPx(context, 72)));
        }

        TextView titleTV = new TextView(context);
        titleTV.setText(title);
        titleTV.setTextSize(15.0f);
        titleTV.setTextColor(context.getColor(R.color.ra_text_default));
        titleTV.setTypeface(null, 1);
        titleTV.setGravity(17);
        titleTV.setIncludeFontPadding(false);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(-2, -2);
        titleLp.topMargin = dpToPx(context, 14);
        layout.addView(titleTV, titleLp);

        if (message != null && !message.isEmpty()) {
            TextView messageTV = new TextView(context);
            messageTV.setText(message);
            messageTV.setTextSize(12.0f);
            messageTV.setTextColor(context.getColor(R.color.ra_text_secondary));
            messageTV.setGravity(17);
            messageTV.setLineSpacing(0.0f, 1.35f);
            messageTV.setIncludeFontPadding(false);
            LinearLayout.LayoutParams messageLp = new LinearLayout.LayoutParams(-2, -2);
            messageLp.topMargin = dpToPx(context, 8);
            layout.addView(messageTV, messageLp);
        }

        if (actionText != null && onAction != null) {
            TextView actionBtn = new TextView(context);
            actionBtn.setText(actionText);
            actionBtn.setTextSize(13.0f);
            actionBtn.setTextColor(context.getColor(R.color.ra_primary));
            actionBtn.setTypeface(null, 1);
            actionBtn.setGravity(17);
            actionBtn.setIncludeFontPadding(false);
            actionBtn.setBackgroundResource(R.drawable.ra_btn_ghost);
            actionBtn.setPadding(dpToPx(context, 20), dpToPx(context, 8), dpToPx(context, 20), dpToPx(context, 8));
            actionBtn.setClickable(true);
            actionBtn.setFocusable(true);
            // The Runnable is wrapped in a BannerClickListener so that tapping the button runs
            // onAction.
            actionBtn.setOnClickListener(new BannerClickListener(1, onAction));
            AnimUtil.pressScale(actionBtn, 0.96f, AnimUtil.springInterpolator);
            LinearLayout.LayoutParams actionLp = new LinearLayout.LayoutParams(-2, -2);
            actionLp.topMargin = dpToPx(context, 16);
            layout.addView(actionBtn, actionLp);
        }
        return layout;
    }

    /**
     * Fixed-size block sized and offset in dp; it shares the divider background so the skeleton
     * shapes match the divider bars.
     */
    public static View createPlaceholder(Context context, int widthDp, int heightDp, int topMarginDp) {
        View view = new View(context);
        view.setBackgroundResource(R.drawable.ra_divider);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dpToPx(context, widthDp), dpToPx(context, heightDp));
        lp.topMargin = dpToPx(context, topMarginDp);
        view.setLayoutParams(lp);
        return view;
    }

    public static LinearLayout createHorizontalLayout(BaseActivity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }

    /**
     * Tints the icon and the label with one color, resolved from one resource when active and from
     * ra_text_secondary otherwise. The selected state is set so state-based drawables in the tab
     * reflect it, and the click listener receives both positions.
     */
    public static void bindTab(BaseActivity activity, View root, int layoutId, int iconId, int labelId, boolean isActive, Class targetActivity, int currentPos, int activePos) {
        View tabLayout = root.findViewById(layoutId);
        ImageView icon = root.findViewById(iconId);
        TextView label = root.findViewById(labelId);
        int color = ColorResolver.resolve(activity, isActive ? 2131034154 : R.color.ra_text_secondary);
        icon.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
        label.setTextColor(color);
        tabLayout.setSelected(isActive);
        tabLayout.setOnClickListener(new TabClickListener(currentPos, activePos, activity, targetActivity));
    }

    /**
     * Keeps the color's RGB and forces the background alpha to 0x1F, so 0xFF112233 gives a
     * background of 0x1F112233 whatever the original alpha. A null view is ignored.
     */
    public static void setTagStyle(TextView textView, String text, int color) {
        if (textView == null) return;
        textView.setText(text);
        textView.setTextColor(color);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dpToPx(textView.getContext(), 10));
        bg.setColor(color & 16777215 | 0x1F000000);
        textView.setBackground(bg);
    }

    /**
     * Primary buttons use the primary background with on-primary text; the others use the ghost
     * background with the default dark text.
     */
    public static Button createButton(Context context, String text, boolean isPrimary) {
        int bgRes = isPrimary ? R.drawable.ra_btn_primary : R.drawable.ra_btn_ghost;
        int textColor = isPrimary ? context.getColor(R.color.ra_on_primary) : -15065815;
        return createStyledButton(context, text, bgRes, textColor);
    }

    public static Button createStyledButton(Context context, String text, int bgRes, int textColor) {
        Button btn = new Button(context);
        btn.setText(text);
        btn.setAllCaps(false);
        btn.setTextSize(13.0f);
        btn.setTextColor(textColor);
        btn.setTypeface(null, 1);
        btn.setGravity(17);
        btn.setIncludeFontPadding(false);
        // TextView's and View's minimum sizes are both cleared first, so only the 48dp View
        // minimum height set next applies, with no minimum width. Padding is 16dp across and 0
        // vertically.
        btn.setMinHeight(0);
        btn.setMinimumHeight(0);
        btn.setMinWidth(0);
        btn.setMinimumWidth(0);
        btn.setMinimumHeight(dpToPxInt(context, 48));
        btn.setPadding(dpToPxInt(context, 16), 0, dpToPxInt(context, 16), 0);
        btn.setBackgroundResource(bgRes);
        // Removing the state list animator drops the default press elevation animation, leaving
        // AnimUtil.applyPressFeedback as the only press effect.
        btn.setStateListAnimator(null);
        AnimUtil.applyPressFeedback(btn);
        return btn;
    }

    /**
     * Card container with a stroke background, no elevation, 14dp padding and 12dp below. Its
     * LinearLayout params assume a LinearLayout parent.
     */
    public static LinearLayout createCard(Context context) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundResource(R.drawable.ra_card_stroke);
        card.setElevation(0.0f);
        int pad = dpToPxInt(context, 14);
        card.setPadding(pad, pad, pad, pad);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.bottomMargin = dpToPxInt(context, 12);
        card.setLayoutParams(lp);
        return card;
    }

    public static TextView createBoldText(Context context, String text, float size) {
        TextView tv = createText(context, text, size, -15065815);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        return tv;
    }

    /**
     * Puts the message in showDialog's sheet. isDanger swaps the confirm background, and
     * reloadOnSuccess is always true here.
     */
    public static void showConfirmDialog(Activity activity, String title, String message, String positiveText, boolean isDanger, ConfirmListener listener) {
        LinearLayout contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        TextView messageTV = createText(activity, message, 13.0f, -10788746);
        messageTV.setLineSpacing(0.0f, 1.35f);
        messageTV.setPadding(dpToPxInt(activity, 20), 0, dpToPxInt(activity, 20), dpToPxInt(activity, 8));
        contentLayout.addView(messageTV);
        showDialog(activity, title, contentLayout, positiveText, listener, isDanger ? "danger" : null, true);
    }

    /**
     * Base builder for most text in this file: null text shows empty, the size is in sp, and font
     * padding is off so the padding callers set is the full spacing.
     */
    public static TextView createText(Context context, String text, float size, int textColor) {
        TextView tv = new TextView(context);
        tv.setText(text != null ? text : "");
        tv.setTextSize(size);
        tv.setTextColor(textColor);
        tv.setIncludeFontPadding(false);
        return tv;
    }

    /**
     * A null view, or one whose parent is not a ViewGroup, is left as is, so this can run before a
     * view is added elsewhere.
     */
    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Converts a longitude/latitude pair to GCJ-02, returning longitude first. A point outside the
     * isOutsideChina box comes back unchanged in a new array.
     */
    public static double[] transformToGcj02(double lng, double lat) {
        if (isOutsideChina(lng, lat)) return new double[]{ lng, lat };
        else {
            // The shifts are computed relative to 105 E, 35 N, so x and y are both zero at that
            // point.
            double x = lng - 105.0;
            double y = lat - 35.0;
            // Polynomial plus sine terms give the latitude shift in the units that the division
            // below turns into degrees. At x = 0, y = 0 every sine is zero and dLat is exactly
            // -100.
            double dLat = ((((-100.0 + 2.0 * x) + 3.0 * y) + 0.2 * y * y) + 0.1 * x * y) + 0.2 * Math.sqrt(Math.abs(x));
            dLat += (20.0 * Math.sin(6.0 * x * 3.141592653589793) + 20.0 * Math.sin(2.0 * x * 3.141592653589793)) * 2.0 / 3.0;
            dLat += (20.0 * Math.sin(y * 3.141592653589793) + 40.0 * Math.sin(y / 3.0 * 3.141592653589793)) * 2.0 / 3.0;
            dLat += (160.0 * Math.sin((y / 12.0) * 3.141592653589793) + 320.0 * Math.sin((y * 3.141592653589793) / 30.0)) * 2.0 / 3.0;
            // The longitude shift is built the same way and is exactly 300 at x = 0, y = 0.
            double dLng = (((300.0 + x) + 2.0 * y) + 0.1 * x * x) + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
            dLng += (20.0 * Math.sin(6.0 * x * 3.141592653589793) + 20.0 * Math.sin(2.0 * x * 3.141592653589793)) * 2.0 / 3.0;
            dLng += (20.0 * Math.sin(x * 3.141592653589793) + 40.0 * Math.sin(x / 3.0 * 3.141592653589793)) * 2.0 / 3.0;
            dLng += (150.0 * Math.sin((x / 12.0) * 3.141592653589793) + 300.0 * Math.sin((x / 30.0) * 3.141592653589793)) * 2.0 / 3.0;
            double radLat = lat / 180.0 * 3.141592653589793;
            double magic = Math.sin(radLat);
            // magic2 and its square root give the length of one degree of longitude and of
            // latitude at this latitude; the shifts are divided by those lengths to become
            // degrees.
            double magic2 = 1.0 - 0.006693421622965943 * magic * magic;
            double sqrtMagic = Math.sqrt(magic2);
            double denominatorLng = 6378245.0 / sqrtMagic * Math.cos(radLat) * 3.141592653589793;
            double dLngAdj = dLng * 180.0 / denominatorLng;
            double denominatorLat = 6.335552717000426E06 / (magic2 * sqrtMagic) * 3.141592653589793;
            double dLatAdj = dLat * 180.0 / denominatorLat;
            // Example: at 105, 35, dLngAdj ≈ 300 × 180 / 1.643e7 ≈ 0.00329 and dLatAdj ≈ -100 ×
            // 180 / 1.997e7 ≈ -0.00090, giving about 105.00329, 34.99910.
            return new double[]{ lng + dLngAdj, lat + dLatAdj };
        }
    }

    /**
     * Does nothing when no banner is tracked or the tracked one has been collected.
     */
    public static void clearBanner() {
        WeakReference<View> ref = bannerRef;
        View view = ref == null ? null : ref.get();
        if (view != null) {
            dismissBanner(view);
        }
    }

    /**
     * Acts only when view is the banner bannerRef holds, so a stale banner, a second call or null
     * all do nothing. The reference is cleared first, which lets a new banner be tracked at once.
     */
    public static void dismissBanner(View view) {
        WeakReference<View> ref = bannerRef;
        View currentBanner = ref == null ? null : ref.get();
        if (view != null && currentBanner == view) {
            bannerRef = null;
            view.animate().cancel();
            if (AnimUtil.reduceMotion(view.getContext())) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            } else {
                // A banner not yet laid out reports height 0, so 120dp is assumed, and the slide
                // moves up by the height plus 30dp. Example: density 3 and height 0 give 360 px
                // and an offset of -(360 + 90) = -450 px.
                int height = view.getHeight();
                if (height <= 0) height = (int) (view.getResources().getDisplayMetrics().density * 120.0f);
                float offset = -(height + view.getResources().getDisplayMetrics().density * 30.0f);
                // ViewAction(view, 1) runs when the 240 ms animation ends, and is skipped if the
                // animation is cancelled.
                view.animate().translationY(offset).alpha(0.0f).setDuration(240L).withEndAction(new ViewAction(view, 1)).start();
            }
        }
    }

    public static View createDividerLine(Context context) {
        View line = new View(context);
        line.setBackgroundColor(604642326);
        // Half of 1dp in whole pixels, never below 1 px: density 3 gives 3 / 2 = 1 px by integer
        // division, and density 4 gives 2 px.
        line.setLayoutParams(new LinearLayout.LayoutParams(-1, Math.max(1, dpToPxInt(context, 1) / 2)));
        return line;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 10dp at density 2.75 is 27.5, which becomes 28. Same math
        // as dpToPxInt.
        return Math.round(context.getResources().getDisplayMetrics().density * dp);
    }

    public static int dpToPxRounded(Activity activity, int dp) {
        // Adds 0.5 before Math.round, so whole products move up by one: 10dp at density 2 gives
        // round(20.5) = 21, where dpToPx gives 20.
        return Math.round(activity.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    public static int dpToPxInt(Context context, int dp) {
        return Math.round(context.getResources().getDisplayMetrics().density * dp);
    }

    public static float dipToPx(Context context, int dip) {
        // Unrounded float pixels from TypedValue, where unit 1 is dip.
        return TypedValue.applyDimension(1, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * A nonzero iconColor is passed to createIconView as a drawable resource and shown at 56dp,
     * and 0 leaves the icon out. An empty subtitle is skipped.
     */
    public static LinearLayout createEmptyView(Context context, int iconColor, String title, String subtitle) {
        LinearLayout center = new LinearLayout(context);
        center.setOrientation(LinearLayout.VERTICAL);
        center.setGravity(17);
        center.setPadding(0, dpToPxInt(context, 28), 0, dpToPxInt(context, 28));

        if (iconColor != 0) {
            View iv = createIconView(context, iconColor, 56);
            iv.setAlpha(0.9f);
            center.addView(iv);
        }

        TextView titleTV = createBoldText(context, title, 14.0f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        lp.topMargin = dpToPxInt(context, 12);
        center.addView(titleTV, lp);
        if (subtitle != null && !subtitle.isEmpty()) {
            TextView subTV = createText(context, subtitle, 12.0f, -9011564);
            LinearLayout.LayoutParams subLp = new LinearLayout.LayoutParams(-2, -2);
            subLp.topMargin = dpToPxInt(context, 5);
            center.addView(subTV, subLp);
        }
        return center;
    }

    public static void fadeIn(LinearLayout view) {
        if (view == null) return;
        // Any running animation is cancelled first, so an earlier fade cannot override the new
        // starting alpha; with reduced motion the view just becomes fully opaque.
        view.animate().cancel();
        if (AnimUtil.reduceMotion(view.getContext())) {
            view.setAlpha(1.0f);
        } else {
            view.setAlpha(0.0f);
            view.animate().alpha(1.0f).setDuration(180L).setInterpolator(AnimUtil.interpolator).start();
        }
    }

    /**
     * accepted and ready share one color, and null or unknown statuses get the fallback color.
     */
    public static int orderStatusColor(String status) {
        if ("pending".equals(status)) return -552951;
        else if (!"accepted".equals(status) && !"ready".equals(status)) {
            return "delivering".equals(status) ? -16736642 : ("done".equals(status) ? -15550614 : -9011564);
        } else return -16726886;
    }

    /**
     * Wraps the scroll view in a LinearLayout for showDialog and, unlike the other dialog helpers,
     * passes false for reloadOnSuccess.
     */
    public static Dialog showScrollDialog(ShopGroupBuyActivity activity, String title, ScrollView scrollView, String positiveText, ConfirmListener listener) {
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(scrollView);
        return showDialog(activity, title, container, positiveText, listener, null, false);
    }

    /**
     * Like resolveColor but works from a context. It returns defaultColor only when findAttribute
     * gives null, so a found attribute whose value is 0 still returns 0.
     */
    public static int resolveColorOrDefault(Context context, int attr, int defaultColor) {
        TypedValue tv = ThemeAttrs.findAttribute(context, attr);
        Integer resolved = null;
        if (tv != null) {
            int resId = tv.resourceId;
            resolved = resId != 0 ? ColorResolver.resolve(context, resId) : tv.data;
        }
        return resolved != null ? resolved : defaultColor;
    }

    // ---- The same helpers under the names some screens call them by ----

    public static String formatMoney(double amount) {
        // formatMoney(12.5) gives ¥12.50, exactly as formatCny does.
        return formatCny(amount);
    }

    public static void animateIn(LinearLayout layout) {
        animateChildrenIn(layout);
    }

    public static void applyWindowStyle(Activity activity) {
        applyLightStatusBar(activity);
    }

    public static void applyTopInset(Activity activity, View targetView, int marginDp) {
        applyWindowInsets(activity, targetView, marginDp);
    }

    public static void applyStatusBarInset(Activity activity, View targetView, int marginDp) {
        applyWindowInsets(activity, targetView, marginDp);
    }

    /** The shop bottom navigation, with activeTab shown as current (no-op on screens without it). */
    public static void applyBarStyle(BaseActivity activity, int activeTab) {
        setupBottomNav(activity, activeTab);
    }

    public static TextView createLabel(Context context, String text, float size) {
        // Bold, in the default dark text color.
        return createBoldText(context, text, size);
    }

    public static TextView createLabel(Context context, String text, float size, int textColor) {
        // Unlike the three-argument overload, this one is not bold and uses the given color.
        return createText(context, text, size, textColor);
    }

    public static TextView createTag(Context context, int color, String text) {
        return createTagView(context, color, text);
    }

    public static Button createActionButton(Context context, String text, boolean isPrimary) {
        return createButton(context, text, isPrimary);
    }

    public static LinearLayout createStatCell(BaseActivity activity, String title, String value, String subtitle) {
        return createStatCard(activity, title, value, subtitle);
    }

    public static LinearLayout createStatsRow(Context context) {
        return createRow(context);
    }

    public static LinearLayout createLoadingView(Context context, int count) {
        // count sets how many skeleton cards createCardList builds.
        return createCardList(context, count);
    }

    public static LinearLayout createStatusView(Context context, int illustRes, String title, String message, String actionText, Runnable onAction) {
        return createEmptyState(context, illustRes, title, message, actionText, onAction);
    }

    public static int dp(Context context, int dp) {
        // Rounded conversion, e.g. 16dp at density 2.75 gives 44 px.
        return dpToPxInt(context, dp);
    }

    public static JsonArray getArray(String key, JsonObject json) {
        return optJsonArray(key, json);
    }

    public static double getDouble(String key, JsonObject json) {
        return optDouble(key, json);
    }

    public static String getString(String key, JsonObject json) {
        return optString(key, json);
    }

    public static void addWeighted(LinearLayout parent, LinearLayout child) {
        // Children added this way share the parent's width equally, each followed by an 8dp gap.
        addWithMargin(parent, child);
    }

    public static void showAlert(Activity activity, String title, String message) {
        showInfoDialog(activity, title, message);
    }

    public static void showToast(Context context, String message) {
        // Plain short Toast, without the emoji stripping or top pill that showTipsBar uses.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Scrolls the scroll view that holds the view (the nearest one up the tree) back to its top. */
    public static void scrollToTop(View view) {
        // Only the nearest ScrollView or NestedScrollView is scrolled, and the walk stops there;
        // with neither among the ancestors nothing happens.
        for (android.view.ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p instanceof ScrollView) {
                ((ScrollView) p).smoothScrollTo(0, 0);
                return;
            }
            if (p instanceof androidx.core.widget.NestedScrollView) {
                ((androidx.core.widget.NestedScrollView) p).smoothScrollTo(0, 0);
                return;
            }
        }
    }
}
