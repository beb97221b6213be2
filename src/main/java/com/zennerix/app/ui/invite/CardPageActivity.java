package com.zennerix.app.ui.invite;

import android.widget.LinearLayout;

import com.zennerix.app.ui.my.PageActivity;

import app.ui.util.UiHelper;

/** A plain account page (invite, referral, password): the mine tab's header, a card below it. */
public abstract class CardPageActivity extends PageActivity {
    /** The page's column under the header: the card, then what the screen adds. */
    public LinearLayout page;

    /** Shows the page with its header and returns its card, already placed in the column. */
    public final LinearLayout showCardPage(String title) {
        UiHelper.applyLightStatusBar(this);
        LinearLayout root = page(0xFFF6F7FB, title, v -> finish());
        setContentView(root);
        UiHelper.applyWindowInsets(this, root.getChildAt(0), 8);
        page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(dp(16), dp(16), dp(16), dp(16));
        root.addView(page);
        LinearLayout card = UiHelper.createCard(this);
        page.addView(card);
        return card;
    }
}
