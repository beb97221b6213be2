package com.zennerix.app.ui.orders;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.zennerix.app.R;

import app.order.OrdersFragment;
import app.ui.dispatch.BaseActivity;
import app.ui.util.UiHelper;

/**
 * The user's orders on a screen of their own (the same list as the home tab, with a back button).
 * The "tab" extra picks the starting filter and "biz" the business type, as OrdersFragment reads them.
 */
public class UserOrdersActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.applyLightStatusBar(this);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), OrdersFragment.newInstance(getIntent().getIntExtra("tab", 0), getIntent().getStringExtra("biz")))
                    .commit();
        }
    }
}
