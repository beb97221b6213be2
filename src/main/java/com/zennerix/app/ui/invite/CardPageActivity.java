package com.zennerix.app.ui.invite;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.dispatch.BaseActivity;
import app.ui.util.UiHelper;

/** A plain account page (invite, referral, password): a back arrow and title on top, a card below it. */
public abstract class CardPageActivity extends BaseActivity {
    /** The page's column: the top bar, the card, then what the screen adds. */
    public LinearLayout page;

    /** Shows the page with its top bar and returns its card, already placed under the bar. */
    public final LinearLayout showCardPage(String title) {
        UiHelper.applyLightStatusBar(this);
        page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(0xFFF6F7FB);
        int pad = UiHelper.dpToPxInt(this, 16);
        page.setPadding(pad, pad, pad, pad);
        setContentView(page);
        UiHelper.applyWindowInsets(this, page, 8);

        LinearLayout top = new LinearLayout(this);
        top.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = UiHelper.createText(this, "‹", 26, 0xFF1A1D29);
        back.setPadding(0, 0, pad, 0);
        back.setOnClickListener(v -> finish());
        top.addView(back);
        top.addView(UiHelper.createBoldText(this, title, 18));
        page.addView(top);

        LinearLayout card = UiHelper.createCard(this);
        ((LinearLayout.LayoutParams) card.getLayoutParams()).topMargin = pad;
        page.addView(card);
        return card;
    }
}
