/*
 * Handles the response of a popup request. When the activity is still alive and the JSON result
 * carries a non-null "popup" object, it builds a rounded white card in code and shows it in a
 * Dialog; the card holds a gradient header image, title, body, action button and skip link. A
 * popup flagged oncePerDay is suppressed when the day stored in Prefs equals today's key. The
 * action button, the skip link and the cancel listener each receive that same key. Failures are
 * ignored.
 */
package app.click;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.ui.MainActivity;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.support.EmojiUtils;

public final class PopupCallback implements Api.Cb {
    public final MainActivity activity;

    public PopupCallback(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Errors are swallowed: no popup is shown and no message appears.
     */
    @Override public void fail(String msg) {}

    @Override
    public void ok(Object data) {
        JsonObject res = (JsonObject) data;
        // The response can arrive after the activity has closed, so no Dialog is built on a
        // finishing or destroyed activity, nor for a null result.
        if (activity.isFinishing() || activity.isDestroyed() || res == null) return;
        if (!res.has("popup") || res.get("popup").isJsonNull()) return;
        JsonObject pop = res.getAsJsonObject("popup");
        // An eight-digit year-month-day key in the device's default time zone. The same string is
        // compared with Prefs and passed to the three listeners below.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        // A once-per-day popup already shown today is skipped.
        if (pop.has("oncePerDay") && pop.get("oncePerDay").getAsBoolean()
                && today.equals(Prefs.get().getPopupDay())) return;

        Dialog d = new Dialog(activity);
        // The shared side margin for the title, body and button: 24 dp converted to pixels.
        int M = activity.dpToPx(24);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setClipToPadding(true);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        float r = activity.dpToPx(24);
        // Eight radii, an x and y pair for each of the four corners, all equal so the card is
        // rounded on every corner.
        bg.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
        root.setBackground(bg);

        ImageView icon = new ImageView(activity);
        icon.setImageResource(2131165707);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int ip = activity.dpToPx(26);
        GradientDrawable ibg = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xFF00C49A, 0xFF5BD9EE});
        // Only the first four values are r, so the top-left and top-right corners match the card's
        // radius and the header sits flush inside the rounded top, while its bottom edge stays
        // square.
        ibg.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        icon.setBackground(ibg);
        icon.setPadding(0, ip, 0, ip);
        root.addView(icon, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, activity.dpToPx(130)));

        TextView t = new TextView(activity);
        // A missing or JSON-null title falls back to a default heading; emoji are stripped from
        // the title and body alike.
        t.setText(EmojiUtils.stripEmojis(
                pop.has("title") && !pop.get("title").isJsonNull()
                        ? pop.get("title").getAsString() : "活动通知"));
        t.setTextColor(0xFF1A1D29);
        t.setTextSize(20);
        t.setTypeface(Typeface.DEFAULT_BOLD);
        t.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tp.topMargin = activity.dpToPx(24);
        tp.setMarginStart(M); tp.setMarginEnd(M);
        root.addView(t, tp);

        TextView c = new TextView(activity);
        c.setText(EmojiUtils.stripEmojis(
                pop.has("content") && !pop.get("content").isJsonNull()
                        ? pop.get("content").getAsString() : ""));
        c.setTextColor(0xFF5B6076);
        c.setTextSize(14);
        c.setLineSpacing(activity.dpToPx(4), 1f);
        c.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cp.topMargin = activity.dpToPx(12);
        cp.setMarginStart(M); cp.setMarginEnd(M);
        root.addView(c, cp);

        TextView btn = new TextView(activity);
        // The button label also falls back when the field is present but empty, a case the title
        // and body checks do not cover.
        String bt = pop.has("buttonText") && !pop.get("buttonText").isJsonNull()
                && !pop.get("buttonText").getAsString().isEmpty()
                ? pop.get("buttonText").getAsString() : "马上看看";
        btn.setText(bt);
        btn.setTextColor(Color.WHITE);
        btn.setTextSize(15);
        btn.setTypeface(Typeface.DEFAULT_BOLD);
        btn.setGravity(Gravity.CENTER);
        btn.setBackgroundResource(2131165339);
        btn.setPadding(0, activity.dpToPx(12), 0, activity.dpToPx(12));
        LinearLayout.LayoutParams btnP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnP.topMargin = activity.dpToPx(24);
        btnP.setMarginStart(M); btnP.setMarginEnd(M);
        root.addView(btn, btnP);

        TextView skip = new TextView(activity);
        skip.setText("暂不关注");
        skip.setTextColor(0xFFC0C4D4);
        skip.setTextSize(13);
        skip.setGravity(Gravity.CENTER);
        skip.setPadding(0, activity.dpToPx(12), 0, activity.dpToPx(8));
        LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        sp.bottomMargin = activity.dpToPx(12);
        root.addView(skip, sp);

        // Every exit path gets the same day key: the button, the skip link and a back-press
        // cancel. ClickDispatcher additionally receives the activity and the popup object.
        btn.setOnClickListener(new ClickDispatcher((Object) activity, d, today, pop, 0));
        skip.setOnClickListener(new ActionClickListener2(0, d, today));
        d.setOnCancelListener(new CancelListener(0, today));

        d.setContentView(root);
        // The window background is made transparent so only the rounded card shows; the width is
        // fixed at 318 dp and the height wraps the content.
        if (d.getWindow() != null) {
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.getWindow().setLayout(activity.dpToPx(318), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        d.setCancelable(true);
        d.show();
    }
}
