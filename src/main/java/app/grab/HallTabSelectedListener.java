package app.grab;

import com.google.android.material.tabs.TabLayout;

/** The hall's tab bar: tab 1 shows the in-progress orders, any other tab the nearby list. */
public final class HallTabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final HallFragment fragment;

    public HallTabSelectedListener(HallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        HallFragment.switchTabContent(fragment, tab.getPosition() == 1);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Only the newly selected tab decides what is shown.
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting keeps the list that is already shown.
    }
}
