/*
 * A single click listener serving many screens, where the number passed as kind picks the action
 * run on each click. The target object supplies what that action works on. Most kinds close their
 * screen, and the rest cover several jobs: advancing the shared MainActivity update state,
 * retrying a footer, opening group-buy coupons or a full-screen image viewer, showing a
 * promotion-type action sheet, and driving calendar-grid, dropdown, clear-text and password-toggle
 * controls. The same class instance is never reconfigured, since both fields are final.
 */
package app.click;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.model.Msg;
import com.zennerix.app.model.SupportMsg;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.announce.AnnouncementsActivity;
import com.zennerix.app.ui.bill.BillActivity;
import com.zennerix.app.ui.common.DocActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyCouponsActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyOrdersActivity;
import com.zennerix.app.ui.my.LabsActivity;
import com.zennerix.app.ui.my.MyReviewsActivity;
import com.zennerix.app.ui.my.NoticesActivity;
import com.zennerix.app.ui.my.SkillActivity;
import com.zennerix.app.ui.my.TrainingActivity;
import com.zennerix.app.ui.orders.NearbyWorkersMapActivity;
import com.zennerix.app.ui.orders.WorkerMapActivity;
import com.zennerix.app.ui.shop.ShopPromotionsActivity;
import com.zennerix.app.ui.worker.WorkerProfileActivity;
import com.google.android.material.datepicker.CalendarGridToggle;

import app.scroll.TypedAdapter;
import app.support.ApiCallbackBase;
import app.support.FetchState;
import app.support.FooterAdapter;
import app.support.ImageLoader;
import app.support.ZoomImageView;
import app.ui.input.ClearTextEndIconDelegate;
import app.ui.input.DropdownMenuEndIconDelegate;
import app.ui.input.PasswordToggleEndIconDelegate;
import app.ui.publish.MultiActionCallback;
import app.ui.util.UiHelper;

public final class ClickHandler implements View.OnClickListener {

    /**
     * Selects the branch in onClick. Values 0 through 21 each have a case, and any other value,
     * negative included, falls to the password-toggle default. target must be of the type that
     * branch casts to, or the click throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public ClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void onClick(View view) {
        switch (kind) {
            case 0:
                Activity activity = (Activity) target;
                // Acts only when the shared MainActivity.updateState reports status 4; with any
                // other status the click does nothing. In that case it raises both static
                // MainActivity flags, zeroes flags, moves status to 3 and then clears downloaded
                // code through the activity.
                FetchState fetchState = MainActivity.updateState;
                if (fetchState.status == 4) {
                    MainActivity.finishedByUpdate = true;
                    MainActivity.hasStartedUpdate = true;
                    fetchState.flags = 0;
                    fetchState.status = 3;
                    MainActivity.clearDownloadedCode(activity);
                    break;
                }
                break;
            case 1:
                AnnouncementsActivity activity2 = (AnnouncementsActivity) target;
                activity2.finish();
                break;
            case 2:
                BillActivity activity3 = (BillActivity) target;
                activity3.finish();
                break;
            case 3:
                DocActivity activity4 = (DocActivity) target;
                activity4.finish();
                break;
            case 4:
                ApiCallbackBase callbackBase = (ApiCallbackBase) target;
                throw new NullPointerException();
            case 5:
                // Runs the footer adapter's retry listener when one is set; with a null listener
                // the click is ignored.
                androidx.activity.UiActionRunnable retry = ((FooterAdapter) target).retryListener;
                if (retry != null) {
                    retry.run();
                    break;
                }
                break;
            case 6:
                TypedAdapter adapter = (TypedAdapter) target;
                // The adapter's host is cast to GroupBuyOrdersActivity, so this kind only works
                // for adapters hosted by that screen; the coupons screen is started from it with
                // an explicit intent.
                GroupBuyOrdersActivity groupBuyOrdersActivity = (GroupBuyOrdersActivity) adapter.host;
                Intent intentGoToCoupons = new Intent(groupBuyOrdersActivity, GroupBuyCouponsActivity.class);
                groupBuyOrdersActivity.startActivity(intentGoToCoupons);
                break;
            case 7:
                CheckBox checkBox = (CheckBox) target;
                // Inverts the check box state, so a click on another view acts like a tap on the
                // box.
                checkBox.setChecked(!checkBox.isChecked());
                break;
            case 8:
                Msg msg = (Msg) target;
                Context context = view.getContext();
                String url = msg.url;
                // Builds a full-screen dialog holding a zoomable image for the message URL. The
                // window is sized, centred and given a solid background before content is set, and
                // a tap on the image dismisses the dialog through DialogDismissListener.
                Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                Window window = dialog.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(-16777216));
                window.setLayout(-1, -1);
                window.setGravity(17);
                ZoomImageView zoomImageView = new ZoomImageView(context);
                zoomImageView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                zoomImageView.setBackgroundColor(-16777216);
                zoomImageView.setOnClickListener(new DialogDismissListener(dialog, 19));
                dialog.setContentView(zoomImageView);
                // The dialog is shown first, and the image load is started afterwards into the
                // view already on screen.
                dialog.show();
                ImageLoader.load(url, zoomImageView, 0.0f);
                break;
            case 9:
                LabsActivity labsActivity = (LabsActivity) target;
                labsActivity.finish();
                break;
            case 10:
                MyReviewsActivity reviewsActivity = (MyReviewsActivity) target;
                reviewsActivity.finish();
                break;
            case 11:
                NoticesActivity noticesActivity = (NoticesActivity) target;
                noticesActivity.finish();
                break;
            case 12:
                SkillActivity skillActivity = (SkillActivity) target;
                skillActivity.finish();
                break;
            case 13:
                TrainingActivity trainingActivity = (TrainingActivity) target;
                trainingActivity.finish();
                break;
            case 14:
                NearbyWorkersMapActivity workersMapActivity = (NearbyWorkersMapActivity) target;
                workersMapActivity.finish();
                break;
            case 15:
                WorkerMapActivity workerMapActivity = (WorkerMapActivity) target;
                workerMapActivity.finish();
                break;
            case 16:
                ShopPromotionsActivity promotionsActivity = (ShopPromotionsActivity) target;
                // Codes and labels are matched by position: both arrays go to the callback, while
                // only the labels appear in the sheet. Reordering one array without the other
                // would pair a label with the wrong code.
                String[] typeCodes = {"full_reduce", "discount", "new_customer", "delivery_reduce"};
                String[] typeNames = {"满减", "整单折扣", "新客立减", "配送费减免"};
                MultiActionCallback callback = new MultiActionCallback(promotionsActivity, typeCodes, typeNames, 5);
                UiHelper.showActionSheet(promotionsActivity, "选择活动类型", typeNames, callback);
                break;
            case 17:
                SupportMsg supportMsg = (SupportMsg) target;
                Context context2 = view.getContext();
                String url2 = supportMsg.url;
                Dialog dialog2 = new Dialog(context2, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                Window window2 = dialog2.getWindow();
                window2.setBackgroundDrawable(new ColorDrawable(-16777216));
                window2.setLayout(-1, -1);
                window2.setGravity(17);
                ZoomImageView zoomImageView2 = new ZoomImageView(context2);
                zoomImageView2.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                zoomImageView2.setBackgroundColor(-16777216);
                // Same viewer as the message case, built from a support message's URL; only the
                // dismiss listener kind differs.
                zoomImageView2.setOnClickListener(new DialogDismissListener(dialog2, 24));
                dialog2.setContentView(zoomImageView2);
                dialog2.show();
                ImageLoader.load(url2, zoomImageView2, 0.0f);
                break;
            case 18:
                WorkerProfileActivity workerProfileActivity = (WorkerProfileActivity) target;
                workerProfileActivity.finish();
                break;
            case 19:
                CalendarGridToggle gridToggle = (CalendarGridToggle) target;
                gridToggle.toggleGrid();
                break;
            case 20:
                ClearTextEndIconDelegate emailDelegate = (ClearTextEndIconDelegate) target;
                // Clears the field and refreshes the end icon. When the delegate has no EditText
                // the click does nothing, and a null Editable skips the clear but still refreshes.
                EditText editText = emailDelegate.editText;
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    emailDelegate.refreshIconState();
                    break;
                }
                break;
            case 21:
                DropdownMenuEndIconDelegate dropDelegate = (DropdownMenuEndIconDelegate) target;
                dropDelegate.toggleDropdown();
                break;
            default:
                // Flips the field between masked and plain text: a PasswordTransformationMethod
                // that is currently set is removed, otherwise one is installed.
                PasswordToggleEndIconDelegate toggleDelegate = (PasswordToggleEndIconDelegate) target;
                TextView editText2 = toggleDelegate.editText;
                if (editText2 != null) {
                    // The cursor end is read before the swap and put back afterwards, so a caret
                    // at 5 is restored to 5. getSelectionEnd gives -1 when there is no selection,
                    // which the check below skips.
                    int selEnd = editText2.getSelectionEnd();
                    TextView editText3 = toggleDelegate.editText;
                    if (editText3 != null && editText3.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        toggleDelegate.editText.setTransformationMethod(null);
                    } else {
                        toggleDelegate.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selEnd >= 0) {
                        toggleDelegate.editText.setSelection(selEnd);
                    }
                    // Refreshes the end icon after the change so it matches the new masking state.
                    toggleDelegate.refreshIconState();
                    break;
                }
                break;
        }
    }
}
