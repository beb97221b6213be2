/*
 * Routes taps from several unrelated screens through one listener. The kind picks the screen,
 * target is cast to that screen's object, and index carries the tapped position or id. Branches
 * make a selection on a RefreshCallback, switch an incentive tab, pick a hall category, or insert
 * a quick reply into the chat input. Others finish a multi-choice dialog for a food order or
 * promotion, or toggle a skill category. The cast in each branch must match what the creator
 * passed, or a ClassCastException is thrown when the tap arrives.
 */
package app.ui.dispatch2;

import app.drawable.RefreshCallback;
import app.grab.HallFragment;
import app.shop.callbacks.ActionCallback;
import app.shop.callbacks.LocateFreshCallback;
import app.shop.callbacks.PromotionSaveCallback;
import app.ui.dispatch.TextStyler;
import app.ui.messages.QuickReplyAdapter;
import app.ui.publish.MultiActionCallback;
import app.ui.util.UiHelper;

import android.app.Dialog;
import android.graphics.Typeface;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zennerix.app.data.Categories;
import com.zennerix.app.model.Category;
import com.zennerix.app.ui.gig.IncentiveActivity;
import com.zennerix.app.ui.messages.ChatActivity;
import com.zennerix.app.ui.shop.ShopFoodOrdersActivity;
import com.zennerix.app.ui.shop.ShopPromotionsActivity;
import com.zennerix.app.ui.skill.SkillSelectActivity;

import java.util.ArrayList;
import java.util.HashMap;

public final class DispatchClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    /**
     * Meaning depends on kind: a tab position, a category id, a reply position, an option index or
     * a skill category id.
     */
    public final int index;

    public DispatchClickListener(Object target, int index, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        // Despite its name, rating holds the kind and selects the branch below.
        int rating = kind;
        int n = index;
        Object object = target;

        Category category;

        switch (rating) {
            case 0:

                RefreshCallback taskRunnable = (RefreshCallback) object;
                taskRunnable.select(n);
                return;
            case 1:

                IncentiveActivity incentiveActivity = (IncentiveActivity) object;
                incentiveActivity.selectedTab = n;
                // Every tab is restyled on each tap, so the previously selected tab goes back to
                // the unselected look without being tracked separately.
                for (int i = 0; i < incentiveActivity.tabBar.getChildCount(); i++) {
                    TextView tab = (TextView) incentiveActivity.tabBar.getChildAt(i);
                    boolean isSelected = (i == incentiveActivity.selectedTab);
                    tab.setBackgroundResource(isSelected ? 2131165366 : 2131165361);
                    tab.setTextColor(isSelected ? -1 : -10788746);
                    // Style 1 is bold, 0 is normal
                    tab.setTypeface(Typeface.DEFAULT, isSelected ? 1 : 0);
                }
                // selectedTab is set before loadData runs, so the reload sees the new tab.
                incentiveActivity.loadData();
                return;
            case 2:

                HallFragment fragment = (HallFragment) object;
                // The chips are rebuilt before filtering, so the highlighted chip and the filtered
                // list both follow the new selectedCategoryId.
                fragment.selectedCategoryId = n;
                fragment.rebuildCategoryChips();
                fragment.applyFilter();
                return;
            case 3:

                QuickReplyAdapter adapter = (QuickReplyAdapter) object;
                String replyText = (String) adapter.replies.get(n);

                ChatActivity chatActivity = adapter.listener.activity;
                Editable editable = chatActivity.inputField.getText();
                int selectionStart = chatActivity.inputField.getSelectionStart();

                // With no cursor the reply is appended at the end. For example, text "ab" with the
                // cursor at 1 and reply "ok" gives "aok b", and the cursor lands at 1+2+1 = 4,
                // just after the added space.
                if (selectionStart < 0) {
                    selectionStart = editable.length();
                }

                editable.insert(selectionStart, replyText + " ");
                chatActivity.inputField.setSelection(selectionStart + replyText.length() + 1);
                chatActivity.inputField.requestFocus();
                return;
            case 4:

                ActionCallback actionCallback = (ActionCallback) object;
                // The dialog hosting the options is read from the view's tag and dismissed first,
                // so the follow-up dialog or request is not layered over it.
                Dialog dialog = (Dialog) view.getTag();
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The ActionCallback must be a MultiActionCallback; its mode picks reject (1),
                // accept (2) or new promotion (any other), with payload and auxiliary typed
                // differently per mode.
                MultiActionCallback callback = (MultiActionCallback) actionCallback;
                switch (callback.mode) {
                    case 1:
                        ShopFoodOrdersActivity activity = (ShopFoodOrdersActivity) callback.target;

                        String[] reasons = (String[]) callback.payload;
                        String orderId = (String) callback.auxiliary;
                        // The last reason asks for a free-text input
                        if (n == reasons.length - 1) {
                            String title = "拒单原因";
                            String message = "填写拒单原因，用户将全额退款，本次拒单会记录商家责任";
                            String hint = "";
                            int inputType = 2;

                            // A typed reason is handled by LocateFreshCallback with the order id;
                            // other choices post the preset reason directly, for example index 0
                            // posts reasons[0] to /orders/{id}/reject.
                            UiHelper.showInputDialog(activity, title, message, hint, inputType, new LocateFreshCallback(activity, orderId, 2));
                        } else {
                            HashMap<String, Object> params = new HashMap<String, Object>();
                            params.put("reason", reasons[n]);
                            activity.postAction("/orders/" + orderId + "/reject", params, "已拒单，用户全额退款；商家责任已记录");
                        }
                        return;
                    case 2:
                        ShopFoodOrdersActivity activity2 = (ShopFoodOrdersActivity) callback.target;

                        int[] prepTimes = (int[]) callback.payload;
                        String orderId2 = (String) callback.auxiliary;

                        HashMap<String, Object> params2 = new HashMap<String, Object>();
                        // The chosen option's entry in prepTimes is sent as prepMinutes to
                        // /orders/{id}/accept.
                        params2.put("prepMinutes", prepTimes[n]);
                        activity2.postAction("/orders/" + orderId2 + "/accept", params2, "已接单");
                        return;
                    default:
                        ShopPromotionsActivity activity3 = (ShopPromotionsActivity) callback.target;
                        String[] types = (String[]) callback.payload;
                        String[] defaultNames = (String[]) callback.auxiliary;
                        // types and defaultNames are parallel arrays indexed by the same option
                        // position.
                        String type = types[n];
                        String defaultName = defaultNames[n];

                        LinearLayout formContainer = new LinearLayout(activity3);
                        formContainer.setOrientation(1);
                        int padding = UiHelper.dpToPxInt(activity3, 16);
                        formContainer.setPadding(padding, padding, padding, padding);
                        EditText nameInput = activity3.addFormField(formContainer, "活动名称", "如 " + defaultName + "活动", "", false);
                        EditText valueInput = null;
                        EditText limitInput = null;

                        // full_reduce gets threshold and reduction fields, and discount gets a
                        // rate and a cap where 0 means no cap. Any other type gets a single amount
                        // field and leaves limitInput null.
                        if ("full_reduce".equals(type)) {
                            valueInput = activity3.addFormField(formContainer, "满多少元", "30", "30", true);
                            limitInput = activity3.addFormField(formContainer, "减多少元", "5", "5", true);
                        } else if ("discount".equals(type)) {
                            valueInput = activity3.addFormField(formContainer, "折扣", "如 8.8 表示 8.8 折", "8.8", true);
                            limitInput = activity3.addFormField(formContainer, "最多减多少元", "0 表示不封顶", "0", true);
                        } else {
                            valueInput = activity3.addFormField(formContainer, "优惠金额（元）", "5", "5", true);
                        }

                        // The form sits in a ScrollView so fields past the dialog's height can
                        // still be reached.
                        ScrollView scrollView = new ScrollView(activity3);
                        scrollView.addView(formContainer);

                        String title = TextStyler.concat("新建", defaultName);
                        // PromotionSaveCallback receives the type and all three inputs, where
                        // limitInput may be null.
                        PromotionSaveCallback positiveCallback = new PromotionSaveCallback(activity3, type, nameInput, valueInput, limitInput);
                        LinearLayout contentLayout = new LinearLayout(activity3);
                        contentLayout.setOrientation(1);
                        contentLayout.addView(scrollView);

                        UiHelper.showDialog(activity3, title, contentLayout, "创建", positiveCallback, null, true);
                        return;
                }
            default:

                SkillSelectActivity skillSelectActivity = (SkillSelectActivity) object;
                ArrayList<Integer> selection = skillSelectActivity.selectedIds;

                // Tapping a selected skill removes it, and a new one is refused once six are
                // selected. The refusal returns before any chip is restyled.
                if (selection.contains(n)) {
                    // Integer.valueOf forces remove(Object); passing the bare int would call
                    // remove(int index) and drop an element by position instead.
                    selection.remove(Integer.valueOf(n));
                } else if (selection.size() >= 6) {
                    UiHelper.showErrorTip(skillSelectActivity, "最多选择 6 个技能类目");
                    return;
                } else {
                    selection.add(n);
                }

                // Chip i is paired with category i from Categories.get(), so the chip list must
                // follow the same order; every chip is restyled, not only the tapped one.
                for (int i = 0; i < skillSelectActivity.chipViews.size(); i++) {
                    TextView textView2 = (TextView) skillSelectActivity.chipViews.get(i);
                    category = (Category) Categories.get().get(i);
                    boolean selected2 = selection.contains(category.id);
                    float density = skillSelectActivity.getResources().getDisplayMetrics().density;
                    skillSelectActivity.styleChip(textView2, category, selected2, density);
                }
                skillSelectActivity.updateSelectionState();
                return;
        }
    }
}
