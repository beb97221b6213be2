/*
 * Lets the user pick up to six skill categories from a two-column grid of tiles. onCreate preloads
 * the profile's skill category ids into selectedIds, draws the grid from the cached category list,
 * then asks Categories to refresh with a callback that receives this activity. rebuildGrid
 * recreates every row and tile and styles each tile through styleChip. updateSelectionState keeps
 * the confirm button's count and enabled state in step with selectedIds. The mode extra decides
 * whether the user may leave without choosing.
 */
package com.zennerix.app.ui.skill;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Categories;
import com.zennerix.app.model.Category;
import com.zennerix.app.model.Profile;

import java.util.ArrayList;
import java.util.List;

import app.support.EmojiUtils;

import app.ui.dispatch2.CategoriesRefreshCallback;
import app.ui.dispatch2.DispatchClickListener;

import app.res.DrawableResolver;

import listeners.IdClickListener;

import app.ui.util.UiHelper;

/** 技能选择：两列网格，最多选 6 个类目。 */
public class SkillSelectActivity extends Activity {

    /** Icon id that stands for no drawable. */
    public static final int noIcon = 0;

    /**
     * Read from the launching intent, with 2 as the default. The value 1 hides the back button and
     * makes onBackPressed refuse to leave.
     */
    public int mode;
    public LinearLayout gridContainer;
    public TextView confirmBtn;
    /**
     * Holds the chosen category ids. onCreate copies at most the first six from the profile, and
     * rebuildGrid and updateSelectionState read it.
     */
    public final ArrayList selectedIds = new ArrayList();
    public final ArrayList chipViews = new ArrayList();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.applyLightStatusBar(this);
        setContentView(R.layout.activity_skill_select);
        UiHelper.applyWindowInsets(this, findViewById(R.id.topbar), 8);

        mode = getIntent().getIntExtra("mode", 2);

        TextView back = (TextView) findViewById(R.id.btn_back);
        // 首次设置模式（mode == 1）必须选择，隐藏返回键。
        back.setVisibility(mode == 1 ? View.INVISIBLE : View.VISIBLE);
        back.setOnClickListener(new IdClickListener(this, 0, 0));

        gridContainer = (LinearLayout) findViewById(R.id.grid_container);
        confirmBtn = (TextView) findViewById(R.id.btn_confirm);
        confirmBtn.setOnClickListener(new IdClickListener(this, 0, 1));

        // 预选用户已有的技能类目，最多 6 个。
        Profile me = Api.me;
        if (me != null && me.skillCats != null) {
            selectedIds.addAll(me.skillCats);
            // A profile with 8 skill ids keeps only the first 6, because subList(6, 8).clear()
            // removes the tail from the backing list.
            if (selectedIds.size() > 6) selectedIds.subList(6, selectedIds.size()).clear();
        }
        rebuildGrid();

        // 先渲染本地预选，再刷新类目列表。
        Categories.refresh(new CategoriesRefreshCallback(this));
    }

    public final void rebuildGrid() {
        // The rows and chipViews are rebuilt together, so chipViews index i matches category i
        // from Categories.get().
        gridContainer.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        int gapPx = (int) (6f * density);
        int padPx = (int) (14f * density);
        int heightPx = (int) (86f * density);

        List<Category> picks = Categories.get();
        chipViews.clear();
        LinearLayout row = null;
        for (int i = 0; i < picks.size(); i++) {
            Category c = (Category) picks.get(i);
            // Even indexes open a new row, so each row holds categories i and i+1. At an odd i,
            // row still points at the row opened one step earlier.
            if (i % 2 == 0) {
                row = new LinearLayout(this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setBaselineAligned(false);
                LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                gridContainer.addView(row, rp);
            }

            // tile 均分一行，文字居中。
            TextView tile = new TextView(this);
            tile.setGravity(Gravity.CENTER);
            tile.setPadding(padPx, padPx, padPx, padPx);
            tile.setText(c.name);
            tile.setTextSize(14f);
            tile.setMinHeight((int) (66f * density));
            tile.setSingleLine(true);
            tile.setEllipsize(TextUtils.TruncateAt.END);

            // Zero width with weight 1 splits the row evenly between two tiles whatever their text
            // length. The fixed heightPx keeps every row the same height.
            LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(0, heightPx, 1f);
            tlp.width = 0;
            tlp.height = heightPx;
            tlp.setMargins(gapPx, gapPx, gapPx, gapPx);
            final int cat = c.id;
            tile.setOnClickListener(new DispatchClickListener(this, cat, 5));
            row.addView(tile, tlp);
            chipViews.add(tile);
            // The membership test runs on every rebuild, so preselected ids already show as
            // selected on the first draw.
            styleChip(tile, c, selectedIds.contains(cat), density);
        }
        // 奇数项：末行补一个等权不可见占位，保持 2 列对齐。
        if (picks.size() % 2 == 1 && gridContainer.getChildCount() > 0) {
            LinearLayout last = (LinearLayout) gridContainer.getChildAt(gridContainer.getChildCount() - 1);
            View spacer = new View(this);
            LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(0, 1, 1f);
            slp.setMargins(gapPx, gapPx, gapPx, gapPx);
            last.addView(spacer, slp);
        }
        updateSelectionState();
    }

    /** 按选中状态设置 tile 的背景、描边、文字与顶部图标。 */
    public final void styleChip(TextView tile, Category c, boolean selected, float density) {
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setCornerRadius(12f * density);
        bg.setColor(selected ? 0xFFE8FCF7 : 0xFFFFFFFF);
        bg.setStroke((int) ((selected ? 1.6f : 1f) * density), selected ? 0xFF009E7E : 0xFFE8EAF2);
        tile.setBackground(bg);
        tile.setTextColor(selected ? 0xFF009E7E : 0xFF1A1D29);
        tile.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        // Replaces the plain name set in rebuildGrid and adds a check mark to selected tiles.
        tile.setText(c.name + (selected ? "  ✓" : ""));

        // 图标：先按类目 id 取内置图标，没有再按类目 emoji 取。
        int ic;
        // Category ids 1 to 12 map to fixed drawable resources; any other id falls through to 0.
        switch (c.id) {
            case 1:
                ic = 2131165753;
                break;
            case 2:
                ic = 2131165744;
                break;
            case 3:
                ic = 2131165752;
                break;
            case 4:
                ic = 2131165747;
                break;
            case 5:
                ic = 2131165749;
                break;
            case 6:
                ic = 2131165755;
                break;
            case 7:
                ic = 2131165748;
                break;
            case 8:
                ic = 2131165745;
                break;
            case 9:
                ic = 2131165750;
                break;
            case 10:
                ic = 2131165746;
                break;
            case 11:
                ic = 2131165751;
                break;
            case 12:
                ic = 2131165754;
                break;
            default:
                ic = 0;
                break;
        }
        // When there is no fixed icon, the category's emoji picks one, with a pin emoji used if
        // the icon is null. If that also yields 0, the tile gets no top icon.
        if (ic == 0) ic = EmojiUtils.emojiIconRes(c.icon != null ? c.icon : "📌");
        if (ic != 0) {
            Drawable d = DrawableResolver.getDrawable(this, ic);
            if (d != null) {
                int s = (int) (34f * density);
                // setCompoundDrawables draws using the drawable's own bounds, so they are set to a
                // 34dp square before it is placed above the text.
                d.setBounds(0, 0, s, s);
                tile.setCompoundDrawables(null, d, null, null);
                tile.setCompoundDrawablePadding((int) (density * 6f));
            }
        }
    }

    public final void updateSelectionState() {
        confirmBtn.setText("已选 " + selectedIds.size() + "/6 · 确认");
        // An empty selection disables confirm and dims it to 55% opacity. With 3 picks the button
        // reads "已选 3/6 · 确认" and is enabled.
        confirmBtn.setEnabled(!selectedIds.isEmpty());
        confirmBtn.setAlpha(selectedIds.isEmpty() ? 0.55f : 1f);
    }

    @Override
    public final void onBackPressed() {
        // In mode 1 the system back action only shows a tip and stays on the page, matching the
        // hidden back button.
        if (mode == 1) {
            UiHelper.showErrorTip(this, "请先选择至少 1 个技能类目");
            return;
        }
        super.onBackPressed();
    }
}
