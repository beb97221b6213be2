/*
 * A single click listener shared by the grab-settings screen's controls, where the action number
 * given at construction picks the branch onClick runs. Some branches change the activity's
 * category selection or flags directly and write them through activity.prefs before refreshing the
 * views. Others open dialogs whose callbacks (GigAlertCallback, or PickerCallback with a field
 * number) apply the user's choice later. The default branch sends the selected category ids to the
 * server, with the result handled by SaveCategoriesCallback.
 */
package app.grab;

import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.Categories;
import com.zennerix.app.model.Category;
import com.zennerix.app.ui.hall.GrabSettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.support.DialogUtils;
import app.support.ListItem;
import app.support.OrderRequest;
import app.ui.util.UiHelper;

public final class GrabSettingsClickListener implements View.OnClickListener {
    /**
     * Values 0 to 10 have their own case; any other value falls to the default branch, which saves
     * the categories.
     */
    public final int action;
    public final GrabSettingsActivity activity;

    public GrabSettingsClickListener(GrabSettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:

                activity.finish();

                return;
            case 1:

                // Nothing is reset here; the reset runs only if the user confirms, through the
                // runnable passed as the last argument.
                DialogUtils.showMessageDialog(activity, "↺", "恢复默认设置",
                        "将清空服务类型偏好，并恢复：离我最近排序、关闭仅看技能。",
                        "恢复默认", null, true,
                        new androidx.activity.UiActionRunnable(14, activity));

                return;
            case 2:

                // Ids are stored as strings, the same form the default branch later parses back to
                // integers.
                for (Category category : Categories.get()) {
                    activity.selectedCatIds.add(String.valueOf(category.id));
                }
                activity.prefs.setGrabCatIds(activity.selectedCatIds);
                for (View chip : activity.categoryViews) {
                    activity.styleChip(chip, true);
                }
                UiHelper.showErrorTip(activity, "已全选所有服务类型");
                return;
            case 3:

                // An empty selection is persisted as well; the tip presents it as receiving every
                // type rather than none.
                activity.selectedCatIds.clear();
                activity.prefs.setGrabCatIds(activity.selectedCatIds);
                for (View chip2 : activity.categoryViews) {
                    activity.styleChip(chip2, false);
                }
                UiHelper.showErrorTip(activity, "已清空，将接收全部类型");
                return;
            case 4:

                // The skill-only flag is flipped and written to prefs at once, before the status
                // row is redrawn.
                activity.skillOnly = !activity.skillOnly;
                activity.prefs.setGrabSkillOnly(activity.skillOnly);
                activity.refreshSkillStatus();
                UiHelper.showErrorTip(activity, activity.skillOnly ? "仅展示技能匹配的订单"
                        : "已显示全部订单");
                return;
            case 5:

                boolean gigOn = activity.prefs.isGigAlertOn();
                boolean soundOn = activity.prefs.isGigAlertSound();
                ArrayList<ListItem> items = new ArrayList<>();
                items.add(new ListItem(gigOn ? "✓" : "　",
                        gigOn ? "强提醒：已开启" : "强提醒：已关闭",
                        "新单/调度广播/加急加价全屏弹窗", 0));
                items.add(new ListItem(soundOn ? "✓" : "　",
                        soundOn ? "提示音：已开启" : "提示音：已关闭",
                        "弹窗同时震动，声音可独立关闭", 0));
                // The index returned after the voice items are appended is passed to
                // GigAlertCallback, together with the alert and sound flags as read when the
                // dialog opened.
                int voiceItemIdx = UiHelper.addVoiceSettingItems(items);
                DialogUtils.showChoiceDialog(activity, "新单强提醒",
                        "关闭后新单仅在大厅内刷新，不再全屏弹窗",
                        items, new GigAlertCallback(activity, voiceItemIdx, gigOn, soundOn));
                return;
            case 6:

                // The current limit is prefilled as a whole number only when positive: 12.8 shows
                // as "12" because the cast truncates, and 0 (no limit) leaves the field empty.
                double curMin = activity.minPrice;
                DialogUtils.showInputWithSuggestions(activity, "最低报酬（元）", "输入数字，0 表示不限",
                        curMin > 0.0d ? String.valueOf((int) curMin) : "", Arrays.asList("5", "10", "20", "50"), new PickerCallback(activity, 2));
                return;
            case 7:

                double curMax = activity.maxPrice;
                DialogUtils.showInputWithSuggestions(activity, "最高报酬（元）", "输入数字，0 表示不限",
                        curMax > 0.0d ? String.valueOf((int) curMax) : "", Arrays.asList("50", "100", "200", "500"), new PickerCallback(activity, 1));
                return;
            case 8:

                double curDist = activity.maxDistance;
                DialogUtils.showInputWithSuggestions(activity, "最大接单距离（公里）", "输入数字，0 表示不限",
                        curDist > 0.0d ? String.valueOf((int) curDist) : "", Arrays.asList("3", "5", "10", "20"), new PickerCallback(activity, 0));
                return;
            case 9:

                List<ListItem> homeItems = Arrays.asList(
                        new ListItem("📍", "用当前定位设为家庭地址", "使用手机当前GPS定位", 0),
                        new ListItem("📖", "从地址簿选择", "从常用地址中选取", 0),
                        new ListItem("🗺️", "定位选择附近地点", "定位后选择附近小区/写字楼", 0));
                // Each of the three options in homeItems is handled by PickerCallback with field
                // number 3.
                DialogUtils.showChoiceDialog(activity, "设置家庭地址（收工顺路单）", null, homeItems, new PickerCallback(activity, 3));
                return;
            case 10:

                // In this branch onlyBooked is flipped on the activity only; no prefs call is made
                // here, unlike the skill-only toggle.
                activity.onlyBooked = !activity.onlyBooked;
                activity.refreshPriceTexts();
                UiHelper.showErrorTip(activity, activity.onlyBooked ? "仅展示预约单（未来日期服务）"
                        : "展示全部订单");
                return;
            default:

                // Ids that fail to parse are skipped, so a stored selection of "3", "abc", "7"
                // sends [3, 7].
                List<Integer> ids = new ArrayList<>();
                for (String sid : activity.selectedCatIds) {
                    try {
                        ids.add(Integer.parseInt(sid));
                    } catch (Exception ignored) {
                    }
                }
                Api.run(new OrderRequest(7, activity, ids), new SaveCategoriesCallback(activity));
                return;
        }
    }
}
