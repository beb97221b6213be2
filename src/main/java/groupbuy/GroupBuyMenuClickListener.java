package groupbuy;

import android.view.View;

import com.zennerix.app.ui.groupbuy.GroupBuyHomeActivity;

/**
 * The group-buy home menu: 0 featured, 1 by category (the category chips show), 2 and 3 ("more")
 * everything. The list reloads for the picked menu.
 */
public final class GroupBuyMenuClickListener implements View.OnClickListener {
    public static final String[] TABS = {"groupbuy.featured", "groupbuy.categories", "groupbuy.all", "groupbuy.all"};

    public final GroupBuyHomeActivity activity;
    public final int index;

    public GroupBuyMenuClickListener(GroupBuyHomeActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        GroupBuyHomeActivity a = activity;
        a.selectedTab = TABS[index];
        boolean byCategory = index == 1;
        a.categoryContainer.setVisibility(byCategory ? View.VISIBLE : View.GONE);
        if (!byCategory) a.selectedId = "";
        a.updateTabStyles();
        a.loadItems(true);
    }
}
