/*
 * Handles clicks for several ShopStoreActivity buttons, chosen by action: 0 closes the screen, 1
 * is the main save button, 2 adds a blank tier row, 3 saves and passes a SummaryCallback on to
 * StoreSaveCallback, and any other value enters change mode. Saves send activity.buildPayload()
 * through Api.run wrapped in a StatusRequest.
 */
package app.shop.callbacks;

import android.view.View;
import android.widget.EditText;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopStoreActivity;

import app.net.StatusRequest;
import app.util.StringFormatter;
import app.ui.util.UiHelper;

import java.util.HashMap;

public final class StoreClickListener implements View.OnClickListener {

    public final int action;
    public final ShopStoreActivity activity;

    public StoreClickListener(ShopStoreActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        ShopStoreActivity activity = this.activity;
        switch (action) {
            case 0: {
                int defaultInt = ShopStoreActivity.DEFAULT_INT;
                activity.finish();
                return;
            }
            case 1: {
                // The main button checks three states in order: in change mode it submits a change
                // request, if the store is locked it enters change mode, and otherwise it saves
                // directly.
                String str = "";
                if (activity.changeMode) {
                    EditText editText = activity.changeReasonInput;
                    if (editText != null) {
                        str = StringFormatter.text(editText);
                    }
                    // A reason shorter than 4 characters is rejected with a tip, for example
                    // "abc". A null input field counts as an empty reason.
                    if (str.length() < 4) {
                        UiHelper.showErrorTip(activity, "请填写变更原因（至少 4 个字）");
                        return;
                    } else {
                        HashMap payload = activity.buildPayload();
                        // lat and lng are removed before the payload is sent as "changes" with
                        // request type 4, so the change request carries the other fields only.
                        payload.remove("lat");
                        payload.remove("lng");
                        HashMap hashMap = new HashMap();
                        hashMap.put("reason", str);
                        hashMap.put("changes", payload);
                        Api.run(new StatusRequest(hashMap, 4), new ChangeRequestCallback(activity));
                        return;
                    }
                } else if (activity.locked) {
                    activity.enterChangeMode();
                    return;
                } else {
                    HashMap payload = activity.buildPayload();
                    // An unlocked store is saved with request type 3, and StoreSaveCallback gets a
                    // success message.
                    Api.run(new StatusRequest(payload, 3), new StoreSaveCallback(activity, "门店信息已保存", null));
                    return;
                }
            }
            case 2: {
                int defaultInt = ShopStoreActivity.DEFAULT_INT;
                // The new tier row starts with two empty values and "0".
                activity.addTierRow("", "", "0");
                return;
            }
            case 3: {
                int defaultInt = ShopStoreActivity.DEFAULT_INT;
                // This uses the same type-3 save as action 1 but passes no message; it hands a
                // SummaryCallback in mode 3 to StoreSaveCallback.
                SummaryCallback dlg = new SummaryCallback(3, activity);
                HashMap payload = activity.buildPayload();
                Api.run(new StatusRequest(payload, 3), new StoreSaveCallback(activity, null, dlg));
                return;
            }
            default: {
                int defaultInt = ShopStoreActivity.DEFAULT_INT;
                activity.enterChangeMode();
                return;
            }
        }
    }
}
