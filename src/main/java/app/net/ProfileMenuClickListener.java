/*
 * Handles taps on the profile screen's menu entries, with each instance created for a fixed index.
 * onClick picks the action from that index. Some indexes call back into the host fragment through
 * openProfile or openSection, and most start an activity from the fragment's context. A few open
 * dialogs whose results go to ProfileRunnable, CallbackRouter or GigAlertChoiceHandler objects
 * tied to the same fragment, and any index without its own case opens the wallet screen.
 */
package app.net;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.model.Profile;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.address.AddressesActivity;
import com.zennerix.app.ui.announce.AnnouncementsActivity;
import com.zennerix.app.ui.gig.IncentiveActivity;
import com.zennerix.app.ui.gig.LeaderboardActivity;
import com.zennerix.app.ui.hall.GrabSettingsActivity;
import com.zennerix.app.ui.information.InformationServicePromotionActivity;
import com.zennerix.app.ui.invite.InviteActivity;
import com.zennerix.app.ui.my.LabsActivity;
import com.zennerix.app.ui.my.MyReviewsActivity;
import com.zennerix.app.ui.my.NoticesActivity;
import com.zennerix.app.ui.my.SettingsActivity;
import com.zennerix.app.ui.my.ShopActivity;
import com.zennerix.app.ui.my.SkillActivity;
import com.zennerix.app.ui.my.TrainingActivity;
import com.zennerix.app.ui.orders.UserOrdersActivity;
import com.zennerix.app.ui.skill.SkillSelectActivity;
import com.zennerix.app.ui.support.SupportChatActivity;
import com.zennerix.app.ui.ticket.TicketsActivity;
import com.zennerix.app.ui.wallet.WalletActivity;

import app.click.LoginDialogs;
import app.leaderboard.OrderDialogs;
import app.support.CallbackRouter;
import app.support.DialogUtils;
import app.support.ListItem;
import app.ui.util.UiHelper;

public final class ProfileMenuClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; values 0 through 28 have their own cases, and every other
     * value, negative ones included, opens WalletActivity.
     */
    public final int index;
    /**
     * The fragment whose context, activity and helper methods every branch uses; it is set at
     * construction and never replaced.
     */
    public final ProfileFragment host;

    public ProfileMenuClickListener(
            ProfileFragment host,
            int index) {
        this.index = index;
        this.host = host;
    }

    /**
     * Each branch performs at most one action and then returns. Most branches call requireContext
     * or requireActivity, which throw IllegalStateException if the fragment is no longer attached.
     */
    @Override
    public final void onClick(View v) {
        // index 对应“我的”页中的各个菜单入口
        switch (index) {
            // Indexes 0 and 11 both lead to openProfile, so those two entries behave the same.
            case 0: {
                host.openProfile();
                return;
            }
            // Indexes 1 to 4 pass their own value to openSection, so the section number always
            // equals the menu index.
            case 1: {
                host.openSection(1);
                return;
            }
            case 2: {
                host.openSection(2);
                return;
            }
            case 3: {
                host.openSection(3);
                return;
            }
            case 4: {
                host.openSection(4);
                return;
            }
            case 5: {
                ProfileFragment fragment = host;
                fragment.startActivity(new Intent(fragment.requireContext(), TicketsActivity.class));
                return;
            }
            case 6: {
                ProfileFragment fragment = host;
                fragment.startActivity(new Intent(fragment.requireContext(), SupportChatActivity.class));
                return;
            }
            case 7: {
                ProfileFragment fragment = host;
                fragment.startActivity(new Intent(fragment.requireContext(), AddressesActivity.class));
                return;
            }
            case 8: {
                ProfileFragment fragment = host;
                fragment.startActivity(new Intent(fragment.requireContext(), InviteActivity.class));
                return;
            }
            case 9: {
                ProfileFragment fragment = host;
                fragment.startActivity(new Intent(fragment.requireContext(), AnnouncementsActivity.class));
                return;
            }
            case 10: {
                ProfileFragment fragment = host;
                fragment.startActivity(new Intent(fragment.requireContext(), UserOrdersActivity.class).putExtra("tab", 3));
                return;
            }
            case 11: {
                host.openProfile();
                return;
            }
            case 12: {
                ProfileFragment fragment = host;
                fragment.startActivity(new Intent(fragment.requireContext(), SkillSelectActivity.class).putExtra("mode", 2));
                return;
            }
            case 13: {
                ProfileFragment fragment = host;
                fragment.startActivity(new Intent(fragment.requireContext(), GrabSettingsActivity.class));
                return;
            }
            case 14: {
                ProfileFragment fragment = host;
                fragment.startActivity(new Intent(fragment.requireContext(), TrainingActivity.class));
                return;
            }
            case 15: {
                ProfileFragment fragment = host;
                fragment.startActivity(new Intent(fragment.requireContext(), SkillActivity.class));
                return;
            }
            case 16: {
                ProfileFragment fragment = host;
                // Instead of starting an activity, this branch opens the deposit dialog on the
                // fragment's activity and gives it a ProfileRunnable built with the fragment and
                // code 2.
                OrderDialogs.showDepositDialog(fragment.requireActivity(), new ProfileRunnable(fragment, 2));
                return;
            }
            case 17: {
                ProfileFragment fragment = host;
                fragment.startActivity(new Intent(fragment.requireContext(), IncentiveActivity.class));
                return;
            }
            case 18: {
                ProfileFragment fragment = host;
                fragment.startActivity(new Intent(fragment.requireContext(), LeaderboardActivity.class));
                return;
            }
            case 19: {
                ProfileFragment fragment = host;
                fragment.startActivity(new Intent(fragment.requireContext(), ShopActivity.class));
                return;
            }
            case 20: {
                ProfileFragment fragment = host;
                fragment.startActivity(new Intent(fragment.requireContext(), MyReviewsActivity.class));
                return;
            }
            case 21: {
                ProfileFragment fragment = host;
                fragment.startActivity(new Intent(fragment.requireContext(), NoticesActivity.class));
                return;
            }
            case 22: {
                ProfileFragment self = host;
                Profile me = Api.me;
                // The nickname dialog needs the current nick, so with no profile it either offers
                // login when self.isAdded() is true or shows a notice, and the dialog does not open.
                if (me == null) {
                    if (self.isAdded()) {
                        LoginDialogs.showLoginDialog(self.requireActivity(), Api.roleMode, new ProfileRunnable(self, 3), null);
                    } else {
                        self.showMessage("资料未加载，请稍后再试");
                    }
                    return;
                }
                // With a profile loaded, the input dialog is prefilled with the current nick and
                // has no suggestion list. The entered text goes to a CallbackRouter created with
                // code 2 and this fragment.
                DialogUtils.showInputWithSuggestions(self.requireContext(), "修改昵称", "请输入新的昵称（2-12 字）", me.nick, null, new CallbackRouter(2, self));
                return;
            }
            case 23: {
                ProfileFragment fragment = host;
                // Both switches are read once here, so the dialog rows and the handler get the
                // state from when the dialog opened.
                Prefs prefs = Prefs.get();
                boolean alertOn = prefs.isGigAlertOn();
                boolean enableSound = prefs.isGigAlertSound();
                java.util.ArrayList<ListItem> items = new java.util.ArrayList<>();
                // A ticked row shows "✓", and an unticked row shows a full-width space instead of
                // the mark.
                items.add(new ListItem(alertOn ? "✓" : "　", alertOn ? "强提醒：已开启" : "强提醒：已关闭", "新单/调度广播/加急加价全屏弹窗", 0));
                items.add(new ListItem(enableSound ? "✓" : "　", enableSound ? "提示音：已开启" : "提示音：已关闭", "弹窗同时震动，声音可独立关闭", 0));
                // The voice rows are appended after the two fixed rows. The int returned here is
                // passed to GigAlertChoiceHandler as voiceMenuBaseIndex, together with prefs and
                // the two values read above.
                int voiceMenuBaseIndex = UiHelper.addVoiceSettingItems(items);
                DialogUtils.showChoiceDialog(fragment.requireContext(), "新单强提醒", "关闭后新单仅在大厅内刷新，不再全屏弹窗", items, new GigAlertChoiceHandler(fragment, voiceMenuBaseIndex, prefs, alertOn, enableSound));
                return;
            }
            case 24: {
                ProfileFragment fragment = host;
                fragment.startActivity(new Intent(fragment.requireContext(), InformationServicePromotionActivity.class));
                return;
            }
            case 25: {
                ProfileFragment fragment = host;
                fragment.startActivity(new Intent(fragment.requireContext(), SettingsActivity.class));
                return;
            }
            case 26: {
                ProfileFragment fragment = host;
                fragment.startActivity(new Intent(fragment.requireContext(), LabsActivity.class));
                return;
            }
            case 27: {
                ProfileFragment fragment = host;
                DialogUtils.showInfoDialog(fragment.requireContext(), "⭐", "信誉分", "信誉分综合你的成交记录与守约情况计算，初始 100 分。\n\n按时确认、友好沟通有助于保持高分；爽约、违规被投诉会被扣分，并影响下单与售后处理优先级。");
                return;
            }
            case 28: {
                ProfileFragment fragment = host;
                // If getActivity is null or another activity type, instanceof is false and the tap
                // does nothing; inside MainActivity it switches to tab 0.
                if (fragment.getActivity() instanceof MainActivity) {
                    ((MainActivity) fragment.getActivity()).showTabFragment(0);
                }
                return;
            }
            default: {
                ProfileFragment fragment = host;
                fragment.startActivity(new Intent(fragment.requireContext(), WalletActivity.class));
            }
        }
    }
}
