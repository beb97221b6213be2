/*
 * Builds the home screen: it inflates a fixed layout, fills a header, a banner carousel, a promo
 * area and a category grid, and starts background requests whose callbacks receive the fragment or
 * its views. onViewCreated finds views, attaches listeners and requests, then builds the grid from
 * the current category list; setupBanners fills the flipper and calls updateIndicators so the dots
 * match its children. onResume schedules the promo and banner runnables on main-looper handlers
 * and registers the Live listener, and onPause removes all three, so they only run while the
 * fragment is resumed. pendingCount drives the badge through updateBadge.
 */
package app.home;

import app.ui.publish.PublishResultCallback;

import android.os.Bundle;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.ApiTask;
import com.zennerix.app.data.Categories;
import com.zennerix.app.data.Live;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.model.Category;

import app.grab.ApiRequest;
import app.grab.HintTextBinder;
import app.support.CityRegions;
import app.support.CityLoadCallback;
import app.support.DialogUtils;
import app.ui.util.UiHelper;
import app.click.ActionClickListener2;
import app.click.ActionTask;
import app.support.AnimUtil;

import host.FragmentHost;

import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    /**
     * Three identical start/end colour pairs; setupBanners indexes them with i % length, so any
     * number of banners maps onto them.
     */
    public static final int[][] cardGradients = {
            {0xFFFFFFFF, 0xFFF4FBF8},
            {0xFFFFFFFF, 0xFFF4FBF8},
            {0xFFFFFFFF, 0xFFF4FBF8},
    };
    /**
     * Fallback icon keys for banner entries with fewer than three elements, picked by i % 3; only
     * "shield" and "help" match a specific drawable in setupBanners, and "check" falls through to
     * the default icon.
     */
    public static final String[] iconNames = {"shield", "check", "help"};
    public static final String[] serviceDescriptions = {
            "\u4ee3\u53d6\u5feb\u9012\u3001\u5bb6\u7535\u7ef4\u4fee\u3001\u4e0a\u95e8\u4fdd\u6d01",
            "\u642c\u5bb6\u62c9\u8d27\u3001\u6c34\u7535\u7ef4\u4fee\u3001\u7ba1\u9053\u758f\u901a",
            "\u758f\u901a\u4e0b\u6c34\u9053\u3001\u4fee\u706f\u88c5\u9501",
            "\u4e0a\u95e8\u4fdd\u6d01\u3001\u5f00\u8352\u5927\u626b\u9664",
            "\u5ba0\u7269\u5582\u517b\u3001\u905b\u72d7\u3001\u966a\u8bca\u966a\u62a4",
    };
    /**
     * View references below are assigned in onViewCreated, so they are null until the view exists.
     */
    public TextView cityText;
    public TextView headerTitle;
    public View leftShortcut;
    public View rightShortcut;
    public ViewFlipper bannerFlipper;
    public LinearLayout bannerIndicators;

    public LinearLayout categoryContainer;
    public View badgeView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Taken from Categories.get() when the fragment is constructed; buildCategoryGrid and
     * openCategoryDialog both read this list.
     */
    public List<Category> categories = Categories.get();

    /**
     * Bound to the main looper so runnables posted here can touch views; onResume and onPause
     * schedule and cancel bannerRunnable on it.
     */
    public final Handler bannerHandler = new Handler(Looper.getMainLooper());
    public final HomeRunnable bannerRunnable = new HomeRunnable(this, 0);

    /**
     * Only read by updateBadge here: any value above zero shows the badge, zero or below hides it.
     */
    public int pendingCount = 0;

    public int scrollPosition = 0;

    // Category ids the home grid shows first, in this order.
    public static final int[] categoryOrder =
            {1, 8, 2, 3, 4, 5, 6, 7, 9, 10, 11, 12};

    /**
     * Separate handler for the promo runnable so each loop can be cancelled without affecting the
     * other.
     */
    public final Handler promoHandler = new Handler(Looper.getMainLooper());
    public final HomeRunnable promoRunnable = new HomeRunnable(this, 1);

    /**
     * Registered with Live in onResume and removed in onPause, so it receives updates only while
     * resumed.
     */
    public final LiveListener liveListener = new LiveListener(this);

    /**
     * Converts density-independent pixels to pixels, rounding to the nearest integer; at density
     * 2.5, 5dp gives 12.5 and rounds to 13, and at density 3.0, 15dp gives 45.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        UiHelper.applyWindowInsets(requireActivity(), view.findViewById(R.id.app_bar), 4);

        cityText = (TextView) view.findViewById(R.id.city_text);
        categoryContainer = (LinearLayout) view.findViewById(R.id.category_container);
        badgeView = view.findViewById(R.id.badge);

        headerTitle = (TextView) view.findViewById(R.id.header_title);
        leftShortcut = view.findViewById(R.id.left_shortcut);
        rightShortcut = view.findViewById(R.id.right_shortcut);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        // Sets the pull-to-refresh spinner colour to the same accent used by the banner dots.
        refreshLayout.setColorSchemeColors(0xFF00C49A);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));

        view.findViewById(R.id.publish_btn).setOnClickListener(new HomeClickListener(this, 2));
        view.findViewById(R.id.notification_btn).setOnClickListener(new HomeClickListener(this, 3));

        View notifyDot = view.findViewById(R.id.notify_dot);
        if (notifyDot != null && getContext() != null) {
            Context ctx = requireContext();
            // The dot is hidden once notifications are enabled (and permitted on Android 13+).
            boolean pushEnabled = NotificationManagerCompat.from(ctx).areNotificationsEnabled();
            // When the SDK is below 33, the notification setting alone decides; from 33 on, the
            // runtime permission must also be granted (0 is PERMISSION_GRANTED).
            boolean needDot = pushEnabled;
            if (Build.VERSION.SDK_INT >= 33) {
                needDot = pushEnabled && FragmentHost.checkSelfPermission(requireContext(), "android.permission.POST_NOTIFICATIONS") == 0;
            }
            // 8 is View.GONE and 0 is View.VISIBLE.
            notifyDot.setVisibility(needDot ? 8 : 0);
            notifyDot.setOnClickListener(new HomeClickListener(this, 9));
        }
        View notificationBtn = view.findViewById(R.id.notification_btn);
        TextView cityTitle = (TextView) view.findViewById(R.id.city_title);
        // The notification button and city title are handed to the callback so it can update them
        // when the header response arrives.
        Api.run(new ApiRequest(7), new HomeHeaderCallback(this, notificationBtn, cityTitle));

        final View bannerCard = view.findViewById(R.id.banner_card);
        final ViewFlipper bVf = (ViewFlipper) view.findViewById(R.id.banner_flipper);
        bannerFlipper = bVf;
        final LinearLayout indicatorLayout = (LinearLayout) view.findViewById(R.id.banner_indicators);
        bannerIndicators = indicatorLayout;
        // Banners are set up only when all three banner views exist in the layout; a single
        // built-in slide is shown straight away, before the banner request returns.
        if (bannerCard != null && bVf != null && indicatorLayout != null) {
            // Each entry is a String[] of title, description and optional icon key, as
            // setupBanners expects.
            ArrayList list = new ArrayList();
            list.add(new String[]{"\u4e0a\u95e8\u670d\u52a1\uff0c\u5c31\u627e\u5bb6\u4e8b\u901a", "12 \u5927\u7c7b\u670d\u52a1\uff0c\u5b9e\u540d\u5e08\u5085\u5c31\u8fd1\u63a5\u5355", "check"});
            setupBanners(list);
            bannerCard.setVisibility(View.VISIBLE);
            bannerFlipper.setOnTouchListener(new BannerTouchListener(0, this));
            Api.run(new ApiRequest(8), new BannerCallback(this));
        }

        view.findViewById(R.id.my_posts_btn).setOnClickListener(new HomeClickListener(this, 4));
        view.findViewById(R.id.my_bids_btn).setOnClickListener(new HomeClickListener(this, 5));
        view.findViewById(R.id.messages_btn).setOnClickListener(new HomeClickListener(this, 6));

        // The city list is requested only while CityRegions.cachedCities is null, so recreating
        // the view does not repeat the request once the cache is filled.
        if (CityRegions.cachedCities == null) {
            Api.run(new ApiTask(10), new CityLoadCallback());
        }

        FrameLayout promoFlipperLayout = (FrameLayout) view.findViewById(R.id.promo_flipper);
        View promoPrice = view.findViewById(R.id.promo_price);
        TextView promoSlogan1 = (TextView) view.findViewById(R.id.promo_slogan1);
        TextView promoSlogan2 = (TextView) view.findViewById(R.id.promo_slogan2);
        // The promo area starts hidden; the posted ActionTask runs after the current message loop
        // pass, once the layout has been attached.
        promoFlipperLayout.setVisibility(View.GONE);

        HintTextBinder meshMover = new HintTextBinder(promoSlogan1, promoSlogan2, 1);
        promoFlipperLayout.post(new ActionTask(this, promoFlipperLayout, promoPrice, meshMover, 4));
        // One listener instance is shared by both slogan views, so a tap on either gives the same
        // action.
        HomeClickListener jumpListener = new HomeClickListener(this, 7);
        promoSlogan1.setOnClickListener(jumpListener);
        promoSlogan2.setOnClickListener(jumpListener);
        view.findViewById(R.id.view_all_categories).setOnClickListener(new HomeClickListener(this, 8));
        leftShortcut.setOnClickListener(new HomeClickListener(this, 0));
        rightShortcut.setOnClickListener(new HomeClickListener(this, 1));
        // The grid is built at once from the list already held, then Categories.refresh is started
        // with a callback that receives this fragment.
        buildCategoryGrid();
        Categories.refresh(new CategoriesCallback(this));
    }

    /**
     * Rebuilds the grid from scratch: ids in categoryOrder come first in that order, then other
     * categories fill in list order until twelve are chosen, and these are laid out four per row.
     */
    public final void buildCategoryGrid() {
        Context context = requireContext();
        categoryContainer.removeAllViews();

        ArrayList curated = new ArrayList();
        // Ids in categoryOrder with no matching category are skipped, and for a repeated id only
        // the first match is taken.
        for (int targetId : categoryOrder) {
            Category cat = null;
            for (Category c : (List<Category>) categories) {
                if (c.id == targetId) {
                    cat = c;
                    break;
                }
            }
            if (cat != null) {
                curated.add(cat);
            }
        }
        // curated.contains relies on Category equality; items already taken in the first pass are
        // not added again.
        for (Category c2 : (List<Category>) categories) {
            if (curated.size() >= 12) {
                break;
            }
            if (!curated.contains(c2)) {
                curated.add(c2);
            }
        }

        // Example: ids 1 to 5 and 20 give 1, 2, 3, 4, 5 from the ordered pass, then 20; six items
        // make ceil(6 / 4.0) = 2 rows, the second holding two cells and two spacers. An empty list
        // gives zero rows and an empty container.
        int rowCount = (int) Math.ceil(curated.size() / 4.0d);
        for (int r = 0; r < rowCount; r++) {
            LinearLayout row = new LinearLayout(context);
            // Orientation 0 is horizontal; each child gets width 0 and weight 1, so the four slots
            // share the row equally.
            row.setOrientation(0);
            row.setClipChildren(false);
            LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(-1, -2);
            if (r > 0) {
                rowLp.topMargin = dpToPx(context, 15.0F);
            }
            row.setLayoutParams(rowLp);
            for (int c3 = 0; c3 < 4; c3++) {
                int idx = (r * 4) + c3;
                if (idx < curated.size()) {
                    Category cat2 = (Category) curated.get(idx);
                    Context ctx = requireContext();
                    LinearLayout cell = new LinearLayout(ctx);
                    cell.setOrientation(1);
                    // Gravity 1 centres the icon box and label horizontally in the cell.
                    cell.setGravity(1);
                    cell.setClickable(true);
                    cell.setFocusable(true);
                    cell.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
                    cell.setMinimumHeight(dpToPx(ctx, 92.0F));
                    cell.setPadding(0, dpToPx(ctx, 4.0F), 0, dpToPx(ctx, 4.0F));
                    GradientDrawable shape = new GradientDrawable();
                    shape.setCornerRadius(dpToPx(ctx, 14.0F));
                    shape.setColor(-1);
                    // The ripple has no mask, so it is bounded by its content, the white rounded
                    // shape.
                    RippleDrawable boxRipple = new RippleDrawable(ColorStateList.valueOf(0x1F1A1D29), null, shape);
                    FrameLayout ib = new FrameLayout(ctx);
                    ib.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(ctx, 52.0F), dpToPx(ctx, 52.0F)));
                    ib.setBackground(boxRipple);
                    int catId = cat2.id;
                    ImageView img = new ImageView(ib.getContext());
                    img.setImageResource(Category.iconFlat(catId));
                    img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    int pp = dpToPx(ib.getContext(), 2.0F);
                    img.setPadding(pp, pp, pp, pp);
                    ib.addView(img, new FrameLayout.LayoutParams(-1, -1));
                    cell.addView(ib);
                    // Adds a press-scale effect to the whole cell, so the icon and label shrink
                    // together.
                    AnimUtil.applyPressScale(cell, 0.97f, AnimUtil.pressInterpolator);
                    TextView nameTv = new TextView(ctx);
                    nameTv.setText(cat2.name);
                    nameTv.setTextSize(13.0F);
                    nameTv.setTextColor(-12235936);
                    nameTv.setLetterSpacing(0.02F);
                    // Gravity 17 centres the label; up to two lines allow long names to wrap.
                    nameTv.setGravity(17);
                    nameTv.setMaxLines(2);
                    LinearLayout.LayoutParams ntp = new LinearLayout.LayoutParams(-1, -2);
                    ntp.topMargin = dpToPx(ctx, 8.0F);
                    nameTv.setLayoutParams(ntp);
                    cell.addView(nameTv);
                    cell.setOnClickListener(new ActionClickListener2(20, this, cat2));
                    row.addView(cell);
                } else {
                    // Empty weighted slots keep the cells in a short last row the same width as
                    // those in full rows.
                    View spacer = new View(context);
                    spacer.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
                    row.addView(spacer);
                }
            }
            categoryContainer.addView(row);
        }
    }

    /**
     * selectedTab is passed through to the picker; the result goes to a PublishResultCallback
     * holding this fragment.
     */
    public final void openCategoryDialog(int selectedTab) {
        // The dialog is skipped when isAdded() is false or there are no categories to pick from.
        if (!isAdded() || this.categories == null || this.categories.isEmpty()) {
            return;
        }
        DialogUtils.showCategoryPicker(requireContext(), this.categories, selectedTab, new PublishResultCallback(2, this));
    }

    /**
     * Redraws one dot per flipper child, so it must be called again after the children or the
     * displayed child change.
     */
    public final void updateIndicators() {
        LinearLayout indicators = this.bannerIndicators;
        ViewFlipper flipper = this.bannerFlipper;
        if (indicators == null || flipper == null) {
            return;
        }
        Context context = requireContext();
        int count = flipper.getChildCount();
        int current = flipper.getDisplayedChild();
        indicators.removeAllViews();
        for (int i = 0; i < count; i++) {
            View indicator = new View(context);
            // The current slide gets a 6dp dot in the opaque accent, the others 5dp in the same
            // colour at reduced alpha.
            int w = dpToPx(context, i == current ? 6.0F : 5.0F);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w);
            lp.setMarginStart(dpToPx(context, 3.0F));
            lp.setMarginEnd(dpToPx(context, 3.0F));
            indicator.setLayoutParams(lp);
            GradientDrawable dot = new GradientDrawable();
            // Shape 1 is GradientDrawable.OVAL, making each square view a round dot.
            dot.setShape(1);
            dot.setColor(i == current ? 0xFF00C49A : 0x5900C49A);
            indicator.setBackground(dot);
            indicators.addView(indicator);
        }
    }

    /**
     * Replaces every slide in the flipper with one built per entry, then shows the first slide and
     * refreshes the dots; each entry needs at least one element, the title.
     */
    public final void setupBanners(ArrayList banners) {
        this.bannerFlipper.setInAnimation(requireContext(), android.R.anim.fade_in);
        // With no out animation the outgoing slide disappears at once while the incoming one fades
        // in.
        this.bannerFlipper.setOutAnimation(null);
        this.bannerFlipper.removeAllViews();
        for (int i = 0; i < banners.size(); i++) {
            String[] b = (String[]) banners.get(i);
            // Example: the fifth banner (i = 4) with only two elements takes iconNames[4 % 3],
            // which is "check".
            String iconType = b.length > 2 ? b[2] : iconNames[i % iconNames.length];
            String[] info = {b[0], b.length > 1 ? b[1] : "", iconType};
            int[] gc = cardGradients[i % cardGradients.length];

            Context ctx = requireContext();
            LinearLayout slide = new LinearLayout(ctx);
            slide.setOrientation(0);
            // Gravity 16 centres the text column and icon vertically within the slide.
            slide.setGravity(16);
            slide.setPadding(dpToPx(ctx, 18.0F), 0, dpToPx(ctx, 16.0F), 0);
            GradientDrawable bgDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gc);
            bgDrawable.setCornerRadius(dpToPx(ctx, 16.0F));
            bgDrawable.setStroke(dpToPx(ctx, 1.0F), 0xFFE7EDEA);
            slide.setBackground(bgDrawable);
            LinearLayout textCol = new LinearLayout(ctx);
            textCol.setOrientation(1);
            LinearLayout.LayoutParams textColLp = new LinearLayout.LayoutParams(0, -2, 1.0F);
            textCol.setLayoutParams(textColLp);
            TextView titleTv = new TextView(ctx);
            titleTv.setText(info[0]);
            titleTv.setTextColor(0xFF13201F);
            titleTv.setTextSize(17.0F);
            // Style 1 is Typeface.BOLD.
            titleTv.setTypeface(Typeface.DEFAULT, 1);
            textCol.addView(titleTv);
            TextView descTv = new TextView(ctx);
            descTv.setText(info[1]);
            descTv.setTextColor(0xFF5F677A);
            descTv.setTextSize(12.5F);
            LinearLayout.LayoutParams descLp = new LinearLayout.LayoutParams(-2, -2);
            descLp.topMargin = dpToPx(ctx, 5.0F);
            descTv.setLayoutParams(descLp);
            textCol.addView(descTv);
            slide.addView(textCol);
            FrameLayout iconBox = new FrameLayout(ctx);
            LinearLayout.LayoutParams iconBoxLp = new LinearLayout.LayoutParams(dpToPx(ctx, 52.0F), dpToPx(ctx, 52.0F));
            iconBoxLp.setMarginStart(dpToPx(ctx, 10.0F));
            iconBox.setLayoutParams(iconBoxLp);
            ImageView iconImg = new ImageView(ctx);
            String itype = info[2];
            // Any icon key other than "shield", "scooter" or "help", including "check" and null,
            // keeps this default drawable.
            int res = R.drawable.ic_service_service;
            if ("shield".equals(itype)) {
                res = R.drawable.ic_nav_shield;
            } else if ("scooter".equals(itype)) {
                res = R.drawable.ic_nav_scooter;
            } else if ("help".equals(itype)) {
                res = R.drawable.ic_nav_help;
            }
            iconImg.setImageResource(res);
            FrameLayout.LayoutParams iconImgLp = new FrameLayout.LayoutParams(dpToPx(ctx, 40.0F), dpToPx(ctx, 40.0F));
            iconImgLp.gravity = 17;
            iconBox.addView(iconImg, iconImgLp);
            slide.addView(iconBox);
            this.bannerFlipper.addView(slide);
        }
        // Resets to the first slide so the dots and the auto-advance start from index 0 after a
        // replacement.
        this.bannerFlipper.setDisplayedChild(0);
        updateIndicators();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The city label is re-read from Prefs on every resume, so a change made on another screen
        // shows when the user returns.
        this.cityText.setText(Prefs.get().getCity());
        // Removing before posting keeps a single pending promo callback even if onResume runs
        // again without a matching onPause.
        this.promoHandler.removeCallbacks(this.promoRunnable);
        this.promoHandler.postDelayed(this.promoRunnable, 3500L);
        Live.get().addListener(liveListener);
        this.bannerHandler.removeCallbacks(this.bannerRunnable);
        // Auto-advance is scheduled only when the flipper has more than one slide at resume time.
        if (this.bannerFlipper != null && this.bannerFlipper.getChildCount() > 1) {
            this.bannerHandler.postDelayed(this.bannerRunnable, 4000L);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Cancels the same callbacks onResume posts and unregisters the listener, so nothing fires
        // against a paused fragment.
        promoHandler.removeCallbacks(promoRunnable);
        bannerHandler.removeCallbacks(bannerRunnable);
        Live.get().removeListener(liveListener);
    }

    public final void updateBadge() {
        // The null check covers calls made before onViewCreated has assigned badgeView.
        if (badgeView != null) {
            badgeView.setVisibility(pendingCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Another main-looper handler, created with the fragment like the others, so it exists before
     * any view does.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

}
