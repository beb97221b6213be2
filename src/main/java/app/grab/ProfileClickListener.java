/*
 * Turns taps on the hall screen into actions chosen by action: opening screens, switching
 * MainActivity tabs, refreshing orders, toggling online status and picking a sort order. Each
 * numbered case returns on its own, so only unknown actions fall through to the VerifyActivity
 * launch at the end. Several cases defer the real work to ProfileActionTask or to callbacks that
 * hold the fragment and act when a reply or a choice arrives.
 */
package app.grab;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Profile;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.messages.MessagesActivity;
import com.zennerix.app.ui.verify.VerifyActivity;
import com.google.android.material.tabs.TabLayout;

import app.click.LoginDialogs;
import app.support.CallbackRouter;
import app.support.DialogUtils;
import app.support.ListItem;

/** HallFragment 中各按钮的点击处理，按 action 分派。 */
public final class ProfileClickListener implements View.OnClickListener {
    public final int action;
    public final HallFragment owner;

    public ProfileClickListener(HallFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        HallFragment owner = this.owner;
        switch (this.action) {
            case 0: {
                String[] sortKeys = HallFragment.SORT_KEYS;
                Api.run(new ApiRequest(1), new AnnouncementCallback(owner));
                return;
            }
            case 1: {
                String[] sortKeys = HallFragment.SORT_KEYS;
                // The tab switch is skipped silently when the fragment is hosted by another
                // activity.
                if (owner.getActivity() instanceof MainActivity) {
                    ((MainActivity) owner.getActivity()).showTabFragment(3);
                    return;
                }
                return;
            }
            case 2: {
                String[] sortKeys = HallFragment.SORT_KEYS;
                owner.startActivity(new Intent(owner.requireContext(), MessagesActivity.class));
                return;
            }
            case 3: {
                String[] sortKeys = HallFragment.SORT_KEYS;
                if (owner.getActivity() instanceof MainActivity) {
                    ((MainActivity) owner.getActivity()).showTabFragment(1);
                    return;
                }
                return;
            }
            case 4: {
                String[] sortKeys = HallFragment.SORT_KEYS;
                // Without a worker session the refresh is deferred: the login dialog gets
                // ProfileActionTask action 2, which repeats the else-branch after login.
                if (!Api.hasSession("worker")) {
                    LoginDialogs.showLoginDialog(owner.requireActivity(), "worker", new ProfileActionTask(owner, 2), null);
                    return;
                } else {
                    owner.orderSwipeRefresh.setRefreshing(true);
                    owner.loadOrders(false);
                    owner.fetchSkills();
                    return;
                }
            }
            case 5: {
                // When isHidden is set only the summary is refreshed; otherwise the first tab is
                // selected.
                if (owner.isHidden) {
                    owner.fetchSummary();
                    return;
                }
                TabLayout.Tab tab = owner.tabLayout.getTabAt(0);
                if (tab != null) {
                    TabLayout tabLayout = tab.parent;
                    // A tab with no parent layout is treated as a programming error and throws.
                    if (tabLayout == null) {
                        throw new IllegalArgumentException("Tab not attached to a TabLayout");
                    }
                    tabLayout.selectTab(tab);
                    return;
                }
                return;
            }
            case 6: {
                String[] sortKeys = HallFragment.SORT_KEYS;
                Profile profile = Api.me;
                // Asks for the opposite of the current state: with no loaded profile or an offline
                // one it passes true, and with an online one false.
                owner.confirmOnlineToggle(profile == null || !profile.online);
                return;
            }
            case 7: {
                String[] sortKeys = HallFragment.SORT_KEYS;
                owner.confirmOnlineToggle(true);
                return;
            }
            case 8: {
                String[] sortKeys = HallFragment.SORT_KEYS;
                java.util.ArrayList arrayList = new java.util.ArrayList();
                int i = 0;
                while (true) {
                    HallFragment owner2 = owner;
                    if (i < 4) {
                        // Builds one row per sort option, so SORT_KEYS and SORT_LABELS need at
                        // least four entries; for example, when currentSort equals SORT_KEYS[2],
                        // the third row gets the check mark and the in-use note while the other
                        // rows get a blank placeholder and an empty note.
                        boolean z = HallFragment.SORT_KEYS[i].equals(owner2.currentSort);
                        arrayList.add(new ListItem(z ? "✓" : "　", HallFragment.SORT_LABELS[i], z ? "当前使用" : "", 0));
                        i++;
                        owner = owner2;
                    } else {
                        DialogUtils.showPicker(owner.requireContext(), "排序方式", "选择后大厅立即重新排序", arrayList,
                                new CallbackRouter(1, owner));
                        return;
                    }
                }
            }
            default:
                break;
        }
        String[] sortKeys = HallFragment.SORT_KEYS;
        owner.startActivity(new Intent(owner.requireContext(), VerifyActivity.class));
    }
}
