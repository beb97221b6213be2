/*
 * Reports how a saved-address deletion ended to AddressesActivity. Success shows a tip and reloads
 * the list; failure shows the message.
 */
package app.action;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.address.AddressesActivity;

import app.ui.util.UiHelper;

/** Result of deleting a saved address: the list reloads. */
public final class AddressCallback implements Api.Cb<Object> {
    public final AddressesActivity activity;

    public AddressCallback(AddressesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        // Both paths check isFinishing first, so no tip or reload reaches a closing activity.
        if (activity.isFinishing()) return;
        UiHelper.showErrorTip(activity, "地址已删除");
        activity.loadAddresses();
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) UiHelper.showErrorTip(activity, message);
    }
}
