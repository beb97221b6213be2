/*
 * Runs one of several hall-screen jobs chosen by action, so a single Runnable type can be handed
 * to dialogs and login flows as a deferred step. Some jobs chain: action 3 and any unknown action
 * open a confirmation that is given a new task with action 6, and action 6 sends ApiRequest(3),
 * whose reply FaceVerifyCallback turns into the camera screen. Actions 4 and 5 send the liveness
 * request with true or false and route the reply to ToggleOnlineCallback.
 */
package app.grab;

import com.zennerix.app.data.Api;

import app.support.DialogUtils;

/** HallFragment 中按 action 分派执行的任务。 */
public final class ProfileActionTask implements Runnable {
    public final int action;
    public final HallFragment owner;

    public ProfileActionTask(HallFragment owner, int i) {
        this.action = i;
        this.owner = owner;
    }
    @Override
    public void run() {
        int i = this.action;
        HallFragment owner = this.owner;
        // Cases 0, 1 and 7 do nothing unless owner.isAdded() returns true.
        switch (i) {
            // Action 0 refreshes orders, skills and the summary, while action 1 only reloads
            // orders, passing true instead of false.
            case 0: {
                String[] sortKeys = HallFragment.SORT_KEYS;
                if (owner.isAdded()) {
                    owner.loadOrders(false);
                    owner.fetchSkills();
                    owner.fetchSummary();
                    return;
                }
                return;
            }
            case 1: {
                String[] sortKeys = HallFragment.SORT_KEYS;
                if (owner.isAdded()) {
                    owner.loadOrders(true);
                    return;
                }
                return;
            }
            case 2: {
                // Action 2 shows the pull-to-refresh spinner before reloading and does not check
                // isAdded, so it needs the fragment's views to exist; ProfileClickListener passes
                // it as the after-login step.
                owner.orderSwipeRefresh.setRefreshing(true);
                owner.loadOrders(false);
                owner.fetchSkills();
                return;
            }
            case 3: {
                String[] sortKeys = HallFragment.SORT_KEYS;
                DialogUtils.showConfirm(owner.requireContext(), new ProfileActionTask(owner, 6));
                return;
            }
            case 4: {
                String[] sortKeys = HallFragment.SORT_KEYS;
                Api.run(new FaceLivenessRequest(true, null, 0.0d, false), new ToggleOnlineCallback(owner));
                return;
            }
            case 5: {
                String[] sortKeys = HallFragment.SORT_KEYS;
                Api.run(new FaceLivenessRequest(false, null, 0.0d, false), new ToggleOnlineCallback(owner));
                return;
            }
            case 6: {
                String[] sortKeys = HallFragment.SORT_KEYS;
                Api.run(new ApiRequest(3), new FaceVerifyCallback(owner));
                return;
            }
            case 7: {
                String[] sortKeys = HallFragment.SORT_KEYS;
                if (owner.isAdded()) {
                    owner.fetchSkills();
                    // Skills are fetched even before the list is set up, but orders are reloaded
                    // only once the adapter exists.
                    if (owner.orderAdapter != null) {
                        owner.loadOrders(false);
                        return;
                    }
                    return;
                }
                return;
            }
            default: {
                String[] sortKeys = HallFragment.SORT_KEYS;
                DialogUtils.showConfirm(owner.requireContext(), new ProfileActionTask(owner, 6));
                return;
            }
        }
    }
}
